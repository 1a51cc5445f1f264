/*
 * Static helpers that the Robolectric tests call from the test thread. signIn registers a user
 * with AppServer and writes it through the app's content provider. freshEventBus clears EventBus's
 * cached default instance. awaitInstaller and await both poll by sleeping 20 ms and then running
 * the main looper, where the app handles server replies. Both waits give up silently at their
 * limit, so callers must assert the outcome themselves afterwards.
 */
package com.wcleader;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import app.core.UserManager2;

import com.wcleader.stub.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Steps the tests share: a signed-in user the server stand-in knows, and waiting for its replies.
 */
public final class TestSupport {
    public static final String PHONE = "13800000002";

    private TestSupport() {
    }

    /** Stores PHONE, a user of the server stand-in, as the signed-in one, as sign-in does; returns its token. */
    public static String signIn() {
        // The stored row carries the token AppServer issued, so the app's later requests use a
        // token that this server run recognises.
        String token = AppServer.addUser(PHONE, "secret");
        ContentValues user = new ContentValues();
        user.put("token", token);
        user.put("godin_id", AppServer.godinId(PHONE));
        user.put("number", PHONE);
        user.put("password", "secret");
        RuntimeEnvironment.getApplication().getContentResolver().insert(UserManager2.USER_URI, user);
        return token;
    }

    /**
     * Gives the app a new event bus, as a new process has one: the screens of earlier tests stay
     * subscribed to the old one.
     */
    public static void freshEventBus() throws Exception {
        // With the static field null, the next EventBus.getDefault() builds a new bus. The old bus
        // keeps its subscribers but no longer gets posts made through getDefault.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The next installer (ACTION_VIEW) that a screen opens, passing over other starts; null after 5 s. */
    public static Intent awaitInstaller() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            // Each round drains every start queued on the application. Starts that are not
            // ACTION_VIEW are discarded, not kept for later checks.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    return intent;
                }
            }
        }
        return null;
    }

    /** Runs the main looper, where server replies arrive, until done holds (at most 10 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        // done is checked before each round, so a condition that is already true returns without
        // running the looper. At the limit, 500 × 20 ms ≈ 10 s, await returns without throwing.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
