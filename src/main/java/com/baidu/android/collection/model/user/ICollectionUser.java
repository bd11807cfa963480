/*
 * Marker interface that makes implementing user types Serializable without adding members.
 */
package com.baidu.android.collection.model.user;

import java.io.Serializable;

public interface ICollectionUser extends Serializable{
}
