/*
 * Stores a signed-in user's BDUSS token, user id and user name as three config values, and
 * rebuilds the user from them. saveLoginState writes all three values and commits once. A null
 * user goes to clearLoginState instead, which sets each value to null and commits. isLogin needs
 * all three values to be non-empty, and getCurrentUser returns null unless isLogin holds, so a
 * partly stored state counts as logged out.
 */
package com.baidu.android.common.auth.bduss;

import android.text.TextUtils;

import com.baidu.android.common.auth.AbstractAuthManager;
import com.baidu.android.common.system.IConfigManager;

public abstract class AbstractBdussAuthManager extends AbstractAuthManager<BdussUserIdentity>
{
    private static final String AUTH_BDUSS = "auth_bduss";
    private static final String AUTH_USERID = "auth_userid";
    private static final String AUTH_USERNAME = "auth_username";
    
    /**
     * Set by the constructor; every read and write in this class goes through it.
     */
    private IConfigManager _configManager = null;
    
    protected AbstractBdussAuthManager(IConfigManager configManager)
    {
        _configManager = configManager;        
    }
    
    private String getUserName()
    {
        return _configManager.getValue(AUTH_USERNAME);
    }
    
    private String getUserId()
    {
        return _configManager.getValue(AUTH_USERID);
    }
    
    private String getBDUSS()
    {
        return _configManager.getValue(AUTH_BDUSS);
    }

    
    @Override
    protected void saveLoginState(BdussUserIdentity user)
    {
        if (user != null)
        {
            _configManager.setValue(AUTH_BDUSS, user.getBduss());
            _configManager.setValue(AUTH_USERID, user.getUserId());
            _configManager.setValue(AUTH_USERNAME, user.getUserName());
            // One commit, made after all three values are set.
            _configManager.commit();
        }
        else
        {
            clearLoginState();
        }
    }

    @Override
    protected void clearLoginState()
    {
        _configManager.setValue(AUTH_BDUSS, null);
        _configManager.setValue(AUTH_USERID, null);
        _configManager.setValue(AUTH_USERNAME, null);
        _configManager.commit();
    }

    @Override
    public BdussUserIdentity getCurrentUser()
    {
        // Example: with a stored BDUSS and user id but an empty user name, isLogin is false and
        // this returns null even though a token exists.
        return !isLogin() ? 
                null : 
                new BdussUserIdentity(getUserName(), getUserId(), getBDUSS());
    }

    @Override
    public boolean isLogin()
    {
        return !TextUtils.isEmpty(getBDUSS()) 
                && !TextUtils.isEmpty(getUserId()) 
                && !TextUtils.isEmpty(getUserName());
    }
}
