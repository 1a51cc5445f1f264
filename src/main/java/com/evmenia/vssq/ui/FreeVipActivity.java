/*
 * Hosts a web page in a WebView and lets the page's script trigger a daily check-in. onCreate
 * loads the url extra with the user's query parameters from UserManager2 appended. It keeps link
 * navigation inside the WebView and exposes this activity to JavaScript as FreeVIP.
 * dailyAttendance runs the request on a new thread and posts every outcome back to the UI thread
 * as a toast, reloading the page after a check-in.
 */
package com.evmenia.vssq.ui;

import app.core.ActivateVipPresenter;
import app.core.NetProtocolService;
import app.core.ToastUtils;
import app.core.UserManager2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.evmenia.vssq.bean.ActivityFuncRequestBean;
import com.evmenia.vssq.bean.ActivityFuncResponseBean;
import com.wcleader.R;

public class FreeVipActivity extends Activity implements View.OnClickListener {
  private WebView webView;
  private ImageView backIcon;
  private int attendanceDays;
  private String title;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_free_vip);
    Intent intent = getIntent();
    String url = null;
    if (intent != null) {
      url = intent.getStringExtra("url");
    }
    webView = findViewById(R.id.webview);
    backIcon = findViewById(R.id.iv_back);
    backIcon.setOnClickListener(this);
    // 支持javascript
    webView.getSettings().setJavaScriptEnabled(true);
    // Caching is off, so every load fetches the page again.
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    // setMixedContentMode exists only from Lollipop on, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // 解决https 和 http共存的问题
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    // Methods marked with @JavascriptInterface, here dailyAttendance, become callable from the
    // page as FreeVIP.dailyAttendance.
    webView.addJavascriptInterface(this, "FreeVIP");
    webView.loadUrl(url + UserManager2.getInstance().getQueryParams());
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation is taken over here and returns true: URLs containing "tel:" are
        // dropped, and all others load in this WebView.
        if (!url.contains("tel:")) {
          view.loadUrl(url);
        }
        return true;
      }
    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        // Back steps through the WebView history first and closes the screen only when there is
        // none left; onBackPressed does the same.
        if (webView.canGoBack()) {
          webView.goBack();
        } else {
          finish();
        }
        break;
    }
  }

  @Override
  public void onBackPressed() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (webView != null) {
      webView.destroy();
    }
  }

  @JavascriptInterface
  public void dailyAttendance(final int params) {
    // The request call returns its response directly, so it runs on a new thread, and all view
    // work afterwards goes through runOnUiThread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        // 请求参数
        ActivityFuncRequestBean requestBean = new ActivityFuncRequestBean();
        ActivityFuncRequestBean.Attach attach = requestBean.new Attach();
        NetProtocolService service = new NetProtocolService();
        // The int passed by the page goes to the request together with two fixed code strings and
        // a new Attach.
        final ActivityFuncResponseBean bean = service.requestActivityFunc(params, "000003", "100004", attach);
        if (bean != null) {
          final String statuscode = bean.getHead().getStatuscode();
          // Each toast is chosen by an exact match of the status code; any other code, like a null
          // response, shows the retry toast.
          if ("000000".equals(statuscode)) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ToastUtils.show("签到成功");
                // Reloads so the page reflects the check-in; a response status of 1 also activates
                // the free VIP through ActivateVipPresenter.
                webView.reload();
                if (bean.getStatus() == 1) {
                  new ActivateVipPresenter().activate();
                  ToastUtils.show("免费会员已发送");
                }
              }
            });
            // 活动已关闭
          } else if ("000023".equals(statuscode)) {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ToastUtils.show("活动已关闭");
              }
            });
          } else {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                ToastUtils.show("签到失败，请重试");
              }
            });
          }
        } else {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              ToastUtils.show("签到失败，请重试");
            }
          });
        }
      }
    }).start();
  }
}
