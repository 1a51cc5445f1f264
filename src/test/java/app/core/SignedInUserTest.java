package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evmenia.vssq.net.bean.GetAuthSmsRequestBean;
import com.wcleader.TestSupport;
import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user the sign-in path stores is the one both UserManager and UserManager2 see; VIP comes
 * only from the server's VIP status reply.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedInUserTest {
    private static final String PHONE = "13800000001";
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        app = RuntimeEnvironment.getApplication();
        UserManager.getInstance().refresh();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    /** Signs in with the SMS code the server issues, as LoginActivity does, up to 101011. */
    private void signIn() throws Exception {
        new ApiClient().createService(ApiEndpoints.AuthSmsApi.class)
                .call(new GetAuthSmsRequestBean(PHONE, "1", "imei", "info")).execute();
        final List<Integer> codes = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        };
        new LoginController(app).register(PHONE, AppServer.smsCode(PHONE), "secret", handler);
        TestSupport.await(() -> !codes.isEmpty());
        assertEquals("[101011]", codes.toString());
    }

    private static void syncVip() {
        DailyTaskManager.getInstance().resetRecord("vip");
        new TaskRunner<Boolean>().execute(new TaskCallback<Boolean>() {
            @Override
            public Boolean call(StorageKey key) {
                return DailyTaskManager.getInstance().checkVip(key);
            }
        });
    }

    @Test
    public void signedInUserIsSeenByBothManagers() throws Exception {
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(UserManager2.isLoggedIn(app));

        signIn();

        assertTrue(UserManager.getInstance().isLoggedIn());
        assertTrue(UserManager2.isLoggedIn(app));
        assertEquals(AppServer.godinId(PHONE), UserManager2.getInstance().getUserInfo().getGodin_id());
        assertEquals(PHONE, UserManager2.getInstance().getUserInfo().getNumber());
        assertFalse(UserManager.getInstance().isVip());
    }

    @Test
    public void vipFollowsTheServersVipStatus() throws Exception {
        signIn();
        AppServer.setVipDays(PHONE, 30);
        syncVip();
        assertTrue(UserManager.getInstance().isVip());
        assertEquals(30, UserManager2.getInstance().getVipInfo(AppServer.godinId(PHONE)).getRemain_days());

        // "000029": the stored status says no VIP any more
        AppServer.setVipDays(PHONE, 0);
        syncVip();
        assertFalse(UserManager.getInstance().isVip());
        assertEquals(-1, UserManager2.getInstance().getVipInfo(AppServer.godinId(PHONE)).getRemain_days());
    }
}
