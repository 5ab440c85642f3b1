/*
 * Static helpers that build a Request through Request.Builder with a method, a URL and either
 * key/value parameters or a JSON string body, then start it with executeAsync. Results reach the
 * given HttpCallBack rather than a return value. GET and POST copy parameters the same way, and a
 * private helper formats a parameter map as a query string for the error log.
 */
package com.wx.common.tools;

import android.text.TextUtils;

import com.wx.common.http.HttpCallBack;
import com.wx.common.http.HttpMethod;
import com.wx.common.http.Request;
import com.wx.platform.utils.LogTools;

import java.util.Map;

/**
 * 网络请求工具类
 */
public class HttpTools {


    public static void doPostRequest(String uri, Map<String, String> postParam, HttpCallBack callback) {

        Request.Builder builder = new Request.Builder()
                .method(HttpMethod.POST)
                .url(uri);

        // A null map sends no parameters; entries whose key is null or empty are skipped, while
        // their values are passed on as they are.
        if (postParam != null) {
            for (String key : postParam.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    builder.params(key, postParam.get(key));
                }
            }
        }

        Request request = Request.newRequest(builder, callback);
        request.executeAsync();
    }

    public static void doPostJsonRequest(String uri, String postParam, HttpCallBack callback) {

        Request.Builder builder = new Request.Builder()
                .method(HttpMethod.POST)
                .url(uri)
                .jsonString(postParam);

        Request request = Request.newRequest(builder, callback);
        request.executeAsync();
    }

    public static void doGetRequest(String uri, Map<String, String> getParam, HttpCallBack callback) {

        Request.Builder builder = new Request.Builder()
                .method(HttpMethod.GET)
                .url(uri);

        if (getParam != null) {
            for (String key : getParam.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    builder.params(key, getParam.get(key));
                }
            }
        }

        Request request = Request.newRequest(builder, callback);
        request.executeAsync();
    }

    /**
     * Needs a non-null map with at least one entry: each entry appends "&key=value" and
     * substring(1) drops the leading ampersand, so {a=1, b=2} logs url?a=1&b=2 in map iteration
     * order, while an empty map leaves params empty and substring(1) throws.
     */
    private static void printLog(String url, Map<String, String> postParam){
        String params = "";
        for (String key : postParam.keySet()) {
            params = params + "&" + key + "=" + postParam.get(key);
        }
        LogTools.e("HttpTool","http:"+url + "?" + params.substring(1));
    }
}
