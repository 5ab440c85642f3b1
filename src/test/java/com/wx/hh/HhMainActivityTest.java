/*
 * Calls the JavaScript bridge that HhMainActivity registers as WXJsCallBack, as a page would, and
 * expects each call to be passed to the WXInterfaceAd log.
 */
package com.wx.hh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.wx.utils.WXX5Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HhMainActivityTest {

    @Test
    public void pageBridgeReportsRegisterAndRechargeToPlatform() {
        HhMainActivity activity = Robolectric.buildActivity(HhMainActivity.class).setup().get();
        WXX5Webview x5 = activity.findViewById(R.id.webview);
        WXX5Webview.Play800JSAPI bridge = (WXX5Webview.Play800JSAPI)
                shadowOf((WebView) x5.getView()).getJavascriptInterface("WXJsCallBack");

        bridge.register();
        bridge.recharge("6");
        String from = HhMainActivity.class.getName();
        // The log starts with the app's own onCreateApplication. Register is expected to send
        // empty info, hence the trailing space, and recharge passes the amount 6 unchanged.
        assertEquals(List.of("onCreateApplication " + HhApp.class.getName(), "onRegister " + from + " ",
                "onPay " + from + " 6"), HhAppTest.messages("WXInterfaceAd"));
    }
}
