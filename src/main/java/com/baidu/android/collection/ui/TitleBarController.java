/*
 * Drives a title bar in an activity or a support fragment through three view ids that are fixed at
 * construction: a title TextView and left and right buttons. Button setup is passed to the base
 * class's configButton and configImageButton, together with the left or right id and a click
 * listener. The back variants attach a listener that finishes the hosting activity. When both are
 * set, the activity field takes precedence over the fragment field.
 */
package com.baidu.android.collection.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.addressugc.ui.BarController;
import com.baidu.android.collection.R;

public class TitleBarController extends BarController {
    private int leftButtonId; 
    private int rightButtonId;
    private int textViewTitleId;

    /**
     * Both constructors hard-code the same ids, and every other method reads them only through the
     * getters, so these assignments are the single place where the ids are chosen.
     */
    public TitleBarController(Activity activity) {
        super(activity);
        leftButtonId = R.id.collection_btn_title_left;
        rightButtonId = R.id.collection_btn_title_right;
        textViewTitleId = R.id.collection_tv_title;
    }
    public TitleBarController(Fragment fragment) {
        super(fragment);
        leftButtonId = R.id.collection_btn_title_left;
        rightButtonId = R.id.collection_btn_title_right;
        textViewTitleId = R.id.collection_tv_title;
    }

    // The view ids are fixed; these setters have no effect.
    public void setLeftButtonId(int id) {
    }

    public void setRightButtonId(int id) {
    }
    
    public void setTextViewTitleId(int id) {
    }

    /**
     * For a fragment, this needs the fragment's view to exist already, because getView() is null
     * before onCreateView has returned.
     */
    public void setTitle(String title) {
        View view = null;
        if (this._activity != null) {
            view = this._activity.findViewById(getTextViewTitleId());
        } else if (this._fragment != null) {
            view = this._fragment.getView().findViewById(getTextViewTitleId());
        }
        // If no view has the id, or the view is not a TextView, instanceof is false and the title
        // is left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
    }
    
    /**
     * Delegates to configLeftButton, so the back button always occupies the left slot and replaces
     * any listener set there before.
     */
    public Button configBackButton(String buttonText, Drawable buttonImg) {
        return configLeftButton(buttonText, buttonImg, new View.OnClickListener() {
            public void onClick(View v) {
                if (_activity != null) {
                    _activity.finish();
                } else if (_fragment != null) {
                    _fragment.getActivity().finish();
                }
            }
        });
    }
    
    public ImageButton configBackImageButton(Drawable img) {
        return configLeftImageButton(img, new View.OnClickListener() {
            public void onClick(View v) {
                if (_activity != null) {
                    _activity.finish();
                } else if (_fragment != null) {
                    // A fragment's getActivity() is non-null only while the fragment is attached,
                    // so a click on a detached fragment's bar depends on that state.
                    _fragment.getActivity().finish();
                }
            }
        });
    }
    
    public  Button configLeftButton(String buttonText, Drawable buttonImg, View.OnClickListener listener) {
        return configButton(getLeftButtonId(), buttonText, buttonImg, listener);
    }

    public Button configRightButton(String buttonText, Drawable buttonImg, View.OnClickListener listener) {
        return configButton(getRightButtonId(), buttonText, buttonImg, listener);
    }

    public ImageButton configLeftImageButton(Drawable buttonImg, View.OnClickListener listener) {
        return configImageButton(getLeftButtonId(), buttonImg, listener);
    }

    public ImageButton configRightImageButton(Drawable buttonImg,View.OnClickListener listener) {
        return configImageButton(getRightButtonId(), buttonImg, listener);
    }

    private int getLeftButtonId() {
        return leftButtonId;
    }
    private int getRightButtonId() {
        return rightButtonId;
    }
    public int getTextViewTitleId() {
            return textViewTitleId;
    }

}
