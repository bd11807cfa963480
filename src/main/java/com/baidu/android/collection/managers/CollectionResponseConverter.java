/*
 * Turns the questions of a task and the answers held in a CollectionTaskUserInputManager into
 * output for submission. getResponseAnswer builds a CollectionPageAnswer question by question and
 * serialises it, returning null as soon as a required question has no answer.
 * getBasicInfoResponseAnswer builds a flat key-to-value JSON map in which some keys come from
 * device information instead of the user. getLocalFileRecords lists a LocalFileEntity for each
 * file answered in image, audio or video questions. Every method looks answers up by question id,
 * so the input manager must already hold the current task's answers.
 */
package com.baidu.android.collection.managers;

import com.baidu.android.collection.database.entity.LocalFileEntity;
import com.baidu.android.collection.model.input.CollectionFileUserInput;
import com.baidu.android.collection.model.input.CollectionMultiChoiceUserInput;
import com.baidu.android.collection.model.input.CollectionSingleChoiceUserInput;
import com.baidu.android.collection.model.input.CollectionTextUserInput;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.answer.CollectionFileAnswer;
import com.baidu.android.collection.model.page.answer.CollectionPageAnswer;
import com.baidu.android.collection.model.page.answer.CollectionQuestionAnswer;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection.util.CommonUtil;
import com.baidu.android.collection.util.JacksonUtil;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * 将答案转换成响应数据类
 */
public class CollectionResponseConverter {

    /**
     * 根据获取到的用户的答案生成一个JSON格式的字符串
     * @param questions 调查问卷的所有题目
     * @param userInputManager 用户的所有答案
     * @return 返回一个JSON格式的字符串
     */
    public String getResponseAnswer(Map<Integer, CollectionQuestion> questions, CollectionTaskUserInputManager userInputManager) {
        CollectionPageAnswer pageAnswer = new CollectionPageAnswer();
        // Questions are visited in the map's iteration order, and an early null return discards
        // everything built so far.
        Iterator<Entry<Integer, CollectionQuestion>> iterator = questions.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<Integer, CollectionQuestion> nextEntry = iterator.next();
            CollectionQuestion question = nextEntry.getValue(); //获取某一题目
            int questionId = question.getId(); //题目的id
            int questionShowId = question.getShowId(); //题目展示的顺序
            final boolean isRequired = question.getIsRequired(); //题目是否是必须答题
            final CollectionQuestionAnswer questionAnswer = new CollectionQuestionAnswer(questionId, questionShowId); //每次创建一个题目答案类都要进行初始化

            ICollectionUserInput input = userInputManager.getUserInput(questionId); //根据题目的id获取用户的答案
            // An unanswered question is still recorded with an empty answer, unless it is
            // required, in which case the whole result is null.
            if (input == null) {
                LogHelper.log(this, "get no answer, que id:" + questionId);
                pageAnswer.addQuestionAnswer(questionId, questionAnswer); //若用户没有填写答案, 则初始化为空对象
                if (isRequired) {
                    LogHelper.log(this, "required que has no userInput, que id:" + questionId);
                    return null; // 用于显示必填答案为空
                }
                continue;
            }

            String type = question.getType(); //根据题目的类型来生成相应类型的答案
            // A null type throws NullPointerException. A type not listed here adds no answer, so a
            // required one makes the method return null. The picker types answer with text too.
            switch (type) {
                case "text": case "basic_text": case "birth": case "city": case "option": case "custom_option": case "drop-single":
                    // Each branch casts the input to the class its type implies; an input of
                    // another class throws ClassCastException.
                    CollectionTextUserInput textInput = (CollectionTextUserInput) input;
                    Map<String, Object> optionAnswer = new HashMap<String, Object>();
                    optionAnswer.put("text", textInput.getText());
                    questionAnswer.addAnswer(0, optionAnswer);
                    break;
                case "single":
                    CollectionSingleChoiceUserInput singleInput = (CollectionSingleChoiceUserInput) input;
                    // A single choice with no selection adds no answer, so a required question
                    // then makes the method return null.
                    if (singleInput.getAnswer() == null) {
                        break;
                    }
                    optionAnswer = new HashMap<String, Object>();
                    optionAnswer.put("choice_id", String.valueOf(singleInput.getAnswer()));
                    questionAnswer.addAnswer(0, optionAnswer);
                    break;
                case "multi":
                    CollectionMultiChoiceUserInput multiInput = (CollectionMultiChoiceUserInput) input;
                    if (multiInput.getAnswer() == null) {
                        break;
                    }
                    // Choices are numbered from 0 in the order the input returns them, e.g.
                    // choices 2 and 5 give {"choice_id": "2"} at 0 and {"choice_id": "5"} at 1.
                    int index = 0;
                    for (Integer answer : multiInput.getAnswer()) {
                        optionAnswer = new HashMap<String, Object>();
                        optionAnswer.put("choice_id", String.valueOf(String.valueOf(answer)));
                        questionAnswer.addAnswer(index, optionAnswer);
                        index++;
                    }
                    break;
                case "image":
                case "audio":
                case "video":
                    CollectionFileUserInput fileUserInput = (CollectionFileUserInput) input;

                    // File answers keep the keys they have in the input's map instead of being
                    // renumbered.
                    for (Entry<Integer, CollectionFileAnswer> answerEntry : fileUserInput.getAnswer().entrySet()) {
                        questionAnswer.addAnswer(answerEntry.getKey(), answerEntry.getValue());
                    }
                    break;
            }

            //判断题目答案是为空
            if (isRequired && questionAnswer.getAnswer().isEmpty()) {
                LogHelper.log(this, "required que has no answer, que id:" + questionId);
                return null; // 用于显示必填答案为空
            }

            // Only answers that passed the required check reach the page answer.
            pageAnswer.addQuestionAnswer(questionId, questionAnswer); //将每题的答案加入表中
        }

