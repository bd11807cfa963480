package com.baidu.android.common.net.http;

import com.baidu.android.common.event.IEventListener;
import com.baidu.android.common.execute.control.IExecutionControl;
import com.baidu.android.common.net.http.requestmodifier.HttpRequestSetMultipartFormModifier;
import com.baidu.android.common.net.http.requestmodifier.IHttpRequestModifier;
import com.baidu.android.common.net.http.requestmodifier.IHttpRequestObjectModifier;
import com.baidu.android.common.net.http.requestmodifier.IHttpRequestURLModifier;
import com.baidu.android.common.util.DataHelper;
import com.baidu.android.common.util.LogHelper;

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

/**
 * Provide easy to use HTTP request helper functions. The helper functions are
 * made as static only. Basic support for HTTP methods - GET, POST can be seen
 * here.
 * 
 */
public class HttpHelper
{
    /**
     * One client with a thread-safe connection manager is shared by all static calls, so requests
     * from several threads can run at once.
     */
    private static HttpClient _httpClient = createHttpClient();

    /**
     * The default percentage of the whole downloading process time that the
     * beginning of sending request will take.
     */
    public static final int DEFAULT_PERCENTAGE_SEND_REQUEST_FOR_DOWNLOAD = 20;

    private static HttpClient createHttpClient()
    {
        // sets up parameters
        BasicHttpParams params = new BasicHttpParams();

        // Register the "http" and "https" protocol schemes, they
        // are required by the default operator to look up socket
        // factories.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only http on port 80 and https on port 443 are registered; other schemes have no socket
        // factory.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

        ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);

