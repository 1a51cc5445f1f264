/*
 * Shows the free-VIP layout in a dialog with no title bar; its single button calls
 * ActivateVipPresenter.activate and then closes the dialog.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.wcleader.R;

/**
 * The free-VIP offer as a dialog: the same layout and single button as FreeVipDialogActivity,
 * which activates VIP and closes.
 */
public class VipActivateDialog extends Dialog {

    public VipActivateDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; Android refuses it once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_free_vip);
        findViewById(R.id.useVipButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new presenter is made on each click and is not kept; the dialog closes as soon
                // as activate returns.
                new ActivateVipPresenter().activate();
                dismiss();
            }
        });
    }
}
