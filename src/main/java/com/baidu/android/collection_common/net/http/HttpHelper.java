/*
 * Sends GET and POST requests through one shared Apache HttpClient and returns the results as
 * HttpResponseWrapper objects or downloaded files. Every request passes through sendRequest.
 * First, URL modifiers rewrite the address. Next, object modifiers change the request, with
 * progress split by weight. A POST body is then wrapped for the control, and executeRequest runs
 * the request while a cancel listener is attached. The download methods give sending a split of
 * the caller's control and pass the full control on to the body copy. Cookie headers can also be
 * read into a map and written from one.
 */
package com.baidu.android.collection_common.net.http;

import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.control.IProgressReporter;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetMultipartFormModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestObjectModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestURLModifier;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpHelper
{
  private static final String LOG_TAG = "HttpHelper";
  /**
   * Size passed to getSplitControl for the request-sending part of a download, before the body is
   * saved to a file.
   */
  public static final int DEFAULT_PERCENTAGE_SEND_REQUEST_FOR_DOWNLOAD = 20;

  /**
   * Built once when the class loads and reused by every request; the thread-safe connection
   * manager lets several threads share it.
   */
  private static HttpClient _httpClient = createHttpClient();

  private static HttpClient createHttpClient()
  {
    HttpParams params = new BasicHttpParams();

    SchemeRegistry schemeRegistry = new SchemeRegistry();
    // Only these two schemes are registered: plain http on port 80 and SSL https on port 443.
    schemeRegistry.register(new Scheme("http", PlainSocketFactory
        .getSocketFactory(), 80));

    SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
    schemeRegistry.register(new Scheme("https", sf, 443));

    ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
        schemeRegistry);
    DefaultHttpClient client = new DefaultHttpClient(ccm, params);
    HttpClientParams.setCookiePolicy(client.getParams(),
        CookiePolicy.BROWSER_COMPATIBILITY);

    return client;
  }

  public static Map<String, String> getCookies(HttpRequest request)
  {
    Map<String, String> cookieMap = new HashMap<String, String>();

    // The map is created before this check, but a null request returns null, not an empty map.
    if (request == null)
    {
      return null;
    }

    Header[] headers = request.getHeaders("Cookie");
    // All Cookie headers are parsed into the same map.
    for (Header header : headers)
    {
      // Pairs may be separated by ";" or "; "
      DataHelper
          .parseKeyValuePairs(header.getValue(), cookieMap, ";|; ");
    }

    return cookieMap;
  }

  public static String setCookies(HttpRequest request,
      Map<String, String> cookies)
  {
    String str = null;
    // A null or empty map leaves the request untouched and returns null.
    if (cookies != null && cookies.size() > 0)
    {
      // Each entry is formatted with "%s=%s" and the entries are joined with ";"; the returned
      // string lacks the trailing ';' that the header gets.
      str = DataHelper.mapToString(cookies, "%s=%s", ";");

      // Set Cookie, terminated with ";"
      request.removeHeaders("Cookie");
      request.addHeader("Cookie", str + ";");
    }
    return str;
  }

  public static HttpResponseWrapper httpGet(String url)
  {
    // Plain GET with no modifiers and no execution control.
    return httpGet(url, null);
  }

  public static HttpResponseWrapper httpGet(String url,
      List<IHttpRequestModifier> modifiers)
  {
    return sendRequest(url, HttpMethod.GET, modifiers, null);
  }

  public static HttpResponseWrapper httpPost(String url,
      List<IHttpRequestModifier> modifiers)
  {
    // POST built only by the given modifiers, with no execution control; a null list sends an
    // empty POST.
    return sendRequest(url, HttpMethod.POST, modifiers, null);
  }

  public static File downloadFile(String url)
  {
    // Each shorter overload fills the missing arguments with null and delegates, ending at the
    // five-argument form.
    return downloadFile(url, null);
  }

  public static File downloadFile(String url, IExecutionControl control)
  {
    return downloadFile(url, null, control);
  }

  public static File downloadFile(String url,
      List<IHttpRequestModifier> modifiers, IExecutionControl control)
  {
    return downloadFile(url, modifiers, null, control);
  }

  public static File downloadFile(String url,
      List<IHttpRequestModifier> modifiers, File dstFile,
      IExecutionControl control)
  {
    return downloadFile(url, modifiers, dstFile, control, null);
  }

  /**
   * 下载文件
   * 
   * @param onDownloadFinishedListener
   *          允许MIME 信息通过 httpEvent.getSource() in implement code
   */
  public static File downloadFile(String url,
      List<IHttpRequestModifier> modifiers, File dstFile,
      IExecutionControl control,
      IEventListener<EventObject> onDownloadFinishedListener)
  {
    IExecutionControl requestControl = null;
    if (control != null)
    {
      // Sending the request gets only a split of the control; the full control is later passed to
      // getContentAsFile to cover copying the body.
      requestControl = control.getSplitControl(DEFAULT_PERCENTAGE_SEND_REQUEST_FOR_DOWNLOAD);

      if (control.isCancelled())
      {
        return null;
      }
    }

    HttpResponseWrapper response = sendRequest(url, HttpMethod.GET,
        modifiers, requestControl);
    // Null comes back only when the control was cancelled before or during execution; other
    // failures throw HttpRuntimeException instead.
    if (response == null)
    {
      return null;
    }

    if (onDownloadFinishedListener != null)
    {
      // The listener runs after the response headers arrive but before the body is saved, and gets
      // the HttpResponseWrapper as the event source.
      onDownloadFinishedListener.processEvent(new EventObject(response));
    }

    // With a null dstFile a temp file is created; an existing dstFile is deleted and rewritten.
    return response.getContentAsFile(dstFile, control);
  }

  /**
   * 继续下载文件
   * 
   * @param onDownloadFinishedListener
   *          允许MIME 信息通过 httpEvent.getSource() in implement code
   */
  public static File continueDownloadFile(String url,
      List<IHttpRequestModifier> modifiers, File dstFile,
      IExecutionControl control,
      IEventListener<EventObject> onDownloadFinishedListener)
  {
    // Same steps as downloadFile; only the final copy differs.
    IExecutionControl requestControl = null;
    if (control != null)
    {
      requestControl = control.getSplitControl(DEFAULT_PERCENTAGE_SEND_REQUEST_FOR_DOWNLOAD);

      if (control.isCancelled())
      {
        return null;
      }
    }

    HttpResponseWrapper response = sendRequest(url, HttpMethod.GET,
        modifiers, requestControl);
    if (response == null)
    {
      return null;
    }

    if (onDownloadFinishedListener != null)
    {
      onDownloadFinishedListener.processEvent(new EventObject(response));
    }

    // Passing true appends to dstFile and keeps partial data on cancel; this method adds no Range
    // header, so any resume position must be set by a modifier.
    return response.getContentAsFile(dstFile, control, true);
  }

  public static HttpResponseWrapper sendRequest(String url, HttpMethod method,
      List<IHttpRequestModifier> modifiers, IExecutionControl control)
  {
    // Checked first, so a cancelled control sends nothing and yields null.
    if (control != null && control.isCancelled())
    {
      return null;
    }

    // URL modifiers run in list order, each seeing the previous result, before the request object
    // exists.
    url = applyURLModifiers(url, modifiers);

    HttpUriRequest request = null;
    // Any method other than POST, including null, is sent as a GET.
    if (method == HttpMethod.POST)
    {
      request = new HttpPost(url);
    } else
    {
      request = new HttpGet(url);
    }
    // Object modifiers share a split of the control, made with 30 as its size; without a control
    // they run with no progress reporting.
    applyObjectModifiers(modifiers, request,
        control != null
            ? control.getSplitControl(30f)
            : null);

    HttpUriRequest finalRequest;
    // Only an entity-enclosing request that has both a control and a body is wrapped, so the body
    // upload runs under the control; GETs and body-less POSTs go out as built.
    if (request instanceof HttpEntityEnclosingRequestBase)
    {
      HttpEntityEnclosingRequestBase requestBase = (HttpEntityEnclosingRequestBase) request;
      finalRequest = control != null && requestBase.getEntity() != null
          ? new HttpEntityEnclosingRequestControllableWrapper(requestBase,
              control)
          : requestBase;
    } else
    {
      finalRequest = request;
    }

    return executeRequest(url, method, control,
        finalRequest);
  }

  private static HttpResponseWrapper executeRequest(String url,
      HttpMethod method, IExecutionControl control,
      final HttpUriRequest finalRequest)
  {
    IEventListener<EventObject> listener = null;
    if (control != null)
    {
      // On cancel the listener aborts the request; if the blocked execute call then throws, the
      // catch sees isCancelled and returns null.
      listener = new IEventListener<EventObject>()
      {
        @Override
        public void processEvent(EventObject e)
        {
          LogHelper.log(LOG_TAG, "Aborting request on cancel.");
          finalRequest.abort();
        }
      };
      control.onCancel().addEventListener(listener);
    }

    try
    {
      LogHelper.log(HttpHelper.LOG_TAG, finalRequest.getURI().toString());

      // Returns once the response headers are read; the body is left for HttpResponseWrapper to
      // consume.
      HttpResponse httpResponse = _httpClient.execute(finalRequest);

      if (control != null)
      {
        // Finishing execution reports full progress on the control this method was given.
        control.publishProgress(IProgressReporter.MAX_PROGRESS, null);
      }

      return new HttpResponseWrapper(httpResponse,
          finalRequest);
    } catch (Exception e)
    {
      // An exception after a cancel counts as the cancel itself and is turned into a null result.
      if (control != null && control.isCancelled())
      {
        return null;
      }
      try
      {
        LogHelper.log(HttpHelper.LOG_TAG, "Aborting request on exception.");
        // Aborting frees the request's connection; if the abort itself fails, the exception thrown
        // still carries the original failure as its cause.
        finalRequest.abort();
      } catch (Exception e2)
      {
        throw new HttpRuntimeException("Failed to abort http operation - "
            + method + " url " + url + ".", e);
      }

      throw new HttpRuntimeException("Failed to " + method + " url " + url
          + ".", e);
    } finally
    {
      if (control != null)
      {
        // The listener is detached in finally on every path, so a later cancel cannot abort a
        // request that has already completed.
        control.onCancel().removeEventListener(listener);
      }
    }
  }

  private static void applyObjectModifiers(
      List<IHttpRequestModifier> modifiers, HttpUriRequest request,
      IExecutionControl control)
  {
    if (modifiers != null)
    {
      // Multipart form modifiers weigh three times as much as others
      int count = 0;
      for (IHttpRequestModifier modifier : modifiers)
      {
        if (modifier instanceof IHttpRequestObjectModifier)
        {
          if (modifier instanceof HttpRequestSetMultipartFormModifier)
          {
            count += 3;
          } else
          {
            count += 1;
          }
        }
      }

      // Example: one multipart modifier and two other object modifiers give count 5, so the
      // multipart gets 100*3/5 = 60 and each of the others 100/5 = 20, summing to 100.
      for (IHttpRequestModifier modifier : modifiers)
      {
        if (modifier instanceof IHttpRequestObjectModifier)
        {
          // count is at least 1 whenever an object modifier is reached, so only a missing control
          // selects the plain modifyRequest.
          if (count != 0 && control != null)
          {
            IExecutionControl modifierControl;
            if (modifier instanceof HttpRequestSetMultipartFormModifier)
            {
              modifierControl = control.getSplitControl(1f * 100 * 3 / count);
            } else
            {
              modifierControl = control.getSplitControl(1f * 100 / count);
            }
            ((IHttpRequestObjectModifier) modifier)
                .modifyRequest(request, modifierControl);
          } else
          {
            ((IHttpRequestObjectModifier) modifier).modifyRequest(request);
          }
        }
      }

      // Full progress is published once all modifiers have run, unless the control was cancelled
      // meanwhile.
      if (control != null && !control.isCancelled())
      {
        control.publishProgress(IProgressReporter.MAX_PROGRESS, null);
      }
    }
  }

  private static String applyURLModifiers(String url,
      List<IHttpRequestModifier> modifiers)
  {
    if (modifiers != null)
    {
      for (IHttpRequestModifier modifier : modifiers)
      {
        // A modifier that implements both interfaces is applied here to the URL and again later in
        // applyObjectModifiers.
        if (modifier instanceof IHttpRequestURLModifier)
        {
          url = ((IHttpRequestURLModifier) modifier).modifyURL(url);
        }
      }
    }

    return url;
  }

}
