// Stand-in for the publisher platform SDK (sign-in and lifecycle), which can't be had here: init
// answers from the app's settings, and the lifecycle calls only log what they got.
package com.wx.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.wx.platform.callback.WXInitListener;
import com.wx.platform.utils.LogTools;
import com.wx.utils.WXSetting;
import com.wx.utils.WXSettingHepler;

import java.util.Arrays;

public class WXCommPlatform {

    private static final String TAG = "WXCommPlatform";
    private static final WXCommPlatform INSTANCE = new WXCommPlatform();

    public static WXCommPlatform getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, WXInitListener listener) {
        WXSetting setting = WXSettingHepler.getInstance().getWXSetting();
        if (!setting.isSuccessful()) {
            listener.onInitFailure("settings not read");
        } else if (TextUtils.isEmpty(setting.getGameUrl())) {
            listener.onInitFailure("no game url");
        } else {
            listener.onInitSuccess(setting.getGameUrl());
        }
    }

    public void onGameLoaded(Activity activity) {
        log("onGameLoaded", activity);
    }

    public void onResume(Activity activity) {
        log("onResume", activity);
    }

    public void onPause(Activity activity) {
        log("onPause", activity);
    }

    public void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode + " " + data, activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults), activity);
    }

    private void log(String event, Activity activity) {
        LogTools.e(TAG, event + " " + activity.getClass().getName());
    }
}
