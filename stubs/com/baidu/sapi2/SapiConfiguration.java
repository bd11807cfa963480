// Stand-in for the passport SDK's SapiConfiguration: keeps the settings the app hands to SapiAccountManager.init.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;

import java.util.Arrays;
import java.util.List;

public class SapiConfiguration {
    public final Context context;
    public String tpl;
    public String appId;
    public String appSignKey;
    public List<FastLoginFeature> fastLoginFeatures;
    public boolean debug;

    private SapiConfiguration(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final SapiConfiguration config;

        public Builder(Context context) {
            config = new SapiConfiguration(context.getApplicationContext());
        }

        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            config.tpl = tpl;
            config.appId = appId;
            config.appSignKey = appSignKey;
            return this;
        }

        /** The stand-in has one passport environment; the choice is accepted and unused. */
        public Builder setRuntimeEnvironment(Domain environment) {
            return this;
        }

        /** The security SDK does not exist in the stand-in; its keys are accepted and unused. */
        public Builder sofireSdkConfig(String appKey, String secretKey, int hostId) {
            return this;
        }

        public Builder fastLoginSupport(FastLoginFeature... features) {
            config.fastLoginFeatures = Arrays.asList(features);
            return this;
        }

        public Builder wxAppID(String id) {
            return this;
        }

        public Builder qqAppID(String id) {
            return this;
        }

        public Builder meizuLoginConfig(String clientId, String redirectUrl) {
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public SapiConfiguration build() {
            return config;
        }
    }
}
