/*
 * Immutable pair of a binding flag and a phone number string, both set once by the constructor and
 * read through IsBinded and getPhoneNum.
 */
package com.baidu.android.microtask.model;

public class UserPhoneInfo  {
    private boolean binded;
    private String phoneNum;
    
    public UserPhoneInfo(boolean binded, String phoneNum) {
        this.binded=binded;        
        this.phoneNum=phoneNum;
    }
    
    public boolean IsBinded() {
        return binded;
    }
    public String getPhoneNum() {
        return phoneNum;
    }   
    
    
}
