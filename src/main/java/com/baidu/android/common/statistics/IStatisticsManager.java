package com.baidu.android.common.statistics;

import android.content.Context;

import com.baidu.android.common.ui.IUIResource;
import com.baidu.android.common.ui.IUIResourceHost;

/**
 * 用来记录用户操作行为的统计信息统计。
 */

public interface IStatisticsManager {
	/**
	 * 绑定统计管理器
	 * 
	 * @param ctx
	 *            context
	 * @param resHost
	 *            IUIResourceHost
	 * @return 绑定好的实例
	 */
	public IUIResource bind(Context ctx, IUIResourceHost resHost);

	/**
	 * 记录在某个{@code category},发生/需记录的{@code event}事件信息。比如像记录用户点击「搜索」按钮这个行为的统计的话，
	 * 就用类似于下例的调用形式。
	 * 
	 * 
	 * <b>示例</b>
	 * 
	 * <pre>
	 * // 比如像记录用户点击「搜索」按钮这个行为的统计的话
	 * manager.logEvent(activityContext, &quot;FindModule&quot;, &quot;点击搜索按钮&quot;);
	 * </pre>
	 * 
	 * @param activityContext
	 *            当前执行的Activity
	 * @param category
	 *            事件的分类
	 * @param event
	 *            事件内容
	 */
	public void logEvent(Context activityContext, String category, String event);

	/**
	 * 记录在某个{@code category},发生/需记录的{@code event}事件信息。
	 * 接口的工作方式与{@code logEvent(Context, String, String)}类似，区别只在于这个函数会返回一个
	 * {@code IActionLogResult}。
	 * 
	 * 
	 * <b>示例</b>
	 * 
	 * <pre>
	 * IActionLogResult result = manager.logEventForResult(activityContext, &quot;FindModule&quot;, &quot;点击搜索按钮&quot;);
	 * </pre>
	 * 
	 * @param activityContext
	 *            当前执行的Activity
	 * @param category
	 *            事件的分类
	 * @param event
	 *            事件内容
	 * @return 可能能够作为日志记录的{@code IActionLogResult}，或者一个空的返回值
	 */
	public IActionLogResult logEventForResult(Context activityContext,
			String category, String event);

	/**
	 * 设置主渠道
	 * 
	 * @param channel
	 */
	public void setChannel(String channel);

	/**
	 * 设置子渠道
	 * 
	 * @param subChannel
	 */
	public void setSubChannel(String subChannel);

	/**
	 * 设置定制渠道
	 * 
	 * @param channel
	 */
	public void setPersonalChannel(String channel);
}