        String res = pageAnswer.getAnswerString();
        // The full JSON is logged only outside production.
        if (!CollectionConstants.isProd()) {
            LogHelper.log(this, res);
        }

        return res;
    }

    /**
     * 根据获取到的用户的答案生成一个JSON格式的字符串
     * @param questions 调查问卷的所有基础类型的题目
     * @param userInputManager 用户的所有答案
     * @return 返回一个JSON格式的字符串
     */
    public String getBasicInfoResponseAnswer(TreeMap<Integer, CollectionQuestion> questions, CollectionTaskUserInputManager userInputManager) {
        // Values are keyed by each question's base question key rather than its id.
        HashMap<String, Object> basicInfoMap = new HashMap<>();
        Map deviceInfo = SysFacade.getSystemServiceManager().getDeviceInfo();
        ICollectionUserInput input = null;

        Iterator<Entry<Integer, CollectionQuestion>> iterator = questions.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<Integer, CollectionQuestion> nextEntry = iterator.next();
            CollectionQuestion question = nextEntry.getValue(); //获取某一题目
            int questionId = question.getId(); //题目的id
            String type = question.getType(); //获取当前题目的类型
            String attr = question.getBaseQuestionKey();

            // Only questions with system 0 read the user's answer; the others are filled from
            // device information or left out.
            int system = question.getSystem();
            input = null;
            if (system == 0) {
                input = userInputManager.getUserInput(questionId); //根据题目的id获取用户的答案
                if (input == null) {
                    LogHelper.log(this, "get no answer, queKey:" + attr);
                }
            }

            // A null type throws NullPointerException here.
            switch (type) {
                case "serial_number":
                    // The serial number, model and address come from the device info map whatever
                    // the user entered.
                    basicInfoMap.put(attr, CommonUtil.getSerialNumber(deviceInfo));
                    break;
                case "device":
                    basicInfoMap.put(attr, deviceInfo.get("MODEL"));
                    break;
                case "location":
                    basicInfoMap.put(attr, deviceInfo.get("address"));
                    break;
                // Any other type stores the user's text; with no input the key is absent from the
                // result rather than mapped to null.
                default:
                    if (input != null) {
                        // Two questions sharing a base key leave the value of the one visited
                        // last, which in the TreeMap is the one with the higher key.
                        basicInfoMap.put(attr, ((CollectionTextUserInput) input).getText());
                    }
                    break;
            }
        }

        // The map is serialised by JacksonUtil into the returned JSON string.
        String res = JacksonUtil.objToStr(basicInfoMap);
        if (!CollectionConstants.isProd()) {
            LogHelper.log(this, res);
        }
        return res;
    }

    /**
     * 根据获取到的用户的文件答案生成本地文件记录
     * @param questions 调查问卷的所有题目
     * @param userInputManager 用户的所有答案
     * @return 返回本地文件记录的列表
     */
    public ArrayList<LocalFileEntity> getLocalFileRecords(Map<Integer, CollectionQuestion> questions, CollectionTaskUserInputManager userInputManager, int batchId) {
        ArrayList<LocalFileEntity> localFileEntities = new ArrayList<>();

        Iterator<Entry<Integer, CollectionQuestion>> iterator = questions.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<Integer, CollectionQuestion> nextEntry = iterator.next();
            CollectionQuestion question = nextEntry.getValue(); //获取某一题目
            int questionId = question.getId(); //题目的id
            int questionShowId = question.getShowId(); //题目展示的顺序
            final boolean isRequired = question.getIsRequired(); //题目是否是必须答题
            final CollectionQuestionAnswer questionAnswer = new CollectionQuestionAnswer(questionId, questionShowId); //每次创建一个题目答案类都要进行初始化

            ICollectionUserInput input = userInputManager.getUserInput(questionId); //根据题目的id获取用户的答案
            // Unlike getResponseAnswer, a missing required answer is only logged and the question
            // skipped, so the list can still come back.
            if (input == null) {
                LogHelper.log(this, "get no answer, que id:" + questionId);
                if (isRequired) {
                    LogHelper.log(this, "required que has no userInput, que id:" + questionId);
                }
                continue;
            }

            String type = question.getType(); //根据题目的类型来生成相应类型的答案
            // Types other than image, audio and video contribute no records.
            switch (type) {
                case "image":
                case "audio":
                case "video":
                    CollectionFileUserInput fileUserInput = (CollectionFileUserInput) input;

                    for (Entry<Integer, CollectionFileAnswer> answerEntry : fileUserInput.getAnswer().entrySet()) {
                        CollectionFileAnswer fileAnswer = answerEntry.getValue();
                        String fileName = fileAnswer.getName();
                        String fileMd5 = fileAnswer.getMd5();
                        String fileUrl = "";
                        // Each file answer gives one record tied to batchId, carrying its name and
                        // MD5 and an empty URL.
                        LocalFileEntity localFile = new LocalFileEntity(batchId, fileName, fileMd5, fileUrl);
                        localFileEntities.add(localFile);
                    }
                    break;
            }

            //判断题目答案是为空
            if (isRequired && questionAnswer.getAnswer().isEmpty()) {
                LogHelper.log(this, "required que has no answer, que id:" + questionId);
            }
        }

        return localFileEntities;
    }
}
