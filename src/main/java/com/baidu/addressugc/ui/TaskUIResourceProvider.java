/*
 * Supplies the task UI with its default task icon, applied-task icon and the icons for accepted,
 * rejected, preempted and auditing status. Each getter looks up one fixed app drawable through the
 * app's resource manager on every call.
 */
package com.baidu.addressugc.ui;

import android.graphics.drawable.Drawable;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.android.microtask.ui.ITaskUIResourceProvider;

/**
 * Each method returns the drawable for its one resource id; none of them caches the result.
 */
public class TaskUIResourceProvider implements ITaskUIResourceProvider {

	@Override
	public Drawable getDefaultTaskIcon() {
		return SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_discovery);
	}

	@Override
	public Drawable getAcceptedStatusIcon() {
		return SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_accepted);
	}

	@Override
	public Drawable getRejectedStatusIcon() {
		return SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_rejected);
	}

	@Override
	public Drawable getPreemptedStatusIcon() {
		return SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_preempted);
	}

	@Override
	public Drawable getAuditingStatusIcon() {
		return SysFacade.getResourceManager().getDrawable(R.drawable.v2_i_auditing);
	}

	@Override
	public Drawable getAppliedTaskIcon() {
		return SysFacade.getResourceManager().getDrawable(R.drawable.v3_applied_icon);
	}
}
