/*
 * Wraps an entity-enclosing HTTP request so that the body it hands out is an
 * HttpEntityControllableWrapper, whose writeTo copies the content through IOHelper.writeStream
 * with the execution control. Every other request, header, parameter, abort and connection call
 * goes straight to the wrapped request, so both objects share one header set, one entity and one
 * abort state. HttpHelper builds this wrapper only when a control is given and the request already
 * has an entity, and then executes the wrapper in place of the original request.
 */
package com.baidu.android.common.net.http;

import com.baidu.android.common.execute.control.IExecutionControl;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.client.methods.AbortableHttpRequest;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionReleaseTrigger;
import org.apache.http.params.HttpParams;

/**
 * The wrapper on top of HttpRequest to support cancel.
 * 
 */
public class HttpEntityEnclosingRequestControllableWrapper
    implements HttpEntityEnclosingRequest,
               HttpUriRequest,
               AbortableHttpRequest
{
    /**
     * Passed unchanged to each entity wrapper that getEntity returns.
     */
    private IExecutionControl _control = null;

    /**
     * The real request; all state lives here, and this wrapper keeps no headers or entity of its
     * own.
     */
    private HttpEntityEnclosingRequestBase _request;

    /**
     * Construct the wrapper.
     * 
     * @param request
     *            HTTP request to be wrapped.
     * @param control
     *            Execution control to cancel the writing of the entity.
     */
    public HttpEntityEnclosingRequestControllableWrapper(HttpEntityEnclosingRequestBase request,
                                                         IExecutionControl control)
    {
        this._request = request;
        this._control = control;
    }

    @Override
    public HttpEntity getEntity()
    {
        // A new wrapper is built on each call around the wrapped request's current entity, so an
        // entity stored later through setEntity is the one the next call wraps.
        return new HttpEntityControllableWrapper(_request.getEntity(), this._control);
    }

    @Override
    public RequestLine getRequestLine()
    {
        // Method, URI and protocol come from the wrapped request, so the client sends to the same
        // target as the original.
        return _request.getRequestLine();
    }

    @Override
    public void addHeader(Header header)
    {
        _request.addHeader(header);
    }

    @Override
    public void addHeader(String name, String value)
    {
        _request.addHeader(name, value);
    }

    @Override
    public boolean containsHeader(String name)
    {
        return _request.containsHeader(name);
    }

    @Override
    public Header[] getAllHeaders()
    {
        return _request.getAllHeaders();
    }

    @Override
    public Header getFirstHeader(String name)
    {
        return _request.getFirstHeader(name);
    }

    @Override
    public Header[] getHeaders(String name)
    {
        return _request.getHeaders(name);
    }

    @Override
    public Header getLastHeader(String name)
    {
        return _request.getLastHeader(name);
    }

    @Override
    public HttpParams getParams()
    {
        return _request.getParams();
    }

    @Override
    public ProtocolVersion getProtocolVersion()
    {
        return _request.getProtocolVersion();
    }

    @Override
    public HeaderIterator headerIterator()
    {
        return _request.headerIterator();
    }

    @Override
    public HeaderIterator headerIterator(String name)
    {
        return _request.headerIterator(name);
    }

    @Override
    public void removeHeader(Header header)
    {
        _request.removeHeader(header);
    }

    @Override
    public void removeHeaders(String name)
    {
        _request.removeHeaders(name);
    }

    @Override
    public void setHeader(Header header)
    {
        _request.setHeader(header);
    }

    @Override
    public void setHeader(String name, String value)
    {
        _request.setHeader(name, value);
    }

    @Override
    public void setHeaders(Header[] headers)
    {
        _request.setHeaders(headers);
    }

    @Override
    public void setParams(HttpParams params)
    {
        _request.setParams(params);
    }

    @Override
    public boolean expectContinue()
    {
        // Read from the wrapped request, which decides from its own Expect header.
        return _request.expectContinue();
    }

    @Override
    public void setEntity(HttpEntity entity)
    {
        // Stored on the wrapped request, so the next getEntity call wraps this entity.
        _request.setEntity(entity);
    }

    @Override
    public void abort() throws UnsupportedOperationException
    {
        // HttpHelper's cancel listener and its error path call abort on the request they executed,
        // which is this wrapper, so the abort reaches the real request here.
        _request.abort();
    }

    @Override
    public String getMethod()
    {
        return _request.getMethod();
    }

    @Override
    public URI getURI()
    {
        return _request.getURI();
    }

    @Override
    public boolean isAborted()
    {
        return _request.isAborted();
    }

    @Override
    public void setConnectionRequest(ClientConnectionRequest connRequest)
        throws IOException
    {
        // Registered on the wrapped request, so that its abort can release the pending connection
        // request and the connection.
        _request.setConnectionRequest(connRequest);
    }

    @Override
    public void setReleaseTrigger(ConnectionReleaseTrigger releaseTrigger)
        throws IOException
    {
        _request.setReleaseTrigger(releaseTrigger);
    }
}
