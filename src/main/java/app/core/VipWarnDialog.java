/*
 * Centered dialog warning that the VIP membership is near expiry. It shows the remaining days and
 * the formatted expiry date, and offers buy and no-buy buttons. The buy button starts a purchase
 * activity by explicit component name. Either button dismisses the dialog, and tapping outside
 * also cancels it.
 */
package app.core;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wcleader.R;

public class VipWarnDialog extends Dialog implements View.OnClickListener {
    private Window window;
    private TextView contentText;
    private TextView timeText;
    private Context context;

    /**
     * Shown as vipDays + 1, so 0 displays as 1 day remaining.
     */
    private int vipDays;    //vip-days
    private String expireDate;  //vip到期时间

    /**
     * Both values are only stored here; they are rendered in onCreate.
     */
    public VipWarnDialog(Context context, int vipDays, String expireDate) {
        super(context, R.style.DialogBase);
        this.context = context;
        this.vipDays = vipDays;
        this.expireDate = expireDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_warn);

        window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);

        contentText = findViewById(R.id.tv_warn_content);
        timeText = findViewById(R.id.tv_warn_time);

        findViewById(R.id.bt_no_buy).setOnClickListener(this);
        findViewById(R.id.bt_yes_buy).setOnClickListener(this);

        // With vipDays 2, the message reads "还有 3 天到期".
        contentText.setText("您的VIP会员还有 " + (vipDays + 1) + " 天到期，是否继续享受会员服务。");

        // A null or empty date skips formatting and leaves tv_warn_time as the layout defines it.
        if (!TextUtils.isEmpty(expireDate)) {
            timeText.setText(AppUtils.formatDate(expireDate, "yyyy-MM-dd"));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_yes_buy:
                Intent intent = new Intent();
                // Targets the activity by package and class name; startActivity throws
                // ActivityNotFoundException if that component does not exist.
                intent.setComponent(new ComponentName("com.wcleader", "com.evmenia.vssq.ui.BuyVipActivity"));
                context.startActivity(intent);
                break;
            case R.id.bt_no_buy:
                break;
        }
        // Runs after either button, so the dialog closes whether or not a purchase was started.
        dismiss();
    }
}
