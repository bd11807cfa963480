/*
 * Holds video URL strings for one user input, exposed through a getter that returns the list
 * itself; it keeps no local files and is not IDisposable.
 */
package com.baidu.android.microtask.userinput;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoUrlListUserInput extends AbstractUserInput {

	private List<String> _videoUrlList = new ArrayList<String>();

	private static final long serialVersionUID = 1L;

	public static final String NAME = "VideoUrlList";

	public VideoUrlListUserInput(Date date) {
		super(date);
	}

	public List<String> getVideoUrlList() {
		return _videoUrlList;
	}

	@Override
	public String getName() {
		return NAME;
	}

}
