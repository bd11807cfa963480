/*
 * Serializable contract for a user's answer to a mark task, exposing completion time, a type name
 * and whether it carries files.
 */
package com.baidu.addressugc.mark.page.model.input;

import java.io.Serializable;
import java.util.Date;

public interface IMarkUserInput extends Serializable {

    /** 获取用户完成任务的时间 */
    public Date getCompleteDate();

    /** 填值：用户完成任务的时间 */
    public void setCompleteDate(Date date);

    /** 获取mark任务类型 */
    public String getName();

    public boolean isFile();
}
