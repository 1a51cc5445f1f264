/*
 * A TextView that counts down once a second on the main thread. setSkipTime sets the start value
 * and shows it; startTime schedules the Runnable, which lowers the count, shows it, and schedules
 * itself again until the count reaches zero, when it calls the callback. Detaching from the window
 * removes any pending tick.
 */
package com.evmenia.vssq.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Skip control of the ad screens: shows "跳过 N" while it counts down from the skip time and tells
 * its callback when the count reaches zero.
 */
public class CanJumpSkipView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is the value the countdown lowers; it starts at 5 when setSkipTime is never called.
     */
    private int skipTime = 5;
    private SkipCompleteCallBack callBack;

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // With 5 the text reads 4, 3, 2, 1 on the next ticks, and the callback fires on the
            // fifth tick, about five seconds after startTime; a start of 0 or less calls back on
            // the first tick.
            skipTime--;
            if (skipTime > 0) {
                showTime();
                handler.postDelayed(this, 1000);
            } else if (callBack != null) {
                callBack.skipCompleteCallBack();
            }
        }
    };

    public CanJumpSkipView(Context context) {
        super(context);
    }

    public CanJumpSkipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSkipCompleteCallBack(SkipCompleteCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Seconds to count down from.
     */
    public void setSkipTime(int seconds) {
        skipTime = seconds;
        showTime();
    }

    public void startTime() {
        // Removing any pending tick first means calling startTime again restarts the timing
        // instead of running two countdowns.
        handler.removeCallbacks(countDown);
        handler.postDelayed(countDown, 1000);
    }

    private void showTime() {
        setText("跳过 " + skipTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops the callback from firing after the view has left the screen.
        handler.removeCallbacks(countDown);
    }

    public interface SkipCompleteCallBack {
        void skipCompleteCallBack();
    }
}
