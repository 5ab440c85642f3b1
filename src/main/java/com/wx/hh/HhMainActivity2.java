/*
 * Full-screen activity that hosts the game page in a TWebView with android.webkit clients. It
 * hides the navigation bar, inflates p_activity_main2, wires the clients, shows a loading view and
 * then initialises WXCommPlatform, whose success callback supplies the URL to load. The loading
 * view is dismissed on init failure, on any reported load error and on every finished page. Three
 * static flags govern the failure overlay and the single onGameLoaded call. The back key asks for
 * confirmation, and lifecycle, permission and result callbacks go to the platform after the
 * superclass runs.
 */
package com.wx.hh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.utils.LogTools;
import com.wx.utils.PAlertManager;
import com.wx.utils.TWebView;

public class HhMainActivity2 extends Activity {

    private static final String TAG = "wx_MainActivity2";
    /**
     * Empty until onInitSuccess stores the platform URL; as statics, it and the flags below are
     * shared across instances and persist for the process.
     */
    private static String GAME_URL = "";

    private static boolean isGameLoaded = false;
    private static boolean isError = false;
    /**
     * True while a navigation started here or let through shouldOverrideUrlLoading is loading;
     * onPageFinished clears it, so later errors do not show the overlay.
     */
    private static boolean isLoadUrl = true;

    // WebView Ui
    private View rl_status; //加载失败页面
    private View ll_status;

    // WebView
    private TWebView mWebView;

    private static final int REQUEST_CODE = 98000;
    private static final int REQUEST_CODE_PHONE = 12000;

    private PAlertManager mPAlertManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 在开头加入隐藏NavigationBar
        hideNavigationBar(this.getWindow());

        // getIdentifier looks the layout up by name and returns 0 if none exists, so
        // p_activity_main2 must be present in this package.
        setContentView(getResources().getIdentifier("p_activity_main2", "layout", getPackageName()));

        // Views and listeners are set up before the init call below, because its success callback
        // loads straight into mWebView.
        initView();
        initEvent();
        initData();

        // 初始化PAlertManager
        mPAlertManager = new PAlertManager();
        // Created before init so every callback finds it non-null; the loading view stays up until
        // init fails, an error is reported or a page finishes.
        mPAlertManager.showLoadingView(this, "加载中...");

        // 初始化SDK，一般在 Activity#onCreate 中进行初始化操作
        WXCommPlatform.getInstance().init(this, new WXInitListener() {
            @Override
            public void onInitSuccess(String url) {
                GAME_URL = url;
                loadGameUrl();
            }

            @Override
            public void onInitFailure(String message) {
                LogTools.e(TAG, "初始化失败...");

                // A failed init loads no URL, so no page callback will follow and the loading view
                // is dismissed here.
                if (mPAlertManager != null) {
                    mPAlertManager.dissmissLoadingView();
                }
            }
        });
    }

    private void initView() {
        // WebView
        mWebView = findViewById(getResources().getIdentifier("webview", "id", getPackageName()));
        // setBackgroundResource on the next line replaces this transparent colour, leaving a white
        // background behind the page.
        mWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mWebView.setBackgroundResource(android.R.color.white);

        // WebView Ui
        rl_status = findViewById(getResources().getIdentifier("rl_status", "id", getPackageName()));
        ll_status = findViewById(getResources().getIdentifier("ll_status", "id", getPackageName()));
    }

    private void initEvent() {
        ll_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clears isError so the next finish can hide the overlay, and sets isLoadUrl
                // so a new failure raises it again.
                isError = false;
                isLoadUrl = true;
                mWebView.reload();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Returns a 1x1 ARGB_8888 bitmap in place of the default video poster.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Log.e(TAG, "onReceivedSslError error ===> " + sslError.getUrl());
                // cancel() stops the load that hit the certificate error rather than proceeding.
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
                    Log.e(TAG, "onReceivedError2 error ===> " + webResourceRequest.getUrl());
                }
                // Errors count only while isLoadUrl is set; after onPageFinished clears it they
                // are just logged.
                if (isLoadUrl) {
                    showErrorPage();
                }

                // The loading view is dismissed on every reported error, including those the
                // overlay check above ignores.
                if (mPAlertManager != null) {
                    mPAlertManager.dissmissLoadingView();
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
                    // Runs on the first finished page whose URL is non-empty and not equal to
                    // GAME_URL: with GAME_URL a/game, finishing a/game#start enters here but
                    // a/game does not, and isGameLoaded stops repeat calls.
                    Log.e(TAG, "加载结束1... " + GAME_URL);
                    isGameLoaded = true;
                    // 游戏加载完毕后通知平台
                    // 这里增加一个加载的标志位，防止游戏加载过程中多次调用 onGameLoaded
                    WXCommPlatform.getInstance().onGameLoaded(HhMainActivity2.this);
                }

                // WebView Ui
                if (!isError) {
                    // An error during this load left isError true, so the overlay stays visible
                    // although the page finished.
                    hideErrorPage();
                }

                // Ends the tracked navigation until a retry, loadGameUrl or an allowed navigation
                // sets it again.
                isLoadUrl = false;

                // Every finished page dismisses the loading view, so it does not wait for
                // onGameLoaded.
                if (mPAlertManager != null) {
                    mPAlertManager.dissmissLoadingView();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.e(TAG, "URL3 ===> " + url);

                // weixin: and alipays: links open in an external app via ACTION_VIEW with request
                // code 1, a toast shows if none can handle them, and true keeps the WebView from
                // loading them.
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
                // Every other URL is a tracked navigation handed to the default handling.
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
        // Set before loadUrl so a failure on the first load raises the overlay.
        isLoadUrl = true;
        mWebView.loadUrl(GAME_URL);
    }

    private void hideNavigationBar(final Window window) {
        // Only the navigation bar is hidden now; the listener re-applies the full immersive flags
        // each time system UI visibility changes, such as when a swipe reveals the bars.
        window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // KITKAT and later get IMMERSIVE_STICKY; earlier versions fall back to
                // LOW_PROFILE.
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
        // Like the other lifecycle and result callbacks below, the superclass runs first and the
        // platform singleton then receives the same arguments.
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
            // Consuming the back key means the WebView never goes back in history; the activity
            // closes only through the dialog.
            showCPExitView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCPExitView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("系统提示");
        builder.setMessage("是否退出？");
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing happens only from the positive button; the negative button just closes
                // the dialog.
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
