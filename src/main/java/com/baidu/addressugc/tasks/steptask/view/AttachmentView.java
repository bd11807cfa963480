/*
 * Declares nothing of its own; every property comes from AbstractStepTaskView.
 */
package com.baidu.addressugc.tasks.steptask.view;

public class AttachmentView extends AbstractStepTaskView{
}
