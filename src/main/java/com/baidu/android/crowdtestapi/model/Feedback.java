/*
 * Pairs feedback text with the list of files that go with it; the list reference is stored as
 * given, so changes the caller makes through that same list show up here.
 */
package com.baidu.android.crowdtestapi.model;

import java.io.File;
import java.util.List;

public class Feedback
{
	public Feedback(String content, List<File> files)
	{
		super();
		_content = content;
		_files = files;
	}

	private String _content;
	private List<File> _files;

	public String getContent()
	{
		return _content;
	}

	public void setContent(String content)
	{
		this._content = content;
	}

	public List<File> getFiles()
	{
		return _files;
	}

	public void setFiles(List<File> files)
	{
		this._files = files;
	}

}
