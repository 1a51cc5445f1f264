// Stand-in for com.qq.e.ads.splash.SplashAD of the GDT ad SDK (not served by any registry). No ad
// network is rebuilt: constructing it shows a plain placeholder in the container (or reports no
// ad while noFill is set) and calls the listener as the SDK does: present, exposure, a tick each
// second, a click when the placeholder is tapped, dismissed after five seconds or a skip tap.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long DURATION = 5000;
    /** While true, no ad is available and every request ends in onNoAD. */
    public static boolean noFill = false;

    private final Activity activity;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dismissed;

    /**
     * appId, posId and fetchDelay are ignored here. The GDT SDK fetches the ad by these ids and
     * calls onNoAD if none arrives within fetchDelay.
     */
    public SplashAD(Activity activity, final ViewGroup container, View skipContainer, String appId,
                    String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
        if (noFill) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!SplashAD.this.activity.isFinishing()) {
                        SplashAD.this.listener.onNoAD(new AdError());
                    }
                }
            });
            return;
        }
        TextView placeholder = new TextView(activity);
        placeholder.setText("广告");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashAD.this.listener.onADClicked();
            }
        });
        if (skipContainer != null) {
            skipContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        container.removeAllViews();
        container.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SplashAD.this.activity.isFinishing()) {
                    return;
                }
                SplashAD.this.listener.onADPresent();
                SplashAD.this.listener.onADExposure();
                tick(DURATION);
            }
        });
    }

    private void tick(final long left) {
        if (dismissed || activity.isFinishing()) {
            return;
        }
        if (left <= 0) {
            dismiss();
            return;
        }
        listener.onADTick(left);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(left - 1000);
            }
        }, 1000);
    }

    private void dismiss() {
        if (!dismissed && !activity.isFinishing()) {
            dismissed = true;
            listener.onADDismissed();
        }
    }
}
