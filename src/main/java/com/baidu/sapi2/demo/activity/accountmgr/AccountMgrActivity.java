/*
 * Lists every login account, lets the user switch accounts by tapping a row, and in edit mode lets
 * them unbind accounts. The list is rebuilt from SapiAccountManager on each resume. A tap goes
 * either to the footer, which opens LoginActivity to add an account, or to an account row. The
 * title's right button toggles editing, which moves the adapter between view and edit mode.
 */
package com.baidu.sapi2.demo.activity.accountmgr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.demo.TitleActivity;
import com.baidu.sapi2.demo.activity.LoginActivity;
import com.baidu.sapi2.demo.standard.R;

import java.util.List;

/**
 * 账号管理
 */
public class AccountMgrActivity extends TitleActivity {

    private AccountListAdapter adapter;
    /**
     * The account most recently chosen for unbinding; it stays set after the unbind finishes.
     */
    private AccountListItem unbindAccount;

    /**
     * Follows the adapter mode and is flipped on each right-button click.
     */
    private boolean editing = false;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_sapi_account_mgr);

        setupViews();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.baidu.sapi2.demo.TitleActivity#setupViews()
     */
    @Override
    protected void setupViews() {
        super.setupViews();

        setBtnVisibility(View.VISIBLE, View.VISIBLE);
        setTitleText(R.string.sapi_account_mgr_title_label);

        mLeftBtn.setContentDescription(getText(R.string.sapi_common_back_btn_text));
        mRightBtn.setText(R.string.sapi_account_mgr_edit_btn_label);

        initList();
    }

    /**
     * 初始化账号列表
     */
    private void initList() {
        ListView accountList = (ListView) findViewById(R.id.account_list);

        View footerView = getLayoutInflater().inflate(R.layout.layout_sapi_list_footer_account, null);
        // The footer is added before setAdapter, which older Android versions require for footer
        // views.
        accountList.addFooterView(footerView);

        adapter = new AccountListAdapter(this, R.layout.layout_sapi_list_item_account);
        accountList.setAdapter(adapter);

        adapter.setUnbindBtnClickListener(new AccountListAdapter.UnbindBtnClickListener() {
            @Override
            public void onUnbind(int position) {
                // Removes the row first, then the stored login; if the removed account was current
                // and others remain, the first remaining row becomes current.
                unbindAccount = adapter.getItem(position);
                adapter.remove(unbindAccount);
                SapiAccountManager.getInstance().removeLoginAccount(unbindAccount.getAccount());

                // 解绑当前登录用户并且剩下一个或多个用户时，切换到列表中第一个用户
                if (unbindAccount.isCurAccount() && adapter.getCount() > 0) {
                    switchAccount(adapter.getItem(0));
                }
            }
        });

        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer comes after the account rows, so its position equals the row count:
                // with 3 accounts the rows are 0 to 2 and the footer is 3.
                if (position == adapter.getCount()) { // 增加账号
                    startActivity(new Intent(AccountMgrActivity.this, LoginActivity.class));
                } else {
                    // 账号切换
                    AccountListItem item = adapter.getItem(position);

                    // A switch happens only in view mode and only to a different account; taps on
                    // rows in edit mode do nothing.
                    if (!item.isCurAccount() && adapter.getMode() == AccountListAdapter.MODE_VIEW) {
                        switchAccount(item);
                    }
                }
            }
        });

        // Filled at creation; onResume refreshes again, and the clear inside refreshList keeps the
        // second fill from duplicating rows.
        refreshList();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshList();
    }

    /**
     * 刷新账号列表
     */
    private void refreshList() {
        // Rebuilt from scratch so accounts added through LoginActivity or removed elsewhere show
        // after returning to this screen.
        adapter.clear();
        List<SapiAccount> loginAccounts = SapiAccountManager.getInstance().getLoginAccounts();

        for (SapiAccount account : loginAccounts) {
            // An account counts as current only when a session exists and its uid matches; with no
            // session, no row is marked.
            final boolean isCurAccount =
                    SapiAccountManager.getInstance().getSession() != null
                            && account.uid.equals(SapiAccountManager.getInstance().getSession().uid);
            adapter.add(new AccountListItem(account, true, isCurAccount));
        }
    }

    /**
     * 切换账号
     *
     * @param account
     */
    private void switchAccount(AccountListItem account) {
        // The marks are updated and the list redrawn before the account is handed to the manager's
        // validate.
        adapter.setCurAccount(account);
        adapter.notifyDataSetChanged();
        SapiAccountManager.getInstance().validate(account.getAccount());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.baidu.sapi2.demo.TitleActivity#onLeftBtnClick()
     */
    @Override
    protected void onLeftBtnClick() {
        super.onLeftBtnClick();

        finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.baidu.sapi2.demo.TitleActivity#onRightBtnClick()
     */
    @Override
    protected void onRightBtnClick() {
        super.onRightBtnClick();

        // The button label and background follow the new state, and setMode redraws the list.
        editing = !editing;

        if (editing) {
            mRightBtn.setText(R.string.sapi_account_mgr_finish_btn_label);
            mRightBtn.setBackgroundResource(R.drawable.sapi_title_btn_pressed);

            adapter.setMode(AccountListAdapter.MODE_EDIT);
        } else {
            mRightBtn.setText(R.string.sapi_account_mgr_edit_btn_label);
            mRightBtn.setBackgroundResource(R.drawable.sapi_title_btn_selector);

            adapter.setMode(AccountListAdapter.MODE_VIEW);
        }
    }
}
