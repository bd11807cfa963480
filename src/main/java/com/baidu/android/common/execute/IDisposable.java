package com.baidu.android.common.execute;

/**
 * Allows to destroy the managed resources for the object,
 * helping avoid memory leak, etc.
 * 
 * 
 */
public interface IDisposable
{
	/**
	 * Releases all managed resources done here.
	 */
	public abstract void dispose();

}
