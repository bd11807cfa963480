/*
 * A fragment that builds one page of a step task and runs its inputs. It reads the page and task
 * info from its arguments. It then builds a title bar, a scrolling body and bottom buttons, and
 * creates one input handler for each "input" view according to that view's category. The handlers
 * are kept in a list and in id-keyed maps shared with FragmentUserInputsHandler;
 * collectUserInputs, validateUserInputs, onActivityResult and saved-state restore all work through
 * them. onCreate must run before onCreateView, because body building needs mArg, gpsFlag and
 * mUserInputsHandler. Location, finish and back events arrive from the host activity's event port,
 * and media loading events arrive from handlers through mHostEventPort.
 */
package com.baidu.addressugc.tasks.steptask;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.handler.AppDownloadHandler;
import com.baidu.addressugc.tasks.steptask.handler.AttachmentFileHandler;
import com.baidu.addressugc.tasks.steptask.handler.FragmentUserInputsHandler;
import com.baidu.addressugc.tasks.steptask.handler.GPSHandler;
import com.baidu.addressugc.tasks.steptask.handler.IIntentHandler;
import com.baidu.addressugc.tasks.steptask.handler.IStepTaskInputHandler;
import com.baidu.addressugc.tasks.steptask.handler.ImageViewHandler;
import com.baidu.addressugc.tasks.steptask.handler.LogFileHandler;
import com.baidu.addressugc.tasks.steptask.handler.MapViewHandler;
import com.baidu.addressugc.tasks.steptask.handler.StepTaskAPCollectHandler;
import com.baidu.addressugc.tasks.steptask.handler.StepTaskAPCollectPhotoHandler;
import com.baidu.addressugc.tasks.steptask.handler.StepTaskAddressHandler;
import com.baidu.addressugc.tasks.steptask.handler.StepTaskDeviceInfoHandler;
import com.baidu.addressugc.tasks.steptask.handler.StepTaskMultiAudioHandler;
import com.baidu.addressugc.tasks.steptask.handler.StepTaskMultiChoiceHandler;
import com.baidu.addressugc.tasks.steptask.handler.StepTaskMultiPhotoHandler;
import com.baidu.addressugc.tasks.steptask.handler.StepTaskMultiVideoHandler;
import com.baidu.addressugc.tasks.steptask.handler.StepTaskRadioChoiceHandler;
import com.baidu.addressugc.tasks.steptask.handler.StepTaskRemarkHandler;
import com.baidu.addressugc.tasks.steptask.handler.StepTaskShootUploadHandler;
import com.baidu.addressugc.tasks.steptask.manager.StepTaskUserInputManager;
import com.baidu.addressugc.tasks.steptask.model.PageAndPosition;
import com.baidu.addressugc.tasks.steptask.model.StepEventObject;
import com.baidu.addressugc.tasks.steptask.model.StepTaskView;
import com.baidu.addressugc.tasks.steptask.model.StepTaskViewModel;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.tasks.steptask.view.CustomSpinView;
import com.baidu.addressugc.tasks.steptask.view.IStepTaskViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskScrollView;
import com.baidu.addressugc.ui.customized.cacheable_imageview.NetworkedCacheableImageView;
import com.baidu.android.collection_common.event.EventPort;
import com.baidu.android.collection_common.event.IEventListener;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.execute.BatchExecutor;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.GeoUtils;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.map.IMapView;
import com.baidu.android.collection_common.ui.AbstractFragment;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.DensityHelper;
import com.baidu.android.collection_common.util.LogHelper;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.json.InfoExtractor;
import com.baidu.android.microtask.userinput.IUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1、生成分类型的界面<br>
 * 2、管理所有和数据控件交互的逻辑<br>
 * 3、主要输入都是数据 拍照 录音 录像 和小应用
 */
public class DynamicFragment extends AbstractFragment {

    /**
     * Base for body view ids: id = 20000 + (page index + 1) * 100 + position, where position
     * counts built views from 1. For example, the third built view on page index 0 gets 20000 +
     * 100 + 3 = 20103. The same id keys saved user inputs, the handler maps and the request code
     * lookup in onActivityResult. Ids stay distinct across pages only while a page yields fewer
     * than 100 views.
     */
    public static final int ID_PREFIX = 20000;
    /**
     * Host activity, which is cast to IStepFragmentHost wherever events or the location manager
     * are needed. It is re-read from getActivity() in several lifecycle methods because it can
     * still be null there.
     */
    private Activity mActivity;
    /**
     * Page description and position, read from the "step_arguments" argument. When it is null,
     * onCreateView only shows a toast and returns an empty root.
     */
    private PageAndPosition mArg;
    /**
     * Shared builder for the root, title, body root and bottom buttons. It also enables or
     * disables page operations in setOperationEnabled.
     */
    private ViewConverter mConverter;
    //所有需要用户输入的控件和ID的映射
    private HashMap<Integer, IIntentHandler> mInputHandlerMap;
    /**
     * Every input handler on the page, in view order. A handler's position in this list becomes
     * the "index" in its extra JSON. Restore, collection and validation all walk this list.
     */
    private List<IStepTaskInputHandler> mStepTaskInputHandlerList;
    /**
     * Handlers for "PhotoUrlList" and "GPSPhotoUrlList" views only. They are reloaded from the
     * saved bundle and their photo files are deleted on the parent's "finish" event.
     */
    private HashMap<Integer, StepTaskMultiPhotoHandler> mPhotoHandlerHashMap;
    /**
     * Created only when the page has a "VideoUrlList" view and left null otherwise, which is why
     * onLoadInstanceState checks it.
     */
    private HashMap<Integer, StepTaskMultiVideoHandler> mVideoHandlerHashMap;

