/*
 * Holds one ILocation as a user input.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.location.ILocation;

import java.util.Date;

public class GPSPointUserInput extends AbstractUserInput {

	public final static String NAME = "GPS";
	
	private static final long serialVersionUID = 1L;
	
	private ILocation _location;

	public ILocation getLocation() {
		return _location;
	}

	public void setLocation(ILocation location) {
		this._location = location;
	}
	
	/**
	 * Relies on the base no-argument constructor, so the completion date is the creation time and
	 * the location stays null until setLocation is called.
	 */
	public GPSPointUserInput(){}
	
	public GPSPointUserInput(ILocation location, Date date){
		super(date);
		_location = location;
	}
	
	@Override
	public String getName() {
		return NAME;
	}

}
