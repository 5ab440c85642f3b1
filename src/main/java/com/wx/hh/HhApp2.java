/*
 * Application start-up that initialises the WXSetting helper with this application and then hands
 * the application to the WXInterfaceAd singleton, with no web-core set-up.
 */
package com.wx.hh;

import android.app.Application;

import com.wx.platform.WXInterfaceAd;
import com.wx.utils.WXSettingHepler;

public class HhApp2 extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // WXSetting 初始化
        WXSettingHepler.getInstance().initWXSetting(this);

        WXSettingHepler.getInstance().getWXSetting().isSuccessful();

        // 创建 Application
        WXInterfaceAd.getInstance().onCreateApplication(this);
    }
}
