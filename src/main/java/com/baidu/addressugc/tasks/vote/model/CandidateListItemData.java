/*
 * Serializable model for one vote candidate, filled by the agent's choices parser and shown in
 * candidate list rows. It holds the server id, display texts, image URLs, vote total and a votable
 * flag. VoteTaskDetailInfo rewrites that flag on every getCandidates call.
 */
package com.baidu.addressugc.tasks.vote.model;

import com.baidu.android.collection_common.ui.adapter.IListItemData;

import java.io.Serializable;

public class CandidateListItemData implements IListItemData, Serializable {
    /**
     * Kept fixed so that serialized instances stay readable; changing the field set without care
     * can break deserializing older data.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Comes from the choice's "id" in the choices response.
     */
    private long _serverId;

    public long getServerId() {
        return _serverId;
    }

    public void setServerId(long _serverId) {
        this._serverId = _serverId;
    }


    private String _iconUrl;
    private String _name;
    private String _description;
    /**
     * Total votes shown in the row, from "vote_count".
     */
    private int _voteNum;
    /**
     * Taken from the "headImg" key of the choice's extra string.
     */
    private String _largeImgUrl;
    //default is false
    private boolean _votable = false;
    private String _intro;

    public String getIconUrl() {
        return _iconUrl;
    }

    public void setIconUrl(String _iconUrl) {
        this._iconUrl = _iconUrl;
    }

    public String getName() {
        return _name;
    }

    public void setName(String _name) {
        this._name = _name;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String _description) {
        this._description = _description;
    }

    public int getVoteNum() {
        return _voteNum;
    }

    public void setVoteNum(int _voteNum) {
        this._voteNum = _voteNum;
    }

    public String getLargeImgUrl() {
        return _largeImgUrl;
    }

    public void setLargeImgUrl(String _largeImgUrl) {
        this._largeImgUrl = _largeImgUrl;
    }

    public boolean isVotable() {
        return _votable;
    }

    public void setVotable(boolean _votable) {
        this._votable = _votable;
    }

    public String getIntro() {
        return _intro;
    }

    public void setIntro(String _intro) {
        this._intro = _intro;
    }


}
