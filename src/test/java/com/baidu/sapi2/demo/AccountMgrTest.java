/*
 * Signs two users in through LoginActivity's web page, then drives AccountMgrActivity's list to
 * check the account rows, the current-account marker, switching, the add-account footer and
 * removing the current account. The login helper fills the username field found by tag inside the
 * sapi_webview view, clicks submit and hands back the result intent once it has checked that the
 * activity finished with RESULT_OK. Every step reads and changes the one SapiAccountManager
 * instance, so the order matters: alice logs in before bob, which leaves bob current when the
 * manager screen opens.
 */
package com.baidu.sapi2.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.demo.activity.LoginActivity;
import com.baidu.sapi2.demo.activity.accountmgr.AccountMgrActivity;
import com.baidu.sapi2.demo.standard.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Each test gets SapiApplication as its Application object rather than Robolectric's default one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SapiApplication.class)
public class AccountMgrTest {

    @Rule
    public final BackgroundWork background = new BackgroundWork();

    @Test
    public void loggedInAccountsAreListedSwitchedAndRemoved() {
        // Right after alice's login the session's BDUSS equals the one in her result intent, so a
        // login makes the new account the current one.
        Intent alice = login("alice");
        assertEquals("alice", alice.getStringExtra(LoginActivity.KEY_USERNAME));
        assertEquals(SapiAccountManager.getInstance().getSession().bduss, alice.getStringExtra(LoginActivity.KEY_BDUSS));
        login("bob");

        // setup() runs the activity through create, start, post-create and resume.
        ActivityController<AccountMgrActivity> controller = Robolectric.buildActivity(AccountMgrActivity.class).setup();
        AccountMgrActivity mgr = controller.get();
        ListView list = (ListView) mgr.findViewById(R.id.account_list);
        // Until the items are populated the ListView has no child rows, and getChildAt would
        // return null.
        shadowOf(list).populateItems();
        // The adapter also counts the add-account footer, so two accounts give a count of 3, and 3
        // - 1 = 2.
        assertEquals(2, list.getAdapter().getCount() - 1);
        assertEquals("alice", label(list, 0));
        // Only bob's row, the later login, shows the current-account icon.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.icon_cur_account).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.icon_cur_account).getVisibility());

        // switch to alice
        shadowOf(list).performItemClick(0);
        assertEquals("alice", SapiAccountManager.getInstance().getSession().username);

        // the footer opens the login page to add an account
        shadowOf(list).performItemClick(2);
        // Position 2 is the footer, just after the two account rows, and clicking it starts the
        // login page.
        assertEquals(LoginActivity.class.getName(), shadowOf(mgr).getNextStartedActivity().getComponent().getClassName());

        // edit mode: remove alice, the current account; bob becomes current
        mgr.findViewById(R.id.title_btn_right).performClick();
        shadowOf(list).populateItems();
        // The toggle button has to be clicked before the unbind button on the same row is used.
        list.getChildAt(0).findViewById(R.id.toggle_btn).performClick();
        list.getChildAt(0).findViewById(R.id.btn_unbind).performClick();
        assertEquals(1, SapiAccountManager.getInstance().getLoginAccounts().size());
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        assertEquals("bob", session.username);
        // The rows are populated again so that row 0 reflects the adapter after alice's removal.
        shadowOf(list).populateItems();
        assertEquals("bob", label(list, 0));
    }

    /**
     * The submit click finishes the activity straight away, so its result can be read without
     * waiting.
     */
    private static Intent login(String name) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = login.findViewById(R.id.sapi_webview);
        ((TextView) page.findViewWithTag("sapi_username")).setText(name);
        page.findViewWithTag("sapi_submit").performClick();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        return shadowOf(login).getResultIntent();
    }

    /**
     * Reads the username text shown in the given row, which must already be populated.
     */
    private static String label(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.label_username)).getText().toString();
    }
}
