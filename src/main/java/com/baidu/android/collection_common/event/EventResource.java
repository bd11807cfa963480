/*
 * Ties a listener's subscription to a UI host's lifecycle: the listener is added to the event
 * source on resume and removed on pause, so it hears events only while the host is resumed. The
 * other lifecycle callbacks do nothing and no state is saved.
 */
package com.baidu.android.collection_common.event;

import android.os.Bundle;

import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;

import java.util.EventObject;

public class EventResource<T extends EventObject> implements IUIResource {

    private IEventSource<T> _source = null;

    private IEventListener<T> _listener = null;

    public EventResource(IEventSource<T> source, IEventListener<T> listener) {
        _source = source;
        _listener = listener;
    }

    @Override
    public void bind(IUIResourceHost host) {
        // With a null host nothing is registered.
        if (host != null)
            host.addUIResource(this);
    }

    @Override
    public void create(Bundle saved) {
    }

    @Override
    public void start() {
    }

    @Override
    public void resume() {
        // If either the source or the listener is null, resume and pause do nothing.
        if (_source != null && _listener != null)
            _source.addEventListener(_listener);
    }

    @Override
    public void pause() {
        if (_source != null && _listener != null)
            _source.removeEventListener(_listener);
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean needSaveInstanceState() {
        return false;
    }

    @Override
    public void restoreInstanceState(Bundle saved) {

    }

    @Override
    public void saveInstanceState(Bundle dest) {

    }

}
