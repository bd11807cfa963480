/*
 * Logs each analytics event twice: once to the Baidu statistics wrapper, and once to the
 * crowd-test web service through WSStatisticsAgent, tagged with the current channel, sub-channel
 * and personal channel. The channel values are static, so they are shared by all instances.
 * setChannel also forwards the channel to the wrapper, while the other two setters only store
 * their value. logEvent shows a toast when the service grants an immediate score, and
 * logEventForResult returns the service result to the caller instead.
 */
package com.baidu.android.crowdtestapi.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.statistics.IActionLogResult;
import com.baidu.android.collection_common.statistics.IStatisticsManager;
import com.baidu.android.collection_common.ui.IUIResource;
import com.baidu.android.collection_common.ui.IUIResourceHost;
import com.baidu.android.crowdtestapi.dataaccess.agent.WSStatisticsAgent;
import com.baidu.android.crowdtestapi.model.ActionLogResult;
import com.baidu.android.sdkwrappers.statistics.BDStatisticsManager;

public class CTStatisticsManager implements IStatisticsManager{

	private IStatisticsManager _mtjManager = new BDStatisticsManager();
	/**
	 * Static, so a value set through any instance applies to all of them; each is null until set.
	 */
	private static String _personalChannel;
	private static String _channel;
	private static String _subChannel;

	@Override
	public IUIResource bind(Context context, IUIResourceHost resourceHost) {
		return _mtjManager.bind(context, resourceHost);
	}

	@Override
	public void setChannel(String channel) {
		_mtjManager.setChannel(channel);
		_channel = channel;
	}

	@Override
	public void setSubChannel(String subChannel) {
		_subChannel = subChannel;
	}

	@Override
	public void logEvent(Context context, String evtId, String evtLabel) {
		_mtjManager.logEvent(context, evtId, evtLabel);

		ActionLogResult actionLogResult = DI.getInstance(WSStatisticsAgent.class).logEvent(evtId, _channel, _subChannel, _personalChannel);
		// A null result or a non-positive immediate score shows nothing. Otherwise the toast uses
		// the service's message if it is non-empty, or a built text that includes the score.
		if (actionLogResult != null && actionLogResult.getImmediateScore() > 0)
		{
			SysFacade.showToast(!TextUtils.isEmpty(actionLogResult.getMessage()) ? actionLogResult.getMessage() : "恭喜您获得了" +  actionLogResult.getImmediateScore() + "礼券");
		}
	}

	@Override
	public void setPersonalChannel(String pChannelID) {
		_personalChannel = pChannelID;
	}

	@Override
	public IActionLogResult logEventForResult(Context context, String evtId, String evtLabel) {
		// Only the service call yields a result; the wrapper call is fire-and-forget, as in
		// logEvent.
		_mtjManager.logEvent(context, evtId, evtLabel);

		return DI.getInstance(WSStatisticsAgent.class).logEvent(evtId, _channel, _subChannel, _personalChannel);
	}

}
