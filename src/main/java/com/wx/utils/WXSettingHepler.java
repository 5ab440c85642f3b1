/*
 * Process-wide singleton that reads wx_setting.properties from assets into a WXSetting. Until
 * initWXSetting runs, and after any read error, getWXSetting gives an unsuccessful setting with a
 * null URL. A file read without a game_url key gives a successful setting with a null URL.
 */
package com.wx.utils;

import android.content.Context;

import com.wx.platform.utils.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取 assets/wx_setting.properties 中的应用配置
 */
public class WXSettingHepler {

    private static final String TAG = "WXSettingHepler";
    private static final String SETTING_FILE = "wx_setting.properties";
    private static final WXSettingHepler INSTANCE = new WXSettingHepler();

    private WXSetting mWXSetting = new WXSetting(false, null);

    public static WXSettingHepler getInstance() {
        return INSTANCE;
    }

    public void initWXSetting(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(SETTING_FILE)) {
            // Read through a UTF-8 reader, because Properties.load on the raw stream would use
            // ISO-8859-1.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            mWXSetting = new WXSetting(true, properties.getProperty("game_url"));
        } catch (IOException e) {
            LogTools.e(TAG, "读取配置失败: " + e);
            mWXSetting = new WXSetting(false, null);
        }
    }

    public WXSetting getWXSetting() {
        return mWXSetting;
    }
}
