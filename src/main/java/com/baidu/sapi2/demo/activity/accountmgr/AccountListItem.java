/*
 * Wraps a SapiAccount with two mutable flags for a list row, hidden and current. Equality and hash
 * both follow only the account's uid, so the flags play no part in them.
 */
package com.baidu.sapi2.demo.activity.accountmgr;

import com.baidu.sapi2.SapiAccount;

/**
 * 账号列表项: one signed-in account with its row flags. Two items are equal when their accounts
 * have the same uid.
 */
public class AccountListItem {
    private SapiAccount account;
    private boolean hidden;
    private boolean curAccount;

    public AccountListItem(SapiAccount account, boolean hidden, boolean curAccount) {
        this.account = account;
        this.hidden = hidden;
        this.curAccount = curAccount;
    }

    public SapiAccount getAccount() {
        return account;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isCurAccount() {
        return curAccount;
    }

    public void setCurAccount(boolean curAccount) {
        this.curAccount = curAccount;
    }

    @Override
    public boolean equals(Object o) {
        // Items built from different SapiAccount objects with one uid are equal, so a set keeps
        // only one of them. A null account or uid throws here.
        return o instanceof AccountListItem && account.uid.equals(((AccountListItem) o).account.uid);
    }

    @Override
    public int hashCode() {
        return account.uid.hashCode();
    }
}
