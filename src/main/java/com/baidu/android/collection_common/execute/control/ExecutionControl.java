package com.baidu.android.collection_common.execute.control;

import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.GenericEventObject;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.event.IEventSource;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * The operation control, which is used to handle cancellation and to show the processing progress.
 *
 */
public class ExecutionControl implements IExecutionControl, IExecutionControlSplitter {
	// All progress controls indicated by this object is limited to this range
	private static final float TOTAL_PORTION = 100;
	/**
	 * This is the part of the 0-100 range not yet given to split controls. This control's own
	 * reports are scaled into what remains.
	 */
	private float _totalPortionLeft = TOTAL_PORTION;

	private IEventPort<GenericEventObject<IExecutionProgress>> _onProgressUpdate = new EventPort<GenericEventObject<IExecutionProgress>>();
	private IEventSource<EventObject> _onCancel = null;
	private boolean _isCancelled = false;
	/**
	 * Holds each contributor's share, already scaled to the full range, for this control and every
	 * split control. The sum of the values is the overall progress.
	 */
	private Map<IExecutionControl, Float> _progressMap = new HashMap<IExecutionControl, Float>();

	/**
	 * The creator needs to trigger the onCancel when the specified operation needs to be cancelled
	 * @param onCancel The onCancel event source
	 */
	public ExecutionControl(final IEventSource<EventObject> onCancel) {
		_onCancel = onCancel;

		// onCancel must not be null. isCancelled stays false until this event fires.
		_onCancel.addEventListener(new IEventListener<EventObject>() {
			@Override
			public void processEvent(final EventObject eventArg) {
				_isCancelled = true;
			}
		});

		// This control's own share starts at zero.
		_progressMap.put(this, 0.0f);
	}

	/**
	 * Report the processing progress
	 * @param value The progress value
	 * @param description The description
	 */
	public void publishProgress(final float value, final String description) {
		// Scale the reported value to the portion not yet assigned to split controls
		float realPartialProgressValue = value * _totalPortionLeft / IProgressReporter.MAX_PROGRESS;
		// Example: after splitting off 40, the remaining portion is 60, so a value of 50 stores
		// 30.
		_progressMap.put(this, realPartialProgressValue);

		doPublishProgress(description);
	}

	private void doPublishProgress(final String description) {
		// Each += narrows back to int, so fractions drop at every step: shares 30.5 and 20.6 give
		// 50, not 51.
		int v = 0;
		for(float value : _progressMap.values()) {
			v += value;
		}

		// Listeners get the combined total and the description from whichever control just
		// reported.
		_onProgressUpdate.fireEvent(new GenericEventObject<IExecutionProgress>(this, new ExecutionProgress(v, description)));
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
		return this._isCancelled;
	}

	@Override
	public IExecutionControl getSplitControl(float maxValue) {
		// Requests above the remaining portion are clamped. Once all 100 is assigned, later splits
		// get 0 and never move the total.
		if (_totalPortionLeft < maxValue) {
			// Limit the maxValue to the valid range
			maxValue = _totalPortionLeft;
		}

		// Later publishProgress calls on this control are scaled to the smaller remainder; the
		// share already stored for it is kept.
		_totalPortionLeft -= maxValue;

		// The child shares the cancel source, so firing it cancels the parent and every child
		// together.
		final IExecutionControl r = new ExecutionControl(this._onCancel);
		_progressMap.put(r, 0.0f);
		final float partialValue = maxValue;

		r.onProgressUpdate().addEventListener(new IEventListener<GenericEventObject<IExecutionProgress>>() {
				@Override
				public void processEvent(final GenericEventObject<IExecutionProgress> eventArg) {
					// The child reports 0-100 of its own range. Example: 50 within a 40 split
					// stores 20.
					float realPartialProgressValue = eventArg.getItem().getPercentage() * partialValue / IProgressReporter.MAX_PROGRESS;

					_progressMap.put(r, realPartialProgressValue);
					doPublishProgress(eventArg.getItem().getMessage());
				}
			});

		return r;
	}
}
