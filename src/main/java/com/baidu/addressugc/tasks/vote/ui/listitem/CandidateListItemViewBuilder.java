/*
 * Row-view builder that uses the candidate row layout, registered under the CandidateListItemData
 * class name. Its row binds the icon, name, description and vote total. Clicks on its vote button
 * do nothing, and it does not hide the icon frame when there is no icon URL.
 */
package com.baidu.addressugc.tasks.vote.ui.listitem;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.vote.model.CandidateListItemData;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.android.collection_common.ui.layout.AbstractInflateListItemView;
import com.baidu.android.collection_common.ui.layout.AbstractListItemViewBuilder;

public class CandidateListItemViewBuilder extends AbstractListItemViewBuilder {

    @Override
    public String getViewCategory() {
        // The view category is the model's fully qualified class name, so it matches items of type
        // CandidateListItemData.
        return CandidateListItemData.class.getName();
    }

    @Override
    public View getView(Context context) {
        return new CandidateListItemView(context, R.layout.v3_listview_candidate);
    }

    private class CandidateListItemView extends AbstractInflateListItemView<CandidateListItemData> {
        private NetworkedCacheableImageView _icon=(NetworkedCacheableImageView)getInflate().findViewById(R.id.icon);
        private TextView _tvName=(TextView)getInflate().findViewById(R.id.tv_candidate_name);
        private TextView _tvDescription=(TextView)getInflate().findViewById(R.id.tv_candidate_desc);
        private Button _btnVote=(Button)getInflate().findViewById(R.id.btn_vote);
        /**
         * Looked up in the constructor rather than in the field initializer, after the click
         * handler is set.
         */
        private TextView _tvVoteNum;

        public CandidateListItemView(Context context, int layout) {
            super(context, layout);
            // The handler has an empty body, so tapping vote in this row has no effect.
            _btnVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            _tvVoteNum=(TextView)getInflate().findViewById(R.id.tv_vote_num);
        }

        @Override
        public void setItem(CandidateListItemData data) {
            super.setItem(data);

            // The icon is loaded whatever the URL is; nothing here checks for an empty one.
            _icon.loadImage(data.getIconUrl(), false, null);
            _tvName.setText(data.getName());
            _tvDescription.setText(data.getDescription());
            _tvVoteNum.setText(String.valueOf(data.getVoteNum()));

        }
    }
}
