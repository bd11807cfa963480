/*
 * Wraps an HTTP entity so that writing its body goes through IOHelper.writeStream with an
 * execution control, along with the content stream and declared length.
 */
package com.baidu.android.collection_common.net.http;

import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.util.IOHelper;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class HttpEntityControllableWrapper extends HttpEntityWrapper
{
  private IExecutionControl _control = null;

  public HttpEntityControllableWrapper(HttpEntity wrappedEntity,
      IExecutionControl control)
  {
    super(wrappedEntity);
    _control = control;
  }

  @Override
  public void writeTo(OutputStream outStream) throws IOException
  {
    // Only the write path is replaced; the other entity methods still go to the wrapped entity
    // through HttpEntityWrapper.
    IOHelper.writeStream(getContent(), outStream, getContentLength(),
        _control);
  }
}
