/*
 * Guice module that wires the crowd-test API: it maps service, manager, parser and
 * database-operator interfaces to their web-service or local implementations. It picks both the
 * environment config class and the named auth builder from one production flag set at
 * construction. Generic interfaces are bound through anonymous TypeLiteral subclasses, so each
 * type argument gets its own binding. The module must be installed in the injector before anything
 * requests these types, and the two named bindings must match the names used at injection points.
 */
package com.baidu.android.crowdtestapi;

import com.baidu.android.collection_common.auth.IAuthProviderBuilder;
import com.baidu.android.collection_common.auth.IHttpAuthProvider;
import com.baidu.android.collection_common.auth.bduss.BdussCookieAuthProviderBuilder;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.statistics.IStatisticsManager;
import com.baidu.android.crowdtestapi.app.ICTAppInfoDataProvider;
import com.baidu.android.crowdtestapi.auth.TestURLHttpAuthProviderBuilder;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSAppInfoDataProvider;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSFeedbackUploadAgent;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSLogCollectAgent;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSNoticeAgent;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSRankAgent;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSScoreInfoDataProvider;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSStatisticsAgent;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSUserInfoAgent;
import com.baidu.android.crowdtestapi.model.CTNotice;
import com.baidu.android.crowdtestapi.model.GetRankListResult;
import com.baidu.android.crowdtestapi.model.RankInfo;
import com.baidu.android.crowdtestapi.model.UserNotice;
import com.baidu.android.crowdtestapi.model.db.NoticeDatabaseModelOperator;
import com.baidu.android.crowdtestapi.model.db.UserNoticeDatabaseModelOperator;
import com.baidu.android.crowdtestapi.model.json.CTNoticeParser;
import com.baidu.android.crowdtestapi.model.json.GetRankListResultParser;
import com.baidu.android.crowdtestapi.model.json.RankInfoParser;
import com.baidu.android.crowdtestapi.score.CTScoreManager;
import com.baidu.android.crowdtestapi.score.ICTScoreInfoDataProvider;
import com.baidu.android.crowdtestapi.score.ICTScoreManager;
import com.baidu.android.crowdtestapi.score.IMTScoreInfoDataProvider;
import com.baidu.android.crowdtestapi.statistic.CTStatisticsManager;
import com.baidu.android.crowdtestapi.task.ws.TaskServiceAgent;
import com.baidu.android.crowdtestapi.user.CTUserManager;
import com.baidu.android.crowdtestapi.user.ICTUserManager;
import com.baidu.android.microtask.agent.ITaskServiceAgent;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

public class CTDIConfigModule extends AbstractModule {
    /**
     * Chooses both the environment config class and the auth provider builder; it is read only
     * inside configure(), so changing it after the injector is built has no effect.
     */
    private boolean _isProd;
    private Class<? extends ICTEnvironmentConfig> _typeOnline;
    private Class<? extends ICTEnvironmentConfig> _typeOffline;

    public CTDIConfigModule(Class<? extends ICTEnvironmentConfig> typeOnline, Class<? extends ICTEnvironmentConfig> typeOffline,
            boolean isProd) {
        _isProd = isProd;
        _typeOnline = typeOnline;
        _typeOffline = typeOffline;
    }
    
    /**
     * Uses one type for both slots, so ICTEnvironmentConfig always binds to typeProd; with _isProd
     * fixed to false, the CrowdTest auth builder binds to TestURLHttpAuthProviderBuilder.
     */
    public CTDIConfigModule(Class<? extends ICTEnvironmentConfig> typeProd) {
        _isProd = false;
        _typeOnline = typeProd;
        _typeOffline = typeProd;
    }

    @Override
    protected void configure() {

        // bind module specific dependencies

        bind(ICTAppInfoDataProvider.class).to(WSAppInfoDataProvider.class)
                .in(Singleton.class);
        bind(ICTScoreInfoDataProvider.class).to(WSScoreInfoDataProvider.class)
                .in(Singleton.class);
        // Both score interfaces resolve to the same implementation class, WSScoreInfoDataProvider.
        bind(IMTScoreInfoDataProvider.class).to(WSScoreInfoDataProvider.class)
                .in(Singleton.class);

        // Untargetted bindings register these concrete agents with the injector, so their
        // dependencies are checked when the injector is created; no scope is given here.
        bind(WSLogCollectAgent.class);
        bind(WSUserInfoAgent.class);
        bind(WSFeedbackUploadAgent.class);
        bind(WSStatisticsAgent.class);
        
        bind(ITaskServiceAgent.class).to(TaskServiceAgent.class);

        bind(ICTUserManager.class).to(CTUserManager.class);

        bind(ICTScoreManager.class).to(CTScoreManager.class);

        // For example, with isProd true the config resolves to typeOnline, otherwise to
        // typeOffline.
        bind(ICTEnvironmentConfig.class).to(_isProd ? _typeOnline : _typeOffline);

        // Consumers must request this builder with @Named("CrowdTest"). Production uses the Bduss
        // cookie builder and other environments use the test-URL builder.
        bind(new TypeLiteral<IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider>>() {
        }).annotatedWith(Names.named("CrowdTest"))
                .to(_isProd ? BdussCookieAuthProviderBuilder.class
                        : TestURLHttpAuthProviderBuilder.class);

        // The anonymous TypeLiteral subclass keeps the generic argument at runtime, so the notice
        // and user-notice operators can be bound separately under the same raw interface.
        bind(new TypeLiteral<IDatabaseModelOperator<CTNotice>>() {
        }).to(NoticeDatabaseModelOperator.class);

        bind(new TypeLiteral<IDatabaseModelOperator<UserNotice>>() {
        }).to(UserNoticeDatabaseModelOperator.class);

        bind(WSNoticeAgent.class);

        bind(new TypeLiteral<IJSONObjectParser<CTNotice>>() {
        }).to(CTNoticeParser.class);

        bind(WSRankAgent.class);
        bind(new TypeLiteral<IJSONObjectParser<RankInfo>>() {
        }).to(RankInfoParser.class);
        bind(new TypeLiteral<IJSONObjectParser<GetRankListResult>>() {
        }).to(GetRankListResultParser.class);
        
        // DI_KEY_CROWDTEST_KEY holds the same string as the literal name on the auth binding
        // above, so the two keys stay aligned only while both spellings agree.
        bind(IStatisticsManager.class)
            .annotatedWith(Names.named(ICTEnvironmentConfig.DI_KEY_CROWDTEST_KEY))
            .to(CTStatisticsManager.class);

    }
}
