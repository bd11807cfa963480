/*
 * Presents an entity-enclosing request, such as a POST, to the HTTP client while swapping in a
 * different body. getEntity returns the body wrapped in HttpEntityControllableWrapper, so writing
 * the request body goes through the execution control. Every other request, header, parameter,
 * abort and connection method forwards unchanged to the wrapped request. Headers or params set
 * through either object therefore end up on the same request. HttpHelper builds this wrapper only
 * when a control is given and the request already has a body.
 */
package com.baidu.android.collection_common.net.http;

import com.baidu.android.collection_common.execute.control.IExecutionControl;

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

public class HttpEntityEnclosingRequestControllableWrapper implements
    HttpEntityEnclosingRequest, HttpUriRequest, AbortableHttpRequest
{
  /**
   * The real request; it holds the headers, params, URI and abort state that every forwarding
   * method works on.
   */
  private HttpEntityEnclosingRequestBase _request;
  /**
   * Handed to each entity wrapper that getEntity creates; the constructor does not check it for
   * null.
   */
  private IExecutionControl _control = null;

  public HttpEntityEnclosingRequestControllableWrapper(
      HttpEntityEnclosingRequestBase request, IExecutionControl control)
  {
    this._request = request;
    this._control = control;
  }

  @Override
  public HttpEntity getEntity()
  {
    // A new wrapper is made on each call around whatever entity the wrapped request holds at that
    // moment, so an entity set later is wrapped too.
    return new HttpEntityControllableWrapper(_request.getEntity(), _control);
  }

  @Override
  public RequestLine getRequestLine()
  {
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
    return _request.expectContinue();
  }

  @Override
  public void setEntity(HttpEntity entity)
  {
    // Stores the plain entity on the wrapped request; the control wrapping is added only when the
    // entity is read back through getEntity.
    _request.setEntity(entity);
  }

  @Override
  public void abort() throws UnsupportedOperationException
  {
    // HttpHelper's cancel listener and its exception path abort this wrapper, and that abort
    // reaches the real request here.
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
    // The connection request and release trigger are stored on the wrapped request, so its abort
    // can reach the connection the client attaches.
    _request.setConnectionRequest(connRequest);
  }

  @Override
  public void setReleaseTrigger(ConnectionReleaseTrigger releaseTrigger)
      throws IOException
  {
    _request.setReleaseTrigger(releaseTrigger);
  }

}
