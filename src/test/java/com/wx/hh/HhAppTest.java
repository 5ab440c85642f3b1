/*
 * Checks app start. For HhApp and HhApp2 the settings must be read with the expected game URL, and
 * the application reported once. HhMainActivity must load that URL and pass its lifecycle on.
 * Without a settings file nothing may load and no loading dialog may stay open. Results are read
 * back from each tag's log lines, and messages also serves the other tests here.
 */
package com.wx.hh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.webkit.WebView;

import com.wx.utils.WXSetting;
import com.wx.utils.WXSettingHepler;
import com.wx.utils.WXX5Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The app's start: its settings, the platform's init and the lifecycle handed to the platform. */
@RunWith(RobolectricTestRunner.class)
public class HhAppTest {

    private static final String GAME_URL = "http://localhost:8080/index.html";

    @Test
    public void hhAppStartsWithItsSettingsRead() {
        // Without @Config, Robolectric uses the manifest's application, which the test expects to
        // be HhApp.
        assertSettingsReadBy(HhApp.class);
    }

    @Test
    @Config(application = HhApp2.class)
    public void hhApp2StartsWithItsSettingsRead() {
        assertSettingsReadBy(HhApp2.class);
    }

    @Test
    public void gameScreenLoadsGameUrlAndHandsItsLifecycleToPlatform() {
        ActivityController<HhMainActivity> controller = Robolectric.buildActivity(HhMainActivity.class).setup();
        WXX5Webview x5 = controller.get().findViewById(R.id.webview);
        assertEquals(GAME_URL, shadowOf((WebView) x5.getView()).getLastLoadedUrl());

        // The expected list has no onStop: only resume, pause and destroy reach the platform.
        controller.pause().stop().destroy();
        String activity = " " + HhMainActivity.class.getName();
        assertEquals(List.of("onResume" + activity, "onPause" + activity, "onDestroy" + activity),
                messages("WXCommPlatform"));
    }

    @Test
    public void withoutSettingsNothingLoadsAndLoadingViewGoes() {
        // System assets hold no wx_setting.properties, so the read fails and the singleton drops
        // back to an unsuccessful setting.
        WXSettingHepler.getInstance().initWXSetting(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        assertFalse(WXSettingHepler.getInstance().getWXSetting().isSuccessful());

        Activity activity = Robolectric.buildActivity(HhMainActivity2.class).setup().get();
        // This screen's WebView sits straight in the layout, and no URL may have been loaded.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // getLatestDialog must not be null here, so a dialog was shown, and it must already be
        // closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void assertSettingsReadBy(Class<?> application) {
        assertEquals(application, RuntimeEnvironment.getApplication().getClass());
        WXSetting setting = WXSettingHepler.getInstance().getWXSetting();
        assertTrue(setting.isSuccessful());
        assertEquals(GAME_URL, setting.getGameUrl());
        assertEquals(List.of("onCreateApplication " + application.getName()), messages("WXInterfaceAd"));
    }

    static List<String> messages(String tag) {
        // Returns the log messages for one tag in the order they were written, without tag or
        // level.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
