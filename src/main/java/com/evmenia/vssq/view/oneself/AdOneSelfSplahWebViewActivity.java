/*
 * A WebView screen that opens the address passed in an intent extra. onCreate sets the layout,
 * binds the views, turns on script and no-cache loading, keeps every link inside this WebView, and
 * drives the progress bar from load progress. getLayoutId and getUrlExtra are hooks that onCreate
 * calls, so a subclass can change the layout and the extra name while keeping the rest. Back walks
 * the WebView's history before leaving the screen.
 */
package com.evmenia.vssq.view.oneself;

import android.app.Activity;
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

import com.wcleader.R;

/**
 * Web page of the app's own ad and of the invite sign-in: loads the "url" extra. NewWebViewActivity
 * is this page with its own layout and extra.
 */
public class AdOneSelfSplahWebViewActivity extends Activity {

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
        // The layout comes from the overridable hook and must be set before ButterKnife.bind,
        // which looks up the bound views in it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        WebSettings settings = mWvOneselfWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWvOneselfWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every link keeps all navigation inside this WebView; a link
                // containing "tel:" is not loaded at all.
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
                // The bar shows while loading and hides at 100.
                mMyProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // A missing extra leaves the page blank instead of loading null.
        String url = getIntent().getStringExtra(getUrlExtra());
        if (url != null) {
            mWvOneselfWeb.loadUrl(url);
        }
    }

    /**
     * The layout a subclass supplies must contain the views bound above, with the same ids.
     */
    protected int getLayoutId() {
        return R.layout.activity_oneself_web;
    }

    protected String getUrlExtra() {
        return "url";
    }

    @OnClick(R.id.system_messages_back)
    public void onViewClicked(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page first, and leaves the screen only when there is no page
        // history left.
        if (mWvOneselfWeb.canGoBack()) {
            mWvOneselfWeb.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView frees its resources once the screen is gone.
        if (mWvOneselfWeb != null) {
            mWvOneselfWeb.destroy();
        }
    }
}
