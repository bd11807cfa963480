package com.baidu.addressugc;

import android.content.Context;

import java.io.Serializable;

/**
 * An operation handed on in an intent extra ("operation") and run later with a context.
 */
public interface ISerializableRunnable extends Serializable {
	void run(Context context);
}
