/*
 * Shows a help mask over a FrameLayout. On RESULT_TRUE the mask layout is inflated once, detached
 * from any other parent, added to fill the container and made to take touches, and then subclasses
 * wire its controls in initViewElements. Any other result removes the mask. The container and mask
 * kept from the last call are what dismiss removes before it notifies the listener.
 */
package com.baidu.android.collection_common.help;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 描述：单个帮助项目，以FrameLayout包含帮助内容，该帮助项目依附于所在FrameLayout，
 * 显示时在容器上覆盖一层由布局定义的蒙板。
 */
public abstract class AbstractFrameLayoutHelpItem implements IHelpItem<FrameLayout> {

	private IConditionChecker<FrameLayout> _condition = null;
	private int _maskViewId;
	private View _maskView;
	private FrameLayout _container;
	private String _key;

	protected View getCurrentMaskView() {
        return _maskView;
    }

    protected FrameLayout getCurrentContainer() {
        return _container;
    }

    @Override
	public String getContainerKey() {
		return _key;
	}

	public AbstractFrameLayoutHelpItem(int key, int maskViewId, IConditionChecker<FrameLayout> condition) {
		_condition = condition;
		// The int key is kept as its decimal string so it can equal the key a manager builds from
		// a container, such as a view id.
		_key = String.valueOf(key);
		_maskViewId = maskViewId;
	}

	@Override
	public IConditionChecker<FrameLayout> getConditionChecker() {
		return _condition;
	}
	
	@Override
    public boolean triggerHelp(FrameLayout container, int conditionResult, Runnable onProcessFinished) {
		_container = container;
		if (_container != null) {
			if (conditionResult == IConditionChecker.RESULT_TRUE) {
				// The mask is inflated only on the first positive trigger and reused after that,
				// so later triggers keep the same view.
				if (_maskView == null) {
					_maskView = LayoutInflater.from(_container.getContext()).inflate(_maskViewId, null);
				}
				_maskView.setVisibility(View.VISIBLE);

				// A view can have only one parent, so a mask still attached elsewhere is detached
				// first, while one already in this container is not added twice.
				if (_maskView.getParent() != null
						&& _maskView.getParent() != _container
						&& _maskView.getParent() instanceof ViewGroup) {
					ViewGroup group = (ViewGroup) _maskView.getParent();
					group.removeView(_maskView);
				}

				if (_maskView.getParent() == null) {
					_container.addView(_maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
				}

				_maskView.setOnTouchListener(_maskOnTouchListener);
				initViewElements(container);
				return true;
			} else {
				if (_maskView != null) {
					_container.removeView(_maskView);
				}
			}
		}
		return false;
	}

	private OnDismissListener _onDismissListener;

	public void setOnDismissListener(OnDismissListener listener) {
		_onDismissListener = listener;
	}

	public static interface OnDismissListener {
		void onDismiss(View view);
	}

	protected void dismiss(View view) {
		View currentMaskView = getCurrentMaskView();
		FrameLayout currentContainer = getCurrentContainer();
		if (currentMaskView != null && currentContainer != null) {
			currentContainer.removeView(currentMaskView);
		}

		if (_onDismissListener != null) {
			_onDismissListener.onDismiss(view);
		}
	}
	
	/**
     * 蒙板上控件触角准备
     */
    protected abstract void initViewElements(FrameLayout container);

    private View.OnTouchListener _maskOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return maskViewOnTouch(v, event);
		}
	};

    /**
     * By default every touch on the mask is consumed so it blocks the views beneath; subclasses
     * may return false to let a touch through.
     */
    protected boolean maskViewOnTouch(View v, MotionEvent event) {
        return true;
	}
}
