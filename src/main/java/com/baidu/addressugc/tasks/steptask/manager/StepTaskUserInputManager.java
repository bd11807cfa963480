/*
 * Keeps the user inputs of a step task in one shared instance, keyed by integer id. Inputs are
 * saved singly or from a whole map, read back by id or all together, and cleared by initUserInput
 * or getAllUserInputAndClear. The instance is created on the first getInstance call and then
 * returned by every later call, so all callers share one map.
 */
package com.baidu.addressugc.tasks.steptask.manager;

import com.baidu.android.microtask.userinput.IUserInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepTaskUserInputManager {

    private static StepTaskUserInputManager mUserInputManager;

    /**
     * Saving under an id that already exists replaces the earlier input, so the map holds at most
     * one input per id.
     */
    private Map<Integer, IUserInput> mUserInputMap = new HashMap<Integer, IUserInput>();

    private StepTaskUserInputManager() {
    }

    public static StepTaskUserInputManager getInstance() {
        if (mUserInputManager == null) {
            mUserInputManager = new StepTaskUserInputManager();
        }
        return mUserInputManager;
    }

    /**
     * Empties the shared map so a new task starts with no inputs left over from earlier ones.
     */
    public void initUserInput() {
        if (mUserInputMap != null) {
            mUserInputMap.clear();
        }
    }

    /**
     * Entries are copied one by one through saveUserInput, so ids in the given map overwrite
     * matching stored ids while other stored entries stay; a null map is ignored.
     */
    public void saveUserInputMap(Map<Integer, IUserInput> userInputMap) {
        if (userInputMap != null) {
            for (Map.Entry<Integer, IUserInput> entry : userInputMap.entrySet()) {
                saveUserInput(entry.getKey(), entry.getValue());
            }
        }
    }

    public void saveUserInput(int id, IUserInput userInput) {
        if (mUserInputMap == null) {
            mUserInputMap = new HashMap<>();
        }
        mUserInputMap.put(id, userInput);
    }

    /**
     * Returns null both for an unknown id and for an id whose stored input is null.
     */
    public IUserInput getUserInput(int id) {
        if (mUserInputMap != null && mUserInputMap.containsKey(id)) {
            return mUserInputMap.get(id);
        }
        return null;
    }

    /**
     * The list is built before the clear and is a new ArrayList, so emptying the map does not
     * empty the returned list.
     */
    public List<IUserInput> getAllUserInputAndClear() {
        List<IUserInput> userInputList = getAllUserInput();
        initUserInput();
        return userInputList;
    }

    /**
     * The order follows HashMap iteration, not insertion or id order; callers that need an order
     * must sort the result.
     */
    public List<IUserInput> getAllUserInput() {
        List<IUserInput> userInputList = new ArrayList<>();
        if (mUserInputMap != null) {
            for (Map.Entry<Integer, IUserInput> entry : mUserInputMap.entrySet()) {
                userInputList.add(entry.getValue());
            }
        }
        return userInputList;
    }

}
