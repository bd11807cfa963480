/*
 * Pairs an IBitmapGenerator with an ICallbackRunnable, the form of entry that
 * IMapView.showPopupWithButtons takes in its list. Both values can be replaced later through the
 * setters, and neither the constructor nor the setters check for null.
 */
package com.baidu.android.collection_common.map.overlay;

import com.baidu.android.collection_common.execute.ICallbackRunnable;

public class OverlayItemWithGeneratorAndRunnable {
    private IBitmapGenerator _generator;
    private ICallbackRunnable _runnable;

    public OverlayItemWithGeneratorAndRunnable(IBitmapGenerator generator, ICallbackRunnable runnable) {
        _generator = generator;
        _runnable = runnable;
    }

    public IBitmapGenerator getGenerator() {
        return _generator;
    }

    public void setGenerator(IBitmapGenerator _generator) {
        this._generator = _generator;
    }

    public ICallbackRunnable getRunnable() {
        return _runnable;
    }

    public void setRunnable(ICallbackRunnable _runnable) {
        this._runnable = _runnable;
    }
}
