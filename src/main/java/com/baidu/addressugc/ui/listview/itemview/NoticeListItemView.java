/*
 * Renders a user notice as a list row. setItem takes the wrapped CTNotice and fills in the title,
 * the formatted publish date and the description. It then picks the row icon from the notice type
 * and the user's read state. The four child views are found once in the constructor, so setItem
 * only rewrites their content.
 */
package com.baidu.addressugc.ui.listview.itemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;
import com.baidu.android.collection_common.util.DateTimeUtil;
import com.baidu.android.crowdtestapi.model.CTNotice;
import com.baidu.android.crowdtestapi.model.UserNotice;

public class NoticeListItemView extends GenericListItemView<UserNotice> {

    private TextView _tvTitle;
    private TextView _tvDesc;
    private TextView _tvDate;
    private ImageView _ivIcon;

    public void setItem(UserNotice item) {
        super.setItem(item);

        CTNotice notice = item.getNotice();

        _tvTitle.setText(notice.getTitle());
        _tvDate.setText(DateTimeUtil.formatForDate(notice.getPublishDate()));
        _tvDesc.setText(notice.getDesc());

        // 类型 0: 系统消息, 1: 推送文章; 状态 0: 未读
        if (notice.getType() == CTNotice.MESSAGE_TYPE_SYSTEM) {
            // STATE_NEW selects the icon marked as new, and every other state uses the plain icon.
            if (item.getState() == UserNotice.STATE_NEW) {
                _ivIcon.setImageResource(R.drawable.v3_i_system_msg_new);
            } else {
                _ivIcon.setImageResource(R.drawable.v3_i_system_msg);
            }
        } else if (notice.getType() == CTNotice.MESSAGE_TYPE_PUSHED_ARTICLE) {
            if (item.getState() == UserNotice.STATE_NEW) {
                _ivIcon.setImageResource(R.drawable.v3_i_pushed_artical_new);
            } else {
                _ivIcon.setImageResource(R.drawable.v3_i_pushed_artical);
            }
        }

    }

    public NoticeListItemView(Context context) {
        super(context, R.layout.v3_listitem_message);
        _tvTitle = (TextView) getInflate().findViewById(R.id.tv_title);
        _tvDesc = (TextView) getInflate().findViewById(R.id.tv_desc);
        _tvDate = (TextView) getInflate().findViewById(R.id.tv_date);
        _ivIcon = (ImageView) getInflate().findViewById(R.id.iv_msg_icon);
    }
}
