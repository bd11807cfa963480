/*
 * A class with no fields or methods, so it adds no behavior.
 */
package com.baidu.addressugc.tasks.steptask.file_manager.adapter;

public class FileListCursorAdapter {
}