    /**
     * Handlers for display-only "image" views. A handler already stored for an id is reused when
     * the body is rebuilt.
     */
    private Map<Integer, ImageViewHandler> mImageViewHandlerMap;// 加载图片控件
    /**
     * Attachment handlers, created lazily. The same map object is handed to mUserInputsHandler.
     */
    private HashMap<Integer, AttachmentFileHandler> mAttachmentHandler;



    /**
     * Only app download controls marked necessary are stored here. onResume forwards to each of
     * them.
     */
    private HashMap<Integer, AppDownloadHandler> downloadHandlerMap;

    /**
     * Created in onCreate. It holds the view models and the handler maps, runs the first stage of
     * validation, clears inputs and receives location updates.
     */
    private FragmentUserInputsHandler mUserInputsHandler;

    /**
     * Set when an "Address" view is built. It makes onResume write the formatted last known
     * address into the activity's view with id 1000.
     */
    private boolean mHasAddressUserInput = false; // 是否含有地址控件

    /**
     * 任务采集类型参数
     */
    private boolean mIsGPSPhotoUserInput = false; //GPS 拍照

    /**
     * Result of checkGPSGather for this page, computed in onCreate. It is passed to each
     * GPSHandler when that handler is constructed in generateBodyViews.
     */
    private int gpsFlag = 0;

    /**
     * Stays null until the first "onLocationReceived" parent event. While it is null, photo
     * location updates are queued, GPS photo capture only shows a locating toast, and the distance
     * check asks the user to wait.
     */
    private ILocation mCurrentLocation;

    /**
     * Task info read from the "taskInfo" argument. It supplies the task scene, the geo point and
     * allowed distance for validateUserLocation, and the map view setup.
     */
    private ITaskInfo _taskInfo;

    public ITaskInfo getTaskInfo() {
        return _taskInfo;
    }

    public int getGpsFlag() {
        return gpsFlag;
    }

    public void setGpsFlag(int gpsFlag) {
        this.gpsFlag = gpsFlag;
    }




