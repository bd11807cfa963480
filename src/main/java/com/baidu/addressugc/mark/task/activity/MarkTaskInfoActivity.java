/*
 * Shows one task's details and lets the user accept its agreement and claim it. The launching
 * intent supplies a serialized MarkTask, which fills the header views and seeds the three fragment
 * tabs. Every resume refetches the task and the agreement in background tasks. The claim button
 * shows the agreement in a dialog; agreeing asks the service to receive the task, and a valid
 * result opens the basic-info entry screen. The fields mData and _markId feed the views, the tab
 * arguments and every outgoing intent, and finish hands mData back to the caller.
 */
package com.baidu.addressugc.mark.task.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.activity.AbstractAddressUGCActivity;
import com.baidu.addressugc.bizlogic.AppSettings;
import com.baidu.addressugc.mark.manager.MarkTaskService;
import com.baidu.addressugc.mark.manager.util.MarkUtil;
import com.baidu.addressugc.mark.model.MarkResult;
import com.baidu.addressugc.mark.page.activity.MarkBasicInfoDoActivity;
import com.baidu.addressugc.mark.page.activity.MarkTaskDoActivity;
import com.baidu.addressugc.mark.page.activity.MarkTaskPageListActivity;
import com.baidu.addressugc.mark.task.fragment.MarkTaskDescriptionFragment;
import com.baidu.addressugc.mark.task.fragment.MarkTaskPageListFragment;
import com.baidu.addressugc.mark.task.fragment.MarkTaskRankFragment;
import com.baidu.addressugc.mark.task.model.MarkTask;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.fragmenttabhost.ButtonFragmentTabData;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabData;
import com.baidu.android.collection_common.ui.fragmenttabhost.FragmentTabHostController;
import com.baidu.android.collection_common.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class MarkTaskInfoActivity extends AbstractAddressUGCActivity {
	// 访问定义
	public static final String TASK_INFO = "task_info";
	/**
	 * Optional extra holding a Class; when present, onLayoutInit passes it to navigateTo after the
	 * tabs are bound.
	 */
	public static final String NAVIGATE_TO = "navigate_to_class";
	/**
	 * Key used for the task id both in outgoing intents and in the shared tab arguments bundle.
	 */
	public static final String MARK_ID = "mark_id";
	public static final String MARK_INFO = "mark_info";
	
	// 动作定义
	public static final int ACTION_TASK_DO = 302;
	
	public static final int TASK_INFO_REQUEST = 3115;
	

	/**
	 * Stays 0 when the launching intent carries no task, and that 0 is then what the fetch, claim
	 * and intents use.
	 */
	private long _markId;
	/**
	 * First set from the launching intent, then replaced on each resume by the background fetch in
	 * getTaskInfo.
	 */
	private MarkTask mData;
	private FragmentTabHostController _tabController;
	private TextView mTaskNameTextView;
	private TextView mTaskPageRewardTextView;
	private TextView mTaskPageCountTextView;
	private Button mBtnMarkDo;
	
	private LinearLayout mTaskDonePageCountLl;
	private TextView mTaskDonePageCountTextView;
	
	// 加载互联网数据
	private MarkTaskService service = new MarkTaskService();
	/**
	 * Written on the background thread by enterTask and read in its finish listener to decide
	 * whether to move on.
	 */
	private MarkResult markResult;
	
	// 用户须知
	private String userPortal = "";
	
	@Override
	public void onLayoutInit(Bundle savedInstanceState) {
		super.onLayoutInit(savedInstanceState);
		SysFacade.logCTEvent(this, "[Spread]EnterMarkTaskInfoActivity", AppSettings.getSubChannel(), true);
		LogHelper.log(this, "Init MarkTaskInfo Activity");
		setContentView(R.layout.mark_activity_task_info);

		// The task must be read before getTabs runs below, because the tab arguments capture mData
		// and _markId when they are built.
		mData = (MarkTask) getIntent().getExtras().getSerializable(TASK_INFO);
		if (mData != null) {
			refreshViews();
			_markId = mData.getId();
		}

		// The description button is passed as the initially selected tab; the layout must already
		// be set, since getTabs looks the buttons up by id.
		_tabController = new FragmentTabHostController(getSupportFragmentManager(), getTabs(), R.id.btn_task_description,
				R.id.fl_mark_task_tab_container);

		_tabController.bind(this);

		// The extra is read twice; navigateTo runs only after bind, so the tabs it may switch
		// between already exist.
		if ((Class<?>) getIntent().getSerializableExtra(NAVIGATE_TO) != null) {
			navigateTo((Class<?>) getIntent().getSerializableExtra(NAVIGATE_TO));
		}

		// 标题
		TitleBarController titleBarController = new TitleBarController(this);
		titleBarController.configBackButton(null, SysFacade.getResourceManager().getDrawable(R.drawable.v3_i_back));
		titleBarController.setTitle("任务详情");
	}

	// 获取任务信息
	private void getTaskInfo() {
		// The background step only replaces mData; views are redrawn in the finish listener.
		// Failure keeps the old mData on screen and shows a toast.
		DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this).setBackgroundRunnable(new IBackgroundRunnable() {
			@Override
			public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
				mData = service.getTaskData(_markId, executionControl);
				return null;
			}
		}).setWorkingMessage("正在获取任务信息").setOnFinishListener(new OnFinishListener() {
			public void onFinish(int result) {
				// Any finish state other than success or fail is ignored, so nothing is redrawn.
				if (result == FINISH_STATE_SUCCESS) {
					LogHelper.log(this, "Get Task Info Succeed");
					
					refreshViews();
				} else if (result == FINISH_STATE_FAIL) {
					SysFacade.showToast("加载信息失败");
				}
			}
		}).execute();
	}
	
	// 刷新显示
	private void refreshViews() {
		// Divisor for the per-unit figures, forced to at least 1 so the MarkUtil helpers never get
		// zero: a unit page count of 0 gives unit 1 and shows the raw page values, while 5 groups
		// every 5 pages into one unit.
		int unit = 1;
		if (mData.getUnitPageCount() > 0) {
			unit = mData.getUnitPageCount();
		}
		
		// 任务名称
		this.mTaskNameTextView = (TextView) this.findViewById(R.id.tv_task_name);
		mTaskNameTextView.setText(mData.getName());
		
		// 单元任务报酬
		this.mTaskPageRewardTextView = (TextView) this.findViewById(R.id.tv_task_page_reward);
		double rewardInUnit = MarkUtil.getRewardInUnit(mData.getPageReward(), unit);
		mTaskPageRewardTextView.setText(String.valueOf(rewardInUnit));
		
		// 单元任务页面个数（总任务）
		this.mTaskPageCountTextView = (TextView) this.findViewById(R.id.tv_task_page_count);
		int pageCountInUnit = MarkUtil.getTotalCountInUnit(mData.getPageCount(), unit);
		mTaskPageCountTextView.setText(String.valueOf(pageCountInUnit));
		
		// 单元自己完成页面总数
		this.mTaskDonePageCountLl = (LinearLayout) this.findViewById(R.id.ll_task_done_page_count);
		this.mTaskDonePageCountTextView = (TextView) this.findViewById(R.id.tv_task_done_page_count);
		// The done-count row appears only when the user has finished at least one page; zero or
		// less hides it entirely.
		if (mData.getDonePageCount() > 0) {
			int donePageCountInUnit = MarkUtil.getPageCountInUnit(mData.getDonePageCount(), unit);
			mTaskDonePageCountTextView.setText(String.valueOf(donePageCountInUnit));
			mTaskDonePageCountLl.setVisibility(View.VISIBLE);
		} else {
			mTaskDonePageCountLl.setVisibility(View.GONE);
		}
		
		// 领取任务按钮
		mBtnMarkDo = (Button) findViewById(R.id.btn_task_do);
		// The listener is set again on every redraw, so the button only works after the first
		// successful refreshViews.
		mBtnMarkDo.setOnClickListener(btnMarkDoOnClickListener);

	}
	
	// 同意协议
	private View.OnClickListener btnMarkDoOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogHelper.log(this, "mark do button clicked: " + Long.toString(_markId));
			
			LayoutInflater inflater = (LayoutInflater) MarkTaskInfoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.dialog_user_portal, null);
			// getAgreement returns the fetched text, or the built-in one when requestAgreement has
			// not yet stored anything.
			WebView webInfo = (WebView) view.findViewById(R.id.wv_user_protal);
			
			// 加载用户须知到 WebView
			webInfo.loadData(getAgreement(), "text/html; charset=UTF-8", null);
			
			DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// enterTask starts asynchronously; the dialog is dismissed straight away
					// without waiting for the claim result.
					enterTask();
					dialog.dismiss();
				}
			};
			
			DialogInterface.OnClickListener dialogCancle = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			
			// Cancel only closes the dialog, so no request is made and the task is not claimed.
			Dialog dialog = DI.getInstance(IDialogBuilder.class).init(MarkTaskInfoActivity.this).setTitle("用户须知")
					.setContentView(view).setNegativeButton("取消", dialogCancle).setPositiveButton("同意协议", dialogListener)
					.create();
			dialog.show();
			
			Window window = dialog.getWindow();
			
			Display d = MarkTaskInfoActivity.this.getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
			// The size is applied after show(), taking 80% of each screen side; a 1080×1920
			// display gives a 864×1536 dialog.
			lp.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
			lp.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
			window.setAttributes(lp);
			
		}
	};
	
	// 领取任务
	private void enterTask() {
		// Claims the task by id on a background thread, showing a working message while the
		// request runs.
		DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this).setBackgroundRunnable(new IBackgroundRunnable() {
			@Override
			public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
				markResult = service.receiveTask(_markId, executionControl);
				return null;
			}
		}).setWorkingMessage("正在领取任务").setOnFinishListener(new OnFinishListener() {
			public void onFinish(int result) {
				// The finish state code is not checked; success is judged only by a non-null
				// MarkResult that reports itself valid.
				if (markResult != null && markResult.isValid()) {
				    startMarkBasicInfoDo();
				} else {
					SysFacade.showToast("领取任务失败");
				}
			}
		}).execute();
	}

	// 开始任务列表页面
	private void startMarkDoList() {
		// Opens the page list for this task with request code ACTION_TASK_DO, so its error result
		// is handled in onActivityResult.
		Intent intent = new Intent();
		intent.setClass(this, MarkTaskPageListActivity.class);
		intent.putExtra(MARK_ID, _markId);
		intent.putExtra(MARK_INFO, mData);

		startActivityForResult(intent, ACTION_TASK_DO);
	}
	
	// 开始任务
	private void startMarkDo() {
		Intent intent = new Intent();
		intent.setClass(this, MarkTaskDoActivity.class);
		intent.putExtra(MARK_ID, _markId);
		intent.putExtra(MARK_INFO, mData);

		// Page id is passed as the string "0", not as a number.
		intent.putExtra("page_id", "0");

		startActivityForResult(intent, ACTION_TASK_DO);
	}
	
	// 基础信息录入页面
	private void startMarkBasicInfoDo() {
		
		Intent intent = new Intent();
		intent.setClass(this, MarkBasicInfoDoActivity.class);
		intent.putExtra(MARK_ID, _markId);
		intent.putExtra(MARK_INFO, mData);
		
		startActivityForResult(intent, ACTION_TASK_DO);
	}

	/**
	 * Results from the screens started with ACTION_TASK_DO arrive here. Only an error result with
	 * a non-empty message produces a toast; every other result is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ACTION_TASK_DO && resultCode == MarkTaskDoActivity.RESULT_ERROR) {
			Bundle bundle = data.getExtras();

			// Compared against "" so an empty message shows no toast.
			if (!"".equals(bundle.get("message"))) {
				SysFacade.showToast(bundle.getString("message"));
			}
		}
	}
	
	/**
	 * Builds the description, rank and page-list tabs, each bound to its button by id and to a
	 * fragment class.
	 */
	private List<FragmentTabData> getTabs() {
		List<FragmentTabData> tabs = new ArrayList<FragmentTabData>();

		final Bundle arguments = new Bundle();

		// All three tabs share this single Bundle. It holds the mData object present at this
		// moment, so when getTaskInfo later assigns a new object to mData, the bundle still holds
		// the first one.
		arguments.putSerializable(MARK_ID, _markId);
		arguments.putSerializable(MARK_INFO, mData);

		tabs.add(new ButtonFragmentTabData((Button) this.findViewById(R.id.btn_task_description),
				MarkTaskDescriptionFragment.class, MarkTaskInfoActivity.class, arguments));

		tabs.add(new ButtonFragmentTabData((Button) this.findViewById(R.id.btn_task_rank), MarkTaskRankFragment.class,
				MarkTaskInfoActivity.class, arguments));

		tabs.add(new ButtonFragmentTabData((Button) this.findViewById(R.id.btn_task_page_list),
				MarkTaskPageListFragment.class, MarkTaskInfoActivity.class, arguments));

		return tabs;
	}
	
	/**
	 * Runs after onLayoutInit and again on every return to the screen, so both the task and the
	 * agreement are refetched each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getTaskInfo();
		// 拉取服务协议
		requestAgreement();
	}
	
	@Override
	public void finish() {
		// The caller always gets RESULT_OK, whatever path led to finishing, with the task as last
		// fetched.
		setResult(Activity.RESULT_OK, new Intent().putExtra("processed_task", mData));
		super.finish();
	}
	
	// 服务端协议尚未取到时使用内置协议
	private String getAgreement() {
		
		// userPortal starts empty and changes only when requestAgreement stores what the service
		// returns, so until then the built-in HTML below is shown.
		if (userPortal.equals("")) {
			return "百度众测保密协议<br/><p>欢迎您为百度众测（以下简称“本公司”）提供服务！您应当阅读并遵守《百度众测保密协议》（以下简称“本协议”）。请您务必审慎阅读、充分理解各条款内容，特别是免除或者限制责任的条款，以及某项服务的单独协议，并选择接受或不接受。除非您已阅读并接受本协议所有条款，否则您无权开始申请任务。您为本公司提供服务的行为即视为您已阅读并同意上述协议的约束。如果您未满18周岁，请在法定监护人的陪同下阅读本协议，并特别注意未成年人使用条款。<p>根据《中华人民共和国反不正当竞争法》和国家、地方有关规定，就企业技术秘密和商业秘密保护达成如下协议：</p><p>第一条 本协议所述之本公司商业秘密，包括（但不限于）：</p><p>1.	技术秘密：包括但不限于本公司现有的、以及正在开发或构思之中的软件产品的系统设计、实现算法、源程序、目标程序等方面的信息；以及有关产品的经验公式、实验数据、结果分析等；以上技术秘密包括本公司客户提供的，本公司承诺有保密责任的第三方的技术秘密。</p><p>2.	商业秘密：包括但不限于本公司的业务计划、开发计划、销售计划、招投标方案、财务情况、管理方法、内部业务规程以及供应商、经销商和客户资料等业务活动信息，以上商业秘密包括本公司客户提供的，本公司承诺有保密责任的第三方的商业秘密。</p><p>3.	您在受聘于本公司期间，为履行自己的职务或主要是利用本公司物质技术条件所完成的或者所构想的所有研究、开发成果。</p><p>4.	您因职务上的需要所持有或保管的一切记录有本公司秘密的文件、资料、笔记、报告、信件、传真、磁带、仪器、电脑以及其他任何形式的载体均归本公司所有，无论这些信息是否有商业价值；</p><p>第二条 您于在职期间获得或制作的本公司的商业秘密，在劳动合同关系存续期间和终止之后，您均应承认本公司因投资、培训和提供创造机会而对这些商业秘密享有所有权。</p><p>第三条 您保证保守在职期间因工作信任关系获得、交换的上述本公司商业秘密信息（无论这些商业秘密信息是不是由您本人开发出来的）。除非得到本公司明确指示或因业务需要并按照相应程序向应该知道上述内容的本公司的其他职员或本公司的外部业务者如供应商、销售商进行保密交流外，不得有以下行为：</p><p>1.	您直接或间接地向本公司内部、外部的无关人员泄露；</p><p>2.	您为自己利益使用或计划使用；</p><p>3.	您复制或公开包含本公司商业秘密的文件或文件副本；</p><p>4.	您对因工作所保存、接触的有关本公司或本公司客户的文件，未经许可超出工作范围使用。</p><p>上述义务在受聘期间及聘用期终止之后两年内（离职之日起）均有效，除非上述秘密信息为公众所知。</p><p>第四条 您同意并理解，您在本公司任职期间执行本单位的任务或者主要是利用本公司的物质技术条件完成的职务作品，其知识产权归属于本公司（双方另有约定除外）。您应尊重并保护本公司之知识产权。您有权在有关技术成果文件上写明自己是技术成果完成者的权利和取得荣誉证书、奖励的权利。</p><p>上述“执行本单位的任务”是指：</p><p>1.	针对本职工工作中明确指定的开发目标所开发的，或者是从事本职工工作活动所预见的结果或者自然的结果；</p><p>2.	履行本公司交付的本职工作之外的任务所作出的技术成果；</p><p>3.	退职、退休或者调动工作后一年内做出的，继续承担本公司的科学研究和技术开发课题或者履行原岗位的职责。调动工作的人员既执行了本公司原安排的任务，又利用了所在单位的物质技术条件所完成的技术成果，本公司有权与其所在单位合理分享。上述“物质技术条件”，是指明资金、设备、零部件、原材料或者不对外公开的技术资料、技术情报等。</p><p>第五条 本公司商业秘密信息的部分或个别要素虽被公知但未产生使该信息的其它部分或整体成为公知知识从而破坏其价值，对于这种部分或个别要素为公知但不影响其仍属秘密的信息，您同意承担保密义务，不得使用这些信息，或诱导第三人通过收集公开信息以整理出本公司商业秘密，并以此证明该商业秘密已不存在。</p><p>第六条 您同意在聘用期内决不直接地或者间接地从事同本公司业务具有竞争性的业务，决不向本公司竞争对手提供（无论是直接的或是间接的）咨询性、顾问性服务。您同意不直接或间接地劝诱或帮助他人劝诱本公司内掌握商业秘密的职员离开本公司。您同意在劳动合同终止后两年内不会组建、参与组建或受聘于与本公司研究开发同类产品或经营同类业务的竞争企业。对于离职人员，如果其能证明由履行本条义务而使您损失了额外的劳动收入，本公司应在上述年限内向其支付补偿金。</p><p>第七条 您同意，聘用期因某种原因终止时，应立即向本公司移交所有自己掌握的包含有本公司商业秘密的文档、记录、笔记、提纲、数据、源程序、目标程序及任何其他材料，并办妥有关手续。</p><p>第八条 您违反本协议规定义务，未造成任何损失的，要扣罚您工资，并予以开除；给公司造成损失的，除按照公司规定予以开除外，还需承担由此引发的民事责任，行政责任，以及刑事责任。</p><p>第九条 适用法律及争议解决：</p><p>1	本协议将适用中华人民共和国的管辖及解释。</p><p>2	由本协议引起或与本协议有关的一切争议，包括有关其有效性或终止的任何问题，应由双方通过协商解决，协商不成，任何一方可将争议提交给北京仲裁委员会根据其现行仲裁规则进行仲裁解决。仲裁裁决是终局性的，对双方均有约束力。正在进行仲裁时，除争议的事项外，双方仍应继续行使各自在本协议项下的其他权利并履行各自在本协议项下的其他义务。</p><p>第十条 其他</p><p>未经另外一方的事先书面同意，任何一方不得向任何第三方披露 ：</p><p>(i)	本协议的存在和目的；</p><p>(ii)	本协议的条款和条件；</p><p>(iii)	双方对拟定项目和保密信息进行商讨的事实，或双方对保密信息进行分享的事实，除双方另外书面同意外，或者除了根据适用法律法规、股票交易规则、或任何政府部门或法院的命令而须进行的披露外，但条件是需要履行披露义务的一方应把要求披露的情况事先通知另一方且仅在被要求披露的范围内进行披露。</p><p>第十一条 本协议适用于在本公司工作的全体员工，包括正式员工、试用期员工、临时聘用人员、兼职人员、百度众测平台用户及合作开发人员等。</p><style>.js-popup-cancel {display: none}p {text-align: left}.vm {display: none}</style>";
		}
		
		return userPortal;
	}
	
	// 获取用户须知
	private void requestAgreement() {
		// Runs without a working message and with an empty finish listener; the fetched text is
		// used only on the next tap of the claim button.
		DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(this).setBackgroundRunnable(new IBackgroundRunnable() {
			@Override
			public ICallbackRunnable runOnBackgroundThread(IExecutionControl executionControl) throws Exception {
				userPortal = service.getAgreement(executionControl);
				return null;
			}
		}).setOnFinishListener(new OnFinishListener() {
			public void onFinish(int result) {
			}
		}).execute();
	}
	
}
