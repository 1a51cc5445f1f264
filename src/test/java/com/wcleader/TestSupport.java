package com.wcleader;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import app.core.UserManager2;

import com.wcleader.stub.AppServer;

import org.robolectric.RuntimeEnvironment;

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
        String token = AppServer.addUser(PHONE, "secret");
        ContentValues user = new ContentValues();
        user.put("token", token);
        user.put("godin_id", AppServer.godinId(PHONE));
        user.put("number", PHONE);
        user.put("password", "secret");
        RuntimeEnvironment.getApplication().getContentResolver().insert(UserManager2.USER_URI, user);
        return token;
    }

    /** Runs the main looper, where server replies arrive, until done holds (at most 10 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
