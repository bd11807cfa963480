/*
 * Checks that MarkResponseConverter turns the inputs held by MarkTaskUserInputManager into answer
 * JSON, both for page questions parsed as a MarkPageDetail and for basic-info questions parsed as
 * a list. Each half clears the manager, saves inputs, converts them and reads the result back as a
 * tree.
 */
package com.baidu.addressugc.mark;

import static org.junit.Assert.assertEquals;

import com.baidu.addressugc.BackgroundWork;
import com.baidu.addressugc.mark.manager.util.MarkObjectMapperFactory;
import com.baidu.addressugc.mark.page.manager.MarkResponseConverter;
import com.baidu.addressugc.mark.page.manager.MarkTaskUserInputManager;
import com.baidu.addressugc.mark.page.model.MarkBasicInfoQuestion;
import com.baidu.addressugc.mark.page.model.MarkPageDetail;
import com.baidu.addressugc.mark.page.model.answer.MarkChoiceAnswer;
import com.baidu.addressugc.mark.page.model.input.MarkChoiceUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkTextUserInput;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** The answers the mark screens send, built from the user's inputs as the server reads them. */
@RunWith(RobolectricTestRunner.class)
public class MarkAnswerTest {

	@Rule
	public final BackgroundWork background = new BackgroundWork();

	private static final ObjectMapper JSON = MarkObjectMapperFactory.getObjectMapper();
	/**
	 * Quotes are escaped so this JSON can be the string value of question_detail; the page half
	 * unescapes it with replace to embed it as an object.
	 */
	private static final String SINGLE = "{\\\"id\\\":1,\\\"type\\\":\\\"single\\\",\\\"content\\\":\\\"q\\\",\\\"required\\\":true,"
			+ "\\\"choices\\\":{\\\"1\\\":{\\\"id\\\":1,\\\"type\\\":\\\"single\\\",\\\"content\\\":\\\"a\\\"},\\\"2\\\":{\\\"id\\\":2,\\\"type\\\":\\\"single\\\",\\\"content\\\":\\\"b\\\"}}}";
	private static final String TEXT = "{\\\"id\\\":2,\\\"type\\\":\\\"text\\\",\\\"content\\\":\\\"t\\\",\\\"required\\\":true,"
			+ "\\\"choices\\\":{\\\"1\\\":{\\\"id\\\":1,\\\"type\\\":\\\"text\\\",\\\"content\\\":\\\"\\\"}}}";

	/**
	 * Only the choice with this id gets select value 1.
	 */
	private static MarkChoiceUserInput choose(int id) {
		MarkChoiceUserInput input = new MarkChoiceUserInput();
		MarkChoiceAnswer answer = new MarkChoiceAnswer(id, "single");
		answer.setSelectValue(1);
		input.setChoiceAnswer(id, answer);
		return input;
	}

	@Test
	public void pageAndBasicInfoAnswersCarryEveryQuestionWithTheChosenAndTypedValues() throws Exception {
		MarkTaskUserInputManager inputs = MarkTaskUserInputManager.getInstance();

		// A page's questions as getPage gives them; inputs are kept under 23300 + question id.
		MarkPageDetail page = JSON.readValue("{\"page_id\":\"p-1\",\"steps\":[[1,2]],\"questions\":{\"1\":"
				+ SINGLE.replace("\\\"", "\"") + ",\"2\":" + TEXT.replace("\\\"", "\"") + "}}", MarkPageDetail.class);
		// getInstance returns one shared manager, so its inputs are cleared before each half.
		inputs.initUserInput();
		// Choice 2 of question 1 is picked, so the test expects choice 2 at select_value 1 and
		// choice 1 at 0.
		inputs.saveUserInput(23301, choose(2));
		inputs.saveUserInput(23302, new MarkTextUserInput("图中是饮料", new Date()));
		JsonNode answer = JSON.readTree(new MarkResponseConverter().getResponseAnswer(page.getQuestions(), inputs));
		assertEquals(0, answer.path("1").path("answer").path("1").path("select_value").asInt());
		assertEquals(1, answer.path("1").path("answer").path("2").path("select_value").asInt());
		assertEquals("图中是饮料", answer.path("2").path("answer").path("1").path("select_text").asText());

		// Basic-info questions (kept under 23300 + order): the unanswered one is still sent, empty.
		List<MarkBasicInfoQuestion> basic = JSON.readValue("[{\"id\":11,\"mark_id\":601,\"origin_question_id\":1,\"type\":\"single\","
				+ "\"question_order\":1,\"answer\":\"\",\"question_detail\":\"" + SINGLE + "\"},{\"id\":12,\"mark_id\":601,"
				+ "\"origin_question_id\":2,\"type\":\"text\",\"question_order\":2,\"answer\":\"\",\"question_detail\":\"" + TEXT + "\"}]",
				new TypeReference<List<MarkBasicInfoQuestion>>() {
				});
		// Without this, question 2's text from the page half would still be held under 23302 and
		// sent for the second basic-info question.
		inputs.initUserInput();
		// Here 23301 means question_order 1, which is the question with id 11.
		inputs.saveUserInput(23301, choose(1));
		JsonNode answers = JSON.readTree(new MarkResponseConverter().getResponseAnswer(basic, inputs));
		// There is one array entry per question, in list order, and each entry's answer is keyed
		// by origin_question_id.
		assertEquals(2, answers.size());
		assertEquals(601, answers.get(0).path("mark_id").asInt());
		assertEquals(11, answers.get(0).path("question_id").asInt());
		assertEquals(1, answers.get(0).path("answer").path("1").path("answer").path("1").path("select_value").asInt());
		assertEquals(12, answers.get(1).path("question_id").asInt());
		// Nothing was saved for the text question, yet it is still sent with an empty answer
		// object.
		assertEquals(0, answers.get(1).path("answer").path("2").path("answer").size());
	}
}
