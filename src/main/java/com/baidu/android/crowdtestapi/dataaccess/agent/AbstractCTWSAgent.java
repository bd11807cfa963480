/*
 * Base for CrowdTest web-service clients: subclasses build a full URL from the configured host
 * plus a REST path, pass request modifiers, and get back either the raw CTWSResponse envelope or a
 * model parsed from its result object. Each call made through callWebServiceAsCrowdTestWSResponse
 * gets app_id and version_code query parameters added before the inherited callWebService sends it
 * with a CTWSResponseParser. callWebServiceAsModel adds the error policy on top: cancellation
 * yields null, an empty or unsuccessful envelope throws, and parser failures are sorted into data
 * or transport exceptions. The config and the auth provider builder come from DI or from the
 * constructor, and every call of an instance shares them.
 */
package com.baidu.android.crowdtestapi.dataaccess.agent;

import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.auth.IAuthProviderBuilder;
import com.baidu.android.collection_common.auth.IHttpAuthProvider;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.execute.exception.InvalidServerDataException;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.net.http.HttpMethod;
import com.baidu.android.collection_common.net.http.HttpRuntimeException;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetURLQueryModifier;
import com.baidu.android.collection_common.net.http.requestmodifier.IHttpRequestModifier;
import com.baidu.android.collection_common.net.webservice.AbstractJSONModelWebServiceAgent;
import com.baidu.android.collection_common.system.version.IPackageManager;
import com.baidu.android.collection_common.util.DataHelper;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.crowdtestapi.ICTEnvironmentConfig;
import com.baidu.android.crowdtestapi.model.CTWSException;
import com.baidu.android.crowdtestapi.model.CTWSResponse;
import com.baidu.android.crowdtestapi.model.json.CTWSResponseParser;
import com.google.inject.TypeLiteral;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装CrowdTest Web Service调用 继承后可以减少在请求数据时的地址拼接，以及json解析
 * 
 * 
 */
public class AbstractCTWSAgent extends AbstractJSONModelWebServiceAgent {

    /**
     * Environment settings; supplies the app id added to each request and, through getConfig, the
     * host URL that subclasses put in front of their paths.
     */
    private ICTEnvironmentConfig _config;
    /**
     * Read by getAuthProvider; when null, the base agent is given no auth provider.
     */
    private IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider> _authProviderBuilder;

    /**
     * Query key for the configured app id; WSAppInfoDataProvider and WSLogCollectAgent each use a
     * separate appid key of their own.
     */
    private final String PARAM_APP_ID = "app_id";
    private final String PARAM_VERSION_CODE = "version_code";

    /**
     * No-argument form, used by subclasses that declare no constructor: it resolves the config and
     * the auth provider builder bound under the name CrowdTest from the DI container.
     */
    public AbstractCTWSAgent() {
        _config = DI.getInstance(ICTEnvironmentConfig.class);
        _authProviderBuilder = DI.getInstance(new TypeLiteral<IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider>>() {
            // To obtain @Named("CrowdTest") IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider>
        }, "CrowdTest");
    }

    /**
     * Used by injected subclasses; both arguments are stored as given, and a null builder makes
     * getAuthProvider return null.
     */
    public AbstractCTWSAgent(
            final IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider> authProviderBuilder,
            final ICTEnvironmentConfig config) {
        _authProviderBuilder = authProviderBuilder;
        _config = config;
    }

    protected ICTEnvironmentConfig getConfig() {
        return _config;
    }

    @Override
    protected IHttpAuthProvider getAuthProvider() {

        // Without a builder there is nothing to ask the auth manager for, so null is returned to
        // the base agent.
        if (_authProviderBuilder == null) {
            return null;
        }

        // The auth manager resolves the provider from the builder on every call; nothing is cached
        // here.
        return SysFacade.getAuthManager().getAuthProvider(_authProviderBuilder);
    }

    /**
     * Get the Response for the CrowdTest Web Service.
     * 
     * @return Response for the CrowdTest Web Service.
     */
    protected final CTWSResponse callWebServiceAsCrowdTestWSResponse(
            final String serviceUrl, final HttpMethod method,
            final List<IHttpRequestModifier> modifiers,
            final IExecutionControl control) {

        // Add default query parameters app_id and version_code
        Map<String, String> authParams = new HashMap<String, String>();
        // These defaults are read on each call: the app id from the config and the version code
        // from the package manager resolved through DI.
        authParams.put(PARAM_APP_ID,
                String.valueOf(getConfig().getAppId()));
        authParams.put(PARAM_VERSION_CODE, String.valueOf((DI.getInstance(IPackageManager.class).getVersionCode())));
        // The default query modifier comes first in the merged list, followed by the caller's
        // modifiers in their own order.
        List<IHttpRequestModifier> allModifiers = DataHelper.mergeList(
                new HttpRequestSetURLQueryModifier(authParams).getList(),
                modifiers);

        LogHelper.log(this, "modifiers is :" + allModifiers.size());
        CTWSResponse response = super
                .callWebService(serviceUrl, method, allModifiers,
                        new CTWSResponseParser(), control);

        // Checked after the call returns: a cancelled operation yields null even if a response was
        // parsed, and callWebServiceAsModel checks the same flag before it looks at the result.
        if (control != null && control.isCancelled()) {
            // Return null if the operation has been cancelled and exception
            // should be ignored.
            return null;
        }

        return response;

    }

