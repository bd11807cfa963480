/*
 * Parser that binds to an owner and inspects returned activity results.
 */
package com.baidu.android.collection_common.ui;

import android.content.Intent;

public interface IActivityResultParser {
	void bind(IActivityResultOwner host);
	void checkActivityResult(int resultCode, Intent data);
}
