/*
 * Drives the application's resource lifecycle through two flags, initiated and closed. onCreate
 * runs doInitiation and then initiateResources, which calls doResourceInitiation only while the
 * app is not initiated. onTerminate calls cleanUp, which calls doResourceCleanUp unless a one-shot
 * skip is set or the app is already closed. Subclasses must call confirmClosed inside
 * doResourceCleanUp; it resets both flags and notifies onClose listeners, so a later
 * initiateResources call runs initialization again.
 */
package com.baidu.android.common;

import android.app.Application;

import com.baidu.android.common.event.EventPort;
import com.baidu.android.common.event.IEventPort;
import com.baidu.android.common.event.IEventSource;
import com.baidu.android.common.execute.exception.IUncaughtExceptionHandlerBuilder;
import com.baidu.android.common.inject.ILifecycleIndicator;
import com.baidu.android.common.model.IResourceCleaner;

import java.util.EventObject;

// 用于实现控制Application实例的退出行为
// 由于Android实现机制的问题，Application实例一旦被创建便有两种可能的销毁途径：
// 1、应用进程被杀掉
// 2、手机系统重启
//
// 如果希望通过点击返回键，或者其他途径来结束应用，
// 则应重载IResourceCleaner，完成应用应该实现的收尾工作，
// 同时考虑应用可能需要重新启动的问题（例如重新初始化资源）：
// 在doResourceCleanUp，设置标记，跟踪应用的关闭状态
// 在initiateResources中检查标记，重新完成初始化工作，并重置标记
//
// 为了使Application可以根据系统调用进行自动退出，
// 默认情况下initiateResources会自动调用
// 因此处理re-initiation的工作可以统一放在doResourceInitiation中
// 在AbstractApplication.onCreate里调用initiateResource必须是直接调用
//
// 如果希望Application退出时完成应用的收尾工作，则doResourceCleanUp
public abstract class AbstractApplication extends Application implements
		ILifecycleIndicator, IResourceCleaner {

	@Override
	public void onTerminate() {
		cleanUp();
	}
	
	@Override
	public void onCreate(){
		super.onCreate();		
		// doInitiation runs before initiateResources, so whatever it sets up is in place when
		// doResourceInitiation first runs.
		doInitiation();
		initiateResources();
	}
	
	// 跳过Application exiting的cleanUp
	// 如果不调用该方法，cleanUp的行为就会被执行	
	private boolean _skipCleanUp = false;
	public void skipCleanUp(){
		_skipCleanUp = true;
	}

	
	private IEventPort<EventObject> _onClose = new EventPort<EventObject>();
	@Override
	public IEventSource<EventObject> onClose() {
		return _onClose.getEventSource();
	}

	// 需要在doResourceCleanup中的适当位置手工调用confirmClosed
	protected void confirmClosed(){
		// Clearing the initiated flag lets the next initiateResources call run
		// doResourceInitiation again; setting closed turns cleanUp into a no-op until then.
		_isInitiated = false;
		_isClosed = true;
		_onClose.fireEvent(new EventObject(this));
	}
	
	private boolean _isClosed = false;
	@Override
	public boolean isClosed() {
		return _isClosed;
	}

	private boolean _isInitiated = false;
	@Override
	public boolean isInitiated() {
		return _isInitiated;
	}
	
	public void initiateResources(){
		
		// This guard makes repeated calls do nothing until confirmClosed clears the initiated
		// flag.
		if (!this.isInitiated()) {
			// 初始化资源
			doResourceInitiation();		
			
			_isClosed = false;
			_isInitiated = true;
		}
	}
	
	@Override
	public void cleanUp(){
		
		if(_skipCleanUp){
			// The skip applies only once: the flag is reset here, so the next cleanUp call runs
			// normally.
			_skipCleanUp = false;
		}else if(!this.isClosed()){
			// If doResourceCleanUp never calls confirmClosed, isClosed stays false and every later
			// cleanUp call repeats the cleanup.
			doResourceCleanUp();
		}
	}
	
	protected void setUncaughtExceptionHandler(IUncaughtExceptionHandlerBuilder builder){
		if(builder != null){
			// This replaces the default handler for all threads in the process; a null builder
			// leaves the current handler in place.
			Thread.setDefaultUncaughtExceptionHandler(builder.build(this));
		}
	}
	
	protected abstract void doInitiation();
	
	protected abstract void doResourceInitiation();
	
	protected abstract void doResourceCleanUp();
	
}
