/*
 * Tests the four web screens, main entries 2 to 5, against local HTTP servers: the page server
 * defined here, plus WebServices. The whole class starts both once and stops them at the end. Each
 * test waits with waitUntil while a screen's background request runs, then checks the texts,
 * dialogs and progress views it leaves. After each test, leftover background work is finished so
 * that it cannot reach the next test.
 */
package garlavio.cmd.ping;

import static garlavio.cmd.ping.Screens.dialogTitles;
import static garlavio.cmd.ping.Screens.open;
import static garlavio.cmd.ping.Screens.snackbarText;
import static garlavio.cmd.ping.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import stubs.WebServices;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private static final String PAGE = "{\"page\": 1}";
    private static HttpServer pages;
    private static String site;

    @BeforeClass
    public static void startServers() throws Exception {
        WebServices.start();
        // "/empty" gives an empty reply, any other path PAGE.
        pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pages.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/empty") ? new byte[0] : PAGE.getBytes(StandardCharsets.UTF_8);
            // For HttpServer, -1 means no body at all, whereas 0 would announce a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        pages.start();
        // The server bound port 0, so the system chose a free port, and site uses the one it got.
        site = "http://127.0.0.1:" + pages.getAddress().getPort();
    }

    @After
    public void finishBackgroundWork() throws InterruptedException {
        Screens.finishBackgroundWork();
    }

    @AfterClass
    public static void stopServers() {
        // stop(0) closes at once without waiting for open exchanges.
        pages.stop(0);
        WebServices.stop();
    }

    @Test
    public void codeBreakerShowsThePageTextAndHidesItsButtonUntilTheFieldIsTapped() throws Exception {
        CodeBreakerActivity screen = open(2, CodeBreakerActivity.class);
        screen.et.setText(site + "/page");
        screen.btn.performClick();
        // The button hides as soon as the request starts and stays hidden until the field is
        // tapped.
        assertEquals(View.INVISIBLE, screen.btn.getVisibility());
        waitUntil(() -> screen.tv.getText().length() > 0);
        assertEquals(PAGE, screen.tv.getText().toString());
        screen.et.performClick();
        assertEquals(View.VISIBLE, screen.btn.getVisibility());
    }

    @Test
    public void addressInformationLooksUpTheAddressAndLoadsItsDetails() throws Exception {
        GetAddressInformationActivity screen = open(3, GetAddressInformationActivity.class);
        screen.imageButton.performClick();
        // An empty field starts nothing, so no progress dialog was ever created.
        assertNull(screen.pDialog);

        screen.m_editText.setText("127.0.0.1");
        screen.imageButton.performClick();
        assertTrue(screen.pDialog.isShowing());
        WebView webView = screen.findViewById(R.id.webview);
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertEquals("http://ip-api.com/json/127.0.0.1", shadowOf(webView).getLastLoadedUrl());
        // test holds the reply text the screen fetched; only the bogon field is checked, not the
        // whole text.
        assertTrue(screen.test, screen.test.contains("\"bogon\": true"));
        // The progress dialog closes after a delay, and a second of idle lets that run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(screen.pDialog.isShowing());
        assertEquals("127.0.0.1 (Details in JSON format)", snackbarText(screen));
    }

    @Test
    public void jsonViewerShowsTheReplyAndAnEmptyReplyAsAnError() throws Exception {
        JsonActivity screen = open(4, JsonActivity.class);
        screen.btn.performClick();
        // An empty field leaves the spinner hidden.
        assertEquals(View.GONE, screen.progress_circular.getVisibility());

        screen.materialEditText.setText(site + "/page");
        screen.btn.performClick();
        assertEquals(View.VISIBLE, screen.progress_circular.getVisibility());
        waitUntil(() -> screen.progress_circular.getVisibility() == View.GONE);
        assertEquals(PAGE, screen.textView.getText().toString());
        assertFalse(dialogTitles().contains("Something Error"));

        screen.materialEditText.setText(site + "/empty");
        screen.btn.performClick();
        waitUntil(() -> screen.progress_circular.getVisibility() == View.GONE);
        // An empty reply body is treated as an error and shows this dialog.
        assertTrue(dialogTitles().contains("Something Error"));
    }

    @Test
    public void vpnCheckerShowsTheServicesValues() throws Exception {
        VPNcheckerActivity screen = open(5, VPNcheckerActivity.class);
        waitUntil(() -> screen.progress_circular.getVisibility() == View.GONE);
        assertEquals("127.0.0.1", screen.ip.getText().toString());
        // Java/ is the default user agent of the JVM's HttpURLConnection, which the request here
        // goes out with.
        assertTrue(screen.ua.getText().toString().startsWith("Java/"));
        assertTrue(screen.mime.getText().toString().contains("*/*"));
        assertEquals("", screen.city.getText().toString());
        assertFalse(dialogTitles().contains("Something Error"));
    }

    @Test
    public void vpnCheckerShowsAnErrorWhenTheServicesFail() throws Exception {
        // With the services down, the screen's requests fail. finally brings the services back for
        // the other tests.
        WebServices.stop();
        try {
            // A task parked on the serial executor holds back the screen's AsyncTasks queued
            // behind it. The first open then checks that a screen already left shows no error
            // dialog when its requests fail.
            CountDownLatch screenLeft = new CountDownLatch(1);
            // The requests wait until the screen is left.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    screenLeft.await();
                } catch (InterruptedException ignored) {
                }
            });
            VPNcheckerActivity left = open(5, VPNcheckerActivity.class);
            left.onBackPressed();
            screenLeft.countDown();
            waitUntil(() -> left.progress_circular.getVisibility() == View.GONE);
            assertTrue(dialogTitles().isEmpty());

            VPNcheckerActivity screen = open(5, VPNcheckerActivity.class);
            waitUntil(() -> screen.progress_circular.getVisibility() == View.GONE);
            assertTrue(dialogTitles().contains("Something Error"));
        } finally {
            WebServices.start();
        }
    }

    @Test
    public void withoutANetworkTheWebScreensSaySo() throws Exception {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the screens see no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open(3, GetAddressInformationActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> !dialogTitles().isEmpty());
        assertEquals(Arrays.asList("You are not connected with any network!"), dialogTitles());
    }

    @Test
    public void withANetworkButNoInternetTheWebScreensSaySo() throws Exception {
        // Robolectric's default active network counts as connected, so the screen gets past the
        // network check and reports the lack of internet instead.
        open(4, JsonActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> !dialogTitles().isEmpty());
        assertTrue(dialogTitles().get(0).startsWith("You are not connected with internet"));
    }
}
