/*
 * A system WebView whose layout-inflation constructor applies fixed settings: JavaScript, DOM
 * storage and databases on, zoom off, pages fitted to width in a single column, no saved form data
 * or passwords, and media that plays without a user gesture.
 */
package com.wx.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 系统内核浏览器，设置与 WXX5Webview 相同
 */
public class TWebView extends WebView {

    public TWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSetting = getSettings();
        // 取消填充框信息缓存
        webSetting.setSaveFormData(false);
        // 取消密码缓存
        webSetting.setSavePassword(false);
        // 设置播放视频不需要用户手势
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setJavaScriptEnabled(true);
        // 初始取适合大小
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // 关闭webview中缩放按钮
        webSetting.setBuiltInZoomControls(false);
        // 不支持缩放
        webSetting.setSupportZoom(false);
        // 隐藏原生的缩放控件
        webSetting.setDisplayZoomControls(false);
        // 自适应屏幕
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Files may be loaded, but scripts on file URLs may read neither other files nor other
        // origins.
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setDatabaseEnabled(true);

        // setMixedContentMode exists only from API 21, hence the version check; compatibility mode
        // lets some insecure content load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
