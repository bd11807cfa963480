/*
 * Holds the selected choices of a multiple-choice input as one string, set at construction with
 * the completion date; nothing here splits or checks its format.
 */
package com.baidu.android.microtask.userinput;

import java.util.Date;

public class MultiChoiceUserInput extends AbstractUserInput {

	public final static String NAME = "MultiChoice";

	private static final long serialVersionUID = 1L;

	private String _choices;

	public String getChoices() {
		return _choices;
	}

	public void setChoices(String choices) {
		this._choices = choices;
	}

	public MultiChoiceUserInput(String choices, Date date) {
		super(date);
		_choices = choices;
	}

	@Override
	public String getName() {
		return NAME;
	}

}
