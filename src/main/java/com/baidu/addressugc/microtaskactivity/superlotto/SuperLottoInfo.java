/*
 * Holds the super lottery page's state: the last draw id and date, the current award, the last
 * lotto number and whether it won. The display getters build text from these fields. Both the
 * number text and the win text depend on isNotDrawn, which treats the stored number as undrawn
 * unless it parses as a non-negative int.
 */
package com.baidu.addressugc.microtaskactivity.superlotto;

import android.text.TextUtils;

import java.util.Date;

/**
 * 超级抽奖抽奖信息类
 * 
 * 包含超级抽奖相关信息
 */
public class SuperLottoInfo{
    /**
     * 上次抽奖的彩票ID
     */
    private int _lastLottoId;
    
    /**
     * 上次抽奖时间
     */
    private Date _lastDate;
    
    /**
     * 本次奖励数值
     */
    private int _currentAwardValue;
    
    /**
     * 本次奖励类型
     */
    private String _currentAwardType;
    
    /**
     * 上次抽到的乐透码
     */
    private String _lastLottoNumber;
    
    /**
     * 当前是否中奖
     */
    private boolean _isWin;
    
    public SuperLottoInfo(){}
    
	public SuperLottoInfo(int lastLottoId, Date lastDate,
			int currentAwardValue, String currentAwardType,
			String lastLottoNumber, boolean isWin) {
		super();
		_lastLottoId = lastLottoId;
		_lastDate = lastDate;
		_currentAwardValue = currentAwardValue;
		_currentAwardType = currentAwardType;
		_lastLottoNumber = lastLottoNumber;
		_isWin = isWin;
	}

	public int getLastLottoId() {
		return _lastLottoId;
	}


	public void setLastLottoId(int lastLottoId) {
		_lastLottoId = lastLottoId;
	}

	public Date getLastDate() {
		return _lastDate;
	}

	public void setLastDate(Date lastDate) {
		_lastDate = lastDate;
	}

	public int getCurrentAwardValue() {
		return _currentAwardValue;
	}

	public void setCurrentAwardValue(int currentAwardValue) {
		_currentAwardValue = currentAwardValue;
	}

	public String getCurrentAwardType() {
		return _currentAwardType;
	}
	
    /**
     * Maps the two known award-type codes to display units. Any other code, including null, gives
     * an empty string.
     */
    public String getCurrentAwardTypeToDisplay() {
    	if(TextUtils.equals(_currentAwardType, "MobileFee"))
    		return "元话费";
    	
    	if(TextUtils.equals(_currentAwardType, "CTScore"))
    		return "礼券";
    	
        return "";
    }

	public void setCurrentAwardType(String currentAwardType) {
		_currentAwardType = currentAwardType;
	}

	public String getLastLottoNumber() {
		return _lastLottoNumber;
	}

	public void setLastLottoNumber(String lastLottoNumber) {
		_lastLottoNumber = lastLottoNumber;
	}

    /**
     * 显示乐透码，将其插入分隔以显示
     * @return
     */
    public String getLastLottoNumberToDisplay() {
    	// A negative number, null or non-integer text means not drawn yet.
    	if(isNotDrawn(_lastLottoNumber)){
    		return "暂未开奖";
    	}else{
	    	// Reaching here means the text parsed as a non-negative int, so it is non-null and
	    	// non-empty. Each character is split by " . ": "123" gives "1 . 2 . 3", and "7" gives
	    	// "7".
	    	char[] numbers = _lastLottoNumber.toCharArray();
	    	StringBuilder builder = new StringBuilder();
	    	for(int i = 0;i < numbers.length;i++){
	    		builder.append(numbers[i]);
	    		if(i != numbers.length - 1)
	    			builder.append(" . ");
	    	}
	    	return builder.toString();
        	}
    }

	public boolean isWin() {
		return _isWin;
	}

	public void setWin(boolean isWin) {
		_isWin = isWin;
	}
	
	/**
	 * 如果当前已开奖，返回是否中奖；反之返回空字符串
	 * @return
	 */
	public String getIsWinToDisplay(){
		// Uses the same test as the number display, so no win text appears for an undrawn lotto
		// even when _isWin is true.
		if(isNotDrawn(_lastLottoNumber)){
			return "";
		}else{
			return isWin() ? "恭喜您中奖了！" : "没有中奖-_-!";
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
	 * out-of-int-range text, all of which count as undrawn. For example, "-1" gives true, "0"
	 * gives false and "12a" gives true.
	 */
	private static boolean isNotDrawn(String number) {
		try {
			return Integer.parseInt(number) < 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}
}
