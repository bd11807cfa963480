/*
 * Event raised from a list row, carrying the row's data item and two free-form strings, an
 * operation name and extra data, on top of the standard EventObject source.
 */
package com.baidu.android.common.ui.layout;

import com.baidu.android.common.ui.adapter.IListItemData;

import java.util.EventObject;

public class ListItemViewEventObject extends EventObject {
    private static final long serialVersionUID = 1L;
    private IListItemData _model;
    private String _operation;
    private String _data;
	
	/**
	 * EventObject's constructor rejects a null source with IllegalArgumentException.
	 */
	public ListItemViewEventObject(Object source, IListItemData model, String operation, String data) {
		super(source);
        this._model = model;
        this._operation = operation;
        this._data = data;
	}

    public IListItemData getModel() {
        return _model;
    }

    public String getOperation() {
        return _operation;
    }
    
    public String getData() {
        return _data;
    }
}
