/*
 * Empty class in the step task manager package, with no members.
 */
package com.baidu.addressugc.tasks.steptask.manager;

public class StepTaskPageManager {

}
