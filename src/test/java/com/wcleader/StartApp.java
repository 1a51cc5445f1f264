/*
 * Runs as a JUnit test only so that Robolectric builds the application. start prepares the device
 * and launches twice. Each launch follows one screen after another: settle runs the main looper
 * and returns the intent a screen started, and print walks the last screen's view tree. The server
 * is stopped in a finally block, so a launch that throws still shuts it down.
 */
package com.wcleader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wcleader.stub.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (not a test): does the host's part of starting the app. Robolectric creates
 * the Application from the manifest; this starts the server stand-in on 127.0.0.1 (which points
 * the app's base URL at itself), gives the device an IMEI and the phone-state permission, taps
 * the launcher icon twice and follows the screens each launch hands on to, printing them and what
 * the last one shows. Run: {@code mvn -B test -Dtest=StartApp}
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("server stand-in: " + AppServer.start());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
        try {
            // Both launches share one Robolectric application, so the second runs with whatever
            // the first left stored in it.
            for (int i = 1; i <= 2; i++) {
                System.out.println("launch " + i + ":");
                launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            }
        } finally {
            AppServer.stop();
        }
    }

    /** Starts the intent's screen and each screen it hands on to; prints the last one's texts. */
    private static void launch(Intent intent) throws Exception {
        Activity screen = null;
        while (intent != null) {
            // Only explicit intents can be followed, since the class is taken from the intent's
            // component. asSubclass throws ClassCastException if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // The intent is passed along so the new screen sees its extras; setup takes the screen
            // through create, start, resume and visible.
            screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("  opened " + type.getName());
            // The chain ends at the first screen that starts nothing within settle's 3 s, and that
            // screen is the one printed.
            intent = settle(screen);
        }
        System.out.println("  it shows:");
        print(screen.getWindow().getDecorView());
        // This is the latest toast of the whole run, not only of this screen, so the second launch
        // may print the first launch's toast again.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("    toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper for up to 3 s (server replies arrive on it); the next screen or null. */
    private static Intent settle(Activity screen) throws InterruptedException {
        // 150 rounds with a 20 ms sleep come to about 3 s. The sleep gives background work time to
        // post its replies to the looper before the next idle.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so no start is followed twice.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void print(View view) {
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views that are neither a TextView nor a ViewGroup, such as images, print nothing.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // An empty TextView is printed only when it has a hint, shown in parentheses; for
            // example, an empty EditText with hint H prints as "EditText: (H)".
            if (text.length() > 0 || hint != null) {
                System.out.println("    " + view.getClass().getSimpleName() + ": "
                        + (text.length() > 0 ? text : "(" + hint + ")"));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
