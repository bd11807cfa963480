/*
 * Drives SapiDemo's login and logout buttons, with login going through
 * com.baidu.sapi2.ui.LoginActivity. The test builds that activity from the intent SapiDemo
 * started, submits a username, and then hands the finished login's result back to SapiDemo with
 * receiveResult. After each step it idles the main looper and checks the status, username and
 * BDUSS labels and whether the logout button is enabled.
 */
package com.baidu.sapi2.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.demo.SapiApplication;
import com.baidu.sapi2.ui.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = SapiApplication.class)
public class SapiDemoTest {

    @Rule
    public final BackgroundWork background = new BackgroundWork();

    @Test
    public void loginAndLogoutButtonsGoThroughTheV1Passport() {
        SapiDemo demo = Robolectric.buildActivity(SapiDemo.class).setup().get();
        // At start the status reads as logged out and logout is disabled.
        assertEquals("未登录", text(demo, R.id.status));
        assertFalse(demo.findViewById(R.id.logout_btn).isEnabled());

        demo.findViewById(R.id.login_btn).performClick();
        Intent started = shadowOf(demo).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((TextView) login.getWindow().getDecorView().findViewWithTag("sapi_username")).setText("alice");
        // The username and submit views are looked up from the window's decor view, not from a
        // content view id.
        login.getWindow().getDecorView().findViewWithTag("sapi_submit").performClick();
        ShadowActivity shadowLogin = shadowOf(login);
        assertTrue(login.isFinishing());
        // Robolectric does not deliver results from started activities by itself, so the login's
        // code and intent are passed to SapiDemo by hand. Idling the main looper then runs any UI
        // updates this queued.
        shadowOf(demo).receiveResult(started, shadowLogin.getResultCode(), shadowLogin.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The BDUSS is read from the session so that the label can be compared with the actual
        // value.
        String bduss = SapiAccountManager.getInstance().getSession().bduss;
        assertEquals("已登录", text(demo, R.id.status));
        assertEquals("用户名：alice", text(demo, R.id.username));
        assertEquals("BDUSS：" + bduss, text(demo, R.id.bduss));
        assertTrue(demo.findViewById(R.id.logout_btn).isEnabled());

        demo.findViewById(R.id.logout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未登录", text(demo, R.id.status));
        // After logout the username label keeps its prefix, followed by an empty name.
        assertEquals("用户名：", text(demo, R.id.username));
        assertFalse(demo.findViewById(R.id.logout_btn).isEnabled());
        // Logout removes the stored login accounts, not only the current session.
        assertTrue(SapiAccountManager.getInstance().getLoginAccounts().isEmpty());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
