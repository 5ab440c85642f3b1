// Stand-in for the publisher platform SDK's log helper, which can't be had here.
package com.wx.platform.utils;

import android.util.Log;

public class LogTools {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
