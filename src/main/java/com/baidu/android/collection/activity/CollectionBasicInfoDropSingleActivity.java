/*
 * Shows the choices of a single basic-info question as a list and sends the picked choice's
 * display string back to the caller. onCreate reads the question from the "basic_que" extra before
 * building the view, because initView uses it for the title and getDropSingleData turns its basic
 * choices into rows. Row events go to processDropSingleSceneOnClick, which either finishes with
 * RESULT_OK and a "message" extra or shows a toast when the choice has no quota left. The title's
 * left button and the back key both finish with CollectionConstants.ACTIVITY_RESULT_BACK.
 */
package com.baidu.android.collection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.collection.R;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.model.task.CollectionTaskBaseChoice;
import com.baidu.android.collection.model.view.CollectionBasicInfoDropSingleData;
import com.baidu.android.collection.ui.view.builder.DefaultCollectionDropSingleItemViemBuilder;
import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection_common.SysFacade;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.ui.adapter.ClassListItemViewBuilderDispatcher;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.ui.adapter.MultiSourceAdapter;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.collection_common.ui.layout.ListItemViewEventObject;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class CollectionBasicInfoDropSingleActivity extends AbstractCollectionActivity {
    private TextView mTextView;
    private ImageButton mImageBtn;
    private ListView lvDropSingleScenes;
    private CollectionQuestion basicQue;
    private MultiSourceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.log(this, "onCreate");
        // Must run before initView: basicQue.getContent() is called there, so a missing extra
        // leaves basicQue null and the title setText throws a NullPointerException.
        basicQue = (CollectionQuestion) getIntent().getSerializableExtra("basic_que");
        setContentView(R.layout.collection_activity_basic_info_drop_single);
        initView();
    }

    private void initView() {
        LogHelper.log(this, "enter initBasicInfoDropSingleView");
        mImageBtn = (ImageButton) findViewById(R.id.collection_btn_title_left);
        mImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navPrev();
            }
        });
        mTextView = (TextView) findViewById(R.id.collection_tv_title);
        mTextView.setText(basicQue.getContent());

        lvDropSingleScenes = (ListView) findViewById(R.id.lv_drop_single);
        // The dispatcher ignores the row data and returns the same builder class, so every row is
        // drawn with one item layout.
        adapter = new MultiSourceAdapter(
                getActivity(),
                new ClassListItemViewBuilderDispatcher() {
                    @Override
                    public Class<? extends IListItemViewBuilder> getViewBuilderClass(IListItemData data) {
                        return DefaultCollectionDropSingleItemViemBuilder.class;
                    }
                }
        );
        // Item events are filtered by model type; an event whose model is not a
        // CollectionBasicInfoDropSingleData is ignored.
        adapter.onItemOperation().addEventListener(new IEventListener<ListItemViewEventObject>() {
            @Override
            public void processEvent(ListItemViewEventObject object) {
                if (object.getModel() instanceof CollectionBasicInfoDropSingleData) {
                    processDropSingleSceneOnClick((CollectionBasicInfoDropSingleData) object.getModel());
                }
            }
        });
        // Items are filled in before the adapter is attached, so the list shows its full contents
        // on first layout.
        adapter.setItems(getDropSingleData());
        lvDropSingleScenes.setAdapter(adapter);

    }

    /**
     * Builds one row per basic choice, in the question's order; a null choice list gives an empty
     * list and thus an empty ListView instead of an exception.
     */
    private List<IListItemData> getDropSingleData() {
        List<IListItemData> list = new ArrayList<>();
        ArrayList<CollectionTaskBaseChoice> basicChoices = basicQue.getBasicChoices();
        if (basicChoices == null) {
            return list;
        }
        for (CollectionTaskBaseChoice choice : basicChoices) {
            list.add(new CollectionBasicInfoDropSingleData(choice));
        }
        return list;
    }

    /**
     * Status 1 and 2 take the same path and return the choice's show string as "message"; status 0
     * only shows a toast and keeps the screen open; any other status does nothing.
     */
    public void processDropSingleSceneOnClick(CollectionBasicInfoDropSingleData model) {
        switch (model.getQuotaStatus()) {
            case 1:
                Intent mIntent = new Intent(this, CollectionBasicInfoDoActivity.class);
                mIntent.putExtra("message", model.getShowStr());
                setResult(RESULT_OK, mIntent);
                finish();
                break;
            case 2:
                mIntent = new Intent(this, CollectionBasicInfoDoActivity.class);
                mIntent.putExtra("message", model.getShowStr());
                setResult(RESULT_OK, mIntent);
                finish();
                break;
            case 0:
                // 无余量
                SysFacade.showToast("暂无余量，无法选择");
                break;
        }

    }

    @Override
    public void navPrev() {
        // Same result code as onBackPressed, so the caller treats the title button and the back
        // key the same way and can tell both apart from RESULT_OK.
        setResult(CollectionConstants.ACTIVITY_RESULT_BACK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed(), which finishes the activity and delivers
        // that result.
        setResult(CollectionConstants.ACTIVITY_RESULT_BACK);
        super.onBackPressed();
    }

}
