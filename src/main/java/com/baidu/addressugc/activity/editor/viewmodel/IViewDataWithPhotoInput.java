/*
 * View data that carries the hint text shown for photo input.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

public interface IViewDataWithPhotoInput extends IViewData {

    public String getPhotoHint();
}
