// Stand-in for the passport SDK's TitleBtnCallback: the title buttons of its pages; true takes the click over.
package com.baidu.sapi2.callback;

public interface TitleBtnCallback {
    boolean onLeftBtnClick();

    boolean onRightClick();
}
