// Stand-in for the publisher platform SDK's ad and billing reporting, which can't be had here:
// it only logs what it gets; nothing is paid or unlocked.
package com.wx.platform;

import android.app.Activity;
import android.app.Application;

import com.wx.platform.utils.LogTools;

public class WXInterfaceAd {

    private static final String TAG = "WXInterfaceAd";
    private static final WXInterfaceAd INSTANCE = new WXInterfaceAd();

    public static WXInterfaceAd getInstance() {
        return INSTANCE;
    }

    public void onCreateApplication(Application application) {
        LogTools.e(TAG, "onCreateApplication " + application.getClass().getName());
    }

    public void onRegister(Activity activity, String info) {
        LogTools.e(TAG, "onRegister " + activity.getClass().getName() + " " + info);
    }

    public void onPay(Activity activity, String money) {
        LogTools.e(TAG, "onPay " + activity.getClass().getName() + " " + money);
    }
}
