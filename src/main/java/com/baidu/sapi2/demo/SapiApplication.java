/*
 * Sets up the account SDK when the process starts. It registers the share listeners first, then
 * builds a configuration whose runtime environment comes from the value SapiAppContext stored, and
 * passes that to SapiAccountManager. When a shared account is received, the same setup runs again,
 * so the configuration is rebuilt with the environment stored at that moment.
 */
package com.baidu.sapi2.demo;

import android.app.Application;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;

public class SapiApplication extends Application {
    // SSO广播
    public static final String ACTION_SILENT_SHARE = "com.baidu.intent.action.SILENT_SHARE";

    @Override
    public void onCreate() {
        super.onCreate();
        registerShareListeners();
        initSapiAccountManager();
    }

    /**
     * 初始化闪登SDK
     */
    private void initSapiAccountManager() {
        // Turns on debug mode and four third-party SSO login features. The environment is read
        // from preferences on each call, so a changed setting takes effect at the next init.
        SapiConfiguration config = new SapiConfiguration.Builder(this)
                .setProductLineInfo("ppdemo", "1", "YOUR_PRODUCT_LINE_APP_KEY")
                .setRuntimeEnvironment(getDomain())
                .sofireSdkConfig("YOUR_SOFIRE_APP_KEY", "YOUR_SOFIRE_SECRET_KEY", 0)
                .fastLoginSupport(
                        FastLoginFeature.TX_WEIXIN_SSO,
                        FastLoginFeature.SINA_WEIBO_SSO,
                        FastLoginFeature.TX_QQ_SSO,
                        FastLoginFeature.HUAWEI_LOGIN)
                .wxAppID("YOUR_WX_APP_ID")
                .qqAppID("YOUR_QQ_APP_ID")
                .meizuLoginConfig("YOUR_MEIZU_CLIENT_ID", "http://passport.baidu.com/phoenix/account/afterauth")
                .debug(true)
                .build();
        SapiAccountManager.getInstance().init(config);
    }

    /**
     * 注册静默分享和引导分享帐号的监听器
     */
    private void registerShareListeners() {
        // 在Application阶段，注册静默分享帐号监听
        SapiAccountManager.registerSilentShareListener(new SapiAccountManager.SilentShareListener() {
            @Override
            public void onSilentShare() {
                // 请务必记得做反注册，否则会造成泄露
                SapiAccountManager.unregisterSilentShareListener();
            }
        });

        // 处理接收分发帐号监听
        SapiAccountManager.registerReceiveShareListener(new SapiAccountManager.ReceiveShareListener() {
            @Override
            public void onReceiveShare() {
                // 接收分享帐号，重新初始化SDK的Configuration的account部分
                initSapiAccountManager();
            }
        });
    }

    /**
     * 获取SAPI环境
     */
    private Domain getDomain() {
        Domain domain = Domain.DOMAIN_ONLINE;
        int environment = SapiAppContext.getInstance(getApplicationContext()).getEnvironment();
        // The stored int is compared with enum ordinals. For example, the default
        // Integer.MAX_VALUE matches neither branch, so the domain stays DOMAIN_ONLINE; any value
        // other than the QA ordinal also gives online.
        if (Domain.DOMAIN_ONLINE.ordinal() == environment) {
            domain = Domain.DOMAIN_ONLINE;
        } else if (Domain.DOMAIN_QA.ordinal() == environment) {
            domain = Domain.DOMAIN_QA;
        }
        return domain;

    }

}
