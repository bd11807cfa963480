/*
 * Tests FakeLoginActivity against a StandinServer that is started before each test and stopped
 * after it. setUp wires the DI module with an environment config whose URLs all point at that
 * server, a cookie-based BDUSS auth builder and a preference-backed auth manager. The test then
 * tries an empty account, a wrong password and a correct one. The empty check needs no server, so
 * its toast is asserted at once. The other two attempts get their answer asynchronously, so
 * waitUntil polls for the toast or for the activity finishing.
 */
package com.baidu.sapi2.demo;

import static com.baidu.addressugc.BackgroundWork.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.android.collection_common.auth.IAuthManager;
import com.baidu.android.collection_common.auth.IAuthProviderBuilder;
import com.baidu.android.collection_common.auth.IHttpAuthProvider;
import com.baidu.android.collection_common.auth.bduss.AbstractBdussAuthManager;
import com.baidu.android.collection_common.auth.bduss.BdussCookieAuthProviderBuilder;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.inject.DefaultDIConfigModule;
import com.baidu.android.crowdtestapi.ICTEnvironmentConfig;
import com.baidu.sapi2.demo.activity.FakeLoginActivity;
import com.baidu.sapi2.demo.standard.R;
import com.baidu.android.collection_common.model.params.IParameters;
import com.baidu.android.collection_common.system.CachedSharedPreferenceConfigManager;
import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import standin.server.StandinServer;

@RunWith(RobolectricTestRunner.class)
public class FakeLoginActivityTest {

    @Rule
    public final BackgroundWork background = new BackgroundWork();
    private StandinServer server;

    @Before
    public void setUp() {
        // The server is started before DI is set up and is stopped in tearDown, so each test talks
        // to its own instance.
        server = StandinServer.start(0);
        // The common module, the environment pointing at the server stand-in, and the CrowdTest auth
        // the collection agents ask for.
        DI.init(new DefaultDIConfigModule(RuntimeEnvironment.getApplication()), new AbstractModule() {
            @Override
            protected void configure() {
                // A dynamic proxy answers false for every boolean method and the server's base URL
                // for every other method. The field is read when a method is called, so the answer
                // always follows the current test's server. Only boolean results and results a
                // String can be assigned to are served this way.
                bind(ICTEnvironmentConfig.class).toInstance((ICTEnvironmentConfig) Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class<?>[] {ICTEnvironmentConfig.class},
                        (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : server.getBaseUrl()));
                // The "CrowdTest"-named builder asked for by the collection agents resolves to the
                // cookie-based BDUSS provider builder.
                bind(new TypeLiteral<IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider>>() {})
                        .annotatedWith(Names.named("CrowdTest")).to(BdussCookieAuthProviderBuilder.class);
                // The auth manager keeps its state in cached shared preferences of the test
                // application. Its init ignores the parameters it is given.
                bind(new TypeLiteral<IAuthManager<BdussUserIdentity>>() {}).toInstance(
                        new AbstractBdussAuthManager(new CachedSharedPreferenceConfigManager(RuntimeEnvironment.getApplication())) {
                            @Override
                            public void init(IParameters parameters) {
                            }
                        });
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFakeUserKnownToTheServerIsReturnedAndAWrongPasswordIsRefused() throws Exception {
        FakeLoginActivity login = Robolectric.buildActivity(FakeLoginActivity.class).setup().get();
        // Both fields are empty, and the toast is already there when the click returns, so this
        // check runs before any request is sent.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("你输入的账号为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_account)).setText("tester");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The refusal arrives after a server round trip, so the test polls for the toast rather
        // than asserting it at once.
        waitUntil(() -> "请填写正确用户名和密码".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the activity open so the user can retry.
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.et_password)).setText(" tester-pass ");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals("tester", result.getStringExtra(FakeLoginActivity.KEY_USERNAME));
        // The uid comes from the server's record for this user, not from anything typed into the
        // form.
        assertEquals("1000000001", result.getStringExtra(FakeLoginActivity.KEY_UID));
        // Only the presence of the BDUSS extra is checked, not its value.
        assertTrue(result.hasExtra(FakeLoginActivity.KEY_BDUSS));
    }
}
