/*
 * Request methods for sendRequest; any value but POST sends GET.
 */
package com.baidu.android.collection_common.net.http;

public enum HttpMethod
{
  POST, GET
}
