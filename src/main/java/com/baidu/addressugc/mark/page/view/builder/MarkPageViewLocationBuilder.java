/*
 * getView returns a new, empty vertical LinearLayout each time, without touching the question or
 * the shared container.
 */
package com.baidu.addressugc.mark.page.view.builder;

import android.view.View;
import android.widget.LinearLayout;

public class MarkPageViewLocationBuilder extends AbstractMarkPageViewBuilder {

	@Override
	public View getView(int index) {
		LinearLayout location = new LinearLayout(mContext);
        location.setOrientation(LinearLayout.VERTICAL);
		
		return location;
	}
}
