package com.baidu.android.collection.model.user;

/**
 * Reply to getFakeUserAuth; its fields are read by nothing.
 */
public class CollectionFakeUser {
}
