/*
 * Event carrying a source object, the list item model involved, and two free-form strings naming
 * an operation and its data; all three extra values are set once in the constructor and only read
 * afterwards.
 */
package com.baidu.android.collection_common.ui.layout;

import com.baidu.android.collection_common.ui.adapter.IListItemData;

import java.util.EventObject;

public class ListItemViewEventObject extends EventObject {
	
	private static final long serialVersionUID = 1L;
	
	private IListItemData _model;
	private String _operation;
	private String _data;
	
	public ListItemViewEventObject(Object source, IListItemData model, String operation, String data){
		super(source);
		this._model = model;
		this._operation = operation;
		this._data = data;
	}
	
	public IListItemData getModel(){
		return _model;
	}
	
	public String getOperation(){
		return _operation;
	}
	
	public String getData(){
		return _data;
	}

}
