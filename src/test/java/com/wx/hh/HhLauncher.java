/*
 * Starts each app under Robolectric and prints what the screen holds. The output covers the
 * application and activity class, the URL the WebView loaded and whether the error page shows. For
 * HhApp2 it also prints whether the loading dialog is up. It asserts nothing; its output is for a
 * person to read.
 */
package com.wx.hh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.wx.utils.WXX5Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric, its host here, and prints what the screen holds. Not part of
 * the test run: the README's start commands name it.
 */
@RunWith(RobolectricTestRunner.class)
public class HhLauncher {

    @Test
    public void hhApp() {
        // Runs create, start and resume only, not setup's full sequence, so the activity is never
        // made visible.
        Activity activity = Robolectric.buildActivity(HhMainActivity.class).create().start().resume().get();
        WXX5Webview x5 = activity.findViewById(R.id.webview);
        print(activity, (WebView) x5.getView());
    }

    @Test
    @Config(application = HhApp2.class)
    public void hhApp2() {
        Activity activity = Robolectric.buildActivity(HhMainActivity2.class).create().start().resume().get();
        print(activity, (WebView) activity.findViewById(R.id.webview));
        Dialog loading = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was ever shown, hence the check.
        System.out.println("loading view shown: " + (loading != null && loading.isShowing()));
    }

    private static void print(Activity activity, WebView webView) {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("webview loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("error page (rl_status) shown: "
                + (activity.findViewById(R.id.rl_status).getVisibility() == View.VISIBLE));
    }
}
