package com.wx.common.http;

/**
 * 网络请求回调，在主线程调用
 */
public interface HttpCallBack {

    /** 请求成功，返回响应内容 */
    void onSuccess(String result);

    /** 请求失败：HTTP 错误状态或网络异常 */
    void onFailure(String message);
}
