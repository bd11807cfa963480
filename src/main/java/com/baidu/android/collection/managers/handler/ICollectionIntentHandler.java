/*
 * Declares a handler for activity results that carries a settable integer id.
 */
package com.baidu.android.collection.managers.handler;

import android.content.Intent;

public interface ICollectionIntentHandler {
    public void handleIntent(int requestCode, int resultCode, Intent data);

    public int getHandlerId();

    public void setHandlerId(int id);
}