    /**
     * Public no-argument constructor, which Android uses to re-create the fragment. All data comes
     * from the arguments bundle instead.
     */
    public DynamicFragment(){

    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Restores photo and video handler state from the bundle, then the state of
     * mUserInputsHandler. The handler maps exist only after generateBodyViews has run, so the null
     * checks skip them before the body is built. mUserInputsHandler must already have been created
     * by onCreate.
     */
    @Override
    public void onLoadInstanceState(Bundle savedInstanceState) {
        super.onLoadInstanceState(savedInstanceState);
        if (savedInstanceState != null && mPhotoHandlerHashMap != null) {
            for (Map.Entry<Integer, StepTaskMultiPhotoHandler> entry : mPhotoHandlerHashMap.entrySet()) {
                entry.getValue().loadBundle(savedInstanceState);
            }
        }


        if (savedInstanceState != null && mVideoHandlerHashMap != null) {
            for (Map.Entry<Integer, StepTaskMultiVideoHandler> entry : mVideoHandlerHashMap.entrySet()) {
                entry.getValue().loadBundle(savedInstanceState);
            }
        }
        mUserInputsHandler.onLoadInstance(savedInstanceState);

        // Re-read so later calls use the current host activity.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The arguments are read and the listeners registered first, and
        // gpsFlag is computed from the page last, so that body building sees it.
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        mUserInputsHandler = new FragmentUserInputsHandler(mActivity);
        Bundle args = getArguments();
        // When arguments are present, _taskInfo is expected to be non-null, since getTaskScene is
        // called on it directly.
        if (null != args) {//arguments中包含了原始的数据
            mArg = (PageAndPosition) args.getSerializable("step_arguments");
            _taskInfo = (ITaskInfo) args.getSerializable("taskInfo");
            mTaskScene = _taskInfo.getTaskScene();
        }

        // Must be set before onCreateView, which builds every part of the layout through it.
        mConverter = ViewConverter.getInstance(mActivity);
        //注册父Activity的事件
        mParentEventListener = new IEventListener<EventObject>() {

            @Override
            public void processEvent(EventObject data) {
                // The parent port can carry other EventObject types; only StepEventObject
                // instances are handled.
                if (data instanceof StepEventObject) {
                    handleParentEvents((StepEventObject) data);
                }
            }

        };
        ((IStepFragmentHost) mActivity).getEventPort().getEventSource().addEventListener(mParentEventListener);
        // mHostEventPort is a field initializer, so it already exists here. Media handlers receive
        // it through setEventPortFromHost. This listener casts without a type check, so only
        // StepEventObject instances should be posted to the port.
        mHostEventPort.getEventSource().addEventListener(new IEventListener<EventObject>() {
            @Override
            public void processEvent(EventObject data) {
                // 处理子View发来的事件
                handleChildEvents((StepEventObject) data);
            }
        });

        // Lets the input handler set up or restore its own state from the same bundle.
        mUserInputsHandler.onCreate(savedInstanceState);

        //校验GPSGather
        gpsFlag = FragmentUserInputsHandler.checkGPSGather(mArg.getPage());

    }

    /**
     * Scene of the task taken from _taskInfo. It is passed to the title bar builder.
     */
    private ITaskScene mTaskScene;

    /**
     * Actions waiting for a location fix. They are queued in onNewPhotoLoaded and run on each
     * "onLocationReceived" event.
     */
    private BatchExecutor mExecutorLocationFound = new BatchExecutor();
    /**
     * Event port owned by this fragment, through which photo, video and audio handlers report
     * loading progress to handleChildEvents.
     */
    private IEventPort<EventObject> mHostEventPort = new EventPort<EventObject>();

    /**
     * Kept so onDestroy can remove exactly this listener from the activity's port.
     */
    private IEventListener<EventObject> mParentEventListener;

    /**
     * Removes the listener so the destroyed fragment no longer reacts to location, finish or back
     * events. Setting the field to null prevents a second removal.
     */
    @Override
    public void onDestroy() {
        if (mParentEventListener != null && mActivity != null) {
            ((IStepFragmentHost) mActivity).getEventPort().getEventSource().removeEventListener(mParentEventListener);
            mParentEventListener = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null when there is no container or no activity. With no mArg it returns a bare root
     * after a toast. Otherwise the result is title, body and bottom buttons, stacked in that
     * order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        if (mActivity == null) {
            mActivity = this.getActivity();
        }
        if (container == null) {
            return null;
        } else if (getActivity() == null) {
            LogHelper.log(this, "activity is null");
            return null;
        }

        LinearLayout root = null;
        root = mConverter.generateRootLayout();
        // 构建标题
        if (mArg != null) {
            // The title shows the page index out of the fragment count, using the loop flag, the
            // page title and the task scene.
            View title = mConverter.generateTitleBar(mArg.getIndex(), mArg.getFragmentCount(),
                    mArg.getPage().isLoop(), mArg.getPage().getTitle(), mTaskScene);

            // 构建Body
            View bodyView = generateBodyViews(savedInstanceState);

            // 构建底部按钮
            View bottom = mConverter.generateBottomButtons(mArg.getIndex(),
                    mArg.getFragmentCount(),
                    mArg.getPage().isLoop(),
                    mArg.getPage().getFirstAttribute(),
                    mArg.getPageAction());


            // 登记UI
            root.addView(title);
            // The body's layout weight of 1, set in generateBodyViews, makes it fill the height
            // left between the title and the bottom buttons.
            root.addView(bodyView);
            root.addView(bottom);
            // Must run after generateBodyViews, which fills mStepTaskInputHandlerList. Otherwise
            // there would be nothing to restore.
            initHandlerInput();
        } else {
            //为空说明没有Fragment参数，界面加载失败
            SysFacade.showToast("界面加载失败");
            // The root has no children in this case.
            return root;
        }

        return root;
    }

    /**
     * Refreshes the address line and forwards the resume to each necessary download handler.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mHasAddressUserInput) {
            // Looks the view up in the whole activity by id 1000. It is cast and written without a
            // null check once an address input exists.
            TextView mTextView = (TextView) getActivity().findViewById(1000);
            mTextView.setText("地址：  " + mUserInputsHandler.getFormatedAddress(SysFacade.getLocationManager().getLastAddress()));

        }

        // The map is null when the page has no "app_download" view. Null entries are skipped as
        // well.
        if (downloadHandlerMap != null) {
            for (Map.Entry<Integer, AppDownloadHandler> entry : downloadHandlerMap.entrySet()) {
                if(entry.getValue() != null) {
                    entry.getValue().onResume();
                }
            }
        }
    }


    /**
     * For each handler, looks up a saved input by its view id in the shared
     * StepTaskUserInputManager and recovers from it. Handlers with no saved input keep their fresh
     * state. Ids depend only on page index and view position, so a rebuilt page finds the same
     * entries.
     */
    public void initHandlerInput() {
        //从已保存的用户输入中恢复各个handler的状态
        StepTaskUserInputManager manager = StepTaskUserInputManager.getInstance();
        for (IStepTaskInputHandler mStepTaskHandler : mStepTaskInputHandlerList) {
            IUserInput userInput = manager.getUserInput(mStepTaskHandler.getViewId());
            if (userInput != null) {
                mStepTaskHandler.recoverState(userInput);
            }
        }
    }

    /**
     * 生成Body部分的布局
     */
    private ScrollView generateBodyViews(Bundle savedInstanceState) {
        // The list and these two maps are replaced on every build. The video, attachment, image
        // and download maps are only created when absent, so a rebuild overwrites their entries
        // for the same id.
        mInputHandlerMap = new HashMap<Integer, IIntentHandler>();
        mStepTaskInputHandlerList = new ArrayList<IStepTaskInputHandler>();
        mPhotoHandlerHashMap = new HashMap<Integer, StepTaskMultiPhotoHandler>();
        if (mActivity == null) {
            mActivity = getActivity();
        }
        LogHelper.log(this, "activity is :" + mActivity.toString());

        // Outer scroll view of the body. It is also passed to initMapView for "map" views.
        StepTaskScrollView scroll = new StepTaskScrollView(mActivity);

        LinearLayout bodyRoot = mConverter.generateBodyRoot( );

        // A zero-size view, focusable in touch mode and placed first in the body, so that it
        // rather than a later input field can hold focus.
        LinearLayout foucsLayout = new LinearLayout(mActivity);
        foucsLayout.setFocusableInTouchMode(true);
        foucsLayout.setFocusable(true);
        foucsLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        bodyRoot.addView(foucsLayout);

        List<StepTaskView> tempViews = mArg.getPage().getViews();
        int index = 1;
        for (StepTaskView taskView : tempViews) {

                // The builder is looked up by view category and asked for the view of this page
                // index. A null view is skipped and does not consume a position, so ids stay
                // consecutive.
                IStepTaskViewBuilder builder = DI.getInstance(IStepTaskViewBuilder.class,
                        taskView.getViewCategory());
                View tempView = builder.init(mActivity, taskView)
                        .getView(mArg.getIndex());

                if (tempView != null) {

                    // Position starts at 1 and increases only for built views, for example 20101,
                    // 20102 and so on on page index 0.
                    int id = ID_PREFIX + (mArg.getIndex() + 1) * 100 + index++;

                    tempView.setId(id);
                    bodyRoot.addView(tempView);
                    // An "input" view gets a view model only if mUserInputsHandler has none for
                    // this id yet, so rebuilding does not add duplicates. A handler is then
                    // created according to the category. A category that matches no branch gets no
                    // handler.
                    if (TextUtils.equals(taskView.getType(), "input")) {
                        if (mUserInputsHandler.findInputView(id) == null) {
                            StepTaskViewModel model = new StepTaskViewModel(id, taskView.getCategory());
                            LogHelper.log(this, "APCOLLECT " + taskView.getCategory());
                            model.initModel(taskView);
                            mUserInputsHandler.addViewAndUserInput(model);
                        }

                        // Access point collection input. The handler binds to the built view and
                        // takes the view's necessary flag.
                        if (strEquals(taskView.getCategory(), "APCollectInfo1")) {
                            StepTaskAPCollectHandler apcollectHandler = new StepTaskAPCollectHandler(
                                    mActivity);
                            apcollectHandler.initHandler(id, taskView.isNecessary(), tempView);
                            mStepTaskInputHandlerList.add(apcollectHandler);

                        } else if (strEquals(taskView.getCategory(), "APCollectPhotoUrlList")) {
                            // Access point photo input. It is configured like a photo handler but
                            // kept out of mPhotoHandlerHashMap, so it is not restored there and
                            // its files are not deleted on "finish".
                            StepTaskAPCollectPhotoHandler photoHandler = new StepTaskAPCollectPhotoHandler(
                                    DynamicFragment.this);
                            photoHandler.setEventPortFromHost(mHostEventPort);
                            photoHandler.initPhotoGather(savedInstanceState);
                            photoHandler.setHandlerId(id);

                            // The builder for this category must return a CustomSpinView, which
                            // supplies both the spinner and the photo holders.
                            CustomSpinView capturePhontoView = (CustomSpinView) tempView;
                            photoHandler.initSpinView(capturePhontoView);
                            photoHandler.addImageViews(capturePhontoView.getPhotoViewHolderList());
                            photoHandler.setMaxCount(taskView.getMax());
                            photoHandler.setMinCount(taskView.getMin());
                            photoHandler.setNecessary(taskView.isNecessary());
                            photoHandler.setViewId(id);
                            photoHandler.setImageQuality(taskView.getQuality());
                            photoHandler.setImageMinHeight(taskView.getMinResolutionHeight());
                            photoHandler.setImageMinWidth(taskView.getMinResolutionWidth());
                            // Subtype "rectangle_frame" selects camera type 1 and uses the view's
                            // description as the camera hint.
                            if (TextUtils.equals(taskView.getSubType(), "rectangle_frame")) {
                                photoHandler.setCameraType(1);//矩形框
                                photoHandler.setCameraHint(taskView.getDescription());
                            }


                            mStepTaskInputHandlerList.add(photoHandler);
                            mInputHandlerMap.put(id, photoHandler);
                            // The same map object is handed over again after each put, so
                            // mUserInputsHandler always sees every intent handler.
                            mUserInputsHandler.setInputHandlerMap(mInputHandlerMap);


                        } else if (strEquals(taskView.getCategory(), "PhotoUrlList") ||
                                strEquals(taskView.getCategory(), "GPSPhotoUrlList")) {

                            // Shared by plain and GPS photo inputs. The image views come from the
                            // list stored in the built view's tag.
                            StepTaskMultiPhotoHandler photoHandler = new StepTaskMultiPhotoHandler(
                                    DynamicFragment.this);
                            photoHandler.setEventPortFromHost(mHostEventPort);
                            photoHandler.initPhotoGather(savedInstanceState);
                            photoHandler.setHandlerId(id);
                            photoHandler.addImageViews((List) tempView.getTag());
                            photoHandler.setMaxCount(taskView.getMax());
                            photoHandler.setMinCount(taskView.getMin());
                            photoHandler.setNecessary(taskView.isNecessary());
                            photoHandler.setViewId(id);

                            // Marks the whole page as containing a GPS photo, which makes
                            // onPhotoAdding check the location for every photo handler on the
                            // page.
                            if (TextUtils.equals(taskView.getCategory(), "GPSPhotoUrlList")) {
                                photoHandler.setGpsPhoto(true);
                                mIsGPSPhotoUserInput = true;
                            }

                           photoHandler.setImageQuality(taskView.getQuality());
                           photoHandler.setImageMinHeight(taskView.getMinResolutionHeight());
                           photoHandler.setImageMinWidth(taskView.getMinResolutionWidth());
                            if (TextUtils.equals(taskView.getSubType(), "rectangle_frame")) {
                                photoHandler.setCameraType(1);//矩形框
                                photoHandler.setCameraHint(taskView.getDescription());
                            }


                            mStepTaskInputHandlerList.add(photoHandler);
                            mPhotoHandlerHashMap.put(id, photoHandler);
                            mInputHandlerMap.put(id, photoHandler);
                            mUserInputsHandler.setInputHandlerMap(mInputHandlerMap);

                        } else if (strEquals(taskView.getCategory(), "AttachmentUrlList")) {// 附件采集

                            // Created on the first attachment view and then shared with
                            // mUserInputsHandler.
                            if (mAttachmentHandler == null) {
                                mAttachmentHandler = new HashMap<Integer, AttachmentFileHandler>();
                            }

                           AttachmentFileHandler attachmentHandler = new AttachmentFileHandler(DynamicFragment.this,
                                   taskView, id);
                            // The tag holds the list of buttons the builder created for this view.
                            attachmentHandler.initImageBtns((List) tempView.getTag());
                            attachmentHandler.setMaxCount(taskView.getMax());
                            attachmentHandler.setMinCount(taskView.getMin());
                            attachmentHandler.setViewId(id);
                            attachmentHandler.setNecessary(taskView.isNecessary());

                            mAttachmentHandler.put(id, attachmentHandler);

                            mStepTaskInputHandlerList.add(attachmentHandler);

                            mUserInputsHandler.setAttachmentHandlerMap(mAttachmentHandler);
                            mInputHandlerMap.put(id, attachmentHandler);

                            mUserInputsHandler.setInputHandlerMap(mInputHandlerMap);


                        } else if (strEquals(taskView.getCategory(), "ShootUploadUrlList")) {//主动拍照上传

                            // Photo capture with upload. It is registered for activity results
                            // under its id.
                            StepTaskShootUploadHandler shootUpload = new StepTaskShootUploadHandler(DynamicFragment.this, taskView, id);

                            shootUpload.setHandlerId(id);
                            shootUpload.setViewId(id);
                            shootUpload.initImageBtns((List) tempView.getTag());
                            mInputHandlerMap.put(id, shootUpload);
                            shootUpload.setMaxCount(taskView.getMax());
                            shootUpload.setMinCount(taskView.getMin());
                            shootUpload.setNecessary(taskView.isNecessary());

                            mStepTaskInputHandlerList.add(shootUpload);
                            mUserInputsHandler.setInputHandlerMap(mInputHandlerMap);

                        }
                        else if (strEquals(taskView.getCategory(), "Address")) {// 带地址任务
                            // Makes onResume fill in the address line.
                            mHasAddressUserInput = true;

                            StepTaskAddressHandler addrHandler = new StepTaskAddressHandler(DynamicFragment.this, id);
                            addrHandler.setViewId(id);
                            addrHandler.setView(tempView);
                            addrHandler.setNecessary(taskView.isNecessary());
                            mStepTaskInputHandlerList.add(addrHandler);
                        }
                        else if (strEquals(taskView.getCategory(), "VideoUrlList")) {
                            // Created on the first video view. Its handlers are reloaded in
                            // onLoadInstanceState.
                            if (mVideoHandlerHashMap == null) {
                                mVideoHandlerHashMap = new HashMap<Integer, StepTaskMultiVideoHandler>();
                            }
                            StepTaskMultiVideoHandler videoHandler =
                                    new StepTaskMultiVideoHandler(DynamicFragment.this);
                            videoHandler.setHandlerId(id);
                            videoHandler.setViewId(id);
                            videoHandler.setEventPortFromHost(mHostEventPort);
                            // Restores any capture state from the bundle before the views are
                            // attached.
                            videoHandler.initVideoGather(savedInstanceState);
                            videoHandler.addImageViews((List) tempView.getTag());
                            videoHandler.setVideoQuality(taskView.getQuality());
                            videoHandler.setVideoMaxTime(taskView.getTime());
                            videoHandler.setMaxCount(taskView.getMax());
                            videoHandler.setMinCount(taskView.getMin());
                            videoHandler.setNecessary(taskView.isNecessary());

                            mStepTaskInputHandlerList.add(videoHandler);
                            mInputHandlerMap.put(id, videoHandler);

                            mVideoHandlerHashMap.put(id, videoHandler);
                            mUserInputsHandler.setInputHandlerMap(mInputHandlerMap);

                        } else if (strEquals(taskView.getCategory(), "AudioUrlList")) {
                            // Audio handlers are reachable only through the list and the intent
                            // map; they have no map of their own.
                            StepTaskMultiAudioHandler handler = new
                                    StepTaskMultiAudioHandler(DynamicFragment.this, id);
                            handler.initAudioGather(savedInstanceState);
                            handler.setEventPortFromHost(mHostEventPort);
                            handler.addImageViews((List) tempView.getTag());
                            handler.setAudioMaxTime(taskView.getTime());
                            handler.setSampleRate(taskView.getSampleRate());
                            handler.setQuality(taskView.getQuality());
                            handler.setMaxCount(taskView.getMax());
                            handler.setMinCount(taskView.getMin());
                            handler.setNecessary(taskView.isNecessary());
                            handler.setViewId(id);
                            mStepTaskInputHandlerList.add(handler);
                            mInputHandlerMap.put(id, handler);

                            mUserInputsHandler.setInputHandlerMap(mInputHandlerMap);

                        } else if (strEquals(taskView.getCategory(), "LogFileUrlList")) {//上传日志
                            // Needs no bound view, only the log directory and file names from the
                            // view description. It takes part in collection and validation only.
                            LogFileHandler logFileHandler = new LogFileHandler(DynamicFragment.this, taskView.getLogFileDir(), taskView.getLogFileNameList());
                            logFileHandler.setViewId(id);
                            logFileHandler.setNecessary(taskView.isNecessary());
                            mStepTaskInputHandlerList.add(logFileHandler);
                        } else if (strEquals(taskView.getCategory(), "Remark")) {
                            StepTaskRemarkHandler remarkHandler = new StepTaskRemarkHandler(DynamicFragment.this, id);
                            remarkHandler.setViewId(id);
                            remarkHandler.setView(tempView);
                            remarkHandler.setNecessary(taskView.isNecessary());
                            mStepTaskInputHandlerList.add(remarkHandler);
                        } else if (strEquals(taskView.getCategory(), "DeviceInfo")) {
                            // No view or intent binding. It only contributes an input and its
                            // necessary flag.
                            StepTaskDeviceInfoHandler deviceInfoHandler = new StepTaskDeviceInfoHandler();
                            deviceInfoHandler.setViewId(id);
                            deviceInfoHandler.setNecessary(taskView.isNecessary());
                            mStepTaskInputHandlerList.add(deviceInfoHandler);

                        } else if (strEquals(taskView.getCategory(), "Choice")) {
                            // hasOption is true only when the view has at least one option with
                            // attributes.
                            StepTaskRadioChoiceHandler radioChoiceHandler = new StepTaskRadioChoiceHandler(DynamicFragment.this, id);
                            radioChoiceHandler.setViewId(id);
                            radioChoiceHandler.setView(tempView);
                            radioChoiceHandler.setNecessary(taskView.isNecessary());
                            radioChoiceHandler.setHasOption(taskView.getOptionsWithAttributes() != null && taskView.getOptionsWithAttributes().size() > 0);
                            mStepTaskInputHandlerList.add(radioChoiceHandler);
                        } else if (strEquals(taskView.getCategory(), "MultiChoice")) {
                            StepTaskMultiChoiceHandler multiChoiceHandler = new StepTaskMultiChoiceHandler(DynamicFragment.this, id);
                            multiChoiceHandler.setViewId(id);
                            multiChoiceHandler.setView(tempView);
                            multiChoiceHandler.setNecessary(taskView.isNecessary());
                            mStepTaskInputHandlerList.add(multiChoiceHandler);
                        } else if (strEquals(taskView.getCategory(), "GPS")) {
                            // Uses the gpsFlag computed in onCreate, which must have run before
                            // the body is built.
                            GPSHandler gpsHandler = new GPSHandler(getGpsFlag());
                            gpsHandler.setViewId(id);
                            gpsHandler.setNecessary(taskView.isNecessary());
                            mStepTaskInputHandlerList.add(gpsHandler);
                        }

                    } else if (TextUtils.equals(taskView.getType(), "image")) {
                       // The handler is reused for an id already in the map. Its url and view are
                       // always replaced with the current ones.
                       if (mImageViewHandlerMap == null) {
                           mImageViewHandlerMap = new HashMap<Integer, ImageViewHandler>();
                       }

                       ImageViewHandler imageViewHandler;
                       // 如果Map中没有该控件的对应数据模型
                       if (!mImageViewHandlerMap.containsKey(id)) {
                           imageViewHandler = new ImageViewHandler(DynamicFragment.this);
                       } else {
                           imageViewHandler =  mImageViewHandlerMap.get(id);
                       }
                       // TaskView数据模型中的url传递给了ImageViewHandler数据模型
                       imageViewHandler.setImageUrl(taskView.getUrl());
                       imageViewHandler.setImageView((NetworkedCacheableImageView) tempView);
                       mImageViewHandlerMap.put(id, imageViewHandler);

                    } else if (TextUtils.equals(taskView.getType(), "map")) {
                        // The builder for "map" must return an IMapView. It is set up with the
                        // task info and the current location, which may still be null here.
                        IMapView mapView = (IMapView) tempView;
                        initMapView(mapView, scroll);
                    } else if (TextUtils.equals(taskView.getType(), "app_download")) {
                        // 生成控件Handler
                        AppDownloadHandler downloadHandler = new AppDownloadHandler(DynamicFragment.this, taskView);
                        // 初始化，构建视图
                        downloadHandler.init(tempView);
                        if(downloadHandlerMap == null) {
                            downloadHandlerMap = new HashMap<>();
                        }
                        // Only necessary download controls are tracked, resumed in onResume and
                        // handed to mUserInputsHandler. The newly built handler replaces any
                        // entry already stored for the id.
                        if (taskView.isNecessary()) {
                            downloadHandlerMap.put(id, downloadHandler);
                        }
                        // Passed along even when this control was not stored, so
                        // mUserInputsHandler holds the same map object.
                        mUserInputsHandler.setDownloadHandlerMap(downloadHandlerMap);
                    }

                }
            }

        // A height of 0 with weight 1 lets the body take the remaining space of the root, with a
        // 10 dp bottom margin converted to pixels.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        params.setMargins(0, 0, 0, DensityHelper.dip2px(getActivity(), 10f));
        scroll.setLayoutParams(params);

        scroll.addView(bodyRoot);
        return scroll;
    }

    /**
     * Null-safe comparison: two nulls count as equal, and a null never equals a non-null string.
     */
    private boolean strEquals(String str1, String str2) {
        return TextUtils.equals(str1, str2);
    }

    /**
     * Takes the location known at build time, which can be null before the first fix.
     */
    private void initMapView(IMapView mapView, ScrollView scroll) {
        MapViewHandler.initMapView(mapView, scroll, _taskInfo, mCurrentLocation);
    }

    /**
     * 构造用户输入，包括图片、解析结果、音频等等，准备提交
     */
    public Map<Integer, IUserInput> collectUserInputs(boolean isLast) {
        // A single timestamp shared by every input collected in this call.
        Date collectionTime = new Date();

        String extra = "";

        Map<Integer, IUserInput> userInputMap = new HashMap<Integer, IUserInput>();
        if (mStepTaskInputHandlerList != null) {
            int count = mStepTaskInputHandlerList.size();

            // Handlers that return null are left out. Each input is keyed by its handler's view
            // id, and its extra is replaced with JSON built by getInputExtra. For example, on page
            // index 2, the second handler with extra "photo" gets {"page":2,"index":1,"name":<page
            // title>,"type":"photo"}. The index is the position in the handler list, not in the
            // page.
            for (int i = 0; i < count; i++) {
                // 每个控件只使用自己的类型
                extra = "";
                IStepTaskInputHandler handler = mStepTaskInputHandlerList.get(i);
                IUserInput ui = handler.getUserInput(mCurrentLocation, collectionTime, isLast);
                if (ui != null) {
                    if (ui.getExtra() != null && !TextUtils.isEmpty(ui.getExtra())) {
                        extra = ui.getExtra();
                    }
                    ui.setExtra(getInputExtra(mArg.getIndex(), i, mArg.getPage().getTitle(), extra));
                    userInputMap.put(handler.getViewId(), ui);
                }
            }
        }

        return userInputMap;
    }

    /**
     * 构造UserInput的extra数据（包括页码、UI控件序号、名称、UI控件类型）
     */
    private String getInputExtra(int pageIndex, int uiViewIndex, String uiViewName, String uiViewType) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("page", pageIndex);
            extra.put("index", uiViewIndex);
            extra.put("name", uiViewName);
            // "type" is left out when the handler had no extra of its own.
            if (uiViewType != null && !TextUtils.equals(uiViewType, "")) {
                extra.put("type", uiViewType);
            }
        } catch (JSONException e) {
            LogHelper.log(e);
        }

        return extra.toString();
    }

