/*
 * Sends account requests for the current user: registration, VIP status lookup and invite-code
 * upload. Registration encodes an ordered parameter set and runs a SignInClient on a new thread,
 * handing it the caller's Handler. The VIP lookup and the invite upload read the current user from
 * UserManager2, build a Basic authorization header from its token, and enqueue a call. The VIP
 * lookup stores its result through UserManager2 and then posts message 40016. An invite code given
 * while no user is signed in waits in pendingShareCode until uploadPendingShareCode is called, so
 * callers should call that after a sign-in.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.widget.Toast;

import com.evmenia.vssq.SettingsApplication;
import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.bean.VipShareCodeRequest;
import com.evmenia.vssq.net.bean.BaseRequestBean;
import com.evmenia.vssq.net.bean.GetAuthSmsResponseBean;
import com.evmenia.vssq.net.bean.GetUserVipStatusResponseBean;

public class LoginController {
    String TAG = "LoginController";
    /**
     * Used only to show the invite-upload toasts.
     */
    private Context context;
    /** An invite code entered while nobody was signed in; uploadPendingShareCode sends it. */
    private String pendingShareCode;

    public LoginController(Context context) {
        this.context = context;
    }

    /**
     * Signs in with msg_type 1, the type the sign-in screen asks for the SMS code with.
     */
    public void register(final String phoneNumber, final String smsVerifyCode, final String pwd, Handler handler) {
        register(phoneNumber, smsVerifyCode, pwd, 1, handler);
    }

    /**
     * Builds the registration parameters, encodes them with NetworkUtils.encode and sends them to
     * the Register endpoint off the calling thread; any result reaches the caller only through
     * what SignInClient does with the Handler.
     */
    public void register(final String phoneNumber, final String smsVerifyCode, final String pwd, final int msgType, final Handler handler) {

        OrderedStore params = new OrderedStore();
        params.put("phone_num", phoneNumber);
        params.put("device_model", SettingsApplication.getInstance().getDeviceModel()); //设备型号
        params.put("smsverifycode", smsVerifyCode);
        params.put("app_version", SettingsApplication.getInstance().getAppVersion());
        params.put("device_factory", SettingsApplication.getInstance().getDeviceFactory()); //设备厂商
        params.put("msg_type", String.valueOf(msgType));
        params.put("imei", SettingsApplication.getInstance().getImei());
        params.put("os_version", SettingsApplication.getInstance().getOsVersion()); //操作系统版本
        // The market value is fixed for every registration.
        params.put("market", "lhqj");
        params.put("password", pwd);

        // The encoded parameters go to SignInClient as one string, separate from the URL.
        String signature = NetworkUtils.encode(params);

        // The URL is the API base plus the fixed v1.0 path and the method name, giving base +
        // "/mbp/api/v1.0/Register".
        StringBuilder url = new StringBuilder();
        url.append(ApiClient.baseUrl()).append("/mbp/api/v1.0/")
                .append("Register");

        // The password is passed again beside the encoded parameters.
        final SignInClient client = new SignInClient(signature, url.toString(), handler, 1, pwd);

        // A plain thread runs the request so the caller is not blocked; register returns before
        // any result, and the thread is never joined.
        new Thread() {
            public void run() {
                client.execute();
            }
        }.start();
    }

    /**
     * Asks the server for the signed-in user's VIP status, caches it through UserManager2 and
     * posts message 40016 to the handler in every outcome; when no user is signed in it returns at
     * once and posts nothing.
     */
    public void fetchVipStatus(final Handler handler) {
        final UserInfo userInfo = UserManager2.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }

        // authorization stays null when the user has no token, and the call is still made without
        // it.
        String authorization = null;
        //fetch access token
        final String accessToken = userInfo.getToken();
        if (!StringUtils.isEmpty(accessToken)) {
            // Basic scheme with the token as user name and an empty password: token "abc" becomes
            // the Base64 of "abc:", that is "YWJjOg==". NO_WRAP keeps it on one header line.
            authorization = "Basic " + Base64.encodeToString((accessToken + ":").getBytes(), Base64.NO_WRAP);
        }
        BaseRequestBean requestBean = new BaseRequestBean(SettingsApplication.getInstance().getImei(), SettingsApplication.getInstance().getAppVersion(), userInfo.getGodin_id());
        ApiEndpoints.UserVipStatusApi api = new ApiClient().createService(ApiEndpoints.UserVipStatusApi.class);
        // The callbacks below use the userInfo captured when this call was made, even if the
        // signed-in user changes meanwhile.
        api.call(requestBean, authorization).enqueue(new ApiCallback<GetUserVipStatusResponseBean>() {
            @Override
            public void onSuccess(int code, GetUserVipStatusResponseBean data) {
                // An empty body stores nothing and only posts 40016.
                if (data == null) {
                    handler.sendEmptyMessage(40016);
                } else {
                    String statusCode = data.getHead().getStatuscode();

                    // Two records are built side by side: values uses readable column names,
                    // vValues the short keys a, o, m, n and p; both get godin_id and the current
                    // time and go to different UserManager2 methods.
                    ContentValues values = new ContentValues();
                    values.put("godin_id", userInfo.getGodin_id());
                    values.put("update_time", System.currentTimeMillis());
                    ContentValues vValues = new ContentValues();
                    vValues.put("a", userInfo.getGodin_id());
                    vValues.put("o", System.currentTimeMillis());

                    // Status 000000 caches remaining days and valid time with update_code 1 and
                    // sends a local broadcast.
                    if ("000000".equals(statusCode)) {
                        //缓存vip状态信息
                        values.put("remain_days", data.getBody().getRemain_days());
                        values.put("valid_time", data.getBody().getValid_time());
                        values.put("update_code", 1);

                        vValues.put("m", data.getBody().getRemain_days());
                        vValues.put("n", data.getBody().getValid_time());
                        vValues.put("p", 1);
                        Intent intent = new Intent();
                        intent.setAction("com.wcleader.vipchange");
                        LocalBroadcastManager.getInstance(SettingsApplication.getInstance()).sendBroadcast(intent);


                        // A day count of 0 or less is still stored but skips refreshVip.
                        if (data.getBody().getRemain_days() > 0) {
                            UserManager2.getInstance().refreshVip();
                        }

                    } else if ("000029".equals(statusCode)) {
                        // Status 000029 stores remain_days -1 with update_code 1, so it counts as
                        // an update; valid time is left out.
                        values.put("remain_days", -1);
                        values.put("update_code", 1);

                        vValues.put("m", -1);
                        vValues.put("p", 1);
                    } else {
                        //vip 状态获取失败
                        if (!StringUtils.isEmpty(statusCode)) {
                            // Each other non-empty status is counted as its own event, so status
                            // 000013 gives NetProtocolEvent_GetUserVipStatus_000013.
                            StatisticsRecorder.getInstance().recordPageEvent("NetProtocolEvent_GetUserVipStatus_" + statusCode);
                        }
                        // update_code 0 marks a failed update, and no day count or valid time is
                        // stored.
                        values.put("update_code", 0);

                        vValues.put("p", 0);
                    }
                    // Both stores are written before 40016 is posted, so the handler sees the new
                    // status.
                    UserManager2.getInstance().saveVipStatus(values);
                    UserManager2.getInstance().updateVipStatus(vValues);
                    handler.sendEmptyMessage(40016);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed call is stored like an unknown status: update_code 0 and p 0, with no
                // day values, then 40016 is posted.
                ContentValues values = new ContentValues();
                values.put("godin_id", userInfo.getGodin_id());
                values.put("update_time", System.currentTimeMillis());
                values.put("update_code", 0);

                ContentValues vValues = new ContentValues();
                vValues.put("a", userInfo.getGodin_id());
                vValues.put("o", System.currentTimeMillis());
                vValues.put("p", 0);

                UserManager2.getInstance().saveVipStatus(values);
                UserManager2.getInstance().updateVipStatus(vValues);
                handler.sendEmptyMessage(40016);
            }
        });
    }


    /**
     * Sends an invite code for the signed-in user and shows a toast for the outcome; with no user
     * signed in the code only replaces pendingShareCode and nothing is sent.
     */
    public void uploadShareCode(final String shareCode) {

        final UserInfo userInfo = UserManager2.getInstance().getUserInfo();
        if (userInfo == null) {
            pendingShareCode = shareCode;
            return;
        }
        String authorization = null;
        //fetch access token
        final String accessToken = userInfo.getToken();
        if (!StringUtils.isEmpty(accessToken)) {
            // Same Basic header as in fetchVipStatus.
            authorization = "Basic " + Base64.encodeToString((accessToken + ":").getBytes(), Base64.NO_WRAP);
        }
        VipShareCodeRequest request = new VipShareCodeRequest();
        request.setShare_code(shareCode);
        request.setApp_version(SettingsApplication.getInstance().getAppVersion());
        request.setImei(SettingsApplication.getInstance().getImei());
        request.setGodin_id(userInfo.getGodin_id());
        // The activity id is the same for every upload.
        request.setActivity_id("000001");
        ApiEndpoints.InviteeApi api = new ApiClient().createService(ApiEndpoints.InviteeApi.class);
        api.call(request, authorization).enqueue(new ApiCallback<GetAuthSmsResponseBean>() {
            @Override
            public void onSuccess(int code, GetAuthSmsResponseBean data) {
                // Non-200 responses and an empty body show the generic failure toast. Status codes
                // not listed here show nothing.
                if (code == 200 && data != null) {
                    if ("000000".equals(data.getHead().getStatuscode())) {
                        Toast.makeText(context, "邀请码上传成功", Toast.LENGTH_SHORT).show();
                    } else if ("000013".equals(data.getHead().getStatuscode())) {
                        Toast.makeText(context, "imei格式不合法", Toast.LENGTH_SHORT).show();
                    } else if ("000015".equals(data.getHead().getStatuscode())) {
                        Toast.makeText(context, "app版本错误", Toast.LENGTH_SHORT).show();
                    } else if ("000034".equals(data.getHead().getStatuscode())) {
                        Toast.makeText(context, "已经填写过邀请码", Toast.LENGTH_SHORT).show();
                    } else if ("000035".equals(data.getHead().getStatuscode())) {
                        Toast.makeText(context, "新用户才可以参与本次活动", Toast.LENGTH_SHORT).show();
                    } else if ("000018".equals(data.getHead().getStatuscode())) {
                        Toast.makeText(context, "用户不存在", Toast.LENGTH_SHORT).show();
                    } else if ("000025".equals(data.getHead().getStatuscode())) {
                        Toast.makeText(context, "不能填写自己的邀请码", Toast.LENGTH_SHORT).show();
                    } else if ("000024".equals(data.getHead().getStatuscode())) {
                        Toast.makeText(context, " 分享码不存在", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "邀请码上传失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable e) {
                // An error whose message is exactly "401" fetches a new auth token and, on
                // success, calls uploadShareCode again with the same code; a failed token fetch
                // shows no toast. Every other error, or a null one, shows the failure toast.
                if (e != null && "401".equals(e.getMessage())) {
                    NetProtocolService.fetchAuthToken(new NetProtocolService.AuthCallback() {
                        @Override
                        public void onError2(AuthException e) {

                        }

                        @Override
                        public void onSuccess() {
                            // The retry reads the user again, so a user who signed out meanwhile
                            // sends the code back to pendingShareCode.
                            uploadShareCode(shareCode);
                        }
                    });
                } else {
                    Toast.makeText(context, "邀请码上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    /**
     * Uploads the invite code entered before the sign-in, if any, now that a user is signed in.
     */
    public void uploadPendingShareCode() {
        // The field is cleared before the upload so a second call does not send the code twice; if
        // still no user is signed in, uploadShareCode stores it again.
        if (pendingShareCode != null) {
            String shareCode = pendingShareCode;
            pendingShareCode = null;
            uploadShareCode(shareCode);
        }
    }
}
