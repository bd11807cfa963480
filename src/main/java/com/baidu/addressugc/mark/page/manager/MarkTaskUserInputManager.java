/*
 * Holds user inputs keyed by integer id in a single shared instance. Callers clear it with
 * initUserInput, fill it with saveUserInput or saveUserInputMap, and read it back through
 * getUserInput or getAllUserInput.
 */
package com.baidu.addressugc.mark.page.manager;

import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkTaskUserInputManager {
	
	private Map<Integer, IMarkUserInput> mUserInputMap;
	private static MarkTaskUserInputManager mUserInputManager;

	private MarkTaskUserInputManager() {
		mUserInputMap = new HashMap<Integer, IMarkUserInput>();
	}
	
	/**
	 * Creates the instance on the first call; every later call returns that same object and its
	 * stored inputs.
	 */
	public static MarkTaskUserInputManager getInstance() {
		if (mUserInputManager == null) {
			mUserInputManager = new MarkTaskUserInputManager();
		}
		return mUserInputManager;
	}
	
	public void initUserInput() {
		if (mUserInputMap != null) {
			mUserInputMap.clear();
		}
	}
	
	/**
	 * A null map is ignored. An entry whose key is already stored overwrites the earlier input.
	 */
	public void saveUserInputMap(Map<Integer, IMarkUserInput> userInputMap) {
		if (userInputMap != null) {
			for (Map.Entry<Integer, IMarkUserInput> entry : userInputMap.entrySet()) {
				saveUserInput(entry.getKey(), entry.getValue());
			}
		}
	}
	
	public void saveUserInput(int queId, IMarkUserInput userInput) {
		if (mUserInputMap == null) {
			mUserInputMap = new HashMap<Integer, IMarkUserInput>();
		}
		mUserInputMap.put(queId, userInput);
	}
	
	/**
	 * Returns null for an id that was never saved or was cleared by initUserInput.
	 */
	public IMarkUserInput getUserInput(int queId) {
		IMarkUserInput input = null;
		if (mUserInputMap != null && mUserInputMap.containsKey(queId)) {
			input = mUserInputMap.get(queId);
		}
		return input;
	}
	
	/**
	 * Copies the values into a new list whose order follows the HashMap, not the order of saving.
	 */
	public List<IMarkUserInput> getAllUserInput() {
		List<IMarkUserInput> userInputList = new ArrayList<IMarkUserInput>();
		if (mUserInputMap != null) {
			for (Map.Entry<Integer, IMarkUserInput> entry : mUserInputMap.entrySet()) {
				userInputList.add(entry.getValue());
			}
		}
		return userInputList;
	}
}
