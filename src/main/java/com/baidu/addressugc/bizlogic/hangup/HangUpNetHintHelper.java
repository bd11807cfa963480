/*
 * Counts consecutive heartbeats that found no network. The dispatcher adds one per offline tick,
 * clears it when the network returns, and after warning at 3 resets it to 1 so the next warning
 * needs two more offline ticks.
 */
package com.baidu.addressugc.bizlogic.hangup;

/**
 * 记录心跳时无网络的次数，
 * 用于判断是否需要提示用户检查网络
 * 
 *
 */
public class HangUpNetHintHelper {
    
    private int _noneNetHeartBeatCount = 0;
    
    public int getNoneNetHeartBeatCount() {
        return _noneNetHeartBeatCount;
    }
    
    public void clearNoneNetHeartBeatCount() {
        _noneNetHeartBeatCount = 0;
    }
    
    public void reCountNoneNet() {
        _noneNetHeartBeatCount = 1;
    }
    
    public void incrementNoneNetHeartBeatCount() {
        _noneNetHeartBeatCount += 1;
    }
    
    public boolean checkNotifyUser() {
        return _noneNetHeartBeatCount >= 3;
    }

}
