// Stand-in for the passport SDK's PassportViewManager: the title bar of the stand-in's sign-in page.
package com.baidu.sapi2;

import android.graphics.drawable.Drawable;

import com.baidu.sapi2.callback.TitleBtnCallback;

/**
 * Only stores the title settings and button callback in one shared instance, for the sign-in page
 * to read back.
 */
public class PassportViewManager {
    private static final PassportViewManager INSTANCE = new PassportViewManager();

    private TitleViewModule titleViewModule;
    private TitleBtnCallback titleBtnCallback;

    public static PassportViewManager getInstance() {
        return INSTANCE;
    }

    public void configTitle(TitleViewModule module) {
        titleViewModule = module;
    }

    public void setTitleBtnCallback(TitleBtnCallback callback) {
        titleBtnCallback = callback;
    }

    public TitleViewModule getTitleViewModule() {
        return titleViewModule;
    }

    public TitleBtnCallback getTitleBtnCallback() {
        return titleBtnCallback;
    }

    public static class TitleViewModule {
        public String titleText;
        public int titleTextColor;
        public int bgColor;
        public int leftBtnImgVisible;
        public Drawable leftBtnDrawableLeft;
    }
}
