/*
 * Lists the two request methods that Request supports; Builder starts with GET.
 */
package com.wx.common.http;

public enum HttpMethod {
    GET,
    POST
}
