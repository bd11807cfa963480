/*
 * Keeps the current task's answers in one map keyed by question id, reached through a single
 * lazily created instance. Callers clear it with initUserInput before a new task, store answers
 * with the save methods and read them back by id or all at once.
 */
package com.baidu.android.collection.managers;

import com.baidu.android.collection.model.input.ICollectionUserInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 管理答题人的每次答题结果的Manager类,只创建一次
 */
public class CollectionTaskUserInputManager {
    private static CollectionTaskUserInputManager mUserInputManager;
    private Map<Integer, ICollectionUserInput> mUserInputMap = new HashMap<>();

    private CollectionTaskUserInputManager() {
    }

    public static CollectionTaskUserInputManager getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (mUserInputManager == null) {
            mUserInputManager = new CollectionTaskUserInputManager();
        }
        return mUserInputManager;
    }

    public void initUserInput() {
        if (mUserInputMap != null) {
            mUserInputMap.clear();
        }
    }

    public void saveUserInputMap(Map<Integer, ICollectionUserInput> userInputMap) {
        if (userInputMap != null) {
            for (Entry<Integer, ICollectionUserInput> entry : userInputMap.entrySet()) {
                saveUserInput(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * A second save under the same id replaces the earlier input.
     */
    public void saveUserInput(int index, ICollectionUserInput userInput) {
        if (mUserInputMap == null) {
            mUserInputMap = new HashMap<>();
        }
        mUserInputMap.put(index, userInput);
    }

    public ICollectionUserInput getUserInput(int index) {
        // Returns null both for an absent id and for an id stored with a null input.
        if (mUserInputMap != null && mUserInputMap.containsKey(index)) {
            return mUserInputMap.get(index);
        }
        return null;
    }

    public List<ICollectionUserInput> getAllUserInput() {
        List<ICollectionUserInput> inputList = new ArrayList<>();
        if (mUserInputMap != null) {
            // The list is a new one whose order is the HashMap's iteration order.
            for (Entry<Integer, ICollectionUserInput> entry : mUserInputMap.entrySet()) {
                inputList.add(entry.getValue());
            }
        }
        return inputList;
    }

}
