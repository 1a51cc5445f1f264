/*
 * Dialog that, when created, shows the icon and message given to its constructor and closes on
 * confirm; its dismiss listener calls the listener's resetSelection on every close.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.wcleader.R;

/**
 * Result dialog of a VIP payment: an icon, a message and a confirm button. When it closes the
 * listener clears the chosen ware, so the next purchase starts from a fresh choice.
 */
public class PayDialog extends Dialog {
    private String message;
    private int iconResId;

    /**
     * A cancelable of false keeps back presses and outside taps from closing it, leaving confirm
     * as the only way out.
     */
    public PayDialog(Context context, String message, int iconResId, final PayDialogListener listener,
            boolean cancelable) {
        super(context);
        this.message = message;
        this.iconResId = iconResId;
        setCancelable(cancelable);
        // Set in the constructor, so the reset runs on every close path, confirm or back; a null
        // listener just skips it.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.resetSelection();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay);
        ((ImageView) findViewById(R.id.pay_icon)).setImageResource(iconResId);
        ((TextView) findViewById(R.id.pay_message)).setText(message);
        findViewById(R.id.pay_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface PayDialogListener {
        void resetSelection();
    }
}
