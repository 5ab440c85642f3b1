/*
 * Application start-up that initialises the WXSetting helper with this application, hands the
 * application to the WXInterfaceAd singleton, and then configures and starts the X5 web core
 * through QbSdk.
 */
package com.wx.hh;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.wx.platform.WXInterfaceAd;
import com.wx.utils.WXSettingHepler;

import java.util.HashMap;

public class HhApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // WXSetting 初始化
        WXSettingHepler.getInstance().initWXSetting(this);

        WXSettingHepler.getInstance().getWXSetting().isSuccessful();

        // 创建 Application
        WXInterfaceAd.getInstance().onCreateApplication(this);

        // 初始化 X5内核
        initTBS();
    }

    private void initTBS() {
        // The three switches stop the SDK from reading device, Android and subscriber identifiers;
        // the settings map is applied before initX5Environment starts the core, whose view-init
        // result is only logged.
        QbSdk.canGetDeviceId(false);
        QbSdk.canGetAndroidId(false);
        QbSdk.canGetSubscriberId(false);

        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);


        QbSdk.initX5Environment(getBaseContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean success) {
                Log.i("wx_初始化X5内核", "加载内核是否成功:"+success);
            }
        });
    }
}
