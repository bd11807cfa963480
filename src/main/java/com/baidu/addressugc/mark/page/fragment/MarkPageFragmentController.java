/*
 * Tab host for the mark page fragments that also keeps a map of integer pairs, saved and restored
 * in the state bundle under FRAGMENT_JUMPING_MAP_TAG. Its helpers cast the current fragment to
 * MarkPageFragment, either to collect its inputs or to write text into its last question.
 */
package com.baidu.addressugc.mark.page.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.tasks.steptask.SingleFragmentTabHost;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量作业填写的fragment 控制类
 */
public class MarkPageFragmentController extends SingleFragmentTabHost {

    /**
     * Replaced by a new instance on restore, so a reference obtained earlier from
     * getFragmentJumpingMap no longer matches.
     */
    private Map<Integer, Integer> _fragmentJumpingMap = new HashMap<Integer, Integer>();

    // 跳转map在保存数据时使用的key
    public static final String FRAGMENT_JUMPING_MAP_TAG = "fragment_jumping_map";

    public MarkPageFragmentController(FragmentManager fm, List<FragmentTabData> enableTabIds,
            int containerId, int initializeTabIndex) {
        super(fm, enableTabIds, containerId, initializeTabIndex);
    }

    public Map<Integer, Integer> getFragmentJumpingMap() {
        return _fragmentJumpingMap;
    }

    @Override
    public void saveInstanceState(Bundle saveTo) {
        super.saveInstanceState(saveTo);
        saveTo.putSerializable(FRAGMENT_JUMPING_MAP_TAG, (Serializable) _fragmentJumpingMap);
    }

    public Map<Integer, IMarkUserInput> getCurrentPageInput() {
        // Collects with the flag false; the current fragment must be a MarkPageFragment.
        return ((MarkPageFragment) getCurrentFragment()).collectUserInputs(false);
    }

    public void setTextQue(String content) {
        // The last question's view id, for example 23300 plus that question's id, picks the
        // handler; it must be a text handler.
        int textQueId = ((MarkPageFragment) getCurrentFragment()).getLastQuestionId();
        ((MarkPageFragment) getCurrentFragment()).setTextQue(textQueId, content);
    }

    @Override
    public void restoreInstanceState(Bundle restoreFrom) {
        super.restoreInstanceState(restoreFrom);
        // If the bundle lacks the key, the current map is kept.
        if (restoreFrom.getSerializable(FRAGMENT_JUMPING_MAP_TAG) != null) {
            _fragmentJumpingMap = (Map<Integer, Integer>) restoreFrom
                    .getSerializable(FRAGMENT_JUMPING_MAP_TAG);
        }
    }

}
