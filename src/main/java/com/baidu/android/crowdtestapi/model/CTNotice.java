/*
 * Holds one notice as a mutable, serializable value whose id is exposed as the database id through
 * IHaveDatabaseID, so the ID-based provider can address it. Type and status are plain ints read
 * against the constants here, and UserNoticeProvider reads MESSAGE_STATUS_DELETED when filtering
 * ct_notice rows. The link and icon fields are not set by the constructor and stay null until
 * their setters run.
 */
package com.baidu.android.crowdtestapi.model;

import com.baidu.android.collection_common.model.IHaveDatabaseID;

import java.io.Serializable;
import java.util.Date;

public class CTNotice implements IHaveDatabaseID, Serializable
{
    /**
     * These are values meant for _type, but neither the constructor nor setType checks them.
     */
    public static final int MESSAGE_TYPE_SYSTEM=0; 
    public static final int MESSAGE_TYPE_PUSHED_ARTICLE=1; 

    /**
     * Status values for this notice. UserNoticeProvider leaves out ct_notice rows whose status is
     * MESSAGE_STATUS_DELETED.
     */
    public static final int MESSAGE_STATUS_ACTIVE=0;
    public static final int MESSAGE_STATUS_DELETED=1;
    
    /**
     * A fixed serialVersionUID lets serialized instances load as long as it stays the same;
     * changing it makes earlier serialized forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5698919045191718650L;
    
    /**
     * Returned by getDatabaseId, and UserNoticeProvider.updateRecord uses it as the notice_id
     * value to match in user_notice.
     */
    private long _ctId;
    
    private Date _publishDate;
    private String _linkUrl;
    private String _title;
    private String _desc;
    private String _content;
    private int _type;
    private int _status;
    private String _iconUrl;
    private String _iconData;
    
	/**
	 * Link URL, icon URL and icon data are left null here.
	 */
	public CTNotice(long ctId, int type, String title, String desc, String content, Date publishDate, int status)
	{
		_ctId = ctId;
		_status = status;
		_type = type;
		_title = title;
		_desc = desc;
		_content = content;
		_publishDate = publishDate;
	}
	
	@Override
	public long getDatabaseId()
	{
		return _ctId;
	}

	public int getStatus()
	{
		return _status;
	}

	public void setStatus(int status)
	{
		this._status = status;
	}

	public int getType()
	{
		return _type;
	}

	public void setType(int type)
	{
		this._type = type;
	}

	public String getTitle()
	{
		return _title;
	}

	public void setTitle(String title)
	{
		this._title = title;
	}

	public String getDesc()
	{
		return _desc;
	}

	public void setDesc(String desc)
	{
		this._desc = desc;
	}

	public String getContent()
	{
		return _content;
	}

	public void setContent(String content)
	{
		this._content = content;
	}

	public String getLinkUrl()
	{
		return _linkUrl;
	}

	public void setLinkUrl(String linkUrl)
	{
		this._linkUrl = linkUrl;
	}

	public Date getPublishDate()
	{
		return _publishDate;
	}

	public void setPublishDate(Date publishDate)
	{
		this._publishDate = publishDate;
	}

	public String getIconData()
	{
		return _iconData;
	}

	public void setIconData(String iconData)
	{
		this._iconData = iconData;
	}

	public String getIconUrl()
	{
		return _iconUrl;
	}

	/**
	 * The parameter shadows the field name, so this. is needed for the assignment to reach the
	 * field.
	 */
	public void setIconUrl(String _iconUrl)
	{
		this._iconUrl = _iconUrl;
	}
	
	
}
