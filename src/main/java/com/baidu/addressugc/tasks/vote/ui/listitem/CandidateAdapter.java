/*
 * List adapter that renders candidate rows and reports vote-button clicks. The constructor
 * installs a builder that creates a CandidateListItemView from the candidate row layout. Each
 * row's setItem binds the texts and icon and attaches a click handler. That handler fires a
 * ListItemViewEventObject carrying the clicked view and its candidate on one event port shared by
 * the whole adapter. Screens subscribe through onItemOperation or registerBtnOnClickListener,
 * which do the same thing.
 */
package com.baidu.addressugc.tasks.vote.ui.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.vote.model.CandidateListItemData;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.event.IEventSource;
import com.baidu.android.collection_common.ui.adapter.GenericAdapter;
import com.baidu.android.collection_common.ui.adapter.GenericAdapterWithGenericView;
import com.baidu.android.collection_common.ui.layout.GenericListItemView;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;

/**
 * Adapter that produces candidate list items using CandidateListItemView.
 */
public class CandidateAdapter extends GenericAdapterWithGenericView<CandidateListItemData> {

    /**
     * A single port for all rows, so a listener registered once hears the vote clicks from every
     * row.
     */
    protected IEventPort<ListItemViewEventObject> _eventItemOperation =
            new EventPort<ListItemViewEventObject>();

    public CandidateAdapter(final Context context) {
        super(context);
        // Called whenever the adapter needs a new row view; each view is then bound by setItem.
        setListItemViewBuilder(new GenericAdapter.IListItemViewBuilder<GenericListItemView<CandidateListItemData>>() {
            @Override
            public GenericListItemView<CandidateListItemData> buildView(Context context) {
                return new CandidateListItemView(context, R.layout.v3_listview_candidate);
            }
        });
    }

    public IEventSource<ListItemViewEventObject> onItemOperation() {
        return _eventItemOperation.getEventSource();
    }

    /**
     * Same as adding the listener to onItemOperation() directly.
     */
    public void registerBtnOnClickListener(IEventListener<ListItemViewEventObject> listener){
        onItemOperation().addEventListener(listener);
    }

    private class CandidateListItemView extends GenericListItemView<CandidateListItemData> {

        /**
         * These lookups run as field initializers, after the superclass constructor, so they rely
         * on it having already inflated the layout.
         */
        private FrameLayout _flIconHolder = (FrameLayout) findViewById(R.id.fl_icon_holder);
        private NetworkedCacheableImageView _icon = (NetworkedCacheableImageView) getInflate().findViewById(R.id.icon);
        private TextView _tvName = (TextView) getInflate().findViewById(R.id.tv_candidate_name);
        private TextView _tvDescription = (TextView) getInflate().findViewById(R.id.tv_candidate_desc);
        private Button _btnVote = (Button) getInflate().findViewById(R.id.btn_vote);
        private TextView _tvVoteNum = (TextView) getInflate().findViewById(R.id.tv_vote_num);

        public CandidateListItemView(Context context, int layout) {
            super(context, layout);
        }


        /**
         * This is where the model is set onto the list item views
         */
        @Override
        public void setItem(final CandidateListItemData model) {
            super.setItem(model);
            // A null or empty icon URL hides the icon frame. The else branch sets it visible
            // again, which matters when a view that hid its frame is later bound to a candidate
            // that has an icon.
            if (TextUtils.isEmpty(model.getIconUrl())){
                _flIconHolder.setVisibility(View.GONE);
            } else {
                _flIconHolder.setVisibility(View.VISIBLE);
                _icon.loadImage(model.getIconUrl(), false, null);
            }
            _tvName.setText(model.getName());
            _tvDescription.setText(model.getDescription());
            _tvVoteNum.setText(String.valueOf(model.getVoteNum()));
            /** 设置投票响应事件处理*/
            _btnVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _eventItemOperation.fireEvent(new ListItemViewEventObject(view,model,"btn_onclick","onclick"));
                }
            });
        }
    }
}
