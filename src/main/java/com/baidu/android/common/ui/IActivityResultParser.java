/*
 * Handles an activity's result after being bound to its owner.
 */
package com.baidu.android.common.ui;

import android.content.Intent;

public interface IActivityResultParser {
    void bind(IActivityResultOwner owner);
    void checkActivityResult(int resultCode, Intent result);
}
