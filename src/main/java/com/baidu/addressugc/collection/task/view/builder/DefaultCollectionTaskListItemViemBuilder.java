/*
 * Builds list rows for collection task scenes. getView creates a
 * DefaultCollectionTaskListItemView, which inflates the scene layout and caches its child views.
 * Its setItem fills those views from a CollectionTaskData and composes a status line from the
 * receive flag and the submit way. It then passes the icon tag to an overridable hook.
 */
package com.baidu.addressugc.collection.task.view.builder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.android.collection.model.view.CollectionTaskData;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

/**
 * 默认采集任务场景样式
 */
public class DefaultCollectionTaskListItemViemBuilder extends AbstractListItemViewBuilder {

    public DefaultCollectionTaskListItemViemBuilder() {
    }

    /**
     * The fully qualified class name serves as the category, so it differs from the category of
     * any other builder class.
     */
    @Override
    public String getViewCategory() {
        return DefaultCollectionTaskListItemViemBuilder.class.getName();
    }

    @Override
    public View getView(Context context) {
        // 实例化默认样式视图
        return new DefaultCollectionTaskListItemView(context);
    }


    /**
     * 采集任务场景默认样式类
     */
    public class DefaultCollectionTaskListItemView extends AbstractInflateListItemView<CollectionTaskData> {

        private NetworkedCacheableImageView logo; // logo
        private TextView iconTag; // 用来放logo上面的标记
        private TextView name; // name
        private TextView description; // 任务描述
        private TextView secondaryDesc; // 次级任务描述
        private TextView awardPrice; // 字符串奖励价格

        public DefaultCollectionTaskListItemView(Context context) {
            super(context, R.layout.collection_listitem_task_scene);
            logo = (NetworkedCacheableImageView) findViewById(R.id.iv_task_icon);
            iconTag = (TextView) findViewById(R.id.tv_task_icon_tag);
            name = (TextView) findViewById(R.id.tv_task_name);
            description = (TextView) findViewById(R.id.tv_task_primary_info);
            secondaryDesc = (TextView) findViewById(R.id.tv_task_secondary_info);
            awardPrice = (TextView) findViewById(R.id.tv_task_primary_reward_amount);
        }

        @Override
        public void setItem(CollectionTaskData item) {
            // super.setItem runs first. The description color is reassigned on every call, so each
            // bind applies the same color whatever state the row was in before.
            super.setItem(item);

            // 设置logo
            logo.setImageDrawable(item.getSceneDrawable());

            // 设置场景名称
            name.setText(item.getTaskName());

            // 设置奖励价格
            awardPrice.setText(item.getAwardValue());

            // 设置基本详情
            String desc = "";

            // 样式：描述文字颜色
            description.setTextColor(Color.parseColor("#8D8884"));

            // 参与状态
            if (item.getReceiveFlag() == 1) {
                // Only a receive flag of exactly 1 counts as joined; every other value, including
                // 0, gives "未参与".
                desc += "已参与";
            } else {
                desc += "未参与";
            }

            // 提交方式
            if (item.getSubmitWay() == 1) {
                // The hint is appended only when the submit way is 1. For example, flag 0 with way
                // 1 gives "未参与 | 请在“待提交页面”完成数据上传", while flag 1 with way 0 gives just "已参与".
                desc += " | 请在“待提交页面”完成数据上传";
            }

            description.setText(desc);

            // 设置IconTag
            setIconTag(item);
        }

        /**
         * setItem calls this hook last. The default empties the tag and uses INVISIBLE rather than
         * GONE, so the tag keeps its layout space. Subclasses can override it to show a tag for
         * the item.
         */
        protected void setIconTag(CollectionTaskData item) {
            // 清空TAG
            iconTag.setText("");
            iconTag.setVisibility(View.INVISIBLE);
        }
    }

}
