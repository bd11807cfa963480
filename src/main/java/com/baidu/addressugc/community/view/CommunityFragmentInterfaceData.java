package com.baidu.addressugc.community.view;

import android.os.Bundle;

import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.event.IEventSource;

import java.io.Serializable;
import java.util.EventObject;

/**
 * Describes one tab fragment by its class, parent class and arguments. It also tracks whether the
 * tab is selected and offers two events for listeners.
 */
public class CommunityFragmentInterfaceData implements Serializable {
    private Class<?> _fragmentClass;
    private Class<?> _parentClass;
    private Bundle _arguments;

    private boolean _selected;
    private IEventPort<GenericEventObject<Boolean>> _uponStateChanged = new EventPort<GenericEventObject<Boolean>>();

    private IEventPort<EventObject> _uponTabTriggered = new EventPort<EventObject>();

    /**
     * @return the fragment
     */
    public Class<?> getFragmentClass() {
        return _fragmentClass;
    }

    public Class<?> getParentClass() {
        return _parentClass;
    }

    /**
     * @return the _arguments
     */
    public Bundle getArguments() {
        return _arguments;
    }

    /**
     * get fragment name
     * 
     * @return
     */
    public String getFragmentClassName() {
        // Throws NullPointerException if the object was built with a null fragment class.
        return _fragmentClass.getName();
    }

    /**
     * Constructor with initial params
     * 
     * @param fragmentClass
     * @param parentClass
     * @param arguments
     */
    public CommunityFragmentInterfaceData(Class<?> fragmentClass,
            Class<?> parentClass, Bundle arguments) {
        _fragmentClass = fragmentClass;
        _parentClass = parentClass;
        _arguments = arguments;
    }

    /**
     * Get whether this fragment is selected
     * 
     * @return
     */
    public boolean isSelected() {
        return _selected;
    }

    /**
     * Set whether this fragment data is selected
     * 
     * @param selected
     */
    public void setSelected(boolean selected) {
        // Setting the same state again returns early, so state-change listeners only hear about
        // real changes.
        if (_selected == selected) {
            return;
        }
        _selected = selected;
        onStateChanged(selected);
    }

    /**
     * Get event source of state change, argument: the new selected state
     * 
     * @return
     */
    public IEventSource<GenericEventObject<Boolean>> uponStateChanged() {
        // Hands out the event source, not the port itself.
        return _uponStateChanged.getEventSource();
    }

    /**
     * Get event source of tab triggered.
     * 
     * @return
     */
    public IEventSource<EventObject> uponTabTriggered() {
        return _uponTabTriggered.getEventSource();
    }

    /**
     * Event handler of selected state change event.
     * 
     * @param selected
     */
    protected void onStateChanged(boolean selected) {
        // The event's source is this object and its value is the new selected state.
        _uponStateChanged.fireEvent(new GenericEventObject<Boolean>(this,
                selected));
    }

    /**
     * Fires the tab triggered event.
     */
    public void trigger() {
        // Fires whatever the selected state is. Selection changes are reported only through
        // setSelected.
        _uponTabTriggered.fireEvent(new EventObject(this));
    }
}
