/*
 * Describes one tab: its id, the fragment class to create, a parent class used in the fragment
 * tag, and optional arguments. It holds the selection flag and exposes two event sources, one
 * fired on selection change and one fired by trigger.
 */
package com.baidu.android.common.ui.fragmenttabhost;

import android.os.Bundle;

import com.baidu.android.common.event.EventPort;
import com.baidu.android.common.event.GenericEventObject;
import com.baidu.android.common.event.IEventPort;
import com.baidu.android.common.event.IEventSource;

import java.util.EventObject;

public class FragmentTabData {
   private int _id;

   private Class<?> _fragmentClass;
   
   private Class<?> _parentClass;

   private Bundle _arguments;

   private IEventPort<GenericEventObject<Boolean>> _uponStateChanged =
         new EventPort<GenericEventObject<Boolean>>();

   private IEventPort<EventObject> _uponTabTriggered =
         new EventPort<EventObject>();

   public int getId() {
      return _id;
   }

   public Class<?> getFragmentClass() {
      return _fragmentClass;
   }
   
   public Class<?> getParentClass(){
      return _parentClass;
   }

   public Bundle getArguments() {
      return _arguments;
   }

   public FragmentTabData(int id, Class<?> fragmentClass,Class<?> parentClass, Bundle arguments) {
      super();
      _id = id;
      _fragmentClass = fragmentClass;
      _parentClass = parentClass;
      _arguments = arguments;
   }
   
   /**
    * Package-private and false by default; writing it directly skips onStateChanged.
    */
   boolean _selected;

   public boolean isSelected() {
      return _selected;
   }

   public void setSelected(boolean selected) {
      // Fires the state event only on an actual change, so repeated setSelected(true) calls are
      // silent.
      if (_selected != selected) {
         _selected = selected;
         onStateChanged(selected);
      }
   }

   protected void onStateChanged(boolean selected) {
      _uponStateChanged.fireEvent(new GenericEventObject<Boolean>(this, selected));
   }
   
   /**
    * Only announces a request; switching happens in whatever listens, such as the host controller
    * after bind.
    */
   public void trigger(){
      _uponTabTriggered.fireEvent(new EventObject(this));
   }
   

   public IEventSource<GenericEventObject<Boolean>> uponStateChanged() {
      return _uponStateChanged.getEventSource();
   }
   
   public IEventSource<EventObject> uponTabTriggered(){
      return _uponTabTriggered.getEventSource();
   }
}
