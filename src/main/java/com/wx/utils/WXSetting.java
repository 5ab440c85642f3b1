/*
 * Immutable result of reading the settings file: whether the read worked and the game URL it gave.
 * Only com.wx.utils code can create one.
 */
package com.wx.utils;

/**
 * 应用配置，由 WXSettingHepler 从 assets 中的配置文件读取
 */
public class WXSetting {

    private final boolean successful;
    private final String gameUrl;

    WXSetting(boolean successful, String gameUrl) {
        this.successful = successful;
        this.gameUrl = gameUrl;
    }

    /** 配置文件是否读取成功 */
    public boolean isSuccessful() {
        return successful;
    }

    /** 游戏地址，未配置时为 null */
    public String getGameUrl() {
        return gameUrl;
    }
}
