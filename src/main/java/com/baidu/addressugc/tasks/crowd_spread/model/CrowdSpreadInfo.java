/*
 * Holds the invitation statistics and awards for the crowd-spread feature. These are the
 * cumulative totals, today's counts and expected award, the per-level awards, a deadline, a share
 * link and yesterday's results. Apart from two formatting helpers, every member is a plain getter
 * or setter. The helpers turn an ITaskAward into display text by checking its type string.
 */
package com.baidu.addressugc.tasks.crowd_spread.model;

import android.text.TextUtils;

import com.baidu.android.microtask.taskaward.ITaskAward;

import java.util.Date;
import java.util.List;

public class CrowdSpreadInfo {
	private int mInvitedSum; //累计邀请人数
	private ITaskAward mScoreSum; //累计奖励
	private int mTodayPersonNum;//今日邀请人数
	private int mTodayInvitedPersonal;//今日邀请个人数
	private ITaskAward mTodayExpectedAward;//今日预计获得奖励
	private int mTodayInvitedTeam;//今日邀请团队数
	private List<NumAndAward> mLevelAndAwards; //各个级别
	private Date mDeadline; //截止日期
	private String mShareLink;
	private NumAndAward mPersonalAwardYesterDay;
	private int mAchievedNumTeamYesterday;
	private NumAndAward mAchievedAwardLevelYesterday;
    

	public int getInvitedSum() {
		return mInvitedSum;
	}
	
	public void setInvitedSum(int sum) {
		mInvitedSum = sum;
	}
	
	public ITaskAward getScoreSum() {
		return mScoreSum;
	}
	
	public void setScoreSum(ITaskAward sum) {
		mScoreSum = sum;
	}
	
	/**
	 * The text depends on the award's type string. For "CTScore" the value text is joined directly
	 * to the type display name with no separator, so value text "120" and display name "X" give
	 * "120X". For "StrDesc" the award's extra text is returned as is. mScoreSum must be set before
	 * calling, because its type is read without a null check.
	 */
	public String getScoreSumToDisplay(){
	    if ( TextUtils.equals("CTScore",mScoreSum.getType())){
	        return mScoreSum.getValueText() + mScoreSum.getTypeDisplayName();
	    }else if (TextUtils.equals("StrDesc",mScoreSum.getType())){
	        return mScoreSum.getExtra();
	    }
	    // Any other type, including a null type, gives the fixed placeholder text, because
	    // TextUtils.equals returns false when one side is null.
	    return "暂无信息";
	}

	public int getTodayPersonNum() {
		return mTodayPersonNum;
	}

	public void setTodayPersonNum(int todayPersonNum) {
		this.mTodayPersonNum = todayPersonNum;
	}

	public int getTodayInvitedPersonal() {
		return mTodayInvitedPersonal;
	}

	public void setTodayInvitedPersonal(int todayInvitedPersonal) {
		this.mTodayInvitedPersonal = todayInvitedPersonal;
	}

	public ITaskAward getTodayExpectedAward() {
		return mTodayExpectedAward;
	}

	public void setTodayExpectedAward(ITaskAward todayExpectedAward) {
		this.mTodayExpectedAward = todayExpectedAward;
	}
	
	/**
	 * Uses the same type dispatch as getScoreSumToDisplay. The difference is that the CTScore form
	 * adds a suffix marking today's score as still awaiting review. mTodayExpectedAward must also
	 * be set first.
	 */
	public String getTodayExpectedAwardToDisplay(){
	    if ( TextUtils.equals("CTScore",mTodayExpectedAward.getType())){
            return mTodayExpectedAward.getValueText() + mTodayExpectedAward.getTypeDisplayName() + "(待审核)";
        }else if (TextUtils.equals("StrDesc",mTodayExpectedAward.getType())){
            return mTodayExpectedAward.getExtra();
        }
        return "暂无信息";
    }

	public int getTodayInvitedTeam() {
		return mTodayInvitedTeam;
	}

	public void setTodayInvitedTeam(int todayInvitedTeam) {
		this.mTodayInvitedTeam = todayInvitedTeam;
	}

	public List<NumAndAward> getLevelAndAwards() {
		return mLevelAndAwards;
	}

	public void setLevelAndAwards(List<NumAndAward> levelAndAwards) {
		this.mLevelAndAwards = levelAndAwards;
	}

	public Date getDeadline() {
		return mDeadline;
	}

	public void setDeadline(Date deadline) {
		this.mDeadline = deadline;
	}

	public String getShareLink() {
		return mShareLink;
	}

	public void setShareLink(String shareLink) {
		this.mShareLink = shareLink;
	}

	public NumAndAward getPersonalAwardYesterDay() {
		return mPersonalAwardYesterDay;
	}

	public void setPersonalAwardYesterDay(NumAndAward personalAwardYesterDay) {
		this.mPersonalAwardYesterDay = personalAwardYesterDay;
	}

	public int getAchievedNumTeamYesterday() {
		return mAchievedNumTeamYesterday;
	}

	public void setAchievedNumTeamYesterday(int achievedNumTeamYesterday) {
		this.mAchievedNumTeamYesterday = achievedNumTeamYesterday;
	}

	public NumAndAward getAchievedAwardLevelYesterday() {
		return mAchievedAwardLevelYesterday;
	}

	public void setAchievedAwardLevelYesterday(
			NumAndAward achievedAwardLevelYesterday) {
		this.mAchievedAwardLevelYesterday = achievedAwardLevelYesterday;
	}
	    
}
