/*
 * Holds the temporary BOS credential's five fields, each bound by Jackson to its snake_case key
 * and readable only through getters, so an instance comes from deserialising the getBosSts reply;
 * the expiration stays an unparsed string for callers to read in the stated format.
 */
package com.baidu.android.collection.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Temporary BOS credential from getBosSts. The expiration time reads "yyyy-MM-dd HH:mm:ss".
 */
public class CollectionBosStsCredential {

    @JsonProperty("access_key_id")
    private String accessKeyId;

    @JsonProperty("secret_access_key")
    private String secretAccessKey;

    @JsonProperty("session_token")
    private String sessionToken;

    @JsonProperty("endpoint")
    private String endpoint;

    @JsonProperty("expiration_time")
    private String expirationTime;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getExpirationTime() {
        return expirationTime;
    }
}
