/*
 * Full-screen activity that hosts the game page in an X5 WebView. It hides the navigation bar,
 * inflates its layout and finds views by resource name, and wires the WebView clients. It then
 * initialises WXCommPlatform, whose success callback supplies the URL to load. Three static flags
 * coordinate the WebView callbacks: isLoadUrl marks a navigation in flight so errors raise the
 * failure overlay, isError keeps that overlay up after the page finishes, and isGameLoaded lets
 * onGameLoaded fire once. The back key asks for confirmation before finishing, and lifecycle,
 * permission and result callbacks go to the platform after the superclass runs.
 */
package com.wx.hh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.utils.LogTools;
import com.wx.utils.WXX5Webview;

public class HhMainActivity extends Activity {

    private static final String TAG = "wx_MainActivity";
    /**
     * Empty until onInitSuccess stores the platform URL; being static, it and the flags below are
     * shared by every instance and keep their values for the life of the process.
     */
    private static String GAME_URL = "";

    private static boolean isGameLoaded = false;
    private static boolean isError = false;
    /**
     * True while a navigation started here or let through shouldOverrideUrlLoading is in flight;
     * onPageFinished clears it, so errors reported after a page finishes do not raise the failure
     * overlay.
     */
    private static boolean isLoadUrl = true;

    // WebView Ui
    private View rl_status; //加载失败页面
    private View ll_status;

    // WebView
    private WXX5Webview mWebView;

    private static final int REQUEST_CODE = 98000;
    private static final int REQUEST_CODE_PHONE = 12000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 在开头加入隐藏NavigationBar
        hideNavigationBar(this.getWindow());

        // getIdentifier resolves the layout by name at runtime and returns 0 when no resource has
        // that name, so p_activity_main must exist in this package.
        setContentView(getResources().getIdentifier("p_activity_main", "layout", getPackageName()));

        // Views are found before listeners are attached, and both happen before the platform init
        // below, because onInitSuccess loads straight into mWebView.
        initView();
        initEvent();
        initData();

        // 初始化SDK，一般在 Activity#onCreate 中进行初始化操作
        WXCommPlatform.getInstance().init(this, new WXInitListener() {
            @Override
            public void onInitSuccess(String url) {
                GAME_URL = url;
                loadGameUrl();
            }

            @Override
            public void onInitFailure(String message) {
                LogTools.e(TAG, "初始化失败咯...");
            }
        });
    }

    private void initView() {
        // WebView
        mWebView = findViewById(getResources().getIdentifier("webview", "id", getPackageName()));
        // Exposes a Play800JSAPI object to page scripts under the name WXJsCallBack, registered
        // before any URL is loaded.
        mWebView.addJavascriptInterface(new WXX5Webview.Play800JSAPI(this), "WXJsCallBack");
        // WebView Ui
        rl_status = findViewById(getResources().getIdentifier("rl_status", "id", getPackageName()));
        ll_status = findViewById(getResources().getIdentifier("ll_status", "id", getPackageName()));
    }

    private void initEvent() {
        ll_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clears isError so the next onPageFinished can hide the overlay, and sets
                // isLoadUrl so a new failure shows it again.
                isError = false;
                isLoadUrl = true;
                mWebView.reload();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1x1 ARGB_8888 bitmap replaces the default poster shown before a video starts.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Log.e(TAG, "onReceivedSslError error ===> " + sslError.getUrl());
                // cancel() aborts the load that hit the certificate error instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                Log.e(TAG, "onPageStarted URL ===> " + url);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);

                if (webResourceRequest != null) {
                    Log.e(TAG, "onReceivedError error ===> " + webResourceRequest.getUrl());
                }
                // Only errors during a tracked navigation show the failure overlay; once
                // onPageFinished has cleared isLoadUrl, later failures are only logged.
                if (isLoadUrl) {
                    showErrorPage();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.e(TAG, "onPageFinished URL ===> " + url);
                // 前端加载
                if (!isGameLoaded
                        && !TextUtils.isEmpty(GAME_URL)
                        && !TextUtils.isEmpty(url)
                        && !GAME_URL.equals(url)) {
                    // Reached on the first finished page whose URL is non-empty and differs from
                    // GAME_URL: with GAME_URL a/game, a finish at a/game?s=1 gets here while
                    // a/game itself does not, and isGameLoaded then blocks any later call.
                    Log.e(TAG, "加载结束1... " + GAME_URL);
                    isGameLoaded = true;
                    // 游戏加载完毕后通知平台
                    // 这里增加一个加载的标志位，防止游戏加载过程中多次调用 onGameLoaded
                    WXCommPlatform.getInstance().onGameLoaded(HhMainActivity.this);
                }

                // WebView Ui
                if (!isError) {
                    // If an error arrived during this load, isError is still true and the overlay
                    // stays even though the page reports finished.
                    hideErrorPage();
                }

                // Ends the tracked navigation; the next allowed navigation, a retry or loadGameUrl
                // sets it again.
                isLoadUrl = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.e(TAG, "URL3 ===> " + url);

                // weixin: and alipays: links go to an external app through ACTION_VIEW with
                // request code 1, a toast appears when no app handles them, and returning true
                // keeps the WebView from loading them.
                if (url.startsWith("weixin:") || url.startsWith("alipays:")) {
                    try {
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 1);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getBaseContext(), "请检测是否安装客户端", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                if (url.startsWith("bytedance://")) {
                    return true;
                }

                Log.e(TAG, "URL2 ===> " + url);
                // Any other URL counts as a tracked navigation and is left to the default
                // handling.
                isLoadUrl = true;

                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }

    private void initData() {
    }

    private void showErrorPage() {
        isError = true;
        //判断UI是否显示错误页面UI
        if (rl_status.getVisibility() != View.VISIBLE) {
            rl_status.setVisibility(View.VISIBLE);
        }
    }

    private void hideErrorPage() {
        isError = false;
        if (rl_status.getVisibility() != View.GONE) {
            rl_status.setVisibility(View.GONE);
        }
    }

    /**
     * 正式加载游戏
     */
    private void loadGameUrl(){
        // Set before loadUrl so a failure on the first load shows the overlay.
        isLoadUrl = true;
        mWebView.loadUrl(GAME_URL);
    }

    private void hideNavigationBar(final Window window) {
        // Hides only the navigation bar at first; the listener re-applies the full immersive flag
        // set whenever system UI visibility changes, such as after a swipe brings the bars back.
        window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // IMMERSIVE_STICKY exists from KITKAT on; older versions get LOW_PROFILE instead.
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LOW_PROFILE);


                window.getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each lifecycle and result callback calls the superclass first, then passes the same
        // arguments to the WXCommPlatform singleton.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 将界面的生命周期交给平台处理
        WXCommPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 监听后退按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed, so the WebView never navigates back; leaving happens only
            // through the dialog.
            showCPExitView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCPExitView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("系统提示");
        builder.setMessage("是否退出游戏？");
        builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button finishes the activity; the negative one just closes the
                // dialog.
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 将界面的生命周期交给平台处理
        WXCommPlatform.getInstance().onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // 将界面的生命周期交给平台处理
        WXCommPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 将界面的生命周期交给平台处理
        WXCommPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将界面的生命周期交给平台处理
        WXCommPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
