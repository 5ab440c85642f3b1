/*
 * A WebView on the X5 engine that applies a fixed set of settings once, when it is built. It also
 * holds a nested bridge object whose JavaScript-callable methods pass page requests for
 * registration and payment to the WXInterfaceAd singleton, using the Activity given to the bridge.
 */
package com.wx.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.wx.platform.WXInterfaceAd;
import com.wx.platform.utils.LogTools;

/**
 * X5内核浏览器
 */
public class WXX5Webview extends WebView {

    public static final String TAG = "WXX5Webview";

    public WXX5Webview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Settings are applied in this constructor, the only one, so a view inflated from layout
        // XML is configured before any page loads.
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
        // With a wide viewport, overview mode opens the page zoomed out so its full width fits the
        // view.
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
        webSetting.setAllowFileAccess(true);
        // File URLs may load, but scripts on such pages cannot read other files.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setDatabaseEnabled(true);

        // The mixed content mode constant exists only from API 21, so older devices skip this
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public static class Play800JSAPI {
        private Activity mActivity;

        public Play800JSAPI(Activity activity) {
            LogTools.e(TAG, "Play800JSAPI...");
            mActivity = activity;
        }

        /** 支持注册功能 */
        @JavascriptInterface
        public void register() {
            LogTools.e(TAG, "register()...");
            // An empty string is passed as the second argument.
            WXInterfaceAd.getInstance().onRegister(mActivity, "");
        }

        /** 无参计费调用，仅记录日志 */
        @JavascriptInterface
        public void recharge() {
            LogTools.e(TAG, "recharge()...");

        }

        /**
         * 支持计费功能
         *
         * @param money 金额
         */
        @JavascriptInterface
        public void recharge(String money) {
            LogTools.e(TAG, "recharge()... money ===> " + money);
            // The amount is forwarded exactly as the page sent it, as a string.
            WXInterfaceAd.getInstance().onPay(mActivity, money);
        }
    }

}
