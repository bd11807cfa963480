/*
 * Shows a help overlay, inflated from a layout resource, on top of a FrameLayout when its
 * condition checker reports true, and removes it otherwise. triggerHelp records the container and
 * reuses one inflated mask view across calls. It moves that view out of any other parent before
 * adding it full-size, then lets the subclass wire up its own elements through initViewElements.
 * By default the mask consumes touches, so the content below stays blocked until dismiss removes
 * the mask from the last recorded container and notifies the listener.
 */
package com.baidu.android.common.help;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class AbstractFrameLayoutHelpItem implements IHelpItem<FrameLayout> {
    
    private FrameLayout _container = null;
    
    private View _maskView = null;

    private String _key;

    private int _maskViewId;
    
    public interface OnDismissListener {
        public void onDismiss(View sender);
    }

    private IConditionChecker<FrameLayout> _condition = null;

    private OnDismissListener _onDismissListener;

    public void setOnDismissListener(OnDismissListener listener) {
        _onDismissListener = listener;
    }

    private View.OnTouchListener _maskOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return maskViewOnTouch(v, event);
        }
    };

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

    public AbstractFrameLayoutHelpItem(int containerViewId, int maskLayoutId,
            IConditionChecker<FrameLayout> condition) {
        _condition = condition;
        // The key is the container view id as decimal text, the same form FrameLayoutHelpManager
        // derives from a container's id.
        _key = String.valueOf(containerViewId);
        _maskViewId = maskLayoutId;
    }

    @Override
    public IConditionChecker<FrameLayout> getConditionChecker() {
        return _condition;
    }

    @Override
    public boolean triggerHelp(FrameLayout container, int result, Runnable callback) {
        boolean triggered = false;
        // Recorded even when the container is null or the result is false, so dismiss always acts
        // on the container of the latest call.
        _container = container;
        if (container != null) {
            if(result == IConditionChecker.RESULT_TRUE) {
                if(_maskView == null) {
                    // Inflated once with no parent and cached, so later calls show the same view
                    // instance again.
                    _maskView = LayoutInflater.from(container.getContext()).inflate(_maskViewId, null);
                }
                _maskView.setVisibility(View.VISIBLE);
                // A mask still attached to another ViewGroup is detached first, because a view can
                // have only one parent and addView would throw otherwise.
                if (_maskView.getParent() != null && (_maskView.getParent() != container) && (_maskView.getParent() instanceof ViewGroup)) {
                    ((ViewGroup) _maskView.getParent()).removeView(_maskView);
                }
                // Skipped when the mask is already in this container, so repeated true results do
                // not add it twice.
                if (_maskView.getParent() == null) {
                    container.addView(_maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
                }
                _maskView.setOnTouchListener(_maskOnTouchListener);
                
                // Runs after the mask is attached, so subclasses can reach its children through
                // getCurrentMaskView.
                initViewElements(container);
                triggered = true;
            } else {
                // Any result other than RESULT_TRUE removes an existing mask, and the call returns
                // false.
                if(_maskView != null) {
                    container.removeView(_maskView);
                }
            }
        }
        return triggered;
    }
    
    protected abstract void initViewElements(FrameLayout container);

    /**
     * Returning true consumes every touch that reaches the mask, which blocks the views beneath
     * it.
     */
    protected boolean maskViewOnTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Removes the mask from the container recorded by the last triggerHelp. The listener is called
     * with the view that caused the dismissal, even when there was nothing to remove.
     */
    protected void dismiss(View dismissView) {
        View maskView = getCurrentMaskView();
        FrameLayout container = getCurrentContainer();
        if(maskView != null && container != null) {
            container.removeView(maskView);
        }
        if(_onDismissListener != null) {
            _onDismissListener.onDismiss(dismissView);
        }
    }

}
