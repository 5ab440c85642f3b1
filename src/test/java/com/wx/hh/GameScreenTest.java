/*
 * Runs the same tests against both game screens, HhMainActivity and HhMainActivity2. Each screen
 * is driven through its WebView's client the way the browser would: load errors, finished pages,
 * links with app schemes and the back key. Every test starts a fresh activity, finds its WebView
 * and takes the client it set and the URL it loaded. Platform reports are counted from the
 * WXCommPlatform log lines.
 */
package com.wx.hh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wx.utils.WXX5Webview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The jobs that both game screens share, each screen playing the browser through its WebView's client. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GameScreenTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // One Object[] per run; its single element goes to the constructor and is named in the
        // test title.
        return Arrays.asList(new Object[] {HhMainActivity.class}, new Object[] {HhMainActivity2.class});
    }

    /**
     * A fixed host-lookup failure, also used by HhMainActivity2Test.
     */
    static final WebResourceError HOST_NOT_FOUND = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    private final Class<? extends Activity> screen;
    private Activity activity;
    private WebView webView;
    private WebViewClient client;
    private String gameUrl;

    public GameScreenTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    @Before
    public void start() {
        // setup() runs create, start and resume, and makes the activity visible.
        activity = Robolectric.buildActivity(screen).setup().get();
        View view = activity.findViewById(R.id.webview);
        // One screen wraps its WebView in WXX5Webview, whose getView gives the WebView; the other
        // puts a WebView straight into the layout.
        webView = view instanceof WXX5Webview ? (WebView) ((WXX5Webview) view).getView() : (WebView) view;
        client = shadowOf(webView).getWebViewClient();
        gameUrl = shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void loadErrorShowsErrorPageUntilRetriedPageFinishes() {
        View errorPage = activity.findViewById(R.id.rl_status);
        // A main-frame error before the page finishes must show the error page and keep it through
        // the following onPageFinished.
        client.onReceivedError(webView, mainFrameRequest(gameUrl), HOST_NOT_FOUND);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        client.onPageFinished(webView, gameUrl);
        assertEquals(View.VISIBLE, errorPage.getVisibility());

        // Tapping ll_status must reload exactly once, and only the finish after that reload hides
        // the error page.
        activity.findViewById(R.id.ll_status).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageFinished(webView, gameUrl);
        assertEquals(View.GONE, errorPage.getVisibility());

        // A resource error after the page finished is not a failed load.
        client.onReceivedError(webView, mainFrameRequest(gameUrl), HOST_NOT_FOUND);
        assertEquals(View.GONE, errorPage.getVisibility());
    }

    @Test
    public void firstFinishedPageOtherThanGameUrlTellsPlatformOnce() {
        // Finishing on the game URL itself is not reported; the first other URL is reported once
        // and later ones not at all.
        client.onPageFinished(webView, gameUrl);
        assertEquals(0, gameLoadedReports());
        client.onPageFinished(webView, gameUrl + "#play");
        client.onPageFinished(webView, gameUrl + "#again");
        assertEquals(1, gameLoadedReports());
    }

    @Test
    public void paymentLinksGoToTheirAppAndOtherSchemesAsTheyShould() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?id=1"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://wap/pay?id=1", intent.getDataString());

        // From here on, starting an intent that no installed app handles throws, so the alipays
        // link must end in the toast instead of an activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startApp"));
        assertEquals("请检测是否安装客户端", ShadowToast.getTextOfLatestToast());

        // Still overridden, yet nothing may start; a plain http link returns false so the WebView
        // loads it itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "bytedance://dispatch"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://localhost:8080/next.html"));
    }

    @Test
    public void backAsksBeforeExitAndExitFinishes() {
        // Back is consumed and only opens a dialog; the screen keeps running until the positive
        // button is pressed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through the main looper, so it is idled before
        // finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a request for the given URL that reports itself as main frame, not redirected and
     * without a gesture; also used by HhMainActivity2Test.
     */
    static WebResourceRequest mainFrameRequest(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private int gameLoadedReports() {
        // Counts log lines of the form onGameLoaded com.wx.hh.HhMainActivity for the screen under
        // test.
        return Collections.frequency(HhAppTest.messages("WXCommPlatform"), "onGameLoaded " + screen.getName());
    }
}
