// Stand-in for the publisher platform SDK's init callback, which can't be had here.
package com.wx.platform.callback;

public interface WXInitListener {

    void onInitSuccess(String url);

    void onInitFailure(String message);
}
