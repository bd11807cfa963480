/*
 * Holds the username and uid from the reply, each bound by Jackson to its key; both stay null when
 * the reply omits them.
 */
package com.baidu.android.collection.model.user;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply to verifyFakeUserName.
 */
public class CollectionFakeLogin {

    @JsonProperty("username")
    private String username;

    @JsonProperty("uid")
    private String uid;

    public String getUsername() {
        return username;
    }

    public String getUid() {
        return uid;
    }
}
