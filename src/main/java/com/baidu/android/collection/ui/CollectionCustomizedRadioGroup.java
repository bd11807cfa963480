/*
 * Makes RadioButtons anywhere inside the layout act as one exclusive group. Each child added
 * directly to the layout is walked by bind, which puts one shared listener on every RadioButton in
 * its subtree; when a button turns on, that listener walks the whole layout unchecking the rest,
 * records the id and calls the outside listener. mCheckedId is the only selection state and
 * changes only through that listener.
 */
package com.baidu.android.collection.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside child layouts: checking one unchecks the others
 * and tells the listener the checked button's id.
 */
public class CollectionCustomizedRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CollectionCustomizedRadioGroup group, int checkedId);
    }

    private int mCheckedId = View.NO_ID;
    /**
     * True while uncheckOthers runs, so the setChecked(false) calls it makes, which fire the
     * shared listener again, return at once instead of clearing mCheckedId or notifying the
     * outside listener once per button.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                mProtectFromCheckedChange = true;
                uncheckOthers(CollectionCustomizedRadioGroup.this, buttonView);
                mProtectFromCheckedChange = false;
                mCheckedId = buttonView.getId();
            } else if (mCheckedId == buttonView.getId()) {
                mCheckedId = View.NO_ID;
            }
            // The outside listener hears every change that passes the guard, unchecks included,
            // and gets the changed button's id, which is not always the checked one.
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(CollectionCustomizedRadioGroup.this, buttonView.getId());
            }
        }
    };

    public CollectionCustomizedRadioGroup(Context context) {
        this(context, null);
    }

    public CollectionCustomizedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only direct children fire this; a RadioButton added later inside an already added child
        // layout is never bound, and a button checked before binding, as from XML, is not recorded
        // until its state next changes.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                bind(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    private void bind(View view) {
        // Replaces any checked-change listener the button already had.
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(ViewGroup group, View checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                if (child != checked) {
                    ((RadioButton) child).setChecked(false);
                }
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    /**
     * The first RadioButton in group, searched depth first; null when it holds none.
     */
    public RadioButton findRadioButton(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                return (RadioButton) child;
            } else if (child instanceof ViewGroup) {
                RadioButton found = findRadioButton((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
