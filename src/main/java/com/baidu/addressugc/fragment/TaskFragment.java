/*
 * Task tab that hosts two sub-tabs, mark tasks and task scenes, each driven by a button in its own
 * layout. onLayoutInit builds the tab list from those buttons, hands it to a
 * FragmentTabHostController bound to this fragment, and resets the activity's collection and
 * profile icons to their inactive images; onTabResume repeats that reset.
 */
package com.baidu.addressugc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.mark.task.fragment.MarkTaskListFragment;
import com.baidu.android.collection_common.ui.fragmenttabhost.AbstractTabFragment;
import com.baidu.android.collection_common.ui.fragmenttabhost.ButtonFragmentTabData;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabData;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabHostController;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends AbstractTabFragment {

    private FragmentTabHostController _tabController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SysFacade.getStatisticsManager().logEvent(getActivity(), "TaskTab", "create_view");
        return inflater.inflate(R.layout.v3_fragment_task_host, container, false);
    }

    /**
     * This must run after the layout exists because both buttons come from findViewById. Each
     * entry pairs a button with the fragment class it shows, with TaskFragment.class as the third
     * argument and null as the last.
     */
    private List<FragmentTabData> getTabs() {
        List<FragmentTabData> tabList = new ArrayList<FragmentTabData>();
        Button btnTab = (Button) findViewById(R.id.btn_mark_task_tab);
        tabList.add(new ButtonFragmentTabData(btnTab,
                MarkTaskListFragment.class, TaskFragment.class, null));
        Button btnMicroTaskTab = (Button) findViewById(R.id.btn_micro_task_tab);
        tabList.add(new ButtonFragmentTabData(btnMicroTaskTab,
                TaskSceneListFragment.class, TaskFragment.class, null));
        return tabList;
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);
        // Built on getFragmentManager(); the micro task button's id and fl_task_host_container are
        // passed alongside the tab list.
        _tabController = new FragmentTabHostController(getFragmentManager(), getTabs(),
                R.id.btn_micro_task_tab, R.id.fl_task_host_container);
        _tabController.bind(this);
        setTabImage();
    }

    @Override
    public void onTabResume() {
        super.onTabResume();
        setTabImage();
    }

    private void setTabImage() {
        // Both icons are looked up in the activity rather than in this fragment's view, so they
        // must exist in the hosting activity's layout. Setting them on every resume keeps them
        // inactive whenever this tab is shown.
        ImageView ivCollection = (ImageView) getActivity().findViewById(R.id.iv_collection);
        ImageView ivProfile = (ImageView) getActivity().findViewById(R.id.iv_profile);
        ivCollection.setImageResource(R.drawable.v5_btn_collection_unactive);
        ivProfile.setImageResource(R.drawable.v5_btn_self_info_unactive);
    }
}
