/*
 * Holds one IGeoPoint as a user input.
 */
package com.baidu.android.microtask.userinput;

import com.baidu.android.collection_common.location.IGeoPoint;

import java.util.Date;

public class ManualPointUserInput extends AbstractUserInput {

	public final static String NAME = "ManualPoint";
	
	private static final long serialVersionUID = 1L;
	
	private IGeoPoint _point;
	
	public IGeoPoint getPoint(){
		return _point;
	}
	
	public void setPoint(IGeoPoint point){
		_point = point;
	}
	
	/**
	 * Uses the base no-argument constructor, so the completion date is the creation time and the
	 * point stays null until setPoint is called.
	 */
	public ManualPointUserInput(){}
	
	public ManualPointUserInput(IGeoPoint point, Date date){
		super(date);
		_point = point;
	}
	
	@Override
	public String getName() {
		return NAME;
	}

}
