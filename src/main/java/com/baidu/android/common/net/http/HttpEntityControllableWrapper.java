package com.baidu.android.common.net.http;

import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.util.IOHelper;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * The wrapper on top of HTTP entity to support cancel.
 * 
 */
public class HttpEntityControllableWrapper
    extends HttpEntityWrapper
{
    private IExecutionControl _control = null;

    /**
     * Construct the wrapper.
     * 
     * @param wrapped
     *            HTTP entity to be wrapped.
     * @param control
     *            Execution control to cancel the writing operation.
     */
    public HttpEntityControllableWrapper(HttpEntity wrapped, IExecutionControl control)
    {
        super(wrapped);

        this._control = control;
    }

    @Override
    public void writeTo(OutputStream outstream)
        throws IOException
    {
        // The body is copied through IOHelper with the control and the content length, so writing
        // it can stop on cancel instead of running to the end.
        IOHelper.writeStream(getContent(), outstream, getContentLength(), _control);
    }
}
