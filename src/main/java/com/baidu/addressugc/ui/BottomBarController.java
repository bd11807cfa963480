/*
 * Configures the two footer buttons of an Activity by delegating to BarController.configButton
 * with stored ids. The ids default to the footer layout's resources and can be replaced through
 * the setters, which must be called before the matching configure method to take effect.
 */
package com.baidu.addressugc.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import com.baidu.addressugc.R;

/**
 * 此类快速帮助设置底部两个大按钮
 */
public class BottomBarController extends BarController {

    //默认的按钮id
    private int _btnFootMajor = R.id.btn_foot_major;
    private int _btnFootMinor = R.id.btn_foot_minor;


    /**
     * Only an Activity host is offered here, so lookups always go through the Activity.
     */
    public BottomBarController(Activity activity) {
        super(activity);
    }

    /**
     * 配置底部主按钮
     */
    public Button configFootMajorButton(String text, Drawable drawable, View.OnClickListener clickListener) {
        return configButton(getFootMajorButtonId(), text, drawable, clickListener);
    }

    /**
     * 配置底部次按钮
     *
     * @param text     如果为空表示不显示标题
     */
    public Button configFootMinorButton(String text, Drawable drawable, View.OnClickListener clickListener) {
        return configButton(getFootMinorButtonId(), text, drawable, clickListener);
    }


    private int getFootMajorButtonId() {
        return _btnFootMajor;
    }

    public void setFootMajorButtonId(int _btnFootMajor) {
        this._btnFootMajor = _btnFootMajor;
    }

    private int getFootMinorButtonId() {
        return _btnFootMinor;
    }

    /**
     * Changes which id configFootMinorButton looks up; buttons configured earlier keep their
     * settings.
     */
    public void setFoorMinorButtonId(int _btnMinor) {
        this._btnFootMinor = _btnMinor;
    }
}
