/*
 * Extends the single-fragment tab host with state for multi-step editing. It keeps the input lists
 * that each step fragment reports, keyed by fragment id, and an integer-to-integer jumping map.
 * getUserInputs flattens the stored lists into one list, while getCurrentPageInput asks the
 * fragment on screen directly. Only the jumping map is written to the Bundle on save and read back
 * on restore; the stored inputs are not.
 */
package com.baidu.addressugc.tasks.steptask;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabData;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.userinput.IUserInput;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理各个fragment的userinput和fragment跳转关系
 */
public class DynamicTaskEditFragmentController extends SingleFragmentTabHost {

	public static final String USER_INPUTS_TAG = "fragment_user_inputs";
	/* 卸载，恢复fragment页面需要 */
	public static final String FRAGMENT_JUMPING_MAP_TAG = "fragment_jumping_map";
	/* 每个task树的所有userinput <fid, List<userinput>> */
	private Map<Integer, List<IUserInput>> _userInputsOnEachFragment = new HashMap<Integer, List<IUserInput>>();
	/* 每个fragment跳转的对应出入 */
	private Map<Integer, Integer> _fragmentJumpingMap = new HashMap<Integer, Integer>();

	/**
	 * @see SingleFragmentTabHost#SingleFragmentTabHost(FragmentManager,
	 *      List<FragmentTabData>, int, int)
	 */
	public DynamicTaskEditFragmentController(FragmentManager fm, List<FragmentTabData> fragmentList, int defaultTabId, int containerViewId) {
		super(fm, fragmentList, defaultTabId, containerViewId);
	}

	/**
	 * 设置每个枝节段的input
	 */
	public void setUserInput(int fragmentId, List<IUserInput> inputList) {
		// inputList must not be null, since its size is logged first. A second call with the same
		// fragmentId replaces the earlier list.
		LogHelper.log(this, "set user input size is : " + inputList.size());
		_userInputsOnEachFragment.put(fragmentId, inputList);
	}

	/**
	 * 获取input
	 */
	public List<IUserInput> getUserInputs() {
		return mergeUserInputs();
	}

	public Map<Integer, Integer> getFragmentJumpingMap() {
		// Returns the live map, so callers that change it also change what saveInstanceState
		// writes.
		return _fragmentJumpingMap;
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		// Stored next to the parent's SelectedTabId in the same Bundle.
		outState.putSerializable(FRAGMENT_JUMPING_MAP_TAG, (Serializable) _fragmentJumpingMap);
	}

	public Map<Integer, IUserInput> getCurrentPageInput() {
		DynamicFragment currFrag = (DynamicFragment) getCurrentFragment();
		// The fragment on screen must be a DynamicFragment, or the cast fails. The false flag is
		// passed through to collectUserInputs unchanged.
		return currFrag.collectUserInputs(false);
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		super.restoreInstanceState(savedInstanceState);

		// A Bundle without this entry keeps the current map instead of clearing it.
		if (savedInstanceState.getSerializable(FRAGMENT_JUMPING_MAP_TAG) != null)
			_fragmentJumpingMap = (Map<Integer, Integer>) savedInstanceState.getSerializable(FRAGMENT_JUMPING_MAP_TAG);
	}

	/**
	 * 合并各个fragment的userinput数据
	 */
	private List<IUserInput> mergeUserInputs() {
		List<IUserInput> userInputList = new ArrayList<IUserInput>();
		// The order follows HashMap iteration over fragment ids, not the order of setUserInput
		// calls. A fragment that never reported contributes nothing.
		for (Map.Entry<Integer, List<IUserInput>> entryFid : _userInputsOnEachFragment.entrySet()) {
			userInputList.addAll(entryFid.getValue());
		}

		return userInputList;
	}

}
