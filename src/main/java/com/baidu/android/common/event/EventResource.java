/*
 * Ties one listener's subscription to a UI host's lifecycle: resume adds the listener to the
 * source, pause removes it, and every other lifecycle callback does nothing.
 */
package com.baidu.android.common.event;

import android.os.Bundle;

import com.baidu.android.common.ui.IUIResource;
import com.baidu.android.common.ui.IUIResourceHost;

import java.util.EventObject;

/**
 * UI resource that subscribes the listener on resume and unsubscribes it on pause.
 * 
 * @param <T>
 *        Event type.
 * 
 */
public class EventResource<T extends EventObject> implements IUIResource
{
	private IEventSource<T> _source;
	private IEventListener<T> _listener;
	
	public EventResource(IEventSource<T> source, IEventListener<T> listener)
	{
		_source = source;
		_listener = listener;
	}

	@Override
	public void destroy()
	{

	}

	@Override
	public boolean needSaveInstanceState()
	{
		return false;
	}

	@Override
	public void pause()
	{
		// Pause may arrive before any resume; with EventPort's source, removing a listener that
		// was never added is ignored.
		if(_source != null && _listener != null)
		{
			_source.removeEventListener(_listener);
		}
	}

	@Override
	public void resume()
	{
		if(_source != null && _listener != null)
		{
			// Each resume adds the listener again; EventPort's set keeps one copy, so repeated
			// pause/resume cycles do not duplicate delivery.
			_source.addEventListener(_listener);
		}
	}

	@Override
	public void start()
	{

	}

	@Override
	public void stop()
	{

	}

	@Override
	public void create(Bundle savedInstanceState)
	{

	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState)
	{

	}

	@Override
	public void saveInstanceState(Bundle outState)
	{

	}

	@Override
	public void bind(IUIResourceHost host)
	{
		// A null host is ignored; otherwise the host receives this resource's lifecycle calls.
		if(host != null)
		{
			host.addUIResource(this);
		}
	}

}
