/*
 * When a child is added to this layout, hookButtons walks its subtree and gives every RadioButton
 * the shared listener. When a button is checked, the listener unchecks every other RadioButton in
 * the whole tree and records the button's id in _checkedId. The guard flag keeps those uncheck
 * calls from re-entering the listener.
 */
package com.baidu.addressugc.ui.customized;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit inside child layouts (a button with its text box or
 * picture): checking one button unchecks the others, however deep they are nested.
 */
public class CustomizedRadioGroup extends LinearLayout {

	private int _checkedId = View.NO_ID;
	/**
	 * True while this class unchecks buttons itself, so the listener ignores the callbacks that
	 * result.
	 */
	private boolean _protectFromCheckedChange = false;

	private CompoundButton.OnCheckedChangeListener _childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (_protectFromCheckedChange) {
				return;
			}
			if (isChecked) {
				_protectFromCheckedChange = true;
				uncheckOthers(CustomizedRadioGroup.this, buttonView);
				_protectFromCheckedChange = false;
				_checkedId = buttonView.getId();
			} else if (_checkedId == buttonView.getId()) {
				_checkedId = View.NO_ID;
			}
		}
	};

	public CustomizedRadioGroup(Context context) {
		super(context);
		init();
	}

	public CustomizedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				// Buttons are hooked only when their subtree is added here, which includes
				// children added during XML inflation. A button added later to an already attached
				// nested layout is not hooked.
				hookButtons(child);
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
	}

	private void hookButtons(View view) {
		if (view instanceof RadioButton) {
			if (view.getId() == View.NO_ID) {
				// A generated id gives an id-less button a unique value, so _checkedId can tell it
				// apart.
				view.setId(View.generateViewId());
			}
			((RadioButton) view).setOnCheckedChangeListener(_childListener);
			// A button that is already checked when hooked unchecks the others, so among preset
			// checked buttons the last one hooked wins.
			if (((RadioButton) view).isChecked()) {
				_childListener.onCheckedChanged((RadioButton) view, true);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				hookButtons(group.getChildAt(i));
			}
		}
	}

	private void uncheckOthers(View view, CompoundButton checked) {
		if (view instanceof RadioButton) {
			if (view != checked) {
				((RadioButton) view).setChecked(false);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				uncheckOthers(group.getChildAt(i), checked);
			}
		}
	}

	/**
	 * The id of the checked button, or View.NO_ID (-1).
	 */
	public int getCheckedRadioButtonId() {
		return _checkedId;
	}

	/**
	 * Unchecks every button.
	 */
	public void clearCheck() {
		_protectFromCheckedChange = true;
		// A null target matches no button, so every button is unchecked.
		uncheckOthers(this, null);
		_protectFromCheckedChange = false;
		_checkedId = View.NO_ID;
	}

	/**
	 * The first radio button in the group, searched depth first; null if none.
	 */
	public RadioButton findRadioButton(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				return (RadioButton) child;
			} else if (child instanceof ViewGroup) {
				RadioButton button = findRadioButton((ViewGroup) child);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}
}
