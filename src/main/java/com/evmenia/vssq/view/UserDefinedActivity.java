/*
 * Lets the user name a new app clone and start making it. The name field is prefilled from the
 * next clone number and watched by a text watcher; the make button checks the network and a
 * non-empty trimmed name before opening MakingFsActivity with that name. A static weak reference
 * and an action-3 event both let other screens close this one, as MakingFsActivity does once
 * installation starts or ends.
 */
package com.evmenia.vssq.view;

import app.core.NetworkUtils;
import app.core.ShellPresenter;
import app.core.ShellView;
import app.core.EventBusManager;
import app.core.MainHandler;
import app.core.UserManager2;
import app.core.StatisticsRecorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evmenia.vssq.bean.AppEvent;
import com.evmenia.vssq.view.oneself.NewWebViewActivity;
import com.evmenia.vssq.widget.EditTextTextWatcher;
import com.wcleader.R;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDefinedActivity extends MVPBaseActivity<ShellView,ShellPresenter>
                                 implements ShellView,View.OnClickListener{

    private EditText nameEdit;
    private TextView helpView;
    private TextView makingView;
    private ImageButton backButton;
    private Toast toast;

    /**
     * Set in onCreate and never cleared here; readers must check both the reference and get() for
     * null.
     */
    public static WeakReference<UserDefinedActivity> instance = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, which has already run initViews and initData.
        instance = new WeakReference<>(this);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_userdefined;
    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy; the subscription acts only on action 3.
        EventBusManager.getInstance().register(this);
        String number = UserManager2.getInstance().getNextCloneNumber();
        // getNextCloneNumber must be a decimal integer string; null or other text throws
        // NumberFormatException. A count of "2" prefills "领航分身2"; 0 keeps the layout text.
        if(Integer.parseInt(number) > 0){
            nameEdit.setText("领航分身"+ number);
        }
        // Places the cursor after any prefilled text so typing appends to it.
        String editString = nameEdit.getText().toString();
        nameEdit.setSelection(editString.length());
        nameEdit.addTextChangedListener(new EditTextTextWatcher(nameEdit, 10));
    }

    @Override
    protected void initViews() {
        nameEdit = findViewById(R.id.et_name);
        helpView = findViewById(R.id.tv_help);
        helpView.setOnClickListener(this);
        makingView = findViewById(R.id.tv_making);
        makingView.setOnClickListener(this);
        backButton = findViewById(R.id.image_back);
        backButton.setOnClickListener(this);
    }

    @Override
    protected ShellPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event){
        switch (event.getAction()){
            // Action 3 is what MakingFsActivity posts after the installer returns or on its done
            // event.
            case 3:
                finish();
                break;
        }
    }

    /**
     * Overridable hook, so a subclass can supply a different ShellPresenter.
     */
    protected ShellPresenter newPresenter(){
        return new ShellPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.tv_help:
                // Opens the help page in the in-app web view, marked by the "HELP" extra.
                Intent webViewIntentPage = new Intent(this, NewWebViewActivity.class);        //页面切换到浏览器页面
                webViewIntentPage.putExtra("HELP", "is_help");
                webViewIntentPage.putExtra("URL", "https://guide.example/mbp/guide");
                this.startActivity(webViewIntentPage);
                break;
            case R.id.tv_making:
                // The event and handler message go out on every tap, before the network and name
                // checks.
                StatisticsRecorder.getInstance().recordPageEvent("kszz_fs");
                MainHandler.getInstance().sendEmptyMessage(512);
                if(NetworkUtils.isNetworkAvailable()){
                    String appName = nameEdit.getText().toString().trim();
                    // A name of only spaces trims to empty and gets the prompt rather than a
                    // clone.
                    if(TextUtils.isEmpty(appName)){
                        showToast("请输入分身名称！");
                    } else {
                            Intent intent = new Intent(this, MakingFsActivity.class);
                            intent.putExtra("app_name", appName);
                            startActivity(intent);
                    }
                }else{
                    showToast("请检查网络连接！");
                }
                break ; 
        }
    }

    /**
     * Reuses one Toast so repeated prompts update it in place.
     */
    private void showToast(String msg){
        if(toast == null){
            toast = Toast.makeText(this,msg,Toast.LENGTH_SHORT);
        }else{
            toast.setText(msg);
        }
        toast.show();
    }
}
