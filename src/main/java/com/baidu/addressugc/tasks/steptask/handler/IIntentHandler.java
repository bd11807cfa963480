/*
 * Contract for handlers identified by an int id that receive activity results as request code,
 * result code and Intent.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.content.Intent;

public interface IIntentHandler {
    public void setHandlerId(int id);
    public int getHandlerId();
    public void handleIntent(int requestCode, int resultCode, Intent intent);
}
