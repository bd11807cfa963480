/*
 * Runs one timed sensor-collection challenge for a task chosen from intent extras. onCreate reads
 * the titles, sets the countdown length from the main id and picks a random unfinished item from
 * ModeMan through getCurrentStep. The start button calls collectMan.startCollect, registers a
 * screen-off receiver and launches TimeThread, which lowers mTaskTime and posts MSG_CODE to
 * mHandler; the handler redraws the clock and, once time runs out, marks the item complete and
 * stops collection. Quitting, backing out and onDestroy undo the same pieces: the isStart flag
 * with the thread, the receiver, and the collection.
 */
package com.baidu.microtask.sensorplugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.ui.IDialogBuilder;

import java.util.List;
import java.util.Random;

public class DetailActivity extends Activity implements View.OnClickListener {

	private String mMainTitle;
	private String mMainTitleId;
	private String mSecondTitle;
	private String mSecondTitleId;
	private String mDetailTitleId;
	private String mDetailTitle;
	private boolean isStart;
	private Button mTitleLeftBtn;
	private Button mTitleRightBtn;
	/**
	 * Set once the countdown finishes; after that the start button only shows a dialog instead of
	 * starting again.
	 */
	private boolean mCommplete;
	private Button mLeftBtn;
	private Button mRightBtn;
	private TextView mTime;
	/**
	 * Remaining time in milliseconds; set to TASK_TIME on start and on giving up, lowered 1000 at
	 * a time by TimeThread.
	 */
	private int mTaskTime;
	/**
	 * Index into mManlist of the item shown; skipping advances from it.
	 */
	private int mCurrentStep;
	private int mAllStep;
	private List<ModeMan.itemInfo> mManlist;

	private RoundProgressBar mRoundProgressBar;

	private final static int MSG_CODE = 1;
	private final static int MSG_RES = 2;
	/**
	 * Countdown length in ms, 15 minutes unless onCreate shortens it by main id; also the
	 * denominator of the progress ratio.
	 */
	private int TASK_TIME = 15 * 60 * 1000;

	private TimeThread thread = null;

	private BroadcastReceiver mReceiver = null;

	/**
	 * Ticks about once a second. Each pass takes 1000 ms off mTaskTime, then posts MSG_CODE and
	 * updates the progress ring.
	 */
	public class TimeThread extends Thread {
		private boolean bStop = false;

		public void stopThread() {
			bStop = true;
		}

		@Override
		public void run() {
			// The loop ends when time is used up, when isStart is cleared on completion or
			// quitting, or when stopThread raises bStop; the flags are read only at the top, so a
			// stop takes effect after the current sleep.
			while (mTaskTime > 0 && isStart && !bStop) {
				try {
					Thread.sleep(1);
					mTaskTime -= 1000;
					Message msg = new Message();
					msg.what = MSG_CODE;
					mHandler.sendMessage(msg);

					// Fraction elapsed: with TASK_TIME 300000 and mTaskTime 291000 after three
					// ticks, 9000 / 300000 = 0.03, drawn as 3 percent.
					float cricle_progress = ((TASK_TIME - mTaskTime) * 1.0f) / TASK_TIME;
					System.out.println(cricle_progress);
					mRoundProgressBar.setProgress((int) (cricle_progress * 100));
					Thread.sleep(1000);
				} catch (Exception e) {

				}
			}
		}
	}

	private String attentionTitle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.mThis = getApplicationContext();
		setContentView(R.layout.ss_activity_detail);
		
		((TextView) findViewById(R.id.tv_title)).setText(R.string.collection_title);
		
		mTitleLeftBtn = (Button) findViewById(R.id.btn_title_left);
		mTitleLeftBtn.setBackgroundResource(R.drawable.v2_i_back);
		mTitleRightBtn = (Button) findViewById(R.id.btn_title_right);

