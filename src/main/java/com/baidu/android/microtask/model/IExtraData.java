/*
 * Generic contract exposing one payload of type T through getData.
 */
package com.baidu.android.microtask.model;

public interface IExtraData<T> {
    T getData();
}
