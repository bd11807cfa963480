/*
 * Renders the basic-info questions of a task as one scrolling form, and returns an answer string
 * once the form validates. onCreate reads the task id, project id and task base info from the
 * extras, initialises the shared CollectionTaskUserInputManager and builds the page.
 * generateBodyViews creates a view and an input handler, chosen through DI by question type, for
 * each non-system question, and stores each handler under the question id, which is also the view
 * id. submit validates the handlers, saves their inputs into the manager, converts them with
 * CollectionResponseConverter, and finishes with RESULT_OK and the answer under "message".
 * Activity results whose request code equals a question id go to that question's handler.
 */
package com.baidu.android.collection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.android.collection.managers.CollectionResponseConverter;
import com.baidu.android.collection.managers.CollectionTaskUserInputManager;
import com.baidu.android.collection.managers.handler.ICollectionTaskInputHandler;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.model.task.CollectionTaskBaseInfo;
import com.baidu.android.collection.ui.CollectionTaskScrollView;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewStaticBuilder;
import com.baidu.android.collection.ui.view.builder.ICollectionPageViewBuilder;
import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.DensityHelper;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CollectionBasicInfoDoActivity extends AbstractCollectionTaskActivity {
	private Long mTaskId;
	private int mProId;
	// 包含所有问题的实例的页面模型
	private CollectionTaskBaseInfo baseInfoModel;
	// 保存所有问题
	private TreeMap<Integer, CollectionQuestion> questionList;
	// 通用渲染转换工具类
	private CollectionPageViewStaticBuilder mConverter;
	// 提交的用户数据
	private CollectionTaskUserInputManager userInputManager;
	// 页面提交输入数据的锚点
	private HashMap<Integer, ICollectionTaskInputHandler> mInputHandlerMap;
	// 当前输入的位置信息
	private ILocation mCurrentLocation;
	private CollectionResponseConverter responseConverter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.log(this, "onCreate");
		// load params from intent
		Intent intent = getIntent();
		// getExtras must be non-null, "task_id" must hold a Long and "pro_id" an Integer; unboxing
		// pro_id requires it to be present.
		mTaskId = (Long) intent.getExtras().getSerializable("task_id");
		mProId = (Integer) intent.getExtras().getSerializable("pro_id");
		baseInfoModel = (CollectionTaskBaseInfo) intent.getSerializableExtra("base_info");
		LogHelper.log(this, "get base_info: " + baseInfoModel.toString());
		// A TreeMap, so questions are visited in ascending key order when the body is built.
		questionList = baseInfoModel.getQuestionList();
		// 初始化提交输出数据的manager
		userInputManager = CollectionTaskUserInputManager.getInstance();
		// The manager is a shared instance, so it is initialised here before this page saves into
		// it.
		userInputManager.initUserInput();
		// 初始化响应转换类
		responseConverter = new CollectionResponseConverter();
		// 初始化通用渲染类
		mConverter = new CollectionPageViewStaticBuilder(this);
		// 页面渲染
		initPageView();
	}

	private void initPageView() {
		LogHelper.log(this, "enter initBasicInfoView");
		// 获取总布局
		LinearLayout rootView = mConverter.generateRootLayout();
		// 为空数据检测
		if (baseInfoModel != null) {
			// 生成头部标题栏
			rootView.addView(mConverter.generateTitleBar("答题准备"));
			// 生成正文部分（填充单位）
			rootView.addView(generateBodyViews());
			// 生成固定底部按钮
			rootView.addView(mConverter.generateBottomButton("提交"));
		} else {
			// With no model, the root layout is shown with no title bar, body or submit button.
			SysFacade.showToast("界面加载失败");
		}
		// 设置布局
		setContentView(rootView);
	}

	// 生成正文部分
	private ScrollView generateBodyViews() {
		// 初始化锚点集合
		mInputHandlerMap = new HashMap<Integer, ICollectionTaskInputHandler>();
		LogHelper.log(this, "activity is :" + this.toString());
		// 滑动框体
		CollectionTaskScrollView collectionTaskScrollView = new CollectionTaskScrollView(this);
		// 框体根布局
		LinearLayout bodyView = mConverter.generateBodyRoot();
		// 创建头部标题条
		bodyView.addView(mConverter.generateItemGrayBar("基础信息认证"));
		// 依次遍历每一个问题实例，配置渲染
		for (Map.Entry<Integer, CollectionQuestion> entry : questionList.entrySet()) {
			CollectionQuestion question = entry.getValue();
			// 跳过系统题目
			if (question.getSystem() == 1) {
				// System questions get no view and no handler, so they are neither validated nor
				// collected on this page.
				continue;
			}
			try {
				// 获取问题展示视图配置构造器，并将问题实例添加到构造器中
				ICollectionPageViewBuilder builder = DI
						.getInstance(ICollectionPageViewBuilder.class, question.getType()).init(this, question);
				// 使用配置好的构造者进行渲染，得到当前问题的展示视图
				View view = builder.getView(0);
				// 进行空视图检测
				if (view != null) {
					// 给视图赋值题目Id
					int viewId = question.getId();
					// The question id serves as the view id, the handler map key and, in
					// onActivityResult, the request code.
					view.setId(viewId);
					// 添加视图到框体布局中并进行分隔
					if (TextUtils.equals(question.getType(), "face_auth")) {
						// The face_auth view goes to index 0, then its gray bar goes to index 0
						// above it. Example: [infoBar, line, q1] becomes [faceBar, face, infoBar,
						// line, q1].
						bodyView.addView(view, 0);
						bodyView.addView(mConverter.generateItemGrayBar("人像认证"), 0);
					} else {
						bodyView.addView(mConverter.generateThinGrayLine());
						bodyView.addView(view);
					}
					// 将视图输入的处理类添加到渲染视图中，保存已备后续调用
					ICollectionTaskInputHandler handler = DI
							.getInstance(ICollectionTaskInputHandler.class, question.getType())
							.init(this, view, viewId, question);
					mInputHandlerMap.put(viewId, handler);
				}
			} catch (Exception e) {
				// A failure is logged and shown as a toast, and the loop moves on; the failed
				// question gets no handler, so it is not validated or collected.
				LogHelper.log(this, question.getType() + ": page render failed.");
				LogHelper.log(this, ExceptionHelper.getStackTraceString(e));
				SysFacade.showToast("题目部分题目渲染失败，请和管理员联系");
			}
		}
		// Closes the last question with a divider.
		bodyView.addView(mConverter.generateThinGrayLine());
		// 添加正文部分到ScrollView并设置布局参数
		LinearLayout.LayoutParams scrollParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,
				1.0F);
		// Height 0 with weight 1 makes the scroll view fill the space between the title bar and
		// the bottom button; the 10dp bottom margin is converted to pixels.
		scrollParam.setMargins(0, 0, 0, DensityHelper.dip2px(getActivity(), 10));
		collectionTaskScrollView.setLayoutParams(scrollParam);
		// 添加框体根布局
		collectionTaskScrollView.addView(bodyView);

		return collectionTaskScrollView;
	}

	private boolean validateUserInputs() {
		ValidateResult result = new ValidateResult(true, "validate pass");
		// 依次取出每个handler并进行校验，校验失败break跳出，并返回校验结果
		for (Map.Entry<Integer, ICollectionTaskInputHandler> entry : mInputHandlerMap.entrySet()) {
			ICollectionTaskInputHandler handler = entry.getValue();
			result = handler.validateInput(mCurrentLocation);
			if (!result.isPass()) {
				break;
			}
		}
		// With no handlers, result keeps its initial passing value and submit proceeds.
		if (result.isPass() == false) {
			SysFacade.showToast(result.getMessage());
			return false;
		} else {
			return true;
		}
	}

	private String getResponseAnswer() {
		return responseConverter.getBasicInfoResponseAnswer(questionList, userInputManager);
	}

	@Override
	public void submit() {
		if (validateUserInputs()) {
			// 收集输入保存
			userInputManager.saveUserInputMap(collectUserInputs(false));
			// 务必在页面校验后进行收集应答
			String responseAnswer = getResponseAnswer();
			// 页面跳转
			Intent intent = new Intent(this, CollectionTaskInfoActivity.class);
			// Used as a result carrier through setResult; the caller reads the "message" extra.
			intent.putExtra("message", responseAnswer);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void navPrev() {
		setResult(CollectionConstants.ACTIVITY_RESULT_BACK);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(CollectionConstants.ACTIVITY_RESULT_BACK);
		super.onBackPressed();
	}
	
	// 收集用户输入映射为ICollectionUserInput
	private Map<Integer, ICollectionUserInput> collectUserInputs(boolean logMode) {
		// 用户的输出集合
		Map<Integer, ICollectionUserInput> resultMaps = new HashMap<Integer, ICollectionUserInput>();
		// 签名时间
		Date signDate = new Date();
		// 依次取出每个handler并进行收集用户输出
		if (mInputHandlerMap != null) {
			for (Map.Entry<Integer, ICollectionTaskInputHandler> entry : mInputHandlerMap.entrySet()) {
				ICollectionTaskInputHandler handler = entry.getValue();
				ICollectionUserInput userInput = handler.getUserInput(mCurrentLocation, signDate, logMode);
				if (userInput != null) {
					// Handlers that return null add nothing; the rest are keyed by their view id,
					// which is the question id.
					resultMaps.put(handler.getViewId(), userInput);
				}
			}
		}
		return resultMaps;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 交给相应的viewId对应的handler处理
		if (mInputHandlerMap.containsKey(requestCode)) {
			mInputHandlerMap.get(requestCode).handleIntent(requestCode, resultCode, data);
		}
	}

	public String getCollectionTaskId() {
		// String.valueOf of a null Long yields the text "null".
		return String.valueOf(mTaskId);
	}

	public String getCollectionProId() {
		return String.valueOf(mProId);
	}

}
