/*
 * Holds one task's vote state: how many votes the user has left and the candidate list. It turns
 * that count into a colored hint text. It also hands out the candidates, marking each one votable
 * while votes remain and optionally filtering them by a name substring.
 */
package com.baidu.addressugc.tasks.vote.model;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.baidu.addressugc.App;
import com.baidu.addressugc.R;

import java.util.ArrayList;
import java.util.List;

public class VoteTaskDetailInfo {

    /**
     * Remaining vote count from user_vote_quota.count; 0 or less means the user cannot vote.
     */
    private int _candidateTime;
    private List<CandidateListItemData> _candidates;
    /**
     * Text shown, fully colored, once no votes remain.
     */
    private String _candidateHint = "您已经投过票啦~";


    public int getCandidateTime() {
        return _candidateTime;
    }

    public void setCandidateTime(int _candidateTime) {
        this._candidateTime = _candidateTime;
    }

    public CharSequence getCandidateHint(){

        if(_candidateTime>0){
            SpannableStringBuilder canvoteTime=new SpannableStringBuilder();
            // With 12 votes left the text is "您还有12次投票机会", and the span covers characters 3 to 5,
            // which is "12".
            canvoteTime.append("您还有"+_candidateTime+"次投票机会");
            // highlight the whole count, which follows the 3-character prefix
            canvoteTime.setSpan(new ForegroundColorSpan(App.getInstance().getResources().getColor(R.color.hex_ea712f)), 3, 3 + String.valueOf(_candidateTime).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            return canvoteTime;
        }
        else{
            SpannableStringBuilder cannotvoteTime=new SpannableStringBuilder(_candidateHint);
            cannotvoteTime.setSpan(new ForegroundColorSpan(App.getInstance().getResources().getColor(R.color.hex_ea712f)), 0, cannotvoteTime.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            return cannotvoteTime;
        }

    }

    /**
     * 返回候选人列表，filter 非空时按名称过滤
     */
    public List<CandidateListItemData> getCandidates(String filter) {

        if(_candidates!=null) {
            for (int i = 0; i < _candidates.size(); i++) {
                // Every stored item is updated before any filtering, so filtered and unfiltered
                // results share the same flag.
                _candidates.get(i).setVotable(_candidateTime > 0);
            }

            if (!TextUtils.isEmpty(filter)) {
                return filterCandidateList(filter);
            }
        }

        // With no list a new empty one is returned and not stored; otherwise the stored list
        // itself is returned, so changes made by a caller affect this object.
        return _candidates==null?new ArrayList<CandidateListItemData>():_candidates;
    }

    private List<CandidateListItemData> filterCandidateList(String filter){
        List<CandidateListItemData> temList=new ArrayList<CandidateListItemData>();
        for(int i=0;i<_candidates.size();i++){
            // Plain, case-sensitive substring match: the filter "明" keeps a candidate named "李明".
            if( TextUtils.indexOf(_candidates.get(i).getName(),filter )>=0){
                temList.add(_candidates.get(i));
            }
        }

        return temList;
    }

    public void setCandidates(List<CandidateListItemData> _candidates) {
        this._candidates = _candidates;
    }
}
