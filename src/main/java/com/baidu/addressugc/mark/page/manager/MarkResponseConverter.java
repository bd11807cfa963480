/*
 * Builds the JSON answer string for a page from its question definitions and the inputs held in
 * MarkTaskUserInputManager. One overload takes a map of already parsed MarkQuestion objects and
 * fills a MarkPageAnswer keyed by question id. The other takes basic-info questions, parses each
 * one's JSON detail into a MarkQuestion, and serializes a list of MarkBasicInfoAnswer with the
 * shared object mapper. Both overloads look up one input per question and then build one choice
 * answer per choice through setChoiceAns.
 */
package com.baidu.addressugc.mark.page.manager;

import com.baidu.addressugc.mark.manager.util.MarkObjectMapperFactory;
import com.baidu.addressugc.mark.page.activity.MarkBasicInfoDoActivity;
import com.baidu.addressugc.mark.page.fragment.MarkPageFragment;
import com.baidu.addressugc.mark.page.model.MarkBasicInfoQuestion;
import com.baidu.addressugc.mark.page.model.MarkChoice;
import com.baidu.addressugc.mark.page.model.MarkQuestion;
import com.baidu.addressugc.mark.page.model.answer.MarkBasicInfoAnswer;
import com.baidu.addressugc.mark.page.model.answer.MarkChoiceAnswer;
import com.baidu.addressugc.mark.page.model.answer.MarkPageAnswer;
import com.baidu.addressugc.mark.page.model.answer.MarkQuestionAnswer;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkChoiceUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkFileUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkTextUserInput;
import com.baidu.android.collection_common.util.LogHelper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class MarkResponseConverter {

	public MarkResponseConverter() {
	}

	/**
	 * A question with no saved input still gets an entry holding an empty MarkQuestionAnswer, so
	 * every question in the map appears in the JSON. The order of entries follows the iteration
	 * order of the map passed in.
	 */
	public String getResponseAnswer(Map<Integer, MarkQuestion> questions,
			MarkTaskUserInputManager userInputManager) {
		MarkPageAnswer answer = new MarkPageAnswer();
		Set<Entry<Integer, MarkQuestion>> questionSet = questions.entrySet();
		for (Entry<Integer, MarkQuestion> question : questionSet) {
			MarkQuestion que = question.getValue();
			MarkQuestionAnswer queansw = new MarkQuestionAnswer(que.getType());
			// user inputs are stored under the question id plus a fixed offset
			IMarkUserInput input = userInputManager.getUserInput(MarkPageFragment.ID_PREFIX + que.getId());
			if (input == null) {
				LogHelper.log(this, "get no answer, que id:" + que.getId());
			} else {
				Map<Integer, MarkChoice> choices = que.getChoices();
				Set<Entry<Integer, MarkChoice>> choiceSet = choices.entrySet();
				for (Entry<Integer, MarkChoice> cho : choiceSet) {
					MarkChoiceAnswer choiceAnswer = new MarkChoiceAnswer(cho
							.getValue().getId(), cho.getValue().getType());
					// setChoiceAns can return the answer object stored in the input instead of the
					// one created above, so its result replaces choiceAnswer rather than being
					// ignored.
					choiceAnswer = setChoiceAns(choiceAnswer, input);
					queansw.setChoiceAnswer(cho.getKey(), choiceAnswer);
				}
			}
			answer.put(que.getId(), queansw);
		}
		LogHelper.log(this, answer.getJson());
		return answer.getJson();
	}

	/**
	 * Here the input key and the key of each answer map come from the question order, not the
	 * question id. A question whose detail fails to parse is dropped from the output list, and the
	 * loop moves on to the next one.
	 */
	public String getResponseAnswer(List<MarkBasicInfoQuestion> questions,
			MarkTaskUserInputManager userInputManager) {
		List<MarkBasicInfoAnswer> answerList = new ArrayList<MarkBasicInfoAnswer>();
		for (MarkBasicInfoQuestion que : questions) {
			String questionDetail = que.getQuestionDetail();
			ObjectMapper objectMapper = MarkObjectMapperFactory.getObjectMapper();
			MarkQuestion markQue;
			try {
				markQue = objectMapper.readValue(questionDetail,
						MarkQuestion.class);
				MarkBasicInfoAnswer answer = new MarkBasicInfoAnswer();
				answer.setMarkId(que.getMarkId());
				answer.setQuestionId(que.getId());
				answer.setOriginQuestionId(que.getOriginQuestionId());
				answer.setTemplateId(que.getTemplateId());
				answer.setType(que.getType());

				// The answer type comes from the parsed detail, while the basic-info fields above
				// come from the list entry itself.
				MarkQuestionAnswer queansw = new MarkQuestionAnswer(markQue.getType());
				IMarkUserInput input = userInputManager
						.getUserInput(MarkBasicInfoDoActivity.ID_PREFIX + que.getQuestionOrder());
				if (input == null) {
					LogHelper.log(this, "get no answer, que id:"
							+ que.getQuestionOrder());
					// Without input, the answer still carries a one-entry map holding an empty
					// question answer, so the question keeps its place in the list.
					Map<Integer, MarkQuestionAnswer> ans = new HashMap<Integer, MarkQuestionAnswer>();
					ans.put(que.getQuestionOrder(), queansw);
					answer.setAnswer(ans);
				} else {
					Map<Integer, MarkChoice> choices = markQue.getChoices();
					Set<Entry<Integer, MarkChoice>> choiceSet = choices.entrySet();
					for (Entry<Integer, MarkChoice> cho : choiceSet) {
						MarkChoiceAnswer choiceAnswer = new MarkChoiceAnswer(cho
								.getValue().getId(), cho.getValue().getType());
						choiceAnswer = setChoiceAns(choiceAnswer, input);
						queansw.setChoiceAnswer(cho.getKey(), choiceAnswer);
					}
					Map<Integer, MarkQuestionAnswer> ans = new HashMap<Integer, MarkQuestionAnswer>();
					ans.put(que.getQuestionOrder(), queansw);
					answer.setAnswer(ans);
				}
				answerList.add(answer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// If serialization fails, the empty string set here is what gets logged and returned, and
		// no exception is thrown.
		String answerStr = "";
		try {
			answerStr = MarkObjectMapperFactory.getObjectMapper().writeValueAsString(answerList);
		} catch (JsonProcessingException e) {
			LogHelper.log(this, e.getMessage());
		}
		LogHelper.log(this, answerStr);
		return answerStr;
	}
	
	/**
	 * Fills in one choice answer according to its type. A "text" choice takes its text from the
	 * file list or the text input. A "single" or "singleplus" choice is replaced by the input's
	 * stored answer for the same select id, if there is one. Any other type is returned unchanged.
	 * The input must be of the class that matches the choice type, or the cast throws
	 * ClassCastException.
	 */
	private MarkChoiceAnswer setChoiceAns(MarkChoiceAnswer choice,
			IMarkUserInput input) {
		boolean isFile = input.isFile();
		String type = choice.getType();
		if (type.equals("text")) {
			if (isFile) {
				choice.setSelectText(MarkChoiceAnswer
						.getSelectTextFromFile(((MarkFileUserInput) input).getFileList()));
			} else {
				choice.setSelectText(((MarkTextUserInput) input).getText());
			}
            // A text choice is marked with select value 1 even when the text is empty.
            choice.setSelectValue(1);
		} else if (type.equals("single")
				|| type.equals("singleplus")) {
			MarkChoiceUserInput choiceInput = (MarkChoiceUserInput) input;
			MarkChoiceAnswer cAnswer = choiceInput.getAnswer(choice.getSelectId());
			// If the input has no answer for this select id, the new, unfilled answer is kept.
			if (null != cAnswer) {
				choice = cAnswer;
			}
		}
		return choice;
	}
	
}
