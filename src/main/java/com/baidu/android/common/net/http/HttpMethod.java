package com.baidu.android.common.net.http;

/**
 * Defines HTTP methods.
 * 
 */
public enum HttpMethod
{
    /**
     * sendRequest treats every value except POST as GET.
     */
    POST, GET,
}
