package com.baidu.android.microtask.db;

import com.baidu.android.microtask.userinput.IUserInput;

import java.util.Date;

/**
 * Pairs generateDetailField with createUserInput to store user input as a detail string and read
 * it back.
 */
public interface IUserInputConvertor {
    /**
     * 将IUserInput中的结果extra设置进去
     * 
     * @param inputData
     * @param extra
     * @return
     */
    IUserInput setExtra(IUserInput inputData, String extra);

    /**
     * 从IUserInput转为字符串
     * 
     * @param input
     * @return
     */
    String generateDetailField(IUserInput input);

    /**
     * 从字符串转为IUserInput
     * 
     * @param date
     * @param detail
     * @return
     */
    IUserInput createUserInput(Date date, String detail);
}
