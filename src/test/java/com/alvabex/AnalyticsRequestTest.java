/*
 * Checks that Analytics.request and Analytics.post deliver their outcome on the main looper. The
 * first test runs a loopback HttpServer that echoes the posted form back as JSON. The second posts
 * to a port that nothing listens on, so the error listener must get an IOException. Both tests
 * pass listener results out through one-element arrays and block in waitFor, which idles the
 * Robolectric main looper so that callbacks posted from the request thread run. The server field
 * is shared with the @After hook, so a started server is stopped even when an assertion fails.
 */
package com.alvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvabex.pk.net.Callbacks;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsRequestTest {
    /**
     * Set only by the test that needs a live endpoint; it stays null otherwise, which stopServer
     * checks.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops at once instead of waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    /** Runs the main looper until the listener was called (a request's reply arrives on another thread). */
    private static void waitFor(Object[] slot) throws InterruptedException {
        // The deadline is 10 seconds, and waitFor returns quietly when it passes. The slot stays
        // null, so the caller's assertNotNull or instanceof check reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (slot[0] == null && System.currentTimeMillis() < end) {
            // Robolectric's main looper is paused, so messages posted to it from the request
            // thread run only when idle() is called; that is when the listener fires.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void replyReachesListenerOnMainThread() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back below through getAddress; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/startgame", exchange -> {
            // The \A delimiter makes next() return the whole body as one token, so form is the raw
            // url-encoded request body.
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // Echoing the form inside the reply lets the test check exactly what request sent;
            // with the one pair below it reads gametag=tetris.
            byte[] body = ("{\"status\":1,\"form\":\"" + form + "\"}").getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, and it must be sent before the body is
            // written.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/startgame";
        Map<String, String> params = new HashMap<String, String>();
        params.put("gametag", "tetris");

        // The arrays let the anonymous listener hand values to the test thread; reply also serves
        // as the done flag that waitFor watches.
        final JSONObject[] reply = new JSONObject[1];
        final boolean[] onMain = new boolean[1];
        Analytics.request(url, params, new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // Recorded before reply is set, so by the time waitFor sees a reply the thread
                // flag is already in place.
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                reply[0] = json;
            }
        });
        waitFor(reply);

        assertNotNull("no reply", reply[0]);
        assertTrue(onMain[0]);
        assertEquals(1, reply[0].getInt("status"));
        // A single map entry is encoded as name=value with no separator, and the server echoed
        // that back.
        assertEquals("gametag=tetris", reply[0].getString("form"));
    }

    @Test
    public void refusedConnectionReachesErrorListener() throws Exception {
        int port;
        // Binding port 0 and then closing the socket yields a port number with no listener, so the
        // later connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        // Holds either the IOException or a marker string if the success listener ran instead;
        // either one ends waitFor.
        final Object[] error = new Object[1];
        final boolean[] onMain = new boolean[1];
        Analytics.post("http://127.0.0.1:" + port + "/startgame", new HashMap<String, String>(),
                new Callbacks.SuccessListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // A String, not an IOException, so the instanceof assertion fails with a
                        // readable message.
                        error[0] = "unexpected reply";
                    }
                }, new Callbacks.ResultListener<IOException>() {
                    @Override
                    public void onResult(IOException e) {
                        onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                        error[0] = e;
                    }
                });
        waitFor(error);

        // The message shows what arrived, the marker string or null after a timeout, when the
        // check fails.
        assertTrue("got " + error[0], error[0] instanceof IOException);
        assertTrue(onMain[0]);
    }
}
