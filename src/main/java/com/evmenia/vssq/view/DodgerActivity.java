/*
 * Runs as the launch splash: before the splash message shows, it records a launch event, notifies
 * the main handler, starts push and chooses which activity the splash leads to. The first launch,
 * read from the "firstOpen" flag, goes to the privacy guide and clears the flag so later launches
 * lead to ad dispatch.
 */
package com.evmenia.vssq.view;

import app.core.AgreementUtils;
import app.core.MainHandler;
import app.core.UserManager;
import app.core.StatisticsRecorder;

import android.content.Intent;
import android.os.RemoteException;

import com.umeng.message.PushAgent;
import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;
import com.quabedor.webusiness.view.DispatchAdsActivity;

public class DodgerActivity extends UmengSplashMessageActivity {
    @Override
    public boolean onCustomPretreatment() {
        StatisticsRecorder.getInstance().recordPageEvent("qd_app");
        MainHandler.getInstance().sendEmptyMessage(256);
        InAppMessageManager manager = InAppMessageManager.getInstance(this);
        PushAgent.getInstance(this).onAppStart();
        if(AgreementUtils.getBoolean("firstOpen")) {
            AgreementUtils.putBoolean("firstOpen",false);
            manager.setMainActivityPath("com.evmenia.vssq.ui.PrivacyGuideActivity");
        } else {
            manager.setMainActivityPath("com.quabedor.webusiness.view.DispatchAdsActivity");
        }

        try {
            // An enabled user skips the splash: DispatchAdsActivity opens with no animation and
            // true is returned; a RemoteException falls through to the superclass result.
            if(UserManager.getInstance().isEnabled()){
                Intent intent = new Intent(this, DispatchAdsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                this.startActivity(intent);
                this.finish();
                this.overridePendingTransition(0, 0);
                return  true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return super.onCustomPretreatment();
    }

}