    /**
     * Two stages. A failing result from mUserInputsHandler is returned at once. Otherwise only
     * necessary handlers are checked, in list order, and the first failure is returned. If none
     * fails, the last result checked is returned, or the first-stage pass when no handler is
     * necessary.
     */
    public ValidateResult validateUserInputs() {
        ValidateResult result = mUserInputsHandler.validateUserInputs();
        if (!result.isPass()) {
            return result;
        }
        for (IStepTaskInputHandler mStepTaskHandler : mStepTaskInputHandlerList) {
            if (!mStepTaskHandler.isNecessary()) {
                continue;
            }
            result = mStepTaskHandler.validateInput(mCurrentLocation);
            if (!result.isPass()) {
                break;
            }
        }
        return result;
    }

    /**
     * 判断距离
     */
    public boolean validateUserLocation() {
        // The check applies only when the task extra carries a geo point; every other task passes.
        if (_taskInfo != null && _taskInfo.getExtra() != null &&
                InfoExtractor.getGeoPoint(_taskInfo.getExtra()) != null) {
            // With no fix yet, the host's location manager is resumed and the user is asked to
            // wait. The step does not pass until a location arrives.
            if (mCurrentLocation == null) {
                //用户定位信息为空时

                ((IStepFragmentHost) mActivity).resumeLocationManager();
                showConfirmation("正在确定您的位置，请稍候");
                return false;
            } else {
                // Passes when distance ≤ allowed distance + location radius. For example, with
                // allowed 200 and radius 50, a distance of 240 passes and 260 fails.
                if (GeoUtils.getGeoDistance(mCurrentLocation.getGeoPoint(),
                        InfoExtractor.getGeoPoint(_taskInfo.getExtra())) >
                        InfoExtractor.getAllowedDistance(_taskInfo.getExtra()) + mCurrentLocation.getRadius()) {
                    //用户位置超出任务范围

                    showConfirmation("您的位置离任务点太远，请先找到该位置~");
                    return false;
                } else {

                    return true;
                }
            }
        } else {
            return true;

        }
    }

