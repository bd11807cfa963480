/*
 * View data that exposes its selectable options as a list of strings.
 */
package com.baidu.addressugc.activity.editor.viewmodel;

import java.util.List;

/**带有所有选项
 */
public interface IViewDataWithOptions extends IViewData {

    public List<String> getOptions();
}
