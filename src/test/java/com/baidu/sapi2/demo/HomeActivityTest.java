/*
 * Checks which HomeActivity items are shown for three routes into a session: a normal login, a
 * social login followed by the fill-in-username page, and an account that another app writes into
 * a shared preference file. The login activities never return results to home here; they change
 * the SapiAccountManager session, and home picks up the change when it is paused and resumed (the
 * first two tests) or when the main looper runs (the shared-account test). assertLoggedOutItems
 * holds the expected logged-out layout, and text reads a TextView by id.
 */
package com.baidu.sapi2.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.demo.activity.FillUProfileActivity;
import com.baidu.sapi2.demo.activity.HomeActivity;
import com.baidu.sapi2.demo.activity.LoginActivity;
import com.baidu.sapi2.demo.activity.SocialLoginActivity;
import com.baidu.sapi2.demo.standard.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SapiApplication.class)
public class HomeActivityTest {

    @Rule
    public final BackgroundWork background = new BackgroundWork();

    @Test
    public void itemsFollowTheLoginStateThroughLoginAndLogout() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // A fresh start with no session shows the logged-out layout.
        assertLoggedOutItems(home);

        home.findViewById(R.id.sapi_normal_login_li).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the test builds
        // LoginActivity itself from the captured intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        View page = login.findViewById(R.id.sapi_webview);
        ((TextView) page.findViewWithTag("sapi_username")).setText("alice");
        page.findViewWithTag("sapi_submit").performClick();

        // Home is paused and resumed so that its resume path refreshes the items from the new
        // session.
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.sapi_account_info_li).getVisibility());
        assertEquals("alice", text(home, R.id.sapi_account_displayname));
        assertEquals(SapiAccountManager.getInstance().getSession().uid, text(home, R.id.sapi_account_uid));
        // A normal login shows the fixed account-type label asserted here, where a social login
        // shows its provider's name.
        assertEquals("百度帐号", text(home, R.id.sapi_account_social_type));
        // The items for signing in are hidden while a session exists.
        for (int id : new int[] {R.id.sapi_normal_login_li, R.id.sapi_normal_reg_li, R.id.sapi_normal_qq_webview_login_li}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
        // Logout, relogin, profile, account manager and bind-mobile are all shown once a session
        // exists.
        for (int id : new int[] {R.id.sapi_logout_btn, R.id.sapi_normal_relogin_li, R.id.sapi_user_profile,
                R.id.sapi_account_manger, R.id.sapi_bind_widget_bind_mobile}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }

        // Logout updates the items straight away, and the layout stays logged out across a later
        // pause and resume.
        home.findViewById(R.id.sapi_logout_btn).performClick();
        assertFalse(SapiAccountManager.getInstance().isLogin());
        assertLoggedOutItems(home);
        controller.pause().resume();
        assertLoggedOutItems(home);
    }

    @Test
    public void aSocialLoginShowsItsTypeAndGetsAUsernameFilledIn() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.sapi_normal_qq_webview_login_li).performClick();
        // The social login activity is built from the intent home started, the same way
        // LoginActivity is in the first test.
        SocialLoginActivity social = Robolectric.buildActivity(SocialLoginActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View page = social.findViewById(R.id.sapi_webview);
        ((TextView) page.findViewWithTag("sapi_username")).setText("qq fan");
        page.findViewWithTag("sapi_submit").performClick();
        // The submit click finishes the social login synchronously.
        assertTrue(social.isFinishing());

        controller.pause().resume();
        assertEquals("qq fan", text(home, R.id.sapi_account_displayname));
        assertEquals("QQ", text(home, R.id.sapi_account_social_type));
        home.findViewById(R.id.sapi_normal_fill_uprofile_li).performClick();
        FillUProfileActivity fill = Robolectric.buildActivity(FillUProfileActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        EditText username = (EditText) fill.findViewById(R.id.username);
        // Done stays disabled while the username field is empty.
        assertFalse(fill.findViewById(R.id.done).isEnabled());
        username.setText("qq fan");
        // The field drops the space as the text is set: "qq fan" becomes "qqfan".
        assertEquals("qqfan", username.getText().toString());
        assertTrue(fill.findViewById(R.id.done).isEnabled());
        fill.findViewById(R.id.done).performClick();
        assertTrue(fill.isFinishing());
        // Clicking done stores the filtered name as the session's username and closes the page.
        assertEquals("qqfan", SapiAccountManager.getInstance().getSession().username);
    }

    @Test
    public void anAccountSharedByAnotherPassportAppSignsTheDemoIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // another app on the device writes its signed-in account into the passport's shared slot
        home.getSharedPreferences("sapi_standin_share", 0).edit()
                .putString("account", "{\"uid\":\"42\",\"bduss\":\"B42\",\"username\":\"zoe\",\"displayname\":\"zoe\"}").commit();
        // Idling the main looper runs the work queued by the preference write, after which both
        // the session and the home screen show zoe.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zoe", SapiAccountManager.getInstance().getSession().username);
        assertEquals("zoe", text(home, R.id.sapi_account_displayname));
        assertEquals(View.VISIBLE, home.findViewById(R.id.sapi_logout_btn).getVisibility());
    }

    /**
     * The account manager entry is shown even when nobody is logged in.
     */
    private static void assertLoggedOutItems(HomeActivity home) {
        assertEquals(View.GONE, home.findViewById(R.id.sapi_account_info_li).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sapi_logout_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sapi_normal_relogin_li).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sapi_bind_widget_bind_mobile).getVisibility());
        for (int id : new int[] {R.id.sapi_normal_login_li, R.id.sapi_normal_reg_li, R.id.sapi_sms_login_li,
                R.id.sapi_normal_qq_webview_login_li, R.id.sapi_account_manger}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
