/*
 * Tab data whose entry is a button: the button's view id becomes the tab id, a click fires
 * trigger, and the selection state is mirrored on the button.
 */
package com.baidu.android.collection_common.ui.fragmenttabhost;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 一个以按钮作为选项卡入口的 TabData
 *
 */
public class ButtonFragmentTabData extends FragmentTabData{
	private Button _btn;
	public ButtonFragmentTabData(Button btn,Class<?> fragmentClass, Class<?> parentClass, Bundle arguments) {
		super(btn.getId(),fragmentClass, parentClass, arguments);
		this._btn=btn;
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trigger();
			}
		});
	}
	@Override
	protected void onStateChanged(boolean isSelected) {
		super.onStateChanged(isSelected);
		// The selected tab's button is disabled so it cannot be clicked again.
		_btn.setEnabled(!isSelected);
		_btn.setSelected(isSelected);
	}
}
