/*
 * Supplies drawables: a default task icon, an applied task icon, and four status icons for
 * accepted, rejected, preempted and auditing.
 */
package com.baidu.android.microtask.ui;

import android.graphics.drawable.Drawable;

public interface ITaskUIResourceProvider {
    Drawable getDefaultTaskIcon();
    Drawable getAppliedTaskIcon();
    
    Drawable getAcceptedStatusIcon();
    Drawable getRejectedStatusIcon();
    Drawable getPreemptedStatusIcon();
    Drawable getAuditingStatusIcon();
}
