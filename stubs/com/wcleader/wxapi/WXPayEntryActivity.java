// Stand-in for the WeChat Pay app-payment screen (the pay SDK's WXPayEntryActivity), which no
// registry serves. It takes no payment: every order it is shown answers as cancelled (errCode -2).
package com.wcleader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the action com.wcleader.start_pay_action with the order's "parameter" map; reports
 * an unpaid result by the global broadcast com.wcleader.request_wxpay_result and finishes.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent("com.wcleader.request_wxpay_result");
        result.putExtra("errCode", -2);
        sendBroadcast(result);
        finish();
    }
}
