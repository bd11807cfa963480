/*
 * Holds a user's name, id and BDUSS token; all three are set once in the constructor and have no
 * setters.
 */
package com.baidu.android.common.auth.bduss;

import com.baidu.android.common.auth.IUserIdentity;

public class BdussUserIdentity implements IUserIdentity
{
    private String _userName;
    private String _userId;
    private String _bduss;
    
    @Override
    public String getUserName()
    {
        return _userName;
    }

    @Override
    public String getUserId()
    {
        return _userId;
    }
    
    public BdussUserIdentity(String userName, String userId, String bduss)
    {
        _userName = userName;
        _userId = userId;
        _bduss = bduss;
    }

    /**
     * Package-private, so only classes in this package, such as the provider builders, can read
     * the token.
     */
    String getBduss()
    {
        return _bduss;
    }
}
