/*
 * Base class for tests that need the app talking to a live stub. Each test gets a new server and
 * property before it runs, and both are cleared afterwards, so no server state carries over
 * between tests. Subclasses use app and session (the same preferences file the app reads) and the
 * helpers login, placeOrder and waitUntil. The first two call request classes directly on the test
 * thread.
 */
package com.aldalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldalix.stubs.StubServer;
import com.aldalix.util.SessionStore;
import com.aldalix.webservice.AddToCart;
import com.aldalix.webservice.LoginRequest;
import com.aldalix.webservice.MyOrdersRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts a fresh stub server on a free port for each test and points the app's ApiClient at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected StubServer server;
    protected AldaLixApplication app;
    protected SessionStore session;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // The property must be set before any activity or request runs, since ApiClient reads it
        // on every call.
        System.setProperty("aldalix.api", server.url());
        app = (AldaLixApplication) RuntimeEnvironment.getApplication();
        session = new SessionStore(app);
    }

    @After
    public void stopServer() {
        // The property is cleared so that code run after this test calls URLs as they are written.
        System.clearProperty("aldalix.api");
        server.stop();
    }

    /** Logs the seeded user in as the app does, filling the session and the application's user. */
    protected void login() {
        LoginRequest login = new LoginRequest(app);
        login.login("ana@example.com", "tacos123");
        // The server's message is used as the failure text, and success must be 1.
        assertEquals(login.getMessage(), 1, login.getSuccess());
    }

    /** Adds one plate of churros to the dine-in cart and places the order, as the cart screen would. */
    protected void placeOrder() {
        new AddToCart(app).addToCart("1", "302", "dine-in", "3021", "", "6.00", null, "");
        MyOrdersRequest order = new MyOrdersRequest(app);
        order.fetchOrders();
        assertEquals(order.getMessage(), 1, order.getSuccess());
    }

    /** Runs the main looper while background work (AsyncTask, image loads) finishes, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop tries at most 1000 times with a 10 ms sleep each, about 10 s of real time. Each
        // round also runs main-looper tasks posted by background threads, such as the
        // ImageView.post calls.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // After a timeout this assertion fails without a message.
        assertTrue(condition.getAsBoolean());
    }
}