    /**
     * Get the Response for the CrowdTest Web Service without a default key.
     * 
     * @return Response for the CrowdTest Web Service.
     */
    protected final CTWSResponse callWebServiceWithoutDefaultKey(
            final String serviceUrl, final HttpMethod method,
            final List<IHttpRequestModifier> modifiers,
            final IExecutionControl control) {

        // Same flow as callWebServiceAsCrowdTestWSResponse, except that the caller's modifiers are
        // sent unchanged, with no app_id or version_code query parameters added.
        CTWSResponse response = super
                .callWebService(serviceUrl, method, modifiers,
                        new CTWSResponseParser(), control);

        if (control != null && control.isCancelled()) {
            // Return null if the operation has been cancelled and exception
            // should be ignored.
            return null;
        }

        return response;

    }

    /**
     * Get the deserialized model from the CrowdTest Web Service.
     * 
     * @return T
     * @throws CTWSException
     *             The response reports a service error.
     * @throws InvalidServerDataException
     *             The response cannot be parsed.
     */
    protected final <T> T callWebServiceAsModel(String serviceUrl,
            HttpMethod method, final List<IHttpRequestModifier> modifiers,
            IJSONObjectParser<T> resultParser, IExecutionControl control) {
        LogHelper.log(this, "start getting Crowdtest Response");
        // Goes through the variant that adds the default app_id and version_code parameters.
        CTWSResponse response = callWebServiceAsCrowdTestWSResponse(serviceUrl,
                method, modifiers, control);
        LogHelper.log(this, "end getting Crowdtest Response");

        // Checked again here so that a cancellation is reported as null and does not fall into the
        // empty-response error below.
        if (control != null && control.isCancelled()) {
            // Return null if the operation has been cancelled and exception
            // should be ignored.
            return null;
        }

        // Reached only when the operation was not cancelled, so a null envelope is treated as a
        // failed call.
        if (response == null) {
            throw new RuntimeException(
                    "Failed to call CrowdTest Web Service " + serviceUrl
                            + ": Response is empty.");
        }

        // The envelope's own success flag decides; the server's error message and the URL are
        // carried in the CTWSException.
        if (!response.isSuccess()) {
            throw new CTWSException(serviceUrl, response.getErrorMessage());
        }

        // With no parser, the envelope is only checked for success and the method returns null.
        if (resultParser != null) {
            JSONObject json = response.getResult();
            try {
                LogHelper.log(this,
                        "parser: " + resultParser.getClass().getName());
                // The parser receives the envelope's result object, which may be null; any
                // handling of that is left to the parser.
                return resultParser.parse(json);
            } catch (Exception e) {

                String msg = "Failed to parse JSON Web Service Result for "
                        + serviceUrl
                        + (json == null ? "" : ", JSON string: "
                                + json.toString());

                RuntimeException ex;
                // The whole cause chain is searched. A JSONException or IllegalArgumentException
                // anywhere in it means bad server data: for example, a parser that wraps a
                // JSONException in a RuntimeException produces InvalidServerDataException. Any
                // other failure becomes HttpRuntimeException, and both carry the URL plus the JSON
                // text when there is one.
                if (ExceptionHelper.getCauseInType(e, JSONException.class) != null
                        || ExceptionHelper
                                .getCauseInType(e, IllegalArgumentException.class) != null) {
                    ex = new InvalidServerDataException(msg, e);
                } else {
                    ex = new HttpRuntimeException(msg, e);
                }
                throw ex;
            }
        }

        return null;
    }

    /**
     * Check-only form: it passes a null parser, so the call throws on an empty or unsuccessful
     * response and otherwise returns nothing.
     */
    protected final void callWebServiceAsModel(String serviceUrl,
            HttpMethod method, final List<IHttpRequestModifier> modifiers,
            IExecutionControl control) {
        // Call without parsing the result.
        callWebServiceAsModel(serviceUrl, method, modifiers, null, control);
    }
}
