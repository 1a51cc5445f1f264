/*
 * Signs a user in with a phone number and an SMS verification code, then opens a screen chosen by
 * the launch intent's "from" extra. Tapping the code button sends an SMS request through ApiClient
 * and starts a 60-second resend countdown. The throttled submit button checks the input and runs
 * LoginController.register on a background thread, passing it messageHandler. Message codes
 * received on messageHandler update the error text and dismiss the loading dialog; on success they
 * also store the signed-in flag and start the next activity. submitLogin and the handler share
 * canShowLoginError, which decides whether a generic failure may replace a more specific message.
 */
package com.quabedor.webusiness.ui;

import app.core.AppPreferences;
import app.core.DeviceInfo;
import app.core.ApiCallback;
import app.core.ApiEndpoints;
import app.core.InviteDialog;
import app.core.LoadingDialog;
import app.core.LoginController;
import app.core.NetworkUtils;
import app.core.ApiClient;
import com.jakewharton.rxbinding.view.RxView;
import app.core.StatisticsRecorder;
import app.core.StringUtils;
import app.core.UserManager2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.net.bean.GetAuthSmsRequestBean;
import com.evmenia.vssq.net.bean.GetAuthSmsResponseBean;
import com.evmenia.vssq.ui.BuyVipActivity;
import com.evmenia.vssq.ui.PersonalCenterActiivty;
import com.evmenia.vssq.view.MainLaucherActivity;
import com.evmenia.vssq.view.oneself.AdOneSelfSplahWebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.wcleader.R;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class LoginActivity extends Activity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Read from the "intentValue" extra in onCreate; stays null when there is no launch intent.
     */
    String intentValue;
    private TextView errorMessageView;
    //手机号
    private EditText phoneNumberInput;
    //验证码
    private EditText verifyCodeInput;
    //提交注册
    private TextView registerButton;
    //获取验证码按钮
    private TextView getVerifyCodeButton;
    /**
     * Created once in onCreate and used for registration, VIP status fetches, the invite-code
     * upload and the invite dialog.
     */
    private LoginController verifyCodeManager;
    /**
     * Created lazily on the first code request and then reused, so each later request restarts the
     * same countdown.
     */
    private ResendTimer resendTimer = null;
    /**
     * A new dialog is created on every submit that passes the checks, and it stays null until
     * then; most handler branches check for null before dismissing it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set to false by codes 40005, 40011, 40013 and 40016, and back to true by the next submit.
     * Until then, a later 40007 neither dismisses the dialog nor replaces the more specific
     * message already on screen.
     */
    private boolean canShowLoginError = true;

    private InviteDialog inviteDialog;

    /**
     * Value of the "from" extra. It picks the screen shown after a successful sign-in, and in
     * onCreate it can trigger the invite dialog or a token refresh.
     */
    private String fromSource;
    /**
     * Page address passed on to the web view screen when the source is "invite".
     */
    private String targetUrl;
    /**
     * Package of the external component that one of the sources starts after sign-in.
     */
    private String targetPackage;
    //随机密钥
    private String randomCode;
    //手机号
    private String phoneNumber;
    //授权码
    private String expectedVerifyCode;
    /**
     * Default shared preferences of the app, loaded in onCreate.
     */
    private SharedPreferences defaultPrefs;
    /**
     * Named preferences file whose "virtual_info" entry is cleared after a successful sign-in.
     */
    private SharedPreferences virtualPrefs;
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_RETRY = 2;
    /**
     * Result returned to the caller when the screen is left; it is only created when the activity
     * has a launch intent.
     */
    private Intent resultIntent;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    // Stores a registered flag in the app preferences before closing; this path
                    // starts no next screen.
                    AppPreferences.getPreferences().edit().putBoolean("regieter", true).commit();
                    finish();
                    break;
                // Shows the text carried in msg.obj and ends the loading state.
                case 40001:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    String errorMsg = (String) msg.obj;
                    if (errorMessageView != null) {
                        errorMessageView.setVisibility(View.VISIBLE);
                        errorMessageView.setText(errorMsg);
                    }
                    break;
                // Shows the text in msg.obj but leaves any loading dialog open.
                case 40003:
                    String smsMsg = (String) msg.obj;
                    if (errorMessageView != null) {
                        errorMessageView.setVisibility(View.VISIBLE);
                        errorMessageView.setText(smsMsg);
                    }
                    break;
                // The flag is set first so that a later 40007 cannot overwrite the wrong-code
                // message.
                case 40005: // 验证码错误
                    canShowLoginError = false;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    String verifyMsgOldFail = getResources().getString(R.string.wrong_code);
                    if (errorMessageView != null) {
                        errorMessageView.setVisibility(View.VISIBLE);
                        errorMessageView.setText(verifyMsgOldFail);
                    }
                    break;
                case 40007: // 登陆失败
                    if (canShowLoginError) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        String loginFail = getResources().getString(R.string.login_fail);
                        if (errorMessageView != null) {
                            errorMessageView.setVisibility(View.VISIBLE);
                            errorMessageView.setText(loginFail);
                        }
                    }
                    break;
                // Unlike the sign-in failures, this leaves the loading dialog and
                // canShowLoginError untouched.
                case 40009: // 频繁获取验证码
                    String verifyMsgFrequently = getResources().getString(R.string.verify_frequently);
                    if (errorMessageView != null) {
                        errorMessageView.setVisibility(View.VISIBLE);
                        errorMessageView.setText(verifyMsgFrequently);
                    }
                    break;
                //验证码过期
                case 40011:
                    canShowLoginError = false;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    String verifycodeFail = getResources().getString(R.string.sms_code_expired);
                    if (errorMessageView != null) {
                        errorMessageView.setVisibility(View.VISIBLE);
                        errorMessageView.setText(verifycodeFail);
                    }
                    break;
                case 40013://登录-注册 fail
                    canShowLoginError = false;
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    String loginFail = getResources().getString(R.string.login_fail);
                    if (errorMessageView != null) {
                        errorMessageView.setVisibility(View.VISIBLE);
                        errorMessageView.setText(loginFail);
                    }
                    break;
                //登录-注册 success
                case 40016:
                    // Stops a later 40007 from putting a failure message over a completed sign-in;
                    // the signed-in flag is then written.
                    canShowLoginError = false;
                    AppPreferences.getPreferences().edit().putBoolean("ISLOGIN", true).commit();
                    virtualPrefs.edit().putString("virtual_info", "").commit();
                    getSharedPreferences("test59", MODE_PRIVATE).edit().putString("virtual_info", "").commit();
                    loadingDialog.dismiss();//关闭等待框
                    // The VIP check runs only when a user id is stored. The broadcast goes out
                    // when the cached VIP info has remain_days of 0 or more and update_code 1: 30
                    // days with code 1 sends it, while -1 days does not.
                    String userId = AppPreferences.getPreferences().getString("GODIN_ID", "");
                    if (!StringUtils.isEmpty((CharSequence) userId)) {
                        VipInfoBean vipInfoBean = UserManager2.getInstance()
                                .getVipInfo(userId);
                        if (vipInfoBean != null && vipInfoBean.getRemain_days() >= 0 && vipInfoBean.getUpdate_code() == 1) {
                            Intent intent = new Intent("com.godinsec.vip.update");
                            sendBroadcast(intent);
                        }
                    }

                    // An invite code entered before the sign-in goes up before the screen moves on.
                    verifyCodeManager.uploadPendingShareCode();
                    // The next screen depends on fromSource: the personal center, the VIP purchase
                    // screen, an external component in targetPackage, the web view with targetUrl
                    // for "invite", or the main launcher for any other or missing source.
                    Intent nextScreenIntent = new Intent(Intent.ACTION_MAIN);
                    if (!TextUtils.isEmpty(fromSource) && fromSource.equals("SettingsMainActivity")) {
                        nextScreenIntent.setClass(LoginActivity.this, PersonalCenterActiivty.class);
                    } else if (!TextUtils.isEmpty(fromSource) && fromSource.equals("BuyVipActivity")) {
                        nextScreenIntent.setClass(LoginActivity.this, BuyVipActivity.class);
                    } else if (!TextUtils.isEmpty(fromSource) && fromSource.equals("wechat")) {
                        // Starts a component in another package, so FLAG_ACTIVITY_NEW_TASK gives
                        // it its own task; "noad" is passed as true.
                        nextScreenIntent.setComponent(new ComponentName(targetPackage, "com.godinsec.godinsec_private_space.boot.MainActivity"));
                        nextScreenIntent.putExtra("noad", true);
                        nextScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else if (!TextUtils.isEmpty(fromSource) && fromSource.equals("invite")) {
                        nextScreenIntent.setClass(LoginActivity.this, AdOneSelfSplahWebViewActivity.class);
                        nextScreenIntent.putExtra("url", targetUrl);
                        nextScreenIntent.putExtra("from", "invite");
                    } else {
                        nextScreenIntent.setClass(LoginActivity.this, MainLaucherActivity.class);
                    }
                    startActivity(nextScreenIntent);
                    // Closes the sign-in screen so that pressing back on the next screen does not
                    // return here.
                    finish();
                    break;
                case 101011:
                    // Hands the VIP status fetch this same handler.
                    verifyCodeManager.fetchVipStatus(messageHandler);
                    break;
            }
        }

        ;
    };

    //初始化数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        virtualPrefs = getSharedPreferences("test59", MODE_PRIVATE);
        // The controller must exist before the invite dialog below, which receives it.
        verifyCodeManager = new LoginController(this);
        // resultIntent, the extras and the source-specific actions are all set only when a launch
        // intent exists.
        if (getIntent() != null) {
            resultIntent = new Intent();
            intentValue = getIntent().getStringExtra("intentValue");
            fromSource = getIntent().getStringExtra("from");
            targetUrl = getIntent().getStringExtra("url");
            targetPackage = getIntent().getStringExtra("package");
            // The invite source shows InviteDialog over the form at once, using the same
            // controller that handles sign-in.
            if (!TextUtils.isEmpty(fromSource) && fromSource.equals("invite")) {
                if (inviteDialog == null) {
                    inviteDialog = new InviteDialog(this, verifyCodeManager);
                }
                if (inviteDialog != null && !inviteDialog.isShowing()) {
                    inviteDialog.show();
                }
            }
            if (!TextUtils.isEmpty(fromSource) && fromSource.equals("refreshToken")) {
                // Drops the stored sign-in state before asking for a new token.
                UserManager2.getInstance().clearLoginState();
                UserManager2.getInstance().refreshToken();
            }
        }
        initViews();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, not once in onCreate.
        NetworkUtils.attach(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    //初始化
    private void initViews() {
        // The submit button gets no OnClickListener, only the throttled Rx stream below; the code
        // button and the back image go through onClick.
        errorMessageView = findViewById(R.id.errormesage);
        phoneNumberInput = findViewById(R.id.phoneNumEt);
        verifyCodeInput = findViewById(R.id.verifyCodeEt);
        getVerifyCodeButton = findViewById(R.id.getVerifyCodeBtn);
        getVerifyCodeButton.setOnClickListener(this);
        registerButton = findViewById(R.id.registBtn);
        findViewById(R.id.image_back).setOnClickListener(this);
        //rx避免连续跳转
        RxView.clicks(registerButton).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                submitClick(aVoid);
            }

            private void submitClick(Void aVoid) {
                submitLogin();
            }
        });
    }

    //提交登录
    private void submitLogin() {

        //验证码
        String verifyCode = verifyCodeInput.getText().toString();
        //验证手机号码输入的正确性
        if (phoneNumberInput.getText().toString().trim().length() < 11 || !isValidPhone(phoneNumberInput.getText().toString().trim())) {
            // Needs at least 11 trimmed characters and a match in isValidPhone, which itself
            // allows exactly 11 digits.
            Toast.makeText(LoginActivity.this, getString(R.string.number_error), Toast.LENGTH_SHORT).show();
            return;
        }
        //验证码
        if (verifyCodeInput.getText().toString().trim().length() == 0) {
            Toast.makeText(LoginActivity.this, getString(R.string.verifycode_null), Toast.LENGTH_SHORT).show();
            return;
        } else {
            //验证码不能错误
            if (isSimReady() && expectedVerifyCode != null && !"".equals(expectedVerifyCode)) {
                // The local code comparison runs only when the SIM is ready and an expected code
                // is held; otherwise any non-empty code goes to the server.
                if (!verifyCodeInput.getText().toString().trim().equals(expectedVerifyCode)) {
                    Toast.makeText(LoginActivity.this, getString(R.string.verifycode_error), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        //验证网络
        if (!NetworkUtils.isNetworkAvailable()) {
            Toast.makeText(LoginActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }
        //隐藏键盘
        hideKeyboard(verifyCodeInput);

        // phoneNumber is set only after every check has passed.
        phoneNumber = phoneNumberInput.getText().toString().trim();

        // verifyCode is the untrimmed input read at the start, so only a fully empty field fails
        // here; whitespace-only input was already stopped by the trimmed check above.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.regist_hint2), Toast.LENGTH_LONG)
                    .show();

        } else {//发送注册接口
            // Reset before each request so that a 40007 from this attempt can show again after an
            // earlier specific failure.
            canShowLoginError = true;
            loadingDialog = new LoadingDialog(LoginActivity.this, getString(R.string.logining));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
            // The preference write and the register call run off the main thread; any exception
            // they throw is only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppPreferences.getPreferences().edit().putString("PHONE_NUMBER", phoneNumberInput.getText().toString().trim()).commit();
                        //每次都生成一个随机密钥
                        randomCode = StringUtils.randomString(false, 6);
                        verifyCodeManager.register(phoneNumber, verifyCode, randomCode, messageHandler);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 倒计时
     */
    class ResendTimer extends CountDownTimer {
        /**
         * Built in onClick with 60000 ms in total and a tick every 1000 ms.
         */
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("NewApi")
        @Override
        public void onFinish() {
            // Re-enables the phone field and the code button when the countdown ends, so the
            // number can be changed again.
            phoneNumberInput.setEnabled(true);
            getVerifyCodeButton.setText(getResources().getString(R.string.get_verifycode));
            getVerifyCodeButton.setClickable(true);
            getVerifyCodeButton.setEnabled(true);
        }

        @SuppressLint("NewApi")
        @Override
        public void onTick(long millisUntilFinished) {
            // Locks the phone field during the countdown so the number cannot change while a code
            // is pending.
            phoneNumberInput.setEnabled(false);
            getVerifyCodeButton.setClickable(false);
            getVerifyCodeButton.setEnabled(false);
            // Shows whole seconds left by integer division; for example, 45300 ms gives "(45)".
            getVerifyCodeButton.setText(getResources().getString(R.string.sendagain) + "(" + millisUntilFinished / 1000 + ")");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // For the one caller value checked, returns RESULT_OK with result 1 before closing,
            // the same as onBackPressed.
            case R.id.image_back:
                if (getIntent() != null) {
                    String from = getIntent().getStringExtra("from");
                    if ("WeChatHiddenSet".equals(from)) {
                        resultIntent.putExtra("result", 1);
                        setResult(RESULT_OK, resultIntent);
                    }
                }
                finish();
                break;
            case R.id.getVerifyCodeBtn:
                // The same phone checks as in submitLogin, repeated because a code can be
                // requested before any submit.
                if (phoneNumberInput.getText().toString().trim().length() < 11 || !isValidPhone(phoneNumberInput.getText().toString().trim())) {

                    Toast.makeText(LoginActivity.this, getString(R.string.number_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!NetworkUtils.isNetworkAvailable()) {//验证网络
                    Toast.makeText(LoginActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                hideKeyboard(phoneNumberInput);
                // Enables the code field once a code has been requested.
                verifyCodeInput.setEnabled(true);

                //获取验证码
                GetAuthSmsRequestBean requestBean = new GetAuthSmsRequestBean(phoneNumberInput.getText().toString()
                        .trim(), "1", SettingsApplication.getInstance().getImei(), DeviceInfo.buildRequestHeader(SettingsApplication.getInstance()));
                // A new service is built for each request.
                ApiEndpoints.AuthSmsApi smsApi = new ApiClient().createService(ApiEndpoints.AuthSmsApi.class);
                smsApi.call(requestBean).enqueue(new ApiCallback<GetAuthSmsResponseBean>() {
                    @Override
                    public void onSuccess(int statusCode, GetAuthSmsResponseBean responseBody) {
                        // Records a statistics event, named after the code, only for a non-empty
                        // status code other than "000000". The rest of the response is not used,
                        // and errors are ignored.
                        if (responseBody != null && responseBody.getHead() != null) {
                            String statuscode = responseBody.getHead().getStatuscode();
                            if (!StringUtils.isEmpty(statuscode) && !"000000".equals(statuscode)) {
                                StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_GetAuthSms_" + statuscode);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
                // The countdown starts as soon as the request is queued, whatever its outcome.
                if (resendTimer == null) {
                    resendTimer = new ResendTimer(60000, 1000);
                }
                resendTimer.start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back-image branch of onClick so both ways out return the same result.
        if (getIntent() != null) {
            String from = getIntent().getStringExtra("from");
            if ("WeChatHiddenSet".equals(from)) {
                resultIntent.putExtra("result", 1);
                setResult(RESULT_OK, resultIntent);
            }
        }
        super.onBackPressed();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the soft keyboard for touches that reach the activity itself, then lets the
        // default handling decide the return value.
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
        if (manager != null) {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    private void hideKeyboard(EditText editText) {
        // Uses the window token of the given field; it is called before each network request.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    //验证手机卡
    public boolean isSimReady() {
        // Any exception from the telephony lookup is printed and treated as no ready SIM, so the
        // method returns false.
        boolean simReady = false;
        try {
            TelephonyManager tMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            int state = tMgr.getSimState();
            if (TelephonyManager.SIM_STATE_READY == state) {
                // SIM卡可用
                simReady = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simReady;
    }

    /**
     * Accepts exactly 11 digits whose leading digits match one of the listed prefixes. For
     * example, "13812345678" matches 13[0-9] plus eight digits, while a 12-digit number or one
     * starting with 12 fails.
     */
    public static boolean isValidPhone(String cellphone) {
        if (isBlank(cellphone)) {
            return false;
        }
        boolean valid = false;
        String regExp = "^((13[0-9])|(14[5,7])|(166)|(19[8,9])|(15[0-3,5-9])|(17[0,1,3,5-8])|(18[0-9])|(147))\\d{8}$";

        if (cellphone.matches(regExp)) {
            valid = true;
        }
        return valid;
    }

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    public static boolean isBlank(String cellphone) {
        if (cellphone == null || cellphone.trim().length() == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialogs still showing so they do not outlive the activity's window, and
        // stops the resend countdown, which would go on updating this screen's views.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }
}
