/*
 * Describes one tab (its id, fragment class, owning class and fragment arguments) and carries two
 * event ports: one fired when its selected flag changes and one fired when the tab is triggered.
 * Listeners subscribe through the returned event sources. The controller reacts to the trigger
 * event and sets the selected flag in return.
 */
package com.baidu.android.collection_common.ui.fragmenttabhost;

import android.os.Bundle;

import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.event.IEventSource;

import java.io.Serializable;
import java.util.EventObject;

public class FragmentTabData implements Serializable {

	/**
	 * Starts false, so a first setSelected(false) fires nothing.
	 */
	boolean _selected;
	private int _id;
	private Class<?> _fragmentClass;
	private Class<?> _parentClass;
	private Bundle _arguments;
	private IEventPort<GenericEventObject<Boolean>> _uponStateChanged = new EventPort<GenericEventObject<Boolean>>();
	private IEventPort<EventObject> _uponTabTriggered = new EventPort<EventObject>();

	public int getId() {
		return _id;
	}

	public Class<?> getFragmentClass() {
		return _fragmentClass;
	}

	public Class<?> getParentClass() {
		return _parentClass;
	}

	public Bundle getArguments() {
		return _arguments;
	}

	public FragmentTabData(int id, Class<?> fragmentClass, Class<?> parentClass, Bundle arguments) {
		this._id = id;
		this._fragmentClass = fragmentClass;
		this._parentClass = parentClass;
		this._arguments = arguments;
	}

	public boolean isSelected() {
		return _selected;
	}

	/**
	 * Fires onStateChanged only on an actual change, so refreshing every tab notifies just the
	 * ones that flip.
	 */
	public void setSelected(boolean isSelected) {
		if (this._selected != isSelected) {
			this._selected = isSelected;
			onStateChanged(isSelected);
		}
	}

	protected void onStateChanged(boolean isSelected) {
		_uponStateChanged.fireEvent(new GenericEventObject<Boolean>(this, isSelected));
	}

	/**
	 * Fires the triggered event with this tab as its source; any switching is left to listeners.
	 */
	public void trigger() {
		_uponTabTriggered.fireEvent(new EventObject(this));
	}

	public IEventSource<GenericEventObject<Boolean>> uponStateChanged() {
		return _uponStateChanged.getEventSource();
	}

	public IEventSource<EventObject> uponTabTriggered() {
		return _uponTabTriggered.getEventSource();
	}

}
