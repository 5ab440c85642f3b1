/*
 * Holds at most one modal loading dialog: showing a new one first dismisses the old, and
 * dismissing twice does nothing.
 */
package com.wx.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中弹窗
 */
public class PAlertManager {

    private ProgressDialog mLoadingView;

    public void showLoadingView(Activity activity, String message) {
        dissmissLoadingView();
        // Indeterminate and not cancelable, so only dissmissLoadingView closes it.
        mLoadingView = ProgressDialog.show(activity, null, message, true, false);
    }

    public void dissmissLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.dismiss();
            mLoadingView = null;
        }
    }
}
