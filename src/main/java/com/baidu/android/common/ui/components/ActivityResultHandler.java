/*
 * Maps startActivityForResult request codes to parsers and forwards each result to the parser
 * registered for its code.
 */
package com.baidu.android.common.ui.components;

import android.content.Intent;
import android.util.SparseArray;

import com.baidu.android.common.ui.IActivityResultParser;

/**
 * IHaveExtendedLifeCycle外部接口类，负责收集并调用其子UI对象发生的IActivityResultParser回调。
 * 
 */
public class ActivityResultHandler {
    private SparseArray<IActivityResultParser> _parserMap = new SparseArray<IActivityResultParser>();

    /**
     * 将自定义规则的IActivityResultParser对象设置为处理以某个请求码发起的startActivityForResult的回调。
     * 
     * @param requestCode
     * @param parser
     */
    public void setParser(int requestCode, IActivityResultParser parser) {
        // Registering the same code again replaces the earlier parser.
        _parserMap.put(requestCode, parser);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results whose code has no parser, or whose parser was set to null, are dropped without
        // any call.
        IActivityResultParser parser = _parserMap.get(requestCode, null);
        if (parser != null) {
            parser.checkActivityResult(resultCode, data);
        }
    }
}