    /**
     * Shows a dialog with one button that only dismisses it. The caller has already returned
     * false.
     */
    private void showConfirmation(String message) {
        DI.getInstance(IDialogBuilder.class).init(getActivity())
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }


    /**
     * 清理用户输入
     */
    public void clearUserInputs() {
        // Delegates entirely to mUserInputsHandler.
        mUserInputsHandler.clearUserInputs();
    }

    /**
     * Called by a photo handler before capture. Without a GPS photo on the page, capture starts at
     * once. With one, a null location only shows a locating toast. A GPS-type fix starts capture.
     * Any other fix asks for confirmation when the page's gather flag is at least
     * LOCATION_GATHER_FLAG_HINT_GPS, and captures directly otherwise.
     */
    public void onPhotoAdding(StepTaskMultiPhotoHandler photoHandler) {
        //判断是否为GPS相机

        if (mIsGPSPhotoUserInput) {
            if(mCurrentLocation != null) {
                if(mCurrentLocation.getType() == ILocation.LOCATION_TYPE_GPS) {
                    photoHandler.goTakePhoto();
                } else {
                    if (FragmentUserInputsHandler.checkGPSGather(mArg.getPage()) >= GPSHandler.LOCATION_GATHER_FLAG_HINT_GPS) {
                        photoHandler.showGPSConfirmation(getActivity());
                    } else {
                        photoHandler.goTakePhoto();
                    }
                }
            } else {
                //当前位置为空，提示定位中
                SysFacade.showToast(SysFacade.getResourceManager( ).getString(R.string.gps_locating));
            }

        } else {
            photoHandler.goTakePhoto();           //正常相机
        }

    }

