package com.evmenia.vssq.view.oneself;

import app.core.ToastUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evmenia.vssq.db.SettingProvider;
import com.wcleader.R;

/**
 * Help and guide page: loads the "URL" extra; with "HELP" set to "is_help" it also offers the
 * customer-service entry.
 */
public class NewWebViewActivity extends Activity {

    @BindView(R.id.wv_oneselfWeb)
    public WebView mWvOneselfWeb;
    @BindView(R.id.myProgressBar)
    public ProgressBar mMyProgressBar;
    @BindView(R.id.system_messages_back)
    public ImageButton mSystemMessagesBack;
    @BindView(R.id.ll_back)
    public RelativeLayout mLlBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_web_view);
        ButterKnife.bind(this);
        boolean help = "is_help".equals(getIntent().getStringExtra("HELP"));
        findViewById(R.id.tv_customer_service).setVisibility(help ? View.VISIBLE : View.GONE);
        WebSettings settings = mWvOneselfWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWvOneselfWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.contains("tel:")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        mWvOneselfWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mMyProgressBar.setProgress(newProgress);
                mMyProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = getIntent().getStringExtra("URL");
        if (url != null) {
            mWvOneselfWeb.loadUrl(url);
        }
    }

    @OnClick({R.id.system_messages_back, R.id.tv_customer_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.system_messages_back:
                finish();
                break;
            case R.id.tv_customer_service:
                joinServiceGroup();
                break;
        }
    }

    /**
     * Customer service is the QQ group the server last named: the QQ app is asked to join it.
     */
    private void joinServiceGroup() {
        String key = null;
        Cursor cursor = getContentResolver().query(Uri.withAppendedPath(SettingProvider.BASE_URI, "groups"),
                new String[]{"group_key"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                key = cursor.getString(0);
            }
            cursor.close();
        }
        if (key == null) {
            ToastUtils.show("暂无客服群");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("未安装手机QQ或安装的版本不支持");
        }
    }

    @Override
    public void onBackPressed() {
        if (mWvOneselfWeb.canGoBack()) {
            mWvOneselfWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWvOneselfWeb != null) {
            mWvOneselfWeb.destroy();
        }
    }
}
