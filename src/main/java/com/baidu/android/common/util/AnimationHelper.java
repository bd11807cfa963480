/*
 * Loads the given animation resource with AnimationUtils and starts it on the view in one call,
 * replacing any animation the view was running.
 */
package com.baidu.android.common.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationHelper {
	public static void anim(Context context, View view, int animResource) {
		Animation anim = AnimationUtils.loadAnimation(context, animResource);
		view.startAnimation(anim);
	}
}
