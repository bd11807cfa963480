/*
 * A ScrollView that, for as long as a finger is down on it, stops every enclosing ScrollView from
 * intercepting the touch stream, so a drag scrolls this inner view and not an outer one. Each of
 * the three constructors installs the same touch listener. That listener sets the flag on
 * ACTION_DOWN and clears it on ACTION_UP or ACTION_CANCEL.
 */
package com.baidu.android.collection.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CollectionTaskScrollView extends ScrollView {
    public CollectionTaskScrollView(Context context) {
        super(context);
        makeMyScrollSmart();
    }

    public CollectionTaskScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        makeMyScrollSmart();
    }

    public CollectionTaskScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        makeMyScrollSmart();
    }

    private void makeMyScrollSmart() {
        setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    requestDisallowParentInterceptTouchEvent(view, true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    requestDisallowParentInterceptTouchEvent(view, false);
                }
                // Returning false keeps the event flowing to ScrollView's own scrolling code, so
                // the listener only toggles ancestors and never consumes the gesture.
                return false;
            }
        });
    }

    private void requestDisallowParentInterceptTouchEvent(View view, Boolean disallowIntercept) {
        // Climbs the whole parent chain until a parent is not a View, and flags every ScrollView
        // ancestor rather than just the nearest one.
        while (view.getParent() != null && view.getParent() instanceof View) {
            if (view.getParent() instanceof ScrollView) {
                ((ScrollView)view.getParent()).requestDisallowInterceptTouchEvent(disallowIntercept);
            }
            view = (View) view.getParent();
        }
    }
}
