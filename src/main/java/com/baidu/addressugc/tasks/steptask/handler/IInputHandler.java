/*
 * Declares an empty interface, so implementers take on no methods or obligations.
 */
package com.baidu.addressugc.tasks.stepTask.handler;

public interface IInputHandler {

}
