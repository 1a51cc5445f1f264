/*
 * Exercises the order-records screen's server call, including its token renewal. setUp starts the
 * local server, signs in and places one VIP order, so the records list has something to load. Each
 * test then opens BuyVipRecordActivity and waits until the list fills or a toast appears. The
 * tests read two adapter entries as the order loaded and one entry as nothing loaded.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;
import android.widget.ListView;

import com.evmenia.vssq.net.bean.BuyVipWareRequestBean;
import com.evmenia.vssq.ui.BuyVipRecordActivity;
import com.wcleader.R;
import com.wcleader.TestSupport;
import com.wcleader.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A presenter's ApiCallback call (the order records' GetUserVipOrder) against the server
 * stand-in: the 401 re-login, a token answer without a body, and the transport failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCallTest {
    /**
     * The sign-in token, used for the order's auth header and later compared with the token stored
     * after renewal.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        UserManager.getInstance().refresh();
        token = TestSupport.signIn();

        BuyVipWareRequestBean order = new BuyVipWareRequestBean();
        order.setGodin_id(AppServer.godinId(TestSupport.PHONE));
        order.setWare_id("1");
        // Basic auth with the token as user name and an empty password. NO_WRAP keeps the encoded
        // value on a single header line.
        String auth = "Basic " + Base64.encodeToString((token + ":").getBytes(), Base64.NO_WRAP);
        // execute() runs synchronously, so the order exists on the server before any test starts.
        new ApiClient().createService(ApiEndpoints.BuyVipWareApi.class).call(order, auth).execute();
    }

    @After
    public void tearDown() {
        AppServer.stop();
    }

    private static ListView orderList(BuyVipRecordActivity activity) {
        return activity.findViewById(R.id.orderList);
    }

    /** Runs the main looper until the order list holds an entry or a toast shows. */
    private static void waitForResult(BuyVipRecordActivity activity) throws Exception {
        // Either condition ends the wait, which lets the success test and the error tests share
        // this helper.
        TestSupport.await(() -> orderList(activity).getAdapter().getCount() >= 2
                || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void expiredTokenIsRenewedAndTheCallRepeated() throws Exception {
        // The server now rejects the current token, so the first call gets a 401 and has to
        // re-login and repeat.
        AppServer.expireTokens();
        BuyVipRecordActivity activity = Robolectric.buildActivity(BuyVipRecordActivity.class).setup().get();
        waitForResult(activity);

        assertEquals(2, orderList(activity).getAdapter().getCount());
        // A changed stored token shows that renewal really happened and the old token was not
        // simply accepted.
        assertNotEquals(token, UserManager2.getInstance().getUserInfo().getToken());
    }

    @Test
    public void tokenAnswerWithoutBodyGivesTheErrorPath() throws Exception {
        AppServer.expireTokens();
        // The token request answers with no body, so the re-login yields no token and the call
        // must end in the network-error toast with no order listed.
        AppServer.answerNull("GetAuthToken");
        BuyVipRecordActivity activity = Robolectric.buildActivity(BuyVipRecordActivity.class).setup().get();
        waitForResult(activity);

        assertEquals(activity.getString(R.string.net_erroe), ShadowToast.getTextOfLatestToast());
        assertEquals(1, orderList(activity).getAdapter().getCount());
    }

    @Test
    public void stoppedServerGivesTheErrorPath() throws Exception {
        // With no server at all, the transport failure must take the same error path as a failed
        // renewal.
        AppServer.stop();
        BuyVipRecordActivity activity = Robolectric.buildActivity(BuyVipRecordActivity.class).setup().get();
        waitForResult(activity);

        assertEquals(activity.getString(R.string.net_erroe), ShadowToast.getTextOfLatestToast());
        assertEquals(1, orderList(activity).getAdapter().getCount());
    }
}
