/*
 * Shows a free VIP dialog whose single button activates VIP through ActivateVipPresenter and then
 * closes.
 */
package com.evmenia.vssq.view;

import app.core.ActivateVipPresenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.wcleader.R;

public class FreeVipDialogActivity extends Activity {

    ActivateVipPresenter vipManager;
    Button useVipButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_free_vip);
        useVipButton = findViewById(R.id.useVipButton);
        vipManager = new ActivateVipPresenter();
        useVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish follows activate on the same click, so the dialog closes without checking
                // any result of the activation.
                vipManager.activate();
                finish();
            }
        });
    }

}