        // The shared client handles cookies with the browser-compatible policy.
        HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);

        return httpClient;
    }

    /**
     * Get cookies of a HTTP request.
     * 
     * @param request The HTTP request.
     * @return Cookies as key value pairs.
     */
    public static Map<String, String> getCookies(HttpRequest request)
    {
        Map<String, String> rtn = new HashMap<String, String>();

        // A null request returns null rather than an empty map; a request without Cookie headers
        // returns an empty map.
        if (request == null)
        {
            rtn = null;
        }
        else
        {
            Header[] cookieContentList = request.getHeaders("Cookie");

            // All Cookie headers are parsed into the same map.
            for (Header cookieContent : cookieContentList)
            {
                DataHelper.parseKeyValuePairs(cookieContent.getValue(), rtn, ";|; ");
            }
        }

        return rtn;
    }

    /**
     * Set cookies on a HTTP request. Setting cookie will overwrite all cookies
     * set in the HTTP request before.
     * 
     * @param request
     *            The HTTP request.
     * @param cookieMap
     *            Map of cookies to be set.
     * @return The content of cookies converted based on the map.
     */
    public static String setCookies(HttpRequest request, Map<String, String> cookieMap)
    {
        String cookieContent = null;

        // A null or empty map leaves the request's cookies untouched and returns null.
        if (cookieMap != null && cookieMap.size() > 0)
        {
            cookieContent = DataHelper.mapToString(cookieMap, "%s=%s", ";");

            // Existing Cookie headers are removed first so only this map is sent; the returned
            // string lacks the trailing semicolon added to the header.
            request.removeHeaders("Cookie");
            request.addHeader("Cookie", cookieContent + ";");
        }

        return cookieContent;
    }

    /**
     * Sending HTTP GET request to a URL.
     * 
     * @param url
     *            The URL where request is sent.
     * @return Wrapped HTTP response.
     */
    public static HttpResponseWrapper httpGet(String url)
    {
        return httpGet(url, null);
    }

    /**
     * Sending HTTP GET request to a URL with HTTP request modifiers.
     * 
     * @param url
     *            The URL where request is sent.
     * @param modifiers
     *            List of HTTP request modifiers.
     * @return Wrapped HTTP response.
     */
    public static HttpResponseWrapper httpGet(String url, List<IHttpRequestModifier> modifiers)
    {
        return (HttpResponseWrapper)sendRequest(url, HttpMethod.GET, modifiers, null);
    }

    /**
     * Sending HTTP POST request to a URL with HTTP request modifiers.
     * 
     * @param url
     *            The URL where request is sent.
     * @param modifiers
     *            List of HTTP request modifiers.
     * @return Wrapped HTTP response.
     */
    public static HttpResponseWrapper httpPost(String url, List<IHttpRequestModifier> modifiers)
    {
        return (HttpResponseWrapper)sendRequest(url, HttpMethod.POST, modifiers, null);
    }

    /**
     * Download a file with a HTTP GET request at the given URL.
     * 
     * @param url
     *            The URL.
     * @return Downloaded file.
     */
    public static File downloadFile(String url)
    {
        return downloadFile(url, (IExecutionControl)null);
    }

    /**
     * Download a file with a HTTP GET request at the given URL.
     * 
     * @param url
     *            The URL.
     * @param control
     *            Execution control.
     * @return Downloaded file.
     */
    public static File downloadFile(String url, IExecutionControl control)
    {
        return downloadFile(url, null, control);
    }

    /**
     * Download a file with a HTTP GET request at the given URL with HTTP
     * request modifiers.
     * 
     * @param url
     *            The URL.
     * @param modifiers
     *            List of HTTP request modifiers.
     * @param control
     *            Execution control.
     * @return Downloaded file.
     */
    public static File downloadFile(String url, List<IHttpRequestModifier> modifiers, IExecutionControl control)
    {
        return downloadFile(url, modifiers, null, control);
    }

    /**
     * Download a file with a HTTP GET request at the given URL with HTTP
     * request modifiers.
     * 
     * @param url
     *            The URL.
     * @param modifiers
     *            List of HTTP request modifiers.
     * @param outFile
     *            File to store the download content.
     * @param control
     *            Execution control.
     * @return Downloaded file.
     */
    public static File downloadFile(String url, List<IHttpRequestModifier> modifiers, File outFile,
            IExecutionControl control)
    {
        return downloadFile(url, modifiers, outFile, control, null);
    }

    /**
     * Download a file with a HTTP GET request at the given URL with HTTP
     * request modifiers.
     * 
     * @param url
     *            The URL.
     * @param modifiers
     *            List of HTTP request modifiers.
     * @param outFile
     *            File to store the download content.
     * @param control
     *            Execution control.
     * @param onResponseListener
     *            Listener to call when the response is available. Can be null.
     * @return Downloaded file.
     */
    public static File downloadFile(String url, List<IHttpRequestModifier> modifiers, File outFile,
            IExecutionControl control, IEventListener<EventObject> onResponseListener)
    {
        File file = null;
        IExecutionControl requestControl = null;

        if (control != null)
        {
            // Sending the request reports through a split sized by
            // DEFAULT_PERCENTAGE_SEND_REQUEST_FOR_DOWNLOAD (20), while the body is read with the
            // original control.
            requestControl = control.getSplitControl(DEFAULT_PERCENTAGE_SEND_REQUEST_FOR_DOWNLOAD);
            if (control.isCancelled())
            {
                // Already cancelled: returns null without sending anything.
                return file;
            }
        }

        // A cancel during the request yields a null response and so a null file.
        HttpResponseWrapper response = (HttpResponseWrapper)sendRequest(url, HttpMethod.GET, modifiers, requestControl);

        if (response != null)
        {
            if (onResponseListener != null)
            {
                // The listener sees the response before its body is read, so it can inspect
                // headers or status first.
                onResponseListener.processEvent(new EventObject(response));
            }

            file = response.getContentAsFile(outFile, control);
        }

        return file;
    }

    /**
     * Continue the download of a file with a HTTP GET request at the given URL
     * with HTTP request modifiers.
     * 
     * @param url
     *            The URL.
     * @param modifiers
     *            List of HTTP request modifiers.
     * @param outFile
     *            File to store the download content.
     * @param control
     *            Execution control.
     * @param onResponseListener
     *            Listener to call when the response is available. Can be null.
     * @return Downloaded file.
     */
    public static File continueDownloadFile(String url, List<IHttpRequestModifier> modifiers, File outFile,
            IExecutionControl control, IEventListener<EventObject> onResponseListener)
    {
        File file = null;
        IExecutionControl requestControl = null;

        if (control != null)
        {
            requestControl = control.getSplitControl(DEFAULT_PERCENTAGE_SEND_REQUEST_FOR_DOWNLOAD);
            if (control.isCancelled())
            {
                return file;
            }
        }

        HttpResponseWrapper response = (HttpResponseWrapper)sendRequest(url, HttpMethod.GET, modifiers, requestControl);

        if (response != null)
        {
            if (onResponseListener != null)
            {
                onResponseListener.processEvent(new EventObject(response));
            }

            // The extra true argument separates continuing from a fresh download; otherwise this
            // mirrors downloadFile.
            file = response.getContentAsFile(outFile, control, true);
        }

        return file;
    }

    /**
     * Send a HTTP request to a URL with HTTP request modifiers.
     * 
     * @param url
     *            The URL where request is sent.
     * @param httpMethod
     *            HTTP method to be used.
     * @param modifiers
     *            List of HTTP request modifiers.
     * @param control
     *            Execution control wrapper object.
     */
    public static HttpResponseWrapper sendRequest(String url, HttpMethod httpMethod,
            List<IHttpRequestModifier> modifiers, IExecutionControl control)
    {
        HttpResponseWrapper responseWrapper = null;

        // Cancelled before start: returns null and no request is built.
        if (control == null || !control.isCancelled())
        {
            // URL modifiers run before the request exists because HttpGet and HttpPost take the
            // final URL in their constructors.
            String convertedURL = applyURLModifiers(url, modifiers);

            // Any method other than POST becomes GET.
            HttpUriRequest request = (httpMethod == HttpMethod.POST ? new HttpPost(convertedURL)
                    : new HttpGet(convertedURL));

            // Object modifiers report through a 30 percent split; a null control leaves them
            // unmonitored.
            IExecutionControl modifyControl = control == null ? null : control.getSplitControl(30f);

            applyObjectModifiers(modifiers, request, modifyControl);

            // Only a POST that has an entity and a control is wrapped, so writing its body can be
            // cancelled; otherwise the plain request is sent.
            if (request instanceof HttpEntityEnclosingRequestBase)
            {
                HttpEntityEnclosingRequestBase convertedRequest = (HttpEntityEnclosingRequestBase)request;

                if (control != null)
                {
                    if (convertedRequest.getEntity() != null)
                    {
                        request = new HttpEntityEnclosingRequestControllableWrapper(convertedRequest, control);
                    }
                }
            }

            // The converted URL is passed so error messages show the address actually requested.
            responseWrapper = executeRequest(convertedURL, httpMethod, control, request);
        }

        return responseWrapper;
    }

    /**
     * Execute the HTTP request and return the wrapped HTTP response.
     * 
     * @param url
     *            The URL where request is sent.
     * @param httpMethod
     *            HTTP method to be used.
     * @param control
     *            Execution control wrapper object.
     * @param finalRequest
     *            The finalized HTTP request. Instead of using HttpRequest for
     *            the type, we use HttpUriRequest because it supports abort
     *            operation.
     */
    private static HttpResponseWrapper executeRequest(String url, HttpMethod httpMethod, IExecutionControl control,
            HttpUriRequest finalRequest)
    {
        HttpResponseWrapper responseWrapper = null;

        IEventListener<EventObject> cancelListener = null;

        if (control != null)
        {
            // While the request runs, a cancel aborts it, so a blocked execute call ends with an
            // exception.
            cancelListener = (new IEventListener<EventObject>()
            {
                public void processEvent(EventObject object)
                {
                    LogHelper.log("HttpHelper", "Aborting request on cancel.");
                    finalRequest.abort();
                }
            });

            control.onCancel().addEventListener(cancelListener);
        }

        try
        {
            LogHelper.log("HttpHelper", finalRequest.getURI().toString());
            HttpResponse response = _httpClient.execute(finalRequest);

            if (control != null)
            {
                // Progress reaches 100 once the response arrives; its entity has not been consumed
                // yet.
                control.publishProgress(100, null);
            }

            responseWrapper = new HttpResponseWrapper(response, finalRequest);
        }
        catch (Exception ex)
        {
            // A failure caused by a cancel yields null instead of an exception.
            if (control == null || !control.isCancelled())
            {
                // After a failure the request is aborted; if abort itself throws, the reported
                // cause is still the original exception.
                try
                {
                    LogHelper.log("HttpHelper", "Aborting request on exception.");
                    finalRequest.abort();
                }
                catch (Exception abortEx)
                {
                    throw new HttpRuntimeException("Failed to abort http operation - " + httpMethod + " url " + url
                            + ".", ex);
                }
                throw new HttpRuntimeException("Failed to " + httpMethod + " url " + url + ".", ex);
            }
        }
        finally
        {
            if (control != null)
            {
                // Removed in finally so the listener never outlives this request, whether it
                // succeeded, failed or was cancelled.
                control.onCancel().removeEventListener(cancelListener);
            }
        }

        return responseWrapper;
    }

    /**
     * Apply the URL modifiers in the list of HTTP request modifiers in order.
     * 
     * @param url
     *            The origin URL.
     * @param modifiers
     *            List of HTTP request modifiers.
     * @return Converted URL after applying the URL modifiers.
     */
    private static String applyURLModifiers(String url, List<IHttpRequestModifier> modifiers)
    {
        String convertedURL = url;

        if (modifiers != null)
        {
            // Each URL modifier receives the previous one's output, in list order; other modifiers
            // are skipped.
            for (IHttpRequestModifier modifier: modifiers)
            {
                if (modifier instanceof IHttpRequestURLModifier)
                {
                    convertedURL = ((IHttpRequestURLModifier)modifier).modifyURL(convertedURL);
                }
            }
        }

        return convertedURL;
    }

    private static void applyObjectModifiers(List<IHttpRequestModifier> modifiers, HttpUriRequest request,
            IExecutionControl control)
    {
        if (modifiers != null)
        {
            // Weights are 3 for a multipart form modifier and 1 for any other object modifier: one
            // multipart and two others total 5, giving splits of 60, 20 and 20 percent.
            int totalPortion = 0;
            for (IHttpRequestModifier modifier: modifiers)
            {
                if (modifier instanceof IHttpRequestObjectModifier)
                {
                    if (modifier instanceof HttpRequestSetMultipartFormModifier)
                    {
                        totalPortion += 3;
                    }
                    else
                    {
                        totalPortion += 1;
                    }
                }
            }

            for (IHttpRequestModifier modifier: modifiers)
            {
                if (modifier instanceof IHttpRequestObjectModifier)
                {
                    // Without a control, the single-argument modifyRequest is called and no
                    // progress is reported.
                    if (totalPortion == 0 || control == null)
                    {
                        ((IHttpRequestObjectModifier)modifier).modifyRequest(request);
                    }
                    else
                    {
                        IExecutionControl subControl = null;

                        // Each modifier gets its own split of the execution
                        // control; a multipart form modifier takes three
                        // portions of the progress, any other modifier one.
                        if (modifier instanceof HttpRequestSetMultipartFormModifier)
                        {
                            subControl = control.getSplitControl(300f / totalPortion);
                        }
                        else
                        {
                            subControl = control.getSplitControl(100f / totalPortion);
                        }
                        ((IHttpRequestObjectModifier)modifier).modifyRequest(request, subControl);
                    }
                }
            }

            // Completes the split at 100 unless cancelled; nothing is published when modifiers is
            // null.
            if (control != null && !control.isCancelled())
            {
                control.publishProgress(100f, null);
            }
        }
    }
}