		mTitleLeftBtn.setOnClickListener(this);
		mTitleRightBtn.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mMainTitle = bundle.getString("bundle_title");
			mMainTitleId = bundle.getString("bundle_tag");
			mSecondTitle = bundle.getString("second_title");
			mSecondTitleId = bundle.getString("second_title_id");
		}
		StringBuilder title_sb = new StringBuilder();
		// Template wrapping one %s in a coloured font tag; reused for both headings, and only the
		// first format argument fills the single slot.
		title_sb.append("<font color=#2A0900>").append("%s").append("</font> ");

		String mainTitle = String.format(title_sb.toString(), getResources().getString(R.string.detail_test));
		((TextView) findViewById(R.id.main_title)).setText(Html.fromHtml(mainTitle));
		((TextView) findViewById(R.id.main_title_content)).setText(mMainTitle);

		String secondTitle = String.format(title_sb.toString(), getResources()
				.getString(R.string.detail_second_title), mSecondTitle);
		((TextView) findViewById(R.id.second_title)).setText(Html.fromHtml(secondTitle));

		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.cricle_progress);
		mTime = (TextView) findViewById(R.id.time);

		mLeftBtn = (Button) findViewById(R.id.btn_left);
		mRightBtn = (Button) findViewById(R.id.btn_right);
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		
		mLeftBtn.setBackgroundResource(R.drawable.v2_btn_light_brown_disable);

		// Indoor must match exactly, while Foot and Bicycle match as suffixes. The checks are
		// independent, so the last matching one sets TASK_TIME and the time label.
		if (mMainTitleId.equals("Indoor")) {
			TASK_TIME = 5 * 60 * 1000;
			mTime.setText(getResources().getString(R.string.start_time_five));
		}

		if (mMainTitleId.endsWith("Foot")) {
			TASK_TIME = 10 * 60 * 1000;
			mTime.setText(getResources().getString(R.string.start_time_ten));
		}
		if (mMainTitleId.endsWith("Bicycle")) {
			TASK_TIME = 10 * 60 * 1000;
			mTime.setText(getResources().getString(R.string.start_time_ten));
		}

		mManlist = ModeMan.getInstance().getData(mMainTitleId, mSecondTitleId);

		StringBuilder attention_sb = new StringBuilder();
		// Four %s slots alternating red and a brown tone, with a line break after the first.
		attention_sb.append("<font color=#FF0000>").append("%s").append("</font>").append("<br>")
				.append("<font color=#ffcca763>").append("%s").append("</font>").append("<font color=#FF0000>")
				.append("%s").append("</font>").append("<font color=#ffcca763>").append("%s").append("</font>");

		attentionTitle = String.format(attention_sb.toString(), "[特殊提示]", "任务执行过程中，", "请勿锁屏", "，锁屏会导致任务取消。");

		// Seeded from the clock so each opening can start at a different item; start is a random
		// index below the list size.
		Random rdm=new Random(System.currentTimeMillis());
		int numbers=mManlist.size();
		int start=Math.abs(rdm.nextInt())%numbers;

		getCurrentStep(start);
	}

	// Picks the first unfinished item from the given step onward, otherwise searches backward from it.
	private void getCurrentStep(int step) {
		if (mManlist != null) {
			mAllStep = mManlist.size();
			boolean isGetTask = false;
			int j = 0;
			// Wraps an out-of-range step, so skipping past the last item restarts at the front,
			// e.g. 4 items and step 4 give j = 0.
			if (step >= mAllStep) {
				j = step % mAllStep;
			} else {
				j = step;
			}
			for (int i = j; i < mAllStep; i++) {
				ModeMan.itemInfo item = mManlist.get(i);
				boolean isFinished = item.isFinished;
				if (isFinished) {
					continue;
				} else {
					mDetailTitleId = item.id;
					mDetailTitle = item.title;
					mCurrentStep = i;
					isGetTask = true;
					break;
				}
			}

			// No unfinished item from j to the end, so search back from j toward 0. Example: 4
			// items, j = 2, items 2 and 3 finished, item 1 not, gives mCurrentStep 1. If every
			// item is finished, the detail fields keep their earlier values.
			if (!isGetTask) {
				if (step >= mAllStep) {
					j = step % mAllStep;
				} else {
					j = step;
				}
				for (int i = j; i >= 0; i--) {
					ModeMan.itemInfo item = mManlist.get(i);
					boolean isFinished = item.isFinished;
					if (isFinished) {
						continue;
					} else {
						mDetailTitleId = item.id;
						mDetailTitle = item.title;
						mCurrentStep = i;
						break;
					}
				}

			}
		}
		((TextView) findViewById(R.id.attention)).setText(Html.fromHtml(attentionTitle));
		((TextView) findViewById(R.id.detail)).setText(TextUtils.isEmpty(mDetailTitle) ? mSecondTitle : mDetailTitle);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_left) {
			if (isStart) {
				// TASK_TIME is a multiple of 1000, so a full countdown lands exactly on 0 here.
				if (mTaskTime == 0) {
					Toast.makeText(this, "挑战记录已提交", Toast.LENGTH_SHORT).show();
					FileManagement.getInstance().uploadAllInThread();
				} else {
					showDialog(getResources().getString(R.string.quit_tip));
				}
			} else {
				// Skip: moves on to the next unfinished item, wrapping through getCurrentStep.
				getCurrentStep(mCurrentStep + 1);
			}
		} else if (id == R.id.btn_right) {
			if (isStart) {
				quitChallage(getResources().getString(R.string.quit_challage));
			} else {
				if (mCommplete) {
					showDialog("该任务已完成");
				} else {
					mTaskTime = TASK_TIME;
					// Collection name joined by underscores, e.g. ids Indoor, X and Y give
					// Indoor_X_Y; the detail part is added only when a detail item was found.
					String fatherNameC = mMainTitle + "_" + mSecondTitle;
					if (mDetailTitle != null) {
						fatherNameC += "_" + mDetailTitle;
					}
					String fatherNameE = mMainTitleId + "_" + mSecondTitleId;
					if (mDetailTitleId != null) {
						fatherNameE += "_" + mDetailTitleId;
					}
					// mHandler is handed to startCollect; a returned message other than the ok
					// literal is shown and the start stops there.
					String ret = collectMan.getInstance().startCollect(fatherNameC, fatherNameE, mHandler);
					if(ret != "ok"){
						showDialog(ret);
						return;
					}
					
					// Screen-off is watched only while a task runs. It is unregistered on
					// completion, on giving up and in onDestroy.
					registerScreenReceiver();
					
					// isStart must be true before the thread starts, or its loop condition fails
					// at once and it exits.
					isStart = true;
					thread = new TimeThread();
					thread.start();

					mRightBtn.setText(getResources().getString(R.string.quit));
					mLeftBtn.setText(getResources().getString(R.string.submit_challage));
					
					mLeftBtn.setEnabled(false);
					mLeftBtn.setBackgroundResource(R.drawable.v2_btn_light_brown_disable);
				}
			}

		} else if (id == R.id.btn_title_left) {
			if (isStart) {
				backMenuHandle(getResources().getString(R.string.quit_challage));
			} else {
				finish();
			}

		} else if (id == R.id.btn_title_right) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// While running, every key press is consumed and routed to the quit confirmation instead
		// of the default handling.
		if (isStart) {
			backMenuHandle(getResources().getString(R.string.quit_challage));
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	/**
	 * Puts buttons, ring and time label back to the idle state; quitChallage resets mTaskTime
	 * separately.
	 */
	private void restoration() {
		mRightBtn.setText(getResources().getString(R.string.start_challage));
		mLeftBtn.setText(getResources().getString(R.string.skip));
		
		mLeftBtn.setEnabled(true);
		mLeftBtn.setBackgroundResource(R.drawable.submit_btn_selector);
		
		mRoundProgressBar.setProgress(0);
		if (mMainTitleId.equals("Indoor")) {
			mTime.setText(getResources().getString(R.string.start_time_five));

		} else if (mMainTitleId.equals("Bicycle")) {
			mTime.setText(getResources().getString(R.string.start_time_ten));
		} else if (mMainTitleId.equals("Foot")) {
			mTime.setText(getResources().getString(R.string.start_time_ten));
		} else {
			mTime.setText(getResources().getString(R.string.start_time));
		}
	}

	/**
	 * Created during construction on the activity's thread, so handleMessage runs there and may
	 * update views; TimeThread posts MSG_CODE here so the clock text is set off the timer thread.
	 */
	public final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CODE:
				// Completion path: clearing isStart also ends TimeThread's loop at its next check.
				if (mTaskTime <= 0) {
					ModeMan.getInstance().setMissionComplete(mMainTitleId, mSecondTitleId, mDetailTitleId);
					collectMan.getInstance().stopCollect();
					mCommplete = true;
					mRightBtn.setText(getResources().getString(R.string.start_challage));
					isStart = false;
					unregisterScreenReceiver();
					showDialog("任务完成");
				}
				// Example: 291000 ms gives minute 4 and second (291000 % 60000) / 1000 = 51, shown
				// as 00:04:51.
				int minute = (int) (mTaskTime * 1.0 / (1000 * 60));
				int second = (int) (mTaskTime % (1000 * 60) * 1.0f / 1000);
				mTime.setText(String.format("00:%02d:%02d", minute, second));
				break;
			// Nothing in this class posts MSG_RES; it can arrive only through the handler given to
			// startCollect.
			case MSG_RES:
				restoration();
				showDialog("SD卡读写异常，任务失败！");
				break;
			default:
				break;
			}
		}
	};

	private void showDialog(String str) {
		IDialogBuilder builder = DI.getInstance(IDialogBuilder.class).init(this);
		builder.setTitle(str).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The positive button's action depends on the exact title text: the completion
				// title leads to the submit reminder, and the two settings titles open the
				// matching system settings screen.
				if ("任务完成".equals(str)) {
					showSubmitDialog();
				} else if ("GPS设置需要开启".equals(str)) {
					startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				} else if ("Wifi扫描需要开启".equals(str)) {
					startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
				}
			}
		});
		// Only the GPS prompt gets a cancel button.
		if ("GPS设置需要开启".equals(str)) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showSubmitDialog() {
		IDialogBuilder builder = DI.getInstance(IDialogBuilder.class).init(this);
		builder.setTitle("请在大挑战首页的“战绩”中提交挑战记录，否则无法获得礼券").setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DetailActivity.this.finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Confirming stops the timer, unregisters the screen-off receiver, aborts collection and
	 * leaves the screen.
	 */
	private void backMenuHandle(String str) {
		Dialog dialog = DI.getInstance(IDialogBuilder.class).init(this).setTitle(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						isStart = false;
						stopThreadTimer();
						unregisterScreenReceiver();
						collectMan.getInstance().abortCollect();
						DetailActivity.this.finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Confirming stops the timer, unregisters the screen-off receiver and aborts collection but
	 * stays on the screen, with the buttons and countdown reset for another try.
	 */
	private void quitChallage(String str) {
		Dialog dialog = DI.getInstance(IDialogBuilder.class).init(this).setTitle(str)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						collectMan.getInstance().abortCollect();
						isStart = false;
						stopThreadTimer();
						unregisterScreenReceiver();
						restoration();
						// Readies the countdown for the next start, which sets it to TASK_TIME
						// again anyway.
						mTaskTime = TASK_TIME;
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onDestroy() {
		GpsMan.getInstance().setNeedToast(false);
		// Only a running task holds the thread and collection; removing queued MSG_CODE messages
		// keeps the handler from updating or completing after destruction.
		if (isStart) {
			isStart = false;
			stopThreadTimer();
			mHandler.removeMessages(MSG_CODE);
			collectMan.getInstance().abortCollect();
		}
		// Called regardless of isStart; the null check inside turns a repeat call into a no-op.
		unregisterScreenReceiver();
		super.onDestroy();
	}

	private void registerScreenReceiver() {
		try {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			// A new receiver per start, kept in the field for the matching unregister. A failure
			// is only logged and the task still starts.
			mReceiver = new ReceiverScreen(this);
			registerReceiver(mReceiver, filter);
		} catch (Exception e) {
			Log.d("main", e.toString());
		}
	}

	private void unregisterScreenReceiver() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			// Clearing the field prevents a second unregisterReceiver call, which Android rejects
			// for a receiver that is no longer registered.
			mReceiver = null;
		}
	}

	public void stopThreadTimer() {
		// Only raises the stop flag; the thread exits after its current sleep. The field keeps the
		// old thread until a later start replaces it.
		if (thread != null) {
			thread.stopThread();
		}
	}
}
