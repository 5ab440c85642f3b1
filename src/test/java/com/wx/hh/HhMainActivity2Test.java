/*
 * Checks HhMainActivity2's loading dialog. It must show with the text 加载中... once the screen
 * starts, then close either when the page finishes or on a main-frame load error. Each case runs
 * on its own fresh activity.
 */
package com.wx.hh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HhMainActivity2Test {

    @Test
    public void loadingViewShowsUntilPageFinishesOrLoadFails() {
        WebView finished = startedWebView();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // ProgressDialog is an AlertDialog, so the alert shadow can give its message.
        assertEquals("加载中...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(finished).getWebViewClient().onPageFinished(finished, shadowOf(finished).getLastLoadedUrl());
        assertFalse(loading.isShowing());

        WebView failed = startedWebView();
        // Taken again because the second activity showed a new dialog.
        loading = ShadowDialog.getLatestDialog();
        shadowOf(failed).getWebViewClient().onReceivedError(failed,
                GameScreenTest.mainFrameRequest(shadowOf(failed).getLastLoadedUrl()), GameScreenTest.HOST_NOT_FOUND);
        assertFalse(loading.isShowing());
    }

    private static WebView startedWebView() {
        Activity activity = Robolectric.buildActivity(HhMainActivity2.class).setup().get();
        // A plain WebView here, so no WXX5Webview unwrapping is needed.
        return activity.findViewById(R.id.webview);
    }
}
