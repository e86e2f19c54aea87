/*
 * Drives UnionHttpManager's order calls against CoopServer and checks both the answers and what
 * the server recorded. Each test starts the app afresh, creates a coop order through createOrder,
 * then polls it with loopCheckOrder, while statusQueries counts the status requests CoopServer
 * logged under 404 for one cp order id. For that reason each test uses its own cp id. Poll timing
 * follows Robolectric's paused main looper: a later round runs only when the test idles the looper
 * past its delay.
 */
package com.baidu.coopsdk.net;

import static com.baidu.coopsdk.CoopTests.APP_ID;
import static com.baidu.coopsdk.CoopTests.startApp;
import static com.ralvenor.huanling.GameTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.coopsdk.CoopTests;
import com.baidu.coopsdk.pay.CoopPayOrderInfo;
import com.baidu.coopsdk.pay.CoopProductInfo;
import com.baidu.coopsdk.pay.OrderStatus;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CoopServer;

/**
 * The coop orders against the stand-in. loginCheck runs in every login through the
 * app: WebViewActivityTest's start checks the coop user id it gives.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionHttpManagerTest {
    /**
     * The manager's shared instance, reached through getInstance.
     */
    private final UnionHttpManager manager = UnionHttpManager.getInstance();

    @Before
    public void setUp() throws Exception {
        startApp(APP_ID);
    }

    @Test
    public void orderPollsUntilPaidAndFailuresAreReported() throws Exception {
        CoopPayOrderInfo order = createOrder("cp-paid");
        assertTrue(order.mCoopOrderSerial.startsWith("CO"));
        CoopTests.Result<OrderStatus> status = new CoopTests.Result<>();
        // Three rounds with 10000 passed as the delay: the first answer finds the order unpaid, so
        // the next round waits on the main looper until the test idles it.
        manager.loopCheckOrder(3, 10000, "1065", order, null, status);
        // unpaid: the answer schedules the next poll
        waitFor(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        assertFalse(status.done);
        assertEquals(1, statusQueries("cp-paid"));
        CoopServer.markPaid(order.mCoopOrderSerial);
        // Idling 10 seconds runs the scheduled round; with the order now marked paid on
        // CoopServer, the poll ends after two queries with code 0 and status 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> status.done);
        assertEquals(0, status.code);
        assertEquals(3, status.data.status);
        assertEquals(2, statusQueries("cp-paid"));

        CoopTests.Result<Void> report = new CoopTests.Result<>();
        manager.reportOrderFail("1065", "cp-paid", -13, "取消支付", null, report);
        waitFor(() -> report.done);
        List<JSONObject> reports = CoopServer.received(405);
        JSONObject reported = reports.get(reports.size() - 1).getJSONObject("data");
        // The failure report carries the cp order id under the empty key, the same key
        // statusQueries reads from status requests.
        assertEquals("cp-paid", reported.getString(""));
        assertEquals(-13, reported.getInt("errorCode"));
    }

    @Test
    public void pollFailsWhenTheCountRunsOut() throws Exception {
        CoopPayOrderInfo order = createOrder("cp-unpaid");
        CoopTests.Result<OrderStatus> status = new CoopTests.Result<>();
        // Two rounds with no delay and an order that is never paid: the count runs out after the
        // second query, and the callback gets code -1 with the unpaid message.
        manager.loopCheckOrder(2, 0, "1065", order, null, status);
        waitFor(() -> status.done);
        assertEquals(-1, status.code);
        assertEquals("订单未支付", status.message);
        assertEquals(2, statusQueries("cp-unpaid"));
    }

    /**
     * Creates a 600 coop order for this cp id and waits for its answer; the returned order info
     * must hold the very product object passed in.
     */
    private CoopPayOrderInfo createOrder(String cpOrderId) throws Exception {
        CoopProductInfo product = new CoopProductInfo();
        product.cpOrderId = cpOrderId;
        product.mPayPrice = 600;
        CoopTests.Result<CoopPayOrderInfo> result = new CoopTests.Result<>();
        manager.createPayOrder("1065", product, null, result);
        waitFor(() -> result.done);
        assertSame(product, result.data.mProductInfo);
        return result.data;
    }

    /**
     * Only requests whose data names this cp id are counted, so polls of other orders don't add
     * in.
     */
    private static int statusQueries(String cpOrderId) {
        int count = 0;
        for (JSONObject request : CoopServer.received(404)) {
            if (cpOrderId.equals(request.optJSONObject("data").optString(""))) {
                count++;
            }
        }
        return count;
    }
}
