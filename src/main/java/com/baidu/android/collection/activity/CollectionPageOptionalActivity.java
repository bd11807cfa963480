/*
 * Shows the optional parameter questions for one task and collects the user's choices before the
 * task itself starts. onCreate reads the task id and calls initPageDetail, which loads the
 * questions from CollectionPageService on a background thread and then builds one view and one
 * input handler per question. refreshUi fetches the questions again, sending the answers given so
 * far, and updateQue gives the refreshed questions to the handlers that come later. submit
 * validates the inputs, saves them to the shared input manager, and starts
 * CollectionTaskDoActivity with the answers as JSON.
 */
package com.baidu.android.collection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.baidu.android.collection.managers.CollectionResponseConverter;
import com.baidu.android.collection.managers.CollectionTaskUserInputManager;
import com.baidu.android.collection.managers.handler.CollectionTaskCustomOptionInputHandler;
import com.baidu.android.collection.managers.handler.ICollectionTaskInputHandler;
import com.baidu.android.collection.managers.service.CollectionPageService;
import com.baidu.android.collection.model.CollectionResult;
import com.baidu.android.collection.model.input.CollectionTextUserInput;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.android.collection.model.input.ICollectionUserInput;
import com.baidu.android.collection.model.page.CollectionPageOptional;
import com.baidu.android.collection.model.page.question.CollectionQuestion;
import com.baidu.android.collection.ui.CollectionTaskScrollView;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewStaticBuilder;
import com.baidu.android.collection.ui.view.builder.ICollectionPageViewBuilder;
import com.baidu.android.collection.util.CollectionConstants;
import com.baidu.android.collection.util.JacksonUtil;
import com.baidu.android.collection.util.SysFacade;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.util.DensityHelper;
import com.baidu.android.collection_common.util.ExceptionHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CollectionPageOptionalActivity extends AbstractCollectionActivity {
	
	/**
	 * Keyed by question id and kept in ascending key order, which getUserInputOptionalData and
	 * updateQue rely on when they compare keys with a queId. Replaced on every successful fetch.
	 */
	private TreeMap<Integer, CollectionQuestion> questionList;
	private CollectionResponseConverter responseConverter;
    private CollectionTaskUserInputManager userInputManager;
    
    private CollectionPageViewStaticBuilder mConverter;
    
    /**
     * Keyed by question id, which is also the view id. Rebuilt on each render and null until the
     * first render, a case collectUserInputs handles.
     */
    private HashMap<Integer, ICollectionTaskInputHandler> mInputHandlerMap;
	private ILocation mCurrentLocation;

	/**
	 * Written by the background runnables and read by their UI callbacks.
	 */
	private CollectionResult mResult;
	private CollectionPageOptional mPageOptional;
	private CollectionPageService collectionService = new CollectionPageService();
    
	public final static String OPTIONAL_FILTER = "optional_filter";
	private Long mTaskId;
	/**
	 * Lets the first onResume skip a refresh, because onCreate has already started the initial
	 * load.
	 */
	private boolean firstCreate = true;

	
	/**
	 * Request code for CollectionTaskDoActivity, checked in onActivityResult.
	 */
	public final static int ACTION_TASK_DO = 6402;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.log(this, "onCreate");
        firstCreate = true;
        
        Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		//intent传过来的是task_id
		mTaskId = (Long) bundle.getSerializable("task_id");
		LogHelper.log(this, "get task_id: "+ mTaskId);
		
        // The manager is a shared singleton, and submit later saves this page's inputs into it.
        userInputManager = CollectionTaskUserInputManager.getInstance();
        userInputManager.initUserInput();
        
        responseConverter		= new CollectionResponseConverter();
        mConverter				= new CollectionPageViewStaticBuilder<CollectionPageOptionalActivity>(this);
        
        initPageDetail();
    
    }
	

	@Override
	protected void onResume() {
		super.onResume();
		
		// Later resumes refetch with queId 0. Only answers to questions keyed at or below 0 are
		// sent, and every handler keyed above 0 is reset.
		if (firstCreate) {
			firstCreate = false;
		} else if (questionList != null) {
			refreshUi(0);
		}
	}
	
	
	/**
	 * 获取所有用户输入数据
	 * <p>
	 * @return JavaScript Object Notation 
	 */
	private String getUserInputOptionalData(int queId) {
		// Builds a list of maps, one per answered question, each with "key" as the question title
		// and "value" as the answer text, then serializes the list with JacksonUtil.
		List listItem = new ArrayList();
		Map<Integer, ICollectionUserInput>		userInputMap	= collectUserInputs(false);
		// On the first load mInputHandlerMap is still null, so this early return keeps the loop
		// below from reading a questionList that has not loaded yet.
		if (userInputMap == null || userInputMap.size() <= 0) {
			return JacksonUtil.objToStr(listItem);
		}
		
		for (Map.Entry<Integer, CollectionQuestion> entry : questionList.entrySet()) {
			Integer key = entry.getKey();
			// Keys come in ascending order, so the loop stops at the first question past queId.
			if (key > queId) {
				break;
			}
			
			CollectionQuestion question = entry.getValue();
			String quesTitle = question.getAttrTitle();
			Map map = new HashMap();
			ICollectionUserInput userInput = userInputMap.get(key);
			if (userInput != null) {
				// Every collected input is assumed to be a CollectionTextUserInput. Any other type
				// throws ClassCastException.
				CollectionTextUserInput textUserinput = (CollectionTextUserInput)userInput;
				String text = textUserinput.getText();	
				// The first empty answer ends the list. For example, with answers "A", "" and "C"
				// on keys 1, 2 and 3 and a queId of 3, only [{key: title1, value: "A"}] is sent.
				// Questions with no input at all are skipped without stopping the loop.
				if (TextUtils.isEmpty(text)) {
					break;
				}
				map.put("key", quesTitle);
				map.put("value", text);
				listItem.add(map);
			}
		}
		
		return JacksonUtil.objToStr(listItem);
	}
	
	private void initPageDetail() {
		LogHelper.log(this, "init page detail");
		DI.getInstance(IEasyAsyncTaskWithUI.class)
		.setHost(this)
		.setBackgroundRunnable(new IBackgroundRunnable() {
			@Override
			public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
				try {
	        		//从业务层获取数据
					mResult = collectionService.getOptionalData(mTaskId, getUserInputOptionalData(0), control);
					if (mResult.getErrCode() == 0) {
						mPageOptional = (CollectionPageOptional) mResult.getData();
						questionList = mPageOptional.getQuestionList();
					}
				} catch (Exception e) {
					LogHelper.log(this, "hava error occer");
					LogHelper.log(e);
					// finish is called here on the background thread. mResult may then stay null,
					// which the callback checks.
					CollectionPageOptionalActivity.this.finish();
				}
				return new ICallbackRunnable() {
					@Override
					public void runOnUIThread() throws Exception {
						if (mResult == null) {
							return;
						}
						// Hands the server error message back to the caller as RESULT_ERROR and
						// closes the page.
						if (mResult.getErrCode() != 0) {
							Intent intent = new Intent();
							intent.putExtra("message", mResult.getErrMsg());
							CollectionPageOptionalActivity.this.setResult(CollectionTaskDoActivity.RESULT_ERROR, intent);
							CollectionPageOptionalActivity.this.finish();
						} else {
							initPageView();
						}
					}
				};
			}
		})
			.setWorkingMessage("正在初始化任务")
			.execute();

	}
	
	private void initPageView() {
	    LogHelper.log(this, "enter initOptionalView");
		LinearLayout rootLayout = mConverter.generateRootLayout();
		// If mPageOptional is null, the root layout is still set but stays empty apart from the
		// toast.
		if (mPageOptional != null ) { // 表示该task存在
			rootLayout.addView(mConverter.generateTitleBar("选择题目参数"));
			rootLayout.addView(mConverter.generateItemBar(mPageOptional.getTaskName()));
			rootLayout.addView(generateBodyViews());
			rootLayout.addView(mConverter.generateBottomButton("提交"));
		} else {
			SysFacade.showToast("界面加载失败");
		}
	
		setContentView(rootLayout);
	}
	
	
	private ScrollView generateBodyViews() {
		// A fresh map, so handlers from an earlier render are discarded.
		mInputHandlerMap = new HashMap<Integer, ICollectionTaskInputHandler>();
		LogHelper.log(this, "activity is :" + this.toString());
		CollectionTaskScrollView bodyScrollView = new CollectionTaskScrollView(this);
		
		LinearLayout bodyLayout = mConverter.generateBodyRoot();
		for (Map.Entry<Integer, CollectionQuestion> entry : questionList.entrySet()) {
			CollectionQuestion question = entry.getValue();
			try {
				// DI picks the view builder by question type. The question id becomes the view id,
				// so handlers can find their views.
				View targetView = DI.getInstance(ICollectionPageViewBuilder.class, question.getType()).init(this, question).getView(0);
				if (targetView != null) {
					int	viewId = question.getId();
					targetView.setId(viewId);
					bodyLayout.addView(targetView);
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
		
		// Zero height with weight 1 makes the scroll view take the height left in the root layout.
		// The 10dp bottom margin is converted to pixels.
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
		// Starts as a pass, so an empty handler map validates. The loop stops at the first
		// failure, and HashMap order decides which failure's message is shown.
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
	
	@Override
	public void submit() {
		if (validateUserInputs()) {
			// 先保存页面输入数据
	    	userInputManager.saveUserInputMap(collectUserInputs(false));
    		// Passing the question count as queId covers every question whose key is at most that
    		// count. For example, keys 1, 2 and 3 with a size of 3 send all three answers.
    		String userInputOptional = getUserInputOptionalData(questionList.size());
    		
    		Intent intent = new Intent(this, CollectionTaskDoActivity.class);
    		intent.putExtra("task_id", mTaskId);
    		intent.putExtra(OPTIONAL_FILTER, userInputOptional);
    		startActivityForResult(intent, ACTION_TASK_DO);
    		
		}
	}
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the message safely when there is no data or no extras, and treats an empty string
		// as no message.
		Bundle messageBundle = data != null ? data.getExtras() : null;
		String message = messageBundle != null && !"".equals(messageBundle.get("message")) ? 
				messageBundle.getString("message") : null;
		// A toast appears only when CollectionTaskDoActivity reports an error.
		if (requestCode == ACTION_TASK_DO && resultCode == CollectionTaskDoActivity.RESULT_ERROR) {
			if (message != null) {
				SysFacade.showToast(message, Toast.LENGTH_LONG);
			}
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
	 public void onBackPressed()
	 {
		 // The result is set before super.onBackPressed, which finishes the activity, so the
		 // caller can tell the user backed out.
		 setResult(CollectionConstants.ACTIVITY_RESULT_BACK);
	    super.onBackPressed();
	 } 	 
    /**
	 * 检索用户输入
	 */
	private Map<Integer, ICollectionUserInput> collectUserInputs(boolean throwExceptionOnNoInput) {
		// One timestamp is shared by every input collected in a call. Handlers that return null
		// leave no entry.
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
	
	


	public void refreshUi(final int queId) {
		
		// No fetch happens for the last position or beyond. For example, with 3 questions a queId
		// of 3 returns here.
		if (queId >= questionList.size()) {
			return;
		}
		
		DI.getInstance(IEasyAsyncTaskWithUI.class)
		.setHost(this)
		.setBackgroundRunnable(new IBackgroundRunnable() {
			@Override
			public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
				try {
	        		//从业务层获取数据
					mResult = collectionService.getOptionalData(mTaskId, getUserInputOptionalData(queId), control);
					if (mResult.getErrCode() == 0) {
						mPageOptional = (CollectionPageOptional) mResult.getData();
						questionList = mPageOptional.getQuestionList();
					}
				} catch (Exception e) {
					LogHelper.log(this, "hava error occer");
					LogHelper.log(e);
					CollectionPageOptionalActivity.this.finish();
				}
				return new ICallbackRunnable() {
					@Override
					public void runOnUIThread() throws Exception {
						if (mResult.getErrCode() != 0) {
							Intent intent = new Intent();
							intent.putExtra("message", mResult.getErrMsg());
							CollectionPageOptionalActivity.this.setResult(CollectionTaskDoActivity.RESULT_ERROR, intent);
							CollectionPageOptionalActivity.this.finish();
						} else {
							// On success only the handlers of later questions are updated. The
							// views are not rebuilt.
							updateQue(queId);
						}
					}
				};
			}
		})
			.setWorkingMessage("拉取数据中～")
			.setFailureMessage("数据拉取失败T_T")
			.execute();
	}
	
	
	/**
	 * 根据id取特定handler
	 * <p>
	 * @param queid 该排序的题目id
	 * @return 查找到的handler
	 */
	private ICollectionTaskInputHandler getQueHandlerByQueId(Integer queid) {
		// Returns null for a question that has no handler, for example one whose render failed.
		return mInputHandlerMap.containsKey(queid) ? mInputHandlerMap.get(queid) : null;
	}
	
	public void updateQue(int queId) {
		for (Map.Entry<Integer, CollectionQuestion> entry : questionList.entrySet()) {
			Integer queKey = entry.getKey();
			// Only questions after queId are reset. The handler's state is cleared through
			// recoverState(null), then it receives the refreshed question. Each such handler is
			// assumed to be a CollectionTaskCustomOptionInputHandler, and keys without a handler
			// are skipped.
			if (queKey > queId) {
				CollectionQuestion que = entry.getValue();
				ICollectionTaskInputHandler handler = getQueHandlerByQueId(queKey);
				if (handler != null) {
					handler.recoverState(null);
					((CollectionTaskCustomOptionInputHandler) handler).setQue(que);
				}
			}
		}
	}
	
}
