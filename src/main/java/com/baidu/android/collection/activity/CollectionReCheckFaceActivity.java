/*
 * Runs a one-question page that collects a face authentication, building the question locally
 * instead of fetching it. onCreate reads the task and pro ids, builds the single face_auth
 * question under key 1, and renders it through the view builder and input handler that DI picks by
 * question type. submit validates the input, saves it to the shared input manager, converts it
 * with CollectionResponseConverter, and returns the result to the caller as RESULT_OK. Results
 * from activities a handler starts come back through onActivityResult, routed by request code to
 * the handler with that view id.
 */
package com.baidu.android.collection.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.android.collection.managers.CollectionResponseConverter;
import com.baidu.android.collection.managers.CollectionTaskUserInputManager;
import com.baidu.android.collection.managers.handler.ICollectionTaskInputHandler;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.model.task.CollectionTaskBaseChoice;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CollectionReCheckFaceActivity extends AbstractCollectionTaskActivity {
	
	/**
	 * Fixed value returned by getCollectionMatchCheck.
	 */
	private String matchCheck = "1";
	private Long mTaskId;
	private int mProId;
    private CollectionTaskUserInputManager userInputManager;
	private HashMap<Integer, ICollectionTaskInputHandler> mInputHandlerMap;
	private ILocation mCurrentLocation;
    private CollectionPageViewStaticBuilder mConverter;
	private CollectionResponseConverter responseConverter;
	private TreeMap<Integer, CollectionQuestion> questionList;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.log(this, "onCreate");
        
        Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must hold task_id as a Long and pro_id as an Integer. A missing pro_id fails
		// when the value is unboxed to int.
		mTaskId = (Long) bundle.getSerializable("task_id");
		mProId = (Integer) bundle.getSerializable("pro_id");
        
		// 构造唯一的人脸认证题目
		TreeMap<Integer, CollectionQuestion> questions = new TreeMap<Integer, CollectionQuestion>();
		ArrayList<CollectionTaskBaseChoice> emptyChoices = new ArrayList<CollectionTaskBaseChoice>();
		// The id 1 must match the map key below, because it also becomes the view id and the
		// request code that onActivityResult matches.
		CollectionQuestion faceQuestion = new CollectionQuestion(1, "face_auth", "人脸认证", emptyChoices);
		faceQuestion.setBaseQuestionConfig((short) 0, (short) 1, "face_auth", 2);
		questions.put(1, faceQuestion);
		questionList = questions;
		
		userInputManager = CollectionTaskUserInputManager.getInstance();
        userInputManager.initUserInput();
        
        responseConverter		= new CollectionResponseConverter();
        mConverter				= new CollectionPageViewStaticBuilder<CollectionReCheckFaceActivity>(this);
        
        initPageView();

    }
    
    /**
     * 初始化界面
     */
    private void initPageView() {
	    LogHelper.log(this, "enter initReCheckFaceView");
		LinearLayout rootLayout = mConverter.generateRootLayout();
		// onCreate always sets questionList before this call, so the error branch is not reached
		// from there.
		if (questionList != null ) { 
			rootLayout.addView(mConverter.generateTitleBar("答题准备"));
			rootLayout.addView(generateBodyViews());
			rootLayout.addView(mConverter.generateBottomButton("提交"));
		} else {
			SysFacade.showToast("界面加载失败");
		}
	
		setContentView(rootLayout);
	}
    
    /**
     * 添加任务内容界面
     */
    private ScrollView generateBodyViews() {
		mInputHandlerMap = new HashMap<Integer, ICollectionTaskInputHandler>();
		LogHelper.log(this, "activity is :" + this.toString());
		CollectionTaskScrollView bodyScrollView = new CollectionTaskScrollView(this);
		
		LinearLayout bodyLayout = mConverter.generateBodyRoot();
		for (Map.Entry<Integer, CollectionQuestion> entry : questionList.entrySet()) {
			CollectionQuestion question = entry.getValue();
			// Questions with getSystem() equal to 1 get no view and no handler, so they are never
			// validated or collected.
			if (question.getSystem() == 1) {
				continue;
			}
			
			try {
				View targetView = DI.getInstance(ICollectionPageViewBuilder.class, question.getType()).init(this, question).getView(0);
				if (targetView != null) {
					int	viewId = question.getId();
					targetView.setId(viewId);
					
					if (TextUtils.equals(question.getType(), "face_auth")) {
						// The view goes in at index 0 first, then the gray title bar goes in at
						// index 0 above it.
						bodyLayout.addView(targetView, 0);
						bodyLayout.addView(mConverter.generateItemGrayBar("人像认证"), 0);
					}
					// The handler is stored under the view id, so onActivityResult can route
					// results to it.
					ICollectionTaskInputHandler handler = DI.getInstance(ICollectionTaskInputHandler.class, question.getType()).init(this, targetView, viewId, question);
					mInputHandlerMap.put(viewId, handler);
				}
			} catch (Exception exp) {
				LogHelper.log(this, question.getType() + ": page render failed.");
				LogHelper.log(this, ExceptionHelper.getStackTraceString(exp));
				SysFacade.showToast("题目部分题目渲染失败，请和管理员联系");
			}
		}
		
		bodyLayout.addView(mConverter.generateThinGrayLine());
		
		// Zero height with weight 1 fills the height left between the title bar and the bottom
		// button. The 10dp bottom margin is converted to pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				0,
				1.0f);
		params.setMargins(0, 0, 0, DensityHelper.dip2px(getActivity(), 10));
		bodyScrollView.setLayoutParams(params);
		
		bodyScrollView.addView(bodyLayout);
		
		return bodyScrollView;
	}
    
    /**
	 * 校验所有题目输入
	 * <p>
	 * @return true-校验通过
	 * 		   false-校验不通过
	 */
	private boolean validateUserInputs() {
		// Starts as a pass and stops at the first handler whose input fails, showing that
		// handler's message.
		ValidateResult result = new ValidateResult(true, "validate pass");
		for (Map.Entry<Integer, ICollectionTaskInputHandler> entry : mInputHandlerMap.entrySet()) {
			result = entry.getValue().validateInput(mCurrentLocation);
			if (!result.isPass()) {
				break;
			}
		}
		if (!result.isPass()) {
			SysFacade.showToast(result.getMessage());
		    return false;
		}
		return true;
	}
	
	/**
     * 将题目的值和对应的字段拼接
     * <p>
     * @return 截取问题字段的输入答案JavaScript Object Notation
     */
	private String getResponseAnswer() {
    	// Reads from the input manager, so it reflects only inputs that submit has already saved.
    	return responseConverter.getBasicInfoResponseAnswer(questionList, userInputManager);
    }
	
	/**
	 * 提交
	 * */
	@Override
	public void submit() {
		if (validateUserInputs()) {
	    	// 先保存页面输入数据
	    	userInputManager.saveUserInputMap(collectUserInputs(false));
    		
    		// Must run after saveUserInputMap, because the converter reads the saved inputs.
    		String responseAnswer = getResponseAnswer();
    		
    		// The intent only carries the answer as result data. Its target class is not used to
    		// start anything.
    		Intent intent = new Intent(CollectionReCheckFaceActivity.this, CollectionReCheckFaceActivity.class);
    		intent.putExtra("message", responseAnswer);
    		CollectionReCheckFaceActivity.this.setResult(Activity.RESULT_OK, intent);
			CollectionReCheckFaceActivity.this.finish();
    	}
	}

	/**
	 * 返回到上一个页面
	 * */
	 @Override
	 public void navPrev() {
    	setResult(CollectionConstants.ACTIVITY_RESULT_BACK);
   	 finish();
    }
	 
	 @Override
	 public void onBackPressed() {
		 setResult(CollectionConstants.ACTIVITY_RESULT_BACK);
	    // The result is set before super.onBackPressed finishes the activity.
	    super.onBackPressed();
	 } 

	 /**
		 * 检索用户输入
		 */
		private Map<Integer, ICollectionUserInput> collectUserInputs(boolean throwExceptionOnNoInput) {
			// One timestamp is shared by all inputs in a call. A null input leaves no entry.
			Map<Integer, ICollectionUserInput>		userInputMap	= new HashMap<Integer, ICollectionUserInput>(); 
			Date									inputTime		= new Date();
			if (mInputHandlerMap != null) {
				for (Map.Entry<Integer, ICollectionTaskInputHandler>	entry : mInputHandlerMap.entrySet()) {
					ICollectionTaskInputHandler		handler			= entry.getValue();
					
					ICollectionUserInput			userInput		= null;
					userInput	=  handler.getUserInput(mCurrentLocation, inputTime, throwExceptionOnNoInput);
					if (userInput != null) {
						userInputMap.put(handler.getViewId(), userInput);
					}
				}
			}
			return userInputMap;
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is handled only when its request code equals a question's view id, here 1.
		// Other codes are ignored.
		if (mInputHandlerMap.containsKey(requestCode)) {
			mInputHandlerMap.get(requestCode).handleIntent(requestCode, resultCode, data);
		}
	}

	@Override
	public String getCollectionTaskId() {
		return String.valueOf(mTaskId);
	}

	@Override
	public String getCollectionProId() {
		return String.valueOf(mProId);
	}

	@Override
	public String getCollectionMatchCheck() {
		return matchCheck;
	}

}