    /**
     * Toggles the page operations through the converter while media is loading.
     */
    public void setOperationEnabled(boolean isEnabled) {
        mConverter.setOperationEnabled(isEnabled);
    }


    /**
     * Attaches the current location to a newly loaded photo. Without a fix, the update waits in
     * mExecutorLocationFound until the next "onLocationReceived".
     */
    protected void onNewPhotoLoaded(final File photoFile) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                mUserInputsHandler.updatePhotoLocation(photoFile);
            }
        };
        if (mCurrentLocation != null) {
            action.run();
        } else {
            mExecutorLocationFound.add(action);
        }
    }


    /**
     * Results reach a handler only when the request code equals the view id it is stored under in
     * mInputHandlerMap. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.log(this, "onActivityResult");
        if (mInputHandlerMap.containsKey(requestCode)) {
            mInputHandlerMap.get(requestCode).handleIntent(requestCode, resultCode, data);
        }
    }

    /***
     * 处理来自父Activity的事件
     *
     * @param eventData
     */
    private void handleParentEvents(StepEventObject eventData) {
        // "finish" deletes the files of the multi-photo handlers. "backPressed" is handled only
        // when the event's extra is this fragment, since the activity's port reaches every step
        // fragment.
        if (TextUtils.equals(eventData.getType(), "finish")) {

            if(mPhotoHandlerHashMap != null) {
                for(Map.Entry<Integer, StepTaskMultiPhotoHandler> entry : mPhotoHandlerHashMap.entrySet()) {
                    entry.getValue().deletePhotoFiles();
                }
            }
        } else if (TextUtils.equals(eventData.getType(), "onLocationReceived")) {
            // The extra is cast to ILocation and passed to mUserInputsHandler before the queued
            // actions run, so they see the new location.
            mCurrentLocation = (ILocation) eventData.getExtra();
            mUserInputsHandler.updateCurrentLocation(mCurrentLocation);
            // Runs the photo location updates that were queued while no location was known.
            mExecutorLocationFound.run();
        } else if (TextUtils.equals(eventData.getType(), "backPressed") && eventData.getExtra() == this) {
            //确认待当前FRAGMENT对BACK事件进行处理
            ViewConverter.showBackOnClickListener(getActivity());
        }
    }

    /**
     * 处理来自子View的事件
     *
     */
    private void handleChildEvents(StepEventObject eventData) {
        // Any loading event disables operations, and a loaded or failed event enables them again.
        // A loaded photo additionally gets its location. Event types not listed here are ignored.
        if (TextUtils.equals(eventData.getType(), "photoLoaded")) {
            onNewPhotoLoaded((File) eventData.getExtra());
            setOperationEnabled(true);
        } else if (TextUtils.equals(eventData.getType(), "photoLoading")) {
            setOperationEnabled(false);
        } else if (TextUtils.equals(eventData.getType(), "photoLoadingFailed")) {
            setOperationEnabled(true);
        } else if (TextUtils.equals(eventData.getType(), "videoLoaded")) {

            setOperationEnabled(true);
        } else if (TextUtils.equals(eventData.getType(), "videoLoading")) {

            setOperationEnabled(false);
        } else if (TextUtils.equals(eventData.getType(), "videoLoadingFailed")) {
            setOperationEnabled(true);
        }else if (TextUtils.equals(eventData.getType(), "audioLoaded")) {

            setOperationEnabled(true);
        } else if (TextUtils.equals(eventData.getType(), "audioLoading")) {

            setOperationEnabled(false);
        } else if (TextUtils.equals(eventData.getType(), "audioLoadingFailed")) {
            setOperationEnabled(true);
        }
    }

}
