/*
 * Splits one operation's 0-100 progress into weighted child controls that share its cancel event
 * source. Each control maps itself and its children to their weighted shares. Publishing sums the
 * map and fires the total, and each child's event updates its parent's map, so progress bubbles up
 * through nested splits.
 */
package com.baidu.android.common.execute.control;

import com.baidu.android.common.event.EventPort;
import com.baidu.android.common.event.GenericEventObject;
import com.baidu.android.common.event.IEventListener;
import com.baidu.android.common.event.IEventPort;
import com.baidu.android.common.event.IEventSource;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

public class ExecutionControl implements IExecutionControl, IExecutionControlSplitter {
	private static final float TOTAL_PORTION = IProgressReporter.MAX_PROGRESS - IProgressReporter.MIN_PROGRESS;

	/**
	 * Share not yet given to children; this control's own progress is scaled to it.
	 */
	private float _totalPortionLeft = TOTAL_PORTION;
	private IEventPort<GenericEventObject<IExecutionProgress>> _onProgressUpdate = new EventPort<GenericEventObject<IExecutionProgress>>();
	private IEventSource<EventObject> _onCancel = null;
	private boolean _isCancelled = false;
	private Map<IExecutionControl, Float> _progressMap = new HashMap<IExecutionControl, Float>();

	public ExecutionControl(IEventSource<EventObject> onCancelEventSource) {
		_onCancel = onCancelEventSource;

		_onCancel.addEventListener(new IEventListener<EventObject>() {
			@Override
			public void processEvent(EventObject event) {
				_isCancelled = true;
			}
		});

		_progressMap.put(this, 0f);
	}

	@Override
	public void publishProgress(float percentage, String msg) {
		// After a 30 split, 70 remains, so publishing 50 stores 35; values stored before a later
		// split are not rescaled.
		float progress = _totalPortionLeft * percentage / TOTAL_PORTION;
		_progressMap.put(this, progress);
		doPublishProgress(msg);
	}

	private void doPublishProgress(String msg) {
		int totalCompleted = 0;
		for (Float i: _progressMap.values()) {
			// The total is an int, so each step truncates: adding 12.7 and then 20.6 gives 12,
			// then 32.
			totalCompleted += i;
		}

		_onProgressUpdate.fireEvent(new GenericEventObject<IExecutionProgress>(this, new ExecutionProgress(totalCompleted, msg)));
	}

	@Override
	public IEventSource<GenericEventObject<IExecutionProgress>> onProgressUpdate() {
		return _onProgressUpdate.getEventSource();
	}

	@Override
	public IEventSource<EventObject> onCancel() {
		return _onCancel;
	}

	@Override
	public boolean isCancelled() {
		return _isCancelled;
	}

	@Override
	public IExecutionControl getSplitControl(float portion) {
		// Capped at what remains: asking for 80 with 70 left gives 70, and later splits get 0.
		float adjustedPortion = _totalPortionLeft < portion ? _totalPortionLeft : portion;
		_totalPortionLeft -= adjustedPortion;

		IExecutionControl subControl = new ExecutionControl(_onCancel);
		_progressMap.put(subControl, 0f);

		final float finalPortion = adjustedPortion;

		subControl.onProgressUpdate().addEventListener(new IEventListener<GenericEventObject<IExecutionProgress>>() {
			@Override
			public void processEvent(GenericEventObject<IExecutionProgress> event) {
				// A child reporting 50 in a 30 slot stores 15 here.
				float progress = event.getItem().getPercentage() * finalPortion / TOTAL_PORTION;
				_progressMap.put(subControl, progress);
				doPublishProgress(event.getItem().getMessage());
			}
		});

		return subControl;
	}
}
