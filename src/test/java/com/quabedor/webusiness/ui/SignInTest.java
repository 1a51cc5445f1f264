/*
 * Tests LoginActivity against AppServer, which records the SMS code it issues for each phone, so a
 * test can read the code back and type it. requestCode types PHONE, taps the get-code button and
 * waits for that record. Later steps wait through TestSupport.await because the answers arrive
 * asynchronously. Each test starts the server with a refreshed store and stops it afterwards. The
 * invite tests add a second user whose godin id serves as the invite code.
 */
package com.quabedor.webusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.InviteDialog;
import app.core.UserManager;
import app.core.UserManager2;

import com.evmenia.vssq.bean.UserInfo;
import com.evmenia.vssq.bean.VipInfoBean;
import com.evmenia.vssq.ui.PersonalCenterActiivty;
import com.wcleader.R;
import com.wcleader.TestSupport;
import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in by SMS code: the checks made before any request, the server's code, and the invite code.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * A number the format check accepts, unlike 12345678901 in the bad-input test.
     */
    private static final String PHONE = "13800000004";

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        UserManager.getInstance().refresh();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /**
     * from decides what follows the screen: SettingsMainActivity leads to PersonalCenterActiivty
     * after sign-in, and invite shows the invite dialog at once.
     */
    private static LoginActivity open(String from) {
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", from)).setup().get();
    }

    private static void type(LoginActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Asks the server for a code for PHONE; returns the code it issued. */
    private static String requestCode(LoginActivity screen) throws Exception {
        type(screen, R.id.phoneNumEt, PHONE);
        screen.findViewById(R.id.getVerifyCodeBtn).performClick();
        TestSupport.await(() -> AppServer.smsCode(PHONE) != null);
        return AppServer.smsCode(PHONE);
    }

    @Test
    public void badInputIsCaughtBeforeAnyRequest() throws Exception {
        LoginActivity screen = open(null);
        // 12345678901 fails the number check, so the number-error toast comes before any request.
        type(screen, R.id.phoneNumEt, "12345678901");
        screen.findViewById(R.id.getVerifyCodeBtn).performClick();
        assertEquals(screen.getString(R.string.number_error), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.phoneNumEt, PHONE);
        // Register with an empty code field stops at the empty-code toast.
        screen.findViewById(R.id.registBtn).performClick();
        assertEquals(screen.getString(R.string.verifycode_null), ShadowToast.getTextOfLatestToast());

        // With no active network the code request stops at the network-error toast. After idling,
        // the server has issued no code for PHONE and no user is stored.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        screen.findViewById(R.id.getVerifyCodeBtn).performClick();
        assertEquals(screen.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppServer.smsCode(PHONE));
        assertNull(UserManager2.getInstance().getUserInfo());
    }

    @Test
    public void signInStoresUserFetchesVipAndOpensFrom() throws Exception {
        final LoginActivity screen = open("SettingsMainActivity");
        String code = requestCode(screen);
        final TextView resend = screen.findViewById(R.id.getVerifyCodeBtn);
        // Once a code is sent, the get-code button counts down with text starting "sendagain(".
        final String counting = screen.getString(R.string.sendagain) + "(";
        TestSupport.await(() -> resend.getText().toString().startsWith(counting));
        assertTrue(resend.getText().toString().startsWith(counting));
        type(screen, R.id.verifyCodeEt, code);
        screen.findViewById(R.id.registBtn).performClick();
        TestSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        UserInfo user = UserManager2.getInstance().getUserInfo();
        assertEquals(PHONE, user.getNumber());
        assertEquals(AppServer.godinId(PHONE), user.getGodin_id());
        VipInfoBean vip = UserManager2.getInstance().getVipInfo(user.getGodin_id());
        // A new user's VIP info from the server has update_code 1 and remain_days -1.
        assertEquals(1, vip.getUpdate_code());
        assertEquals(-1, vip.getRemain_days());
        assertEquals(PersonalCenterActiivty.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        LoginActivity screen = open(null);
        String code = requestCode(screen);
        // The typed code always differs from the issued one: 111111, or 222222 when 111111 was
        // issued.
        type(screen, R.id.verifyCodeEt, "111111".equals(code) ? "222222" : "111111");
        screen.findViewById(R.id.registBtn).performClick();
        final TextView error = screen.findViewById(R.id.errormesage);
        TestSupport.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(screen.getString(R.string.wrong_code), error.getText().toString());
        assertNull(UserManager2.getInstance().getUserInfo());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A retry that the server leaves unanswered shows the plain failure and ends the wait;
        // the button takes one tap per 2 s.
        AppServer.stop();
        // 2100 ms clears the 2 s tap guard by 100 ms.
        Thread.sleep(2100);
        screen.findViewById(R.id.registBtn).performClick();
        TestSupport.await(() -> screen.getString(R.string.login_fail).equals(error.getText().toString()));
        assertEquals(screen.getString(R.string.login_fail), error.getText().toString());
        // The waiting dialog is closed once the failure text shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the sign-in screen from an invite and submits the other user's code in its dialog. */
    private static LoginActivity submitInvite() {
        LoginActivity screen = open("invite");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening with from=invite must show an InviteDialog before anything is tapped.
        assertTrue(dialog instanceof InviteDialog);
        ((EditText) dialog.findViewById(R.id.invite_code)).setText(AppServer.godinId("13800000005"));
        dialog.findViewById(R.id.invite_submit).performClick();
        return screen;
    }

    @Test
    public void inviteCodeGetsServerAnswer() throws Exception {
        AppServer.addUser("13800000005", "other");
        // Signing in first means the code is uploaded at once and the server's answer comes back
        // as a toast.
        TestSupport.signIn();

        submitInvite();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("邀请码上传成功", ShadowToast.getTextOfLatestToast());

        // answerNull makes the server answer GetInvitee with null, which the app shows as the
        // upload-failed toast.
        AppServer.answerNull("GetInvitee");
        submitInvite();
        TestSupport.await(() -> "邀请码上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邀请码上传失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteCodeBeforeSignInIsUploadedOnSignIn() throws Exception {
        AppServer.addUser("13800000005", "other");
        // Submitted before sign-in, the invite code is still uploaded once the sign-in below
        // succeeds, shown by the success toast.
        LoginActivity screen = submitInvite();
        type(screen, R.id.verifyCodeEt, requestCode(screen));
        screen.findViewById(R.id.registBtn).performClick();
        TestSupport.await(() -> "邀请码上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邀请码上传成功", ShadowToast.getTextOfLatestToast());
    }
}
