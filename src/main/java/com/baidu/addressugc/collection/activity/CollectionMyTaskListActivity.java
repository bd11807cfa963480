/*
 * Shows the user's tasks in a tab host with a single tab, the participated-task fragment, tied to
 * one button. onLayoutInit sets the layout first because getTabs looks the button up by id and
 * needs the inflated views. The controller then receives the tab list with the button area and
 * container ids, and is bound to this activity.
 */
package com.baidu.addressugc.collection.activity;

import android.os.Bundle;
import android.widget.Button;

import com.baidu.addressugc.R;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.collection.fragment.CollectionParticipatedTaskFragment;
import com.baidu.android.collection_common.ui.fragmenttabhost.ButtonFragmentTabData;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabData;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabHostController;

import java.util.ArrayList;
import java.util.List;

public class CollectionMyTaskListActivity extends AbstractAddressUGCActivity {
    private FragmentTabHostController _tabController;

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        setContentView(R.layout.activity_collection_my_task_list);
        _tabController = new FragmentTabHostController(getSupportFragmentManager(), getTabs(), R.id.fl_my_task_list_button, R.id.fl_my_task_list_container);
        _tabController.bind(this);
    }

    private List<FragmentTabData> getTabs() {
        List<FragmentTabData> tabs = new ArrayList<>();
        // The tab's button and the controller's button area share the id fl_my_task_list_button.
        tabs.add(new ButtonFragmentTabData((Button) findViewById(R.id.fl_my_task_list_button), CollectionParticipatedTaskFragment.class, CollectionMyTaskListActivity.class, null));
        return tabs;
    }
}
