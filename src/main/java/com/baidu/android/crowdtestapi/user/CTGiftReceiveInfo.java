/*
 * Holder for a user's gift delivery details, a phone number and a shipping address, each set and
 * read on its own and null until set.
 */
package com.baidu.android.crowdtestapi.user;

public class CTGiftReceiveInfo {

    /**
     * 手机号码
     */
    private String _phoneNumber;

    /**
     * 收货地址
     */
    private String _giftAddress;

    public String getPhoneNumber() {
        return _phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        _phoneNumber = phoneNumber;
    }

    public String getGiftAddress() {
        return _giftAddress;
    }

    public void setGiftAddress(String giftAddress) {
        _giftAddress = giftAddress;
    }

}
