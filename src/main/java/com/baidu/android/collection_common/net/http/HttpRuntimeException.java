/*
 * Unchecked exception the HTTP helpers throw for failed requests, failed aborts and body read
 * errors, with an optional message and cause.
 */
package com.baidu.android.collection_common.net.http;

public class HttpRuntimeException extends RuntimeException
{
  private static final long serialVersionUID = 1L;

  public HttpRuntimeException(String detailMessage, Throwable throwable)
  {
    super(detailMessage, throwable);
  }

  public HttpRuntimeException(String detailMessage)
  {
    super(detailMessage);
  }

  public HttpRuntimeException(Throwable throwable)
  {
    super(throwable);
  }
}
