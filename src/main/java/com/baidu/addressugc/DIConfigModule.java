/*
 * Builds the Guice wiring for the app: configure calls a series of private bind methods, and each
 * maps interfaces, generic TypeLiteral keys and @Named keys to concrete classes, prebuilt
 * instances or singleton scopes. Many families are looked up by a string name, such as step views,
 * mark and collection pages, user input convertors, task info parsers, item wrappers and task
 * awards. That name is either a short tag like "PhotoUrlList" or "STEP", or a task info class's
 * fully qualified name. The only instance state is the App passed to the constructor, used once to
 * build the shared database open helper. Guice collects every binding before resolving any, so the
 * order of the bind methods does not matter, but each type-plus-name key may be bound only once
 * across all of them.
 */
package com.baidu.addressugc;

import com.baidu.addressugc.bizlogic.AddressUGCHelpConfig;
import com.baidu.addressugc.bizlogic.AppMonitorManager;
import com.baidu.addressugc.bizlogic.PagingController;
import com.baidu.addressugc.bizlogic.hangup.HangUpDispatcher;
import com.baidu.addressugc.bizlogic.hangup.HangUpNotificationHelper;
import com.baidu.addressugc.bizlogic.pagesource.DefaultTaskPagingSource;
import com.baidu.addressugc.bizlogic.pagesource.DefaultTaskScenePagingSource;
import com.baidu.addressugc.bizlogic.pagesource.GeoTaskPagingSource;
import com.baidu.addressugc.bizlogic.pagesource.LBSPoiTaskPagingSource;
import com.baidu.addressugc.community.model.CommunityDialectUploadResult;
import com.baidu.addressugc.community.model.CommunityDialectUploadResultParser;
import com.baidu.addressugc.convertor._legacy.MISLegacyInfoFactory;
import com.baidu.addressugc.convertor._legacy.MISResponseParser;
import com.baidu.addressugc.convertor.db.AppRunTimeModelOperator;
import com.baidu.addressugc.convertor.db.HangUpTaskModelOperator;
import com.baidu.addressugc.convertor.db.UrlFileSizeModelOperator;
import com.baidu.addressugc.convertor.db.UserInfoDatabaseModelOperator;
import com.baidu.addressugc.convertor.json.ActivityPushContentConvertor;
import com.baidu.addressugc.convertor.json.MicroTaskActivityInfoConvertor;
import com.baidu.addressugc.convertor.json.TaskSceneJSONParser;
import com.baidu.addressugc.dataaccess._legacy.MISResponse;
import com.baidu.addressugc.dataaccess.agent.model.ContinuousActivityItem;
import com.baidu.addressugc.dataaccess.db.AddressUgcDatabaseOpenHelper;
import com.baidu.addressugc.dataaccess.db.AppTotalRunTimeProvider;
import com.baidu.addressugc.dataaccess.db.HangUpTaskProvider;
import com.baidu.addressugc.dataaccess.db.UrlFileSizeProvider;
import com.baidu.addressugc.mark.lib.parser.MarkPageJSONParser;
import com.baidu.addressugc.mark.lib.parser.MarkTaskJSONParser;
import com.baidu.addressugc.mark.lib.parser.MarkTaskPageJSONParser;
import com.baidu.addressugc.mark.lib.parser.MarkTaskRankJSONParser;
import com.baidu.addressugc.mark.page.manager.handler.IMarkTaskInputHandler;
import com.baidu.addressugc.mark.page.manager.handler.MarkTaskAudioInputHandler;
import com.baidu.addressugc.mark.page.manager.handler.MarkTaskDeviceInfoInputHandler;
import com.baidu.addressugc.mark.page.manager.handler.MarkTaskLocationInputHandler;
import com.baidu.addressugc.mark.page.manager.handler.MarkTaskPictureInputHandler;
import com.baidu.addressugc.mark.page.manager.handler.MarkTaskSingleInputHandler;
import com.baidu.addressugc.mark.page.manager.handler.MarkTaskTextInputHandler;
import com.baidu.addressugc.mark.page.manager.handler.MarkTaskVideoInputHandler;
import com.baidu.addressugc.mark.page.model.IMarkPage;
import com.baidu.addressugc.mark.page.model.MarkPageElement;
import com.baidu.addressugc.mark.page.view.builder.IMarkPageViewBuilder;
import com.baidu.addressugc.mark.page.view.builder.MarkPageViewAudioBuilder;
import com.baidu.addressugc.mark.page.view.builder.MarkPageViewDeviceInfoBuilder;
import com.baidu.addressugc.mark.page.view.builder.MarkPageViewLocationBuilder;
import com.baidu.addressugc.mark.page.view.builder.MarkPageViewPictureBuilder;
import com.baidu.addressugc.mark.page.view.builder.MarkPageViewSingleBuilder;
import com.baidu.addressugc.mark.page.view.builder.MarkPageViewTextBuilder;
import com.baidu.addressugc.mark.page.view.builder.MarkPageViewVideoBuilder;
import com.baidu.addressugc.mark.page.view.builder.dialog.MarkAudioFilePopUpDialogBuilder;
import com.baidu.addressugc.mark.task.model.IMarkTask;
import com.baidu.addressugc.mark.task.model.IMarkTaskRank;
import com.baidu.addressugc.mark.view.dialog.IMarkPopUpDialogBuilder;
import com.baidu.addressugc.microtaskactivity.ActivityPushContent;
import com.baidu.addressugc.microtaskactivity.IMicroTaskActivityInfo;
import com.baidu.addressugc.microtaskactivity.continuous.ContinuousActivityJSONConvertor;
import com.baidu.addressugc.microtaskactivity.dailylotery.DailyLoteryResult;
import com.baidu.addressugc.microtaskactivity.dailylotery.DailyLoteryResultConvertor;
import com.baidu.addressugc.microtaskactivity.superlotto.SuperLottoAwardJSONConvertor;
import com.baidu.addressugc.microtaskactivity.superlotto.SuperLottoInfo;
import com.baidu.addressugc.microtaskactivity.superlotto.SuperLottoInfoJSONConvertor;
import com.baidu.addressugc.model.AppRunTime;
import com.baidu.addressugc.model.UrlFileSize;
import com.baidu.addressugc.model._legacy.MISLegacyInfo;
import com.baidu.addressugc.tasks.app_test.AppTestTaskInfo;
import com.baidu.addressugc.tasks.app_test.AppTestTaskInfoJSONParser;
import com.baidu.addressugc.tasks.app_test.AppTestTaskInfoOperator;
import com.baidu.addressugc.tasks.app_test.AppTestTaskUIAllocator;
import com.baidu.addressugc.tasks.app_test.listitem.AppTestHistoryTaskItemWrapper;
import com.baidu.addressugc.tasks.app_test.listitem.AppTestSavedTaskItemWrapper;
import com.baidu.addressugc.tasks.app_test.listitem.AppTestTaskInfoItemWrapper;
import com.baidu.addressugc.tasks.base.AppliedTaskInfoItemViewBuilder;
import com.baidu.addressugc.tasks.base.DefaultHistoryTaskItemViewBuilder;
import com.baidu.addressugc.tasks.base.DefaultHistoryTaskUIAllocator;
import com.baidu.addressugc.tasks.base.DefaultTaskInfoItemViewBuilder;
import com.baidu.addressugc.tasks.base.DefaultTaskUIAllocator;
import com.baidu.addressugc.tasks.base.ImageTaskInfoViewBuilder;
import com.baidu.addressugc.tasks.base.LargeIconHistoryTaskItemViewBuilder;
import com.baidu.addressugc.tasks.base.LargeIconTaskInfoViewBuilder;
import com.baidu.addressugc.tasks.base.SingleLineTaskInfoItemViewBuilder;
import com.baidu.addressugc.tasks.crowd_spread.CrowdSpreadTaskUIAllocator;
import com.baidu.addressugc.tasks.crowd_spread.agent.WSCrowdSpreadInfoAgent;
import com.baidu.addressugc.tasks.crowd_spread.convertor.CrowdSpreadTaskInfoJSONParser;
import com.baidu.addressugc.tasks.crowd_spread.model.CrowdSpreadTaskInfo;
import com.baidu.addressugc.tasks.crowd_spread.ui.listitem.CrowdSpreadTaskInfoItemWrapper;
import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfo;
import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfoJSONParser;
import com.baidu.addressugc.tasks.discovery.DiscoveryTaskInfoOperator;
import com.baidu.addressugc.tasks.discovery.listitem.DiscoveryHistoryTaskItemWrapper;
import com.baidu.addressugc.tasks.discovery.listitem.DiscoverySavedTaskItemWrapper;
import com.baidu.addressugc.tasks.discovery.listitem.DiscoveryTaskInfoItemWrapper;
import com.baidu.addressugc.tasks.discovery.listitem.DiscoveryTaskUIAllocator;
import com.baidu.addressugc.tasks.download.DownloadTaskUIAllocator;
import com.baidu.addressugc.tasks.download.HistoryTaskUIAllocatorWithAppDownload;
import com.baidu.addressugc.tasks.download.convertor.DownloadAppInfoJSONParser;
import com.baidu.addressugc.tasks.download.convertor.DownloadTaskInfoJSONParser;
import com.baidu.addressugc.tasks.download.listitem.DownloadHistoryTaskItemWrapper;
import com.baidu.addressugc.tasks.download.listitem.DownloadTaskInfoItemWrapper;
import com.baidu.addressugc.tasks.download.model.DownloadAppInfo;
import com.baidu.addressugc.tasks.download.model.DownloadTaskInfo;
import com.baidu.addressugc.tasks.hangup.HangUpTaskUIAllocator;
import com.baidu.addressugc.tasks.hangup.convertor.HangUpTaskInfoJSONParser;
import com.baidu.addressugc.tasks.hangup.convertor.HangUpTaskInfoOperator;
import com.baidu.addressugc.tasks.hangup.listitem.HangUpTaskInfoItemWrapper;
import com.baidu.addressugc.tasks.hangup.model.HangUpTaskInfo;
import com.baidu.addressugc.tasks.poiverify.POIVerifyTaskInfo;
import com.baidu.addressugc.tasks.poiverify.POIVerifyTaskInfoJSONParser;
import com.baidu.addressugc.tasks.poiverify.POIVerifyTaskInfoOperator;
import com.baidu.addressugc.tasks.poiverify.listitem.POIVerifyHistoryTaskItemWrapper;
import com.baidu.addressugc.tasks.poiverify.listitem.POIVerifySavedTaskItemWrapper;
import com.baidu.addressugc.tasks.poiverify.listitem.POIVerifyTaskInfoItemWrapper;
import com.baidu.addressugc.tasks.poiverify.listitem.POIVerifyTaskUIAllocator;
import com.baidu.addressugc.tasks.steptask.MonitorNotificationManager;
import com.baidu.addressugc.tasks.steptask.StepTaskUIAllocator;
import com.baidu.addressugc.tasks.steptask.builder.AttachmentTagAddBuilder;
import com.baidu.addressugc.tasks.steptask.builder.AttachmentTagSelectBuilder;
import com.baidu.addressugc.tasks.steptask.builder.AudioFilePopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.builder.DefaultPopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.builder.IAttachmentTagDialogBuilder;
import com.baidu.addressugc.tasks.steptask.builder.IPopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.builder.ImageFilePopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.builder.PhotoActionTagSelectBuilder;
import com.baidu.addressugc.tasks.steptask.builder.VideoFilePopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.json.MonitorParser;
import com.baidu.addressugc.tasks.steptask.json.PagesParser;
import com.baidu.addressugc.tasks.steptask.json.StepTaskExtraParser;
import com.baidu.addressugc.tasks.steptask.json.StepTaskInfoJSONParser;
import com.baidu.addressugc.tasks.steptask.json.StepTaskInfoOperator;
import com.baidu.addressugc.tasks.steptask.listitem.StepHistoryTaskItemWrapper;
import com.baidu.addressugc.tasks.steptask.listitem.StepSavedTaskItemWrapper;
import com.baidu.addressugc.tasks.steptask.listitem.StepTaskInfoItemWrapper;
import com.baidu.addressugc.tasks.steptask.model.MonitorInfo;
import com.baidu.addressugc.tasks.steptask.model.Page;
import com.baidu.addressugc.tasks.steptask.model.StepTaskExtra;
import com.baidu.addressugc.tasks.steptask.model.StepTaskInfo;
import com.baidu.addressugc.tasks.steptask.view.IStepTaskViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskAPCollectMediaViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskAPCollectViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskAddressViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskAttachmentViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskAudioViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskChoiceViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskDownloadViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskHiddenViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskImageViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskLabelViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskMapViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskMediaViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskMultiChoiceViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskRemarkViewBuilder;
import com.baidu.addressugc.tasks.steptask.view.StepTaskShootUploadViewBuilder;
import com.baidu.addressugc.tasks.user_test.UserTestTaskUIAllocator;
import com.baidu.addressugc.tasks.user_test.convertor.UserTestAppInfoJSONParser;
import com.baidu.addressugc.tasks.user_test.convertor.UserTestTaskInfoJSONParser;
import com.baidu.addressugc.tasks.user_test.listitem.UserTestTaskInfoItemWrapper;
import com.baidu.addressugc.tasks.user_test.model.UserTestAppInfo;
import com.baidu.addressugc.tasks.user_test.model.UserTestTaskInfo;
import com.baidu.addressugc.tasks.vote.VoteTaskUIAllocator;
import com.baidu.addressugc.tasks.vote.convertor.VoteTaskInfoJSONParser;
import com.baidu.addressugc.tasks.vote.model.VoteTaskInfo;
import com.baidu.addressugc.tasks.vote.ui.listitem.VoteTaskInfoItemWrapper;
import com.baidu.addressugc.ui.TaskUIResourceProvider;
import com.baidu.addressugc.ui.customized.CustomProgressDialogBuilder;
import com.baidu.addressugc.ui.customized.EasyDialogBuilder;
import com.baidu.addressugc.util.AddressUGCExceptionHandler;
import com.baidu.addressugc.util.PatchedTextViewHelper;
import com.baidu.android.collection.managers.handler.CollectionPageViewFaceAuthHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskAudioInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskAudioMultiDeviceControlInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskBirthInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskCityInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskCustomOptionInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskDropSingleInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskMultiInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskOptionInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskPictureInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskSingleInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskTextInputHandler;
import com.baidu.android.collection.managers.handler.CollectionTaskVideoInputHandler;
import com.baidu.android.collection.managers.handler.ICollectionTaskInputHandler;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewAudioBuilder;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewBasicTextBuilder;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewBirthPickerBuilder;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewCityPickerBuilder;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewCustomOptionPickerBuilder;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewDropSingleBuilder;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewFaceAuthBuilder;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewMultiBuilder;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewOptionPickerBuilder;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewPictureBuilder;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewSingleBuilder;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewTextBuilder;
import com.baidu.android.collection.ui.view.builder.CollectionPageViewVideoBuilder;
import com.baidu.android.collection.ui.view.builder.ICollectionPageViewBuilder;
import com.baidu.android.collection.ui.view.builder.webview.CollectionPageViewAudioMultiDeviceControlBuilder;
import com.baidu.android.collection_common.auth.IAuthProviderBuilder;
import com.baidu.android.collection_common.auth.IHttpAuthProvider;
import com.baidu.android.collection_common.auth.bduss.BdussCookieAuthProviderBuilder;
import com.baidu.android.collection_common.auth.bduss.BdussUserIdentity;
import com.baidu.android.collection_common.database.ICursorParser;
import com.baidu.android.collection_common.database.IDatabaseModelOperator;
import com.baidu.android.collection_common.database.ISQLiteOpenHelper;
import com.baidu.android.collection_common.execute.exception.DefaultExceptionHandler;
import com.baidu.android.collection_common.execute.exception.FileUncaughtExceptionHandlerBuilder;
import com.baidu.android.collection_common.execute.exception.IExceptionHandler;
import com.baidu.android.collection_common.execute.exception.IExceptionHandlerWithUI;
import com.baidu.android.collection_common.execute.exception.IUncaughtExceptionHandlerBuilder;
import com.baidu.android.collection_common.help.AbstractHelpConfig;
import com.baidu.android.collection_common.model.IContentValuesGenerator;
import com.baidu.android.collection_common.model.IResourceCleaner;
import com.baidu.android.collection_common.model.json.IJSONArrayComposer;
import com.baidu.android.collection_common.model.json.IJSONArrayParser;
import com.baidu.android.collection_common.model.json.IJSONObjectComposer;
import com.baidu.android.collection_common.model.json.IJSONObjectParser;
import com.baidu.android.collection_common.model.json.JSONObjectArrayComposer;
import com.baidu.android.collection_common.net.http.requestmodifier.HttpRequestSetMultipartFormModifier;
import com.baidu.android.collection_common.system.version.IUpdateManager;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.IProgressDialogBuilder;
import com.baidu.android.collection_common.ui.layout.IListItemViewBuilder;
import com.baidu.android.crowdtestapi.CTUpdateManager;
import com.baidu.android.crowdtestapi.task.ws.FileFieldComposer;
import com.baidu.android.crowdtestapi.task.ws.FileFieldWithUrlComposer;
import com.baidu.android.crowdtestapi.task.ws.FileUploadResult;
import com.baidu.android.crowdtestapi.task.ws.FileUploadResultParser;
import com.baidu.android.microtask.DefaultTaskInfo;
import com.baidu.android.microtask.ITask;
import com.baidu.android.microtask.ITaskInfo;
import com.baidu.android.microtask.ITaskPoint;
import com.baidu.android.microtask.ITaskScene;
import com.baidu.android.microtask.MonthAndTotalScore;
import com.baidu.android.microtask.SceneAndTotalScore;
import com.baidu.android.microtask.ScoreRecord;
import com.baidu.android.microtask.ScoreRecordWithTaskScene;
import com.baidu.android.microtask.agent.ITaskApplyResult;
import com.baidu.android.microtask.agent.ITaskSubmitResult;
import com.baidu.android.microtask.agent.ITaskVerifyResult;
import com.baidu.android.microtask.agent.ITemplateTaskResult;
import com.baidu.android.microtask.agent.TaskApplyResultParser;
import com.baidu.android.microtask.agent.TaskSubmitResultParser;
import com.baidu.android.microtask.agent.TaskVerifyResultParser;
import com.baidu.android.microtask.agent.TemplateTaskResultParser;
import com.baidu.android.microtask.db.ITaskDBModel;
import com.baidu.android.microtask.db.IUserInfoDBModel;
import com.baidu.android.microtask.db.IUserInputConvertor;
import com.baidu.android.microtask.db.TaskDatabaseModelOperator;
import com.baidu.android.microtask.db.TaskInfoDatabaseModelDispatcher;
import com.baidu.android.microtask.db.TaskInfoProvider;
import com.baidu.android.microtask.db.TaskProvider;
import com.baidu.android.microtask.db.TaskSceneProvider;
import com.baidu.android.microtask.db.TmpUserInputProvider;
import com.baidu.android.microtask.db.UserInfoProvider;
import com.baidu.android.microtask.db.UserInputDatabaseModelDispatcher;
import com.baidu.android.microtask.db.UserInputProvider;
import com.baidu.android.microtask.json.APCollectInfoUserInputConvertor;
import com.baidu.android.microtask.json.APCollectPhotoListUserInputConvertor;
import com.baidu.android.microtask.json.APCollectPhotoUrlListUserInputCovertor;
import com.baidu.android.microtask.json.AddressUserInputConvertor;
import com.baidu.android.microtask.json.AttachmentListUserInputConvertor;
import com.baidu.android.microtask.json.AttachmentUrlListUserInputConvertor;
import com.baidu.android.microtask.json.AudioListUserInputConvertor;
import com.baidu.android.microtask.json.AudioUrlListUserInputConvertor;
import com.baidu.android.microtask.json.CTScoreTaskAwardJSONConvertor;
import com.baidu.android.microtask.json.DeviceInfoUserInputConvertor;
import com.baidu.android.microtask.json.DownloadUserInputConvertor;
import com.baidu.android.microtask.json.FileListUserInputConvertor;
import com.baidu.android.microtask.json.FileUrlListUserInputConvertor;
import com.baidu.android.microtask.json.GPSPhotoListUserInputConvertor;
import com.baidu.android.microtask.json.GPSPhotoUrlListUserInputConvertor;
import com.baidu.android.microtask.json.GPSPointUserInputConvertor;
import com.baidu.android.microtask.json.HistoryTaskJSONParser;
import com.baidu.android.microtask.json.LogFileListUserInputConvertor;
import com.baidu.android.microtask.json.LogFileUrlListUserInputConvertor;
import com.baidu.android.microtask.json.ManualPointUserInputConvertor;
import com.baidu.android.microtask.json.MonitorInfoUserInputConvertor;
import com.baidu.android.microtask.json.MonthAndTotalJSONParser;
import com.baidu.android.microtask.json.MultiChoiceUserInputConvertor;
import com.baidu.android.microtask.json.OPSActivationUserInputConvertor;
import com.baidu.android.microtask.json.PhotoListUserInputConvertor;
import com.baidu.android.microtask.json.PhotoUrlListUserInputConvertor;
import com.baidu.android.microtask.json.PoiInfoJSONParser;
import com.baidu.android.microtask.json.RMBTaskAwardJSONConvertor;
import com.baidu.android.microtask.json.RemarkUserInputConvertor;
import com.baidu.android.microtask.json.SceneAndTotalScoreJSONParser;
import com.baidu.android.microtask.json.ScoreRecordJSONParser;
import com.baidu.android.microtask.json.ScoreRecordWithSceneJSONParser;
import com.baidu.android.microtask.json.ShootUploadListUserInputConvertor;
import com.baidu.android.microtask.json.ShootUploadUrlListUserInputConvertor;
import com.baidu.android.microtask.json.StrDescTaskAwardJSONConvertor;
import com.baidu.android.microtask.json.TaskAwardJSONDispatcher;
import com.baidu.android.microtask.json.TaskInfoJSONDispatcher;
import com.baidu.android.microtask.json.TaskPointParser;
import com.baidu.android.microtask.json.TaskSceneDatabaseModelOperator;
import com.baidu.android.microtask.json.TestCompleteUserInputConvertor;
import com.baidu.android.microtask.json.TypeChoiceUserInputConvertor;
import com.baidu.android.microtask.json.UserInputJSONDispatcher;
import com.baidu.android.microtask.json.VideoListUserInputConvertor;
import com.baidu.android.microtask.json.VideoUrlListUserInputConvertor;
import com.baidu.android.microtask.managers.ITemplateTaskManager;
import com.baidu.android.microtask.managers.LBSPoiTemplateTaskManager;
import com.baidu.android.microtask.model.HangUpTask;
import com.baidu.android.microtask.model.PoiInfo;
import com.baidu.android.microtask.taskaward.ITaskAward;
import com.baidu.android.microtask.ui.IHistoryTaskUIAllocator;
import com.baidu.android.microtask.ui.ITaskUIAllocator;
import com.baidu.android.microtask.ui.ITaskUIResourceProvider;
import com.baidu.android.microtask.ui.convertor.DefaultHistoryTaskItemWrapper;
import com.baidu.android.microtask.ui.convertor.DefaultTaskInfoItemWrapper;
import com.baidu.android.microtask.ui.convertor.IHistoryTaskItemWrapper;
import com.baidu.android.microtask.ui.convertor.ISavedTaskItemWrapper;
import com.baidu.android.microtask.ui.convertor.ITaskInfoItemWrapper;
import com.baidu.android.microtask.userinput.IUserInput;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;

import java.io.File;
import java.util.Map;

/**
 * As an AbstractModule it does nothing until Guice calls configure while creating an injector;
 * every key registered by the helpers below then resolves to the class, instance or scope named
 * there.
 */
public class DIConfigModule extends AbstractModule {

	/**
	 * Database name handed, together with the app, to the single AddressUgcDatabaseOpenHelper
	 * built in bindDatabaseComponents; nothing else in this module reads it.
	 */
	private static final String DB_NAME = "addressugc.db";

	/**
	 * Read only by bindDatabaseComponents to build the open helper; bindUpdateComponents uses
	 * App.getInstance() instead of this field.
	 */
	private App _app;

	/**
	 * Only stores the app; nothing is bound or built until Guice calls configure, and whatever was
	 * passed here, null included, goes straight into the open helper at that point.
	 */
	public DIConfigModule(App app) {
		_app = app;
	}

	/**
	 * Only the uncaught handler builder is a singleton, so every injection point shares one
	 * FileUncaughtExceptionHandlerBuilder; the other two handlers get no scope from this module.
	 */
	private void bindExceptionHandler() {
		bind(IUncaughtExceptionHandlerBuilder.class).to(
				FileUncaughtExceptionHandlerBuilder.class).in(Singleton.class);
		// No scope here: each injection of IExceptionHandlerWithUI or IExceptionHandler gets a
		// fresh handler unless those classes carry their own scope annotation, so two users of
		// these handlers do not share state through them.
		bind(IExceptionHandlerWithUI.class).to(AddressUGCExceptionHandler.class);
		bind(IExceptionHandler.class).to(DefaultExceptionHandler.class);
	}

	/**
	 * The TypeLiteral anonymous subclasses keep each generic argument that erasure would drop. As
	 * a result, IDatabaseModelOperator<ITaskDBModel> and IDatabaseModelOperator<IUserInput> are
	 * distinct keys, and each resolves to its own operator class.
	 */
	private void bindDatabaseComponents() {
		// toInstance hands this one helper object to every injection point, so all providers share
		// it. It is constructed while configure runs, not lazily, and Guice rejects a null
		// instance when it creates the injector.
		bind(ISQLiteOpenHelper.class).toInstance(
				new AddressUgcDatabaseOpenHelper(_app, DB_NAME));
		// These are untargeted bindings: each provider class is bound to itself with no scope from
		// this module. Guice therefore checks the class's constructor dependencies when the
		// injector is built, not on first use.
		bind(TaskInfoProvider.class);
		bind(TaskProvider.class);
		bind(UserInfoProvider.class);
		bind(UserInputProvider.class);
		bind(TaskSceneProvider.class);

		bind(new TypeLiteral<IDatabaseModelOperator<IUserInfoDBModel>>() {
		}).to(UserInfoDatabaseModelOperator.class);
		bind(new TypeLiteral<IDatabaseModelOperator<ITaskDBModel>>() {
		}).to(TaskDatabaseModelOperator.class);
		bind(new TypeLiteral<IDatabaseModelOperator<ITaskScene>>() {
		}).to(TaskSceneDatabaseModelOperator.class);
		// Unlike the lines above, these two keys resolve to dispatcher classes. A request for
		// IDatabaseModelOperator<ITaskInfo> or IDatabaseModelOperator<IUserInput> always receives
		// the dispatcher, not a per-type operator.
		bind(new TypeLiteral<IDatabaseModelOperator<ITaskInfo>>() {
		}).to(TaskInfoDatabaseModelDispatcher.class);
		bind(new TypeLiteral<IDatabaseModelOperator<IUserInput>>() {
		}).to(UserInputDatabaseModelDispatcher.class);
		bind(new TypeLiteral<IDatabaseModelOperator<UrlFileSize>>() {
		}).to(UrlFileSizeModelOperator.class);
		bind(new TypeLiteral<IDatabaseModelOperator<AppRunTime>>() {
		}).to(AppRunTimeModelOperator.class);
		bind(new TypeLiteral<IDatabaseModelOperator<HangUpTask>>() {
		}).to(HangUpTaskModelOperator.class);

		// The first two providers are unscoped here, so each injection may get a new one.
		// HangUpTaskProvider and TmpUserInputProvider are singletons: one object each per
		// injector, so any state they hold is seen by every class that injects them.
		bind(UrlFileSizeProvider.class);
		bind(AppTotalRunTimeProvider.class);
		bind(HangUpTaskProvider.class).in(Singleton.class);
		bind(TmpUserInputProvider.class).in(Singleton.class);

	}

	private void bindSerializationComponents() {
		// An injection point must declare the exact generic type to receive one of these. For
		// example, IJSONObjectParser<MISResponse> gets MISResponseParser, while a raw
		// IJSONObjectParser matches none of these keys.
		bind(new TypeLiteral<IJSONObjectParser<MISResponse>>() {
		}).to(MISResponseParser.class);
		bind(new TypeLiteral<IJSONObjectParser<MISLegacyInfo>>() {
		}).to(MISLegacyInfoFactory.class);
		bind(new TypeLiteral<IJSONObjectParser<SuperLottoInfo>>() {
		}).to(SuperLottoInfoJSONConvertor.class);
		// FileField composing is bound twice: the single-object composer goes to
		// FileFieldComposer, and the array composer links to the key
		// JSONObjectArrayComposer<FileField>. Guice builds that generic class through its own
		// just-in-time binding and injects its constructor.
		bind(new TypeLiteral<IJSONObjectComposer<HttpRequestSetMultipartFormModifier.FileField>>() {
		}).to(FileFieldComposer.class);
		bind(new TypeLiteral<IJSONArrayComposer<HttpRequestSetMultipartFormModifier.FileField>>() {
		}).to(new TypeLiteral<JSONObjectArrayComposer<HttpRequestSetMultipartFormModifier.FileField>>() {
		});

		// The key type Map.Entry<File, String> differs from FileField, so this composer and
		// FileFieldComposer never compete for the same injection point.
		bind(new TypeLiteral<IJSONObjectComposer<Map.Entry<File, String>>>() {
		}).to(FileFieldWithUrlComposer.class);
		// Continuous items, activity info and push content each have their own parser key, so
		// another activity payload type would need its own TypeLiteral binding.
		bind(new TypeLiteral<IJSONObjectParser<ContinuousActivityItem>>() {
		}).to(ContinuousActivityJSONConvertor.class);
		bind(new TypeLiteral<IJSONObjectParser<IMicroTaskActivityInfo>>() {
		}).to(MicroTaskActivityInfoConvertor.class);
		bind(new TypeLiteral<IJSONObjectParser<ActivityPushContent>>() {
		}).to(ActivityPushContentConvertor.class);

		bind(new TypeLiteral<IJSONObjectParser<DailyLoteryResult>>() {
		}).to(DailyLoteryResultConvertor.class);
		// TaskAwardJSONDispatcher fills two keys, the ITaskAward parser and the ITaskAward
		// composer, and with no scope here each key yields its own instance. These unnamed keys
		// differ from the @Named CTScore, RMB, SuperLotto and StrDesc keys in bindTaskAwards, so
		// both sets coexist.
		bind(new TypeLiteral<IJSONObjectParser<ITaskAward>>() {
		}).to(TaskAwardJSONDispatcher.class);
		bind(new TypeLiteral<IJSONObjectComposer<ITaskAward>>() {
		}).to(TaskAwardJSONDispatcher.class);
		// Same pattern for IUserInput: one dispatcher class answers both the parser key and the
		// composer key. This is separate from the @Named IUserInputConvertor keys in
		// bindUserInputs, which use a different interface.
		bind(new TypeLiteral<IJSONObjectParser<IUserInput>>() {
		}).to(UserInputJSONDispatcher.class);
		bind(new TypeLiteral<IJSONObjectComposer<IUserInput>>() {
		}).to(UserInputJSONDispatcher.class);
		bind(new TypeLiteral<IJSONObjectParser<ITemplateTaskResult>>() {
		}).to(TemplateTaskResultParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ITaskApplyResult>>() {
		}).to(TaskApplyResultParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ITaskVerifyResult>>() {
		}).to(TaskVerifyResultParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ITaskSubmitResult>>() {
		}).to(TaskSubmitResultParser.class);
		bind(new TypeLiteral<IJSONObjectParser<FileUploadResult>>() {
		}).to(FileUploadResultParser.class);
		// ITask<?> with the wildcard is its own key. An injection point must declare exactly
		// IJSONObjectParser<ITask<?>>; an ITask with a concrete type argument produces a different
		// key and does not match.
		bind(new TypeLiteral<IJSONObjectParser<ITask<?>>>() {
		}).to(HistoryTaskJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ITaskPoint>>() {
		}).to(TaskPointParser.class);
		// Pages are parsed from a JSON array, so PagesParser fills the IJSONArrayParser key rather
		// than an object parser key.
		bind(new TypeLiteral<IJSONArrayParser<Page>>() {
		}).to(PagesParser.class);
		// These app info parsers are unnamed, while the task info parsers for the download and
		// user test kinds are named keys in bindTasks.
		bind(new TypeLiteral<IJSONObjectParser<DownloadAppInfo>>() {
		}).to(DownloadAppInfoJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<UserTestAppInfo>>() {
		}).to(UserTestAppInfoJSONParser.class);
	}

	/**
	 * The cleaner is resolved once when configure runs, and the update manager is shared per
	 * injector.
	 */
	private void bindUpdateComponents() {
		// The object returned by App.getInstance() at configure time becomes the cleaner for every
		// injection point. If the static instance is not set yet, Guice's null check fails
		// injector creation.
		bind(IResourceCleaner.class).toInstance(App.getInstance());
		// The singleton scope is attached to the IUpdateManager key. Injecting CTUpdateManager
		// directly gets a separate just-in-time instance unless that class is annotated.
		bind(IUpdateManager.class).to(CTUpdateManager.class).in(Singleton.class);
	}

	/**
	 * Binds authentication, the task UI resource provider and the shared manager objects.
	 */
	private void bindComponents() {
		// The key has two type arguments, so only an injection point declaring exactly
		// IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider> receives
		// BdussCookieAuthProviderBuilder.
		bind(new TypeLiteral<IAuthProviderBuilder<BdussUserIdentity, IHttpAuthProvider>>() {
		}).to(BdussCookieAuthProviderBuilder.class);
		bind(ITaskUIResourceProvider.class).to(TaskUIResourceProvider.class);

		// These managers are bound to themselves as singletons. Injecting the concrete class
		// always yields the same object per injector, so any state they hold is shared by every
		// class that uses them.
		bind(AppMonitorManager.class).in(Singleton.class);
		bind(HangUpDispatcher.class).in(Singleton.class);
		bind(HangUpNotificationHelper.class).in(Singleton.class);

		bind(MonitorNotificationManager.class).in(Singleton.class);

	}

	/**
	 * Declares the crowd spread agent as an untargeted binding, so Guice checks its dependencies
	 * at injector creation. It gets no scope here, so each injection point gets a new agent unless
	 * the class is annotated.
	 */
	private void bindCrowdTestService() {
		bind(WSCrowdSpreadInfoAgent.class);
	}

	/**
	 * The scope belongs to the AbstractHelpConfig key. Code that injects the abstract type shares
	 * one AddressUGCHelpConfig, while code that injects AddressUGCHelpConfig directly gets a
	 * separate just-in-time instance unless the class is annotated.
	 */
	private void bindHelpSystemComponents() {
		bind(AbstractHelpConfig.class).to(AddressUGCHelpConfig.class).in(
				Singleton.class);
	}

	private void bindUIBuilder() {
		// These two dialog builders are unscoped, so each injection gets a new EasyDialogBuilder
		// or CustomProgressDialogBuilder unless the classes are annotated.
		bind(IDialogBuilder.class).to(EasyDialogBuilder.class);
		bind(IProgressDialogBuilder.class).to(CustomProgressDialogBuilder.class);

		// step view builder
		bind(IStepTaskViewBuilder.class).annotatedWith(Names.named("label")).to(
				StepTaskLabelViewBuilder.class);
		// The two APCollect names map to their own builder classes. Unlike the other step
		// builders, these two are not in the singleton list below, so each lookup builds a new
		// instance unless the class is annotated.
		bind(IStepTaskViewBuilder.class).annotatedWith(
				Names.named("APCollectPhotoUrlList")).to(
				StepTaskAPCollectMediaViewBuilder.class);
		bind(IStepTaskViewBuilder.class).annotatedWith(
				Names.named("APCollectInfo1")).to(
				StepTaskAPCollectViewBuilder.class);
		bind(IStepTaskViewBuilder.class).annotatedWith(Names.named("image")).to(
				StepTaskImageViewBuilder.class);
		bind(IStepTaskViewBuilder.class).annotatedWith(Names.named("map")).to(
				StepTaskMapViewBuilder.class);
		bind(IStepTaskViewBuilder.class)
				.annotatedWith(Names.named("app_download")).to(
						StepTaskDownloadViewBuilder.class);
		// Step names mix styles: lower-case label, image, map and app_download sit beside
		// capitalized Address, Remark, Choice and MultiChoice. A lookup must use exactly the
		// string bound here.
		bind(IStepTaskViewBuilder.class).annotatedWith(Names.named("Address"))
				.to(StepTaskAddressViewBuilder.class);
		bind(IStepTaskViewBuilder.class).annotatedWith(Names.named("Remark")).to(
				StepTaskRemarkViewBuilder.class);
		// VideoUrlList, PhotoUrlList and GPSPhotoUrlList all resolve to StepTaskMediaViewBuilder.
		// Through its singleton binding below, the three names share one instance, and any state
		// it keeps is shared by all three.
		bind(IStepTaskViewBuilder.class).annotatedWith(
				Names.named("VideoUrlList")).to(StepTaskMediaViewBuilder.class);
		bind(IStepTaskViewBuilder.class).annotatedWith(
				Names.named("PhotoUrlList")).to(StepTaskMediaViewBuilder.class);
		bind(IStepTaskViewBuilder.class).annotatedWith(
				Names.named("GPSPhotoUrlList")).to(
				StepTaskMediaViewBuilder.class);
		// GPS and DeviceInfo both resolve to StepTaskHiddenViewBuilder. Because that class is a
		// singleton below, both names yield the very same object.
		bind(IStepTaskViewBuilder.class).annotatedWith(Names.named("GPS")).to(
				StepTaskHiddenViewBuilder.class);
		// LogFileUrlList reuses the label builder, not a media builder, and shares the single
		// StepTaskLabelViewBuilder with the label name.
		bind(IStepTaskViewBuilder.class).annotatedWith(
				Names.named("LogFileUrlList")).to(StepTaskLabelViewBuilder.class);
		bind(IStepTaskViewBuilder.class).annotatedWith(Names.named("DeviceInfo"))
				.to(StepTaskHiddenViewBuilder.class);
		bind(IStepTaskViewBuilder.class).annotatedWith(
				Names.named("AttachmentUrlList")).to(
				StepTaskAttachmentViewBuilder.class);
		bind(IStepTaskViewBuilder.class).annotatedWith(
				Names.named("ShootUploadUrlList")).to(
				StepTaskShootUploadViewBuilder.class);
		bind(IStepTaskViewBuilder.class).annotatedWith(
				Names.named("AudioUrlList")).to(StepTaskAudioViewBuilder.class);
		// Choice and MultiChoice each have their own builder class; both are made singletons in
		// the list below.
		bind(IStepTaskViewBuilder.class).annotatedWith(Names.named("Choice"))
				.to(StepTaskChoiceViewBuilder.class);
		bind(IStepTaskViewBuilder.class).annotatedWith(Names.named("MultiChoice"))
				.to(StepTaskMultiChoiceViewBuilder.class);

		// Customized Pop-up Dialog Builder
		bind(IPopUpDialogBuilder.class).annotatedWith(
				Names.named("video_type")).to(VideoFilePopUpDialogBuilder.class);
		// Pop-up dialog builders are keyed by media type: video_type, audio_type, image_type and
		// default_type. None is a singleton in this module, so each lookup gets a new builder
		// unless the class is annotated.
		bind(IPopUpDialogBuilder.class).annotatedWith(
				Names.named("audio_type")).to(AudioFilePopUpDialogBuilder.class);
		bind(IPopUpDialogBuilder.class).annotatedWith(
				Names.named("image_type")).to(ImageFilePopUpDialogBuilder.class);
		bind(IPopUpDialogBuilder.class).annotatedWith(
				Names.named("default_type")).to(DefaultPopUpDialogBuilder.class);
		// This uses the separate IMarkPopUpDialogBuilder interface, so its name app_audio does not
		// clash with the app_audio mark page builder and handler below.
		bind(IMarkPopUpDialogBuilder.class).annotatedWith(
				Names.named("app_audio")).to(MarkAudioFilePopUpDialogBuilder.class);
		// attachment tag pop-up dialog builder
		bind(IAttachmentTagDialogBuilder.class).annotatedWith(
				Names.named("select_tag")).to(AttachmentTagSelectBuilder.class);
		// Of the three tag dialog builders only AttachmentTagSelectBuilder is made a singleton
		// below. select_tag therefore returns one shared object, while add_tag and select_action
		// get new ones unless their classes are annotated.
		bind(IAttachmentTagDialogBuilder.class).annotatedWith(
				Names.named("add_tag")).to(AttachmentTagAddBuilder.class);
		bind(IAttachmentTagDialogBuilder.class).annotatedWith(
				Names.named("select_action")).to(
				PhotoActionTagSelectBuilder.class);

		// Each concrete class gets singleton scope here. The named keys above link to these
		// classes, and Guice resolves a linked binding through the target's own binding, so every
		// name pointing at one class shares its single instance; label and LogFileUrlList, for
		// example, get the same StepTaskLabelViewBuilder. A builder left out of this list, such as
		// the two APCollect builders, is not shared.
		bind(StepTaskLabelViewBuilder.class).in(Singleton.class);
		bind(StepTaskImageViewBuilder.class).in(Singleton.class);
		bind(StepTaskMapViewBuilder.class).in(Singleton.class);
		bind(StepTaskDownloadViewBuilder.class).in(Singleton.class);
		bind(StepTaskAddressViewBuilder.class).in(Singleton.class);
		bind(StepTaskRemarkViewBuilder.class).in(Singleton.class);
		bind(StepTaskMediaViewBuilder.class).in(Singleton.class);
		bind(StepTaskHiddenViewBuilder.class).in(Singleton.class);
		bind(StepTaskAttachmentViewBuilder.class).in(Singleton.class);
		bind(StepTaskShootUploadViewBuilder.class).in(Singleton.class);
		bind(StepTaskAudioViewBuilder.class).in(Singleton.class);
		bind(StepTaskChoiceViewBuilder.class).in(Singleton.class);
		bind(StepTaskMultiChoiceViewBuilder.class).in(Singleton.class);

		// This makes the select_tag builder shared in the same way as the step builders above.
		bind(AttachmentTagSelectBuilder.class).in(Singleton.class);

		// UI builders for mark tasks
		bind(MarkPageViewTextBuilder.class).in(Singleton.class);

		// Mark page types are wired in pairs, an IMarkPageViewBuilder and an IMarkTaskInputHandler
		// under the same name, so each of the seven names has both. Only MarkPageViewTextBuilder
		// is a singleton (bound just above), so the text builder is shared while the other mark
		// builders and all the handlers are built per lookup unless annotated.
		bind(IMarkPageViewBuilder.class).annotatedWith(Names.named("text"))
				.to(MarkPageViewTextBuilder.class);
		bind(IMarkTaskInputHandler.class).annotatedWith(Names.named("text"))
				.to(MarkTaskTextInputHandler.class);
		bind(IMarkPageViewBuilder.class).annotatedWith(Names.named("single"))
				.to(MarkPageViewSingleBuilder.class);
		bind(IMarkTaskInputHandler.class).annotatedWith(Names.named("single"))
				.to(MarkTaskSingleInputHandler.class);
		bind(IMarkPageViewBuilder.class).annotatedWith(Names.named("app_audio"))
				.to(MarkPageViewAudioBuilder.class);
		bind(IMarkTaskInputHandler.class).annotatedWith(
				Names.named("app_audio")).to(MarkTaskAudioInputHandler.class);

		bind(IMarkPageViewBuilder.class).annotatedWith(Names.named("app_video"))
				.to(MarkPageViewVideoBuilder.class);
		bind(IMarkTaskInputHandler.class).annotatedWith(
				Names.named("app_video")).to(MarkTaskVideoInputHandler.class);

		bind(IMarkPageViewBuilder.class).annotatedWith(
				Names.named("app_picture")).to(MarkPageViewPictureBuilder.class);
		bind(IMarkTaskInputHandler.class).annotatedWith(
				Names.named("app_picture")).to(
				MarkTaskPictureInputHandler.class);

		bind(IMarkPageViewBuilder.class).annotatedWith(
				Names.named("app_location")).to(
				MarkPageViewLocationBuilder.class);
		bind(IMarkTaskInputHandler.class).annotatedWith(
				Names.named("app_location")).to(
				MarkTaskLocationInputHandler.class);
		bind(IMarkPageViewBuilder.class).annotatedWith(
				Names.named("app_device")).to(
				MarkPageViewDeviceInfoBuilder.class);
		bind(IMarkTaskInputHandler.class).annotatedWith(
				Names.named("app_device")).to(
				MarkTaskDeviceInfoInputHandler.class);

		// Builders for Collection Module
		bind(ICollectionPageViewBuilder.class).annotatedWith(
				Names.named("text")).to(CollectionPageViewTextBuilder.class);
		// Collection page types follow the same pairing: each name gets an
		// ICollectionPageViewBuilder and an ICollectionTaskInputHandler. No collection builder or
		// handler is scoped here, so every lookup creates a new object unless its class is
		// annotated.
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("text")).to(CollectionTaskTextInputHandler.class);

		bind(ICollectionPageViewBuilder.class).annotatedWith(
				Names.named("single")).to(CollectionPageViewSingleBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("single")).to(CollectionTaskSingleInputHandler.class);

		bind(ICollectionPageViewBuilder.class).annotatedWith(Names.named("multi"))
				.to(CollectionPageViewMultiBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("multi")).to(CollectionTaskMultiInputHandler.class);

		bind(ICollectionPageViewBuilder.class).annotatedWith(
				Names.named("image")).to(CollectionPageViewPictureBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("image")).to(CollectionTaskPictureInputHandler.class);
		bind(ICollectionPageViewBuilder.class).annotatedWith(
				Names.named("audio")).to(CollectionPageViewAudioBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("audio")).to(CollectionTaskAudioInputHandler.class);
		bind(ICollectionPageViewBuilder.class).annotatedWith(
				Names.named("video")).to(CollectionPageViewVideoBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("video")).to(CollectionTaskVideoInputHandler.class);

		bind(ICollectionPageViewBuilder.class).annotatedWith(Names.named("birth"))
				.to(CollectionPageViewBirthPickerBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("birth")).to(CollectionTaskBirthInputHandler.class);

		bind(ICollectionPageViewBuilder.class).annotatedWith(Names.named("city"))
				.to(CollectionPageViewCityPickerBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("city")).to(CollectionTaskCityInputHandler.class);

		bind(ICollectionPageViewBuilder.class).annotatedWith(
				Names.named("option")).to(CollectionPageViewOptionPickerBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("option")).to(CollectionTaskOptionInputHandler.class);

		// basic_text has its own view builder but reuses CollectionTaskTextInputHandler, the
		// handler class also bound to text. With no scope, the two names still get separate
		// handler instances.
		bind(ICollectionPageViewBuilder.class).annotatedWith(
				Names.named("basic_text")).to(CollectionPageViewBasicTextBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("basic_text")).to(CollectionTaskTextInputHandler.class);

		// The audio_multi_device builder comes from the webview builder package and is paired with
		// the multi-device control input handler under the same name.
		bind(ICollectionPageViewBuilder.class).annotatedWith(
				Names.named("audio_multi_device")).to(
				CollectionPageViewAudioMultiDeviceControlBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("audio_multi_device")).to(
				CollectionTaskAudioMultiDeviceControlInputHandler.class);

		bind(ICollectionPageViewBuilder.class).annotatedWith(
				Names.named("custom_option")).to(
				CollectionPageViewCustomOptionPickerBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("custom_option")).to(
				CollectionTaskCustomOptionInputHandler.class);

		// This name uses a hyphen, drop-single, unlike the underscored names around it, and
		// lookups must match it character for character.
		bind(ICollectionPageViewBuilder.class).annotatedWith(
				Names.named("drop-single")).to(
				CollectionPageViewDropSingleBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("drop-single")).to(
				CollectionTaskDropSingleInputHandler.class);

		// The face_auth handler key is filled by CollectionPageViewFaceAuthHandler from the
		// handler package, under the same input handler interface as the other collection names.
		bind(ICollectionPageViewBuilder.class).annotatedWith(
				Names.named("face_auth")).to(CollectionPageViewFaceAuthBuilder.class);
		bind(ICollectionTaskInputHandler.class).annotatedWith(
				Names.named("face_auth")).to(CollectionPageViewFaceAuthHandler.class);

	}

	/**
	 * Declares PatchedTextViewHelper so Guice checks its dependencies when the injector is
	 * created; this module sets no scope for it.
	 */
	private void bindUtils() {
		bind(PatchedTextViewHelper.class);
	}

	/**
	 * Guice calls this once while creating the injector. The helpers only record bindings, so
	 * their order has no effect on resolution and moving a call is harmless. Removing a call
	 * leaves its interface keys unbound, and a key bound in two helpers fails creation with a
	 * duplicate binding error.
	 */
	@Override
	protected void configure() {
		bindDatabaseComponents();
		bindExceptionHandler();
		bindUIBuilder();
		bindUpdateComponents();
		bindSerializationComponents();
		bindHelpSystemComponents();
		bindComponents();
		bindCrowdTestService();
		bindTasks();
		bindUserInputs();
		bindTaskAwards();
		bindUtils();
	}

	private void bindTasks() {
		// Paging Sources
		bind(new TypeLiteral<ITemplateTaskManager<ITaskInfo>>() {
		}).annotatedWith(Names.named("LBSPoiTemplate")).to(
				LBSPoiTemplateTaskManager.class);
		// Three paging sources share the type PagingSource<ITaskInfo, ITaskScene> and are told
		// apart only by the names GeoTaskInfo, DefaultTaskInfo and LBSPoiTaskInfo.
		bind(
				new TypeLiteral<PagingController.PagingSource<ITaskInfo, ITaskScene>>() {
				}).annotatedWith(Names.named("GeoTaskInfo")).to(
				GeoTaskPagingSource.class);
		bind(
				new TypeLiteral<PagingController.PagingSource<ITaskInfo, ITaskScene>>() {
				}).annotatedWith(Names.named("DefaultTaskInfo")).to(
				DefaultTaskPagingSource.class);
		bind(
				new TypeLiteral<PagingController.PagingSource<ITaskInfo, ITaskScene>>() {
				}).annotatedWith(Names.named("LBSPoiTaskInfo")).to(
				LBSPoiTaskPagingSource.class);
		// The scene paging source has ITaskScene as its first type argument, so its key differs
		// from the three above even though the Default prefix is similar. A request must declare
		// PagingSource<ITaskScene, ITaskScene> with this name.
		bind(
				new TypeLiteral<PagingController.PagingSource<ITaskScene, ITaskScene>>() {
				}).annotatedWith(Names.named("DefaultTaskScene")).to(
				DefaultTaskScenePagingSource.class);

		bind(new TypeLiteral<IJSONObjectParser<ITaskScene>>() {
		}).to(TaskSceneJSONParser.class);

		// IMarkTask, MarkPageElement, IMarkTaskRank and IMarkPage each have their own key.
		// MarkPageElement is parsed by MarkTaskPageJSONParser while IMarkPage uses
		// MarkPageJSONParser, so the similarly named classes serve different element types.
		bind(new TypeLiteral<IJSONObjectParser<IMarkTask>>() {
		}).to(MarkTaskJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<MarkPageElement>>() {
		}).to(MarkTaskPageJSONParser.class);

		// Scene totals, plain records, month-and-total values and records with scene each resolve
		// by their own model type, so all four parsers can be unnamed.
		bind(new TypeLiteral<IJSONObjectParser<SceneAndTotalScore>>() {
		}).to(SceneAndTotalScoreJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ScoreRecord>>() {
		}).to(ScoreRecordJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<MonthAndTotalScore>>() {
		}).to(MonthAndTotalJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ScoreRecordWithTaskScene>>() {
		}).to(ScoreRecordWithSceneJSONParser.class);
		// Community dialect upload results have their own parser key, separate from the
		// FileUploadResult parser in bindSerializationComponents.
		bind(
				new TypeLiteral<IJSONObjectParser<CommunityDialectUploadResult>>() {
				}).to(CommunityDialectUploadResultParser.class);
		bind(new TypeLiteral<IJSONObjectParser<IMarkTaskRank>>() {
		}).to(MarkTaskRankJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<IMarkPage>>() {
		}).to(MarkPageJSONParser.class);

		// Task infos
		bind(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {
		}).to(TaskInfoJSONDispatcher.class);
		// The unnamed IJSONObjectParser<ITaskInfo> goes to TaskInfoJSONDispatcher, and the nine
		// named keys each give one task type's parser under an upper-case tag. A request without
		// @Named gets the dispatcher; @Named("STEP"), for example, gets StepTaskInfoJSONParser.
		bind(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("DISCOVERY")).to(
				DiscoveryTaskInfoJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("POI")).to(POIVerifyTaskInfoJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("STEP")).to(StepTaskInfoJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("DOWNLOAD")).to(
				DownloadTaskInfoJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("APP_TEST")).to(
				AppTestTaskInfoJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("CROWDSPREAD")).to(
				CrowdSpreadTaskInfoJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("VOTE")).to(VoteTaskInfoJSONParser.class);
		bind(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("USER_TEST")).to(
				UserTestTaskInfoJSONParser.class);
		// HANG_UP has this parser and an operator pair below, plus an item wrapper and a UI
		// allocator keyed by HangUpTaskInfo's class name. It has no saved or history wrapper in
		// this module.
		bind(new TypeLiteral<IJSONObjectParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("HANG_UP")).to(
				HangUpTaskInfoJSONParser.class);

		bind(new TypeLiteral<IJSONObjectParser<StepTaskExtra>>() {
		}).to(StepTaskExtraParser.class);
		// The PoiInfo parser from the microtask library is unnamed, so each request for
		// IJSONObjectParser<PoiInfo> gets PoiInfoJSONParser.
		bind(new TypeLiteral<IJSONObjectParser<PoiInfo>>() {
		}).to(PoiInfoJSONParser.class);

		// Operators
		bind(new TypeLiteral<ICursorParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("DISCOVERY")).to(
				DiscoveryTaskInfoOperator.class);
		// Each operator class fills two keys under the same name, ICursorParser<ITaskInfo> and
		// IContentValuesGenerator<ITaskInfo>, and with no scope the two keys give separate
		// instances. Only DISCOVERY, POI, STEP, APP_TEST and HANG_UP get operator pairs; the other
		// parser tags have none in this module.
		bind(new TypeLiteral<IContentValuesGenerator<ITaskInfo>>() {
		}).annotatedWith(Names.named("DISCOVERY")).to(
				DiscoveryTaskInfoOperator.class);

		bind(new TypeLiteral<ICursorParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("POI")).to(POIVerifyTaskInfoOperator.class);
		bind(new TypeLiteral<IContentValuesGenerator<ITaskInfo>>() {
		}).annotatedWith(Names.named("POI")).to(POIVerifyTaskInfoOperator.class);

		bind(new TypeLiteral<ICursorParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("STEP")).to(StepTaskInfoOperator.class);
		bind(new TypeLiteral<IContentValuesGenerator<ITaskInfo>>() {
		}).annotatedWith(Names.named("STEP")).to(StepTaskInfoOperator.class);

		bind(new TypeLiteral<ICursorParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("APP_TEST")).to(AppTestTaskInfoOperator.class);
		bind(new TypeLiteral<IContentValuesGenerator<ITaskInfo>>() {
		}).annotatedWith(Names.named("APP_TEST")).to(AppTestTaskInfoOperator.class);

		bind(new TypeLiteral<ICursorParser<ITaskInfo>>() {
		}).annotatedWith(Names.named("HANG_UP")).to(HangUpTaskInfoOperator.class);
		bind(new TypeLiteral<IContentValuesGenerator<ITaskInfo>>() {
		}).annotatedWith(Names.named("HANG_UP")).to(HangUpTaskInfoOperator.class);

		// item wrapper
		bind(ITaskInfoItemWrapper.class).annotatedWith(
				Names.named(DefaultTaskInfo.class.getName())).to(
				DefaultTaskInfoItemWrapper.class);
		// Item wrappers are keyed by the task info class's fully qualified name. For example, the
		// StepTaskInfo key is @Named("com.baidu.addressugc.tasks.steptask.model.StepTaskInfo"), so
		// a lookup must use that exact full string. Moving or renaming a class changes its key
		// here automatically but not in any hard-coded string. Ten task info classes get a
		// wrapper.
		bind(ITaskInfoItemWrapper.class).annotatedWith(
				Names.named(DiscoveryTaskInfo.class.getName())).to(
				DiscoveryTaskInfoItemWrapper.class);
		bind(ITaskInfoItemWrapper.class).annotatedWith(
				Names.named(POIVerifyTaskInfo.class.getName())).to(
				POIVerifyTaskInfoItemWrapper.class);
		bind(ITaskInfoItemWrapper.class).annotatedWith(
				Names.named(StepTaskInfo.class.getName())).to(
				StepTaskInfoItemWrapper.class);
		bind(ITaskInfoItemWrapper.class).annotatedWith(
				Names.named(DownloadTaskInfo.class.getName())).to(
				DownloadTaskInfoItemWrapper.class);
		bind(ITaskInfoItemWrapper.class).annotatedWith(
				Names.named(UserTestTaskInfo.class.getName())).to(
				UserTestTaskInfoItemWrapper.class);
		bind(ITaskInfoItemWrapper.class).annotatedWith(
				Names.named(HangUpTaskInfo.class.getName())).to(
				HangUpTaskInfoItemWrapper.class);
		bind(ITaskInfoItemWrapper.class).annotatedWith(
				Names.named(AppTestTaskInfo.class.getName())).to(
				AppTestTaskInfoItemWrapper.class);
		bind(ITaskInfoItemWrapper.class).annotatedWith(
				Names.named(CrowdSpreadTaskInfo.class.getName())).to(
				CrowdSpreadTaskInfoItemWrapper.class);

		// VoteTaskInfo gets an item wrapper here and a UI allocator below, but no saved or history
		// wrapper in this module.
		bind(ITaskInfoItemWrapper.class).annotatedWith(
				Names.named(VoteTaskInfo.class.getName())).to(
				VoteTaskInfoItemWrapper.class);

		// saved task item wrapper
		bind(ISavedTaskItemWrapper.class).annotatedWith(
				Names.named(DiscoveryTaskInfo.class.getName())).to(
				DiscoverySavedTaskItemWrapper.class);
		// Saved-task wrappers exist for four classes only: DiscoveryTaskInfo, POIVerifyTaskInfo,
		// StepTaskInfo and AppTestTaskInfo. A lookup for any other task info class finds no key.
		bind(ISavedTaskItemWrapper.class).annotatedWith(
				Names.named(POIVerifyTaskInfo.class.getName())).to(
				POIVerifySavedTaskItemWrapper.class);
		bind(ISavedTaskItemWrapper.class).annotatedWith(
				Names.named(StepTaskInfo.class.getName())).to(
				StepSavedTaskItemWrapper.class);
		bind(ISavedTaskItemWrapper.class).annotatedWith(
				Names.named(AppTestTaskInfo.class.getName())).to(
				AppTestSavedTaskItemWrapper.class);

		// history item wrapper
		bind(IHistoryTaskItemWrapper.class).annotatedWith(
				Names.named(DefaultTaskInfo.class.getName())).to(
				DefaultHistoryTaskItemWrapper.class);
		// History wrappers cover six classes: DefaultTaskInfo plus the Discovery, POIVerify, Step,
		// Download and AppTest task infos.
		bind(IHistoryTaskItemWrapper.class).annotatedWith(
				Names.named(DiscoveryTaskInfo.class.getName())).to(
				DiscoveryHistoryTaskItemWrapper.class);
		bind(IHistoryTaskItemWrapper.class).annotatedWith(
				Names.named(POIVerifyTaskInfo.class.getName())).to(
				POIVerifyHistoryTaskItemWrapper.class);
		bind(IHistoryTaskItemWrapper.class).annotatedWith(
				Names.named(StepTaskInfo.class.getName())).to(
				StepHistoryTaskItemWrapper.class);
		bind(IHistoryTaskItemWrapper.class).annotatedWith(
				Names.named(DownloadTaskInfo.class.getName())).to(
				DownloadHistoryTaskItemWrapper.class);
		bind(IHistoryTaskItemWrapper.class).annotatedWith(
				Names.named(AppTestTaskInfo.class.getName())).to(
				AppTestHistoryTaskItemWrapper.class);

		// task ui allocators
		bind(ITaskUIAllocator.class).annotatedWith(Names.named("DefaultTaskInfo"))
				.to(DefaultTaskUIAllocator.class);
		// UI allocators are keyed by class name too, except the default allocator just above. That
		// key is the short literal "DefaultTaskInfo", not DefaultTaskInfo.class.getName(), so only
		// that short string finds it.
		bind(ITaskUIAllocator.class).annotatedWith(
				Names.named(DiscoveryTaskInfo.class.getName())).to(
				DiscoveryTaskUIAllocator.class);
		bind(ITaskUIAllocator.class).annotatedWith(
				Names.named(POIVerifyTaskInfo.class.getName())).to(
				POIVerifyTaskUIAllocator.class);
		bind(ITaskUIAllocator.class).annotatedWith(
				Names.named(StepTaskInfo.class.getName())).to(
				StepTaskUIAllocator.class);
		bind(ITaskUIAllocator.class).annotatedWith(
				Names.named(DownloadTaskInfo.class.getName())).to(
				DownloadTaskUIAllocator.class);
		bind(ITaskUIAllocator.class).annotatedWith(
				Names.named(UserTestTaskInfo.class.getName())).to(
				UserTestTaskUIAllocator.class);
		bind(ITaskUIAllocator.class).annotatedWith(
				Names.named(HangUpTaskInfo.class.getName())).to(
				HangUpTaskUIAllocator.class);
		bind(ITaskUIAllocator.class).annotatedWith(
				Names.named(AppTestTaskInfo.class.getName())).to(
				AppTestTaskUIAllocator.class);
		bind(ITaskUIAllocator.class).annotatedWith(
				Names.named(CrowdSpreadTaskInfo.class.getName())).to(
				CrowdSpreadTaskUIAllocator.class);
		// The nine class-name allocators cover the same nine non-default classes that have item
		// wrappers.
		bind(ITaskUIAllocator.class).annotatedWith(
				Names.named(VoteTaskInfo.class.getName())).to(
				VoteTaskUIAllocator.class);

		// List item view builders are keyed by plain layout names, not class names.
		// DefaultHistoryTask is also the name of an IHistoryTaskUIAllocator below, which is
		// allowed because the interface differs.
		bind(IListItemViewBuilder.class).annotatedWith(
				Names.named("DefaultTaskInfo")).to(
				DefaultTaskInfoItemViewBuilder.class);
		bind(IListItemViewBuilder.class).annotatedWith(
				Names.named("AppliedTaskInfo")).to(
				AppliedTaskInfoItemViewBuilder.class);
		bind(IListItemViewBuilder.class).annotatedWith(
				Names.named("LargeIconTaskInfo")).to(
				LargeIconTaskInfoViewBuilder.class);
		bind(IListItemViewBuilder.class).annotatedWith(
				Names.named("ImageTaskInfo")).to(ImageTaskInfoViewBuilder.class);
		bind(IListItemViewBuilder.class).annotatedWith(
				Names.named("SingleLineTaskInfo")).to(
				SingleLineTaskInfoItemViewBuilder.class);
		bind(IHistoryTaskUIAllocator.class).annotatedWith(
				Names.named("DefaultHistoryTask")).to(
				DefaultHistoryTaskUIAllocator.class);
		// The history allocator with app download is named with the tag style DOWNLOAD used by the
		// task info parsers, not with a class name.
		bind(IHistoryTaskUIAllocator.class).annotatedWith(Names.named("DOWNLOAD"))
				.to(HistoryTaskUIAllocatorWithAppDownload.class);
		bind(IListItemViewBuilder.class).annotatedWith(
				Names.named("DefaultHistoryTask")).to(
				DefaultHistoryTaskItemViewBuilder.class);
		bind(IListItemViewBuilder.class).annotatedWith(
				Names.named("LargeIconHistoryTask")).to(
				LargeIconHistoryTaskItemViewBuilder.class);

		// convertor classes
		bind(new TypeLiteral<IJSONArrayParser<MonitorInfo>>() {
		}).to(MonitorParser.class);
	}

	/**
	 * Many names come in pairs, a plain list and a UrlList, such as PhotoList and PhotoUrlList,
	 * each with its own convertor class. Several names also appear as step view builder names in
	 * bindUIBuilder (Address, Remark, GPS, Choice and others), which is allowed because
	 * IUserInputConvertor and IStepTaskViewBuilder are different key types.
	 */
	private void bindUserInputs() {
		bind(IUserInputConvertor.class).annotatedWith(Names.named("ManualPoint"))
				.to(ManualPointUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("Remark")).to(
				RemarkUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("Address"))
				.to(AddressUserInputConvertor.class);
		bind(
				IUserInputConvertor.class).annotatedWith(Names.named("GPS")).to(
				GPSPointUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("PhotoList"))
				.to(PhotoListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("PhotoUrlList"))
				.to(PhotoUrlListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(
				Names.named("APCollectPhotoList")).to(
				APCollectPhotoListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(
				Names.named("APCollectPhotoUrlList")).to(
				APCollectPhotoUrlListUserInputCovertor.class);
		// The key Choice resolves to TypeChoiceUserInputConvertor, so search for the string
		// Choice, not the class name, when tracing this input type.
		bind(IUserInputConvertor.class).annotatedWith(Names.named("Choice"))
				.to(TypeChoiceUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("GPSPhotoList"))
				.to(GPSPhotoListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(
				Names.named("GPSPhotoUrlList")).to(
				GPSPhotoUrlListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(
				Names.named("AttachmentList")).to(
				AttachmentListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(
				Names.named("AttachmentUrlList")).to(
				AttachmentUrlListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(
				Names.named("ShootUploadList")).to(
				ShootUploadListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(
				Names.named("ShootUploadUrlList")).to(
				ShootUploadUrlListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("FileList"))
				.to(FileListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("FileUrlList"))
				.to(FileUrlListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("Download"))
				.to(DownloadUserInputConvertor.class);
		// OPSActivation and TestComplete are single names with no UrlList counterpart.
		bind(IUserInputConvertor.class).annotatedWith(Names.named("OPSActivation"))
				.to(OPSActivationUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("TestComplete"))
				.to(TestCompleteUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(
				Names.named("MultiChoice")).to(
				MultiChoiceUserInputConvertor.class);
		// DeviceInfo has a convertor here and, in bindUIBuilder, the hidden step view builder; the
		// two keys differ only in their interface.
		bind(IUserInputConvertor.class).annotatedWith(Names.named("DeviceInfo"))
				.to(DeviceInfoUserInputConvertor.class);
		// APCollectInfo1, with its trailing digit, matches the step view name in bindUIBuilder
		// exactly; both are literal strings and must stay identical to be looked up together.
		bind(IUserInputConvertor.class).annotatedWith(
				Names.named("APCollectInfo1")).to(
				APCollectInfoUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(
				Names.named("MonitorInfo")).to(
				MonitorInfoUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("VideoList"))
				.to(VideoListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("VideoUrlList"))
				.to(VideoUrlListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("AudioList"))
				.to(AudioListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("AudioUrlList"))
				.to(AudioUrlListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(Names.named("LogFileList"))
				.to(LogFileListUserInputConvertor.class);
		bind(IUserInputConvertor.class).annotatedWith(
				Names.named("LogFileUrlList")).to(
				LogFileUrlListUserInputConvertor.class);
	}

	/**
	 * CTScore, RMB and StrDesc each bind one class to both the parser key and the composer key.
	 * SuperLotto binds only a parser, so this module has no IJSONObjectComposer<ITaskAward> named
	 * SuperLotto. These named keys sit beside the unnamed dispatcher keys from
	 * bindSerializationComponents.
	 */
	private void bindTaskAwards() {
		bind(new TypeLiteral<IJSONObjectParser<ITaskAward>>() {
		}).annotatedWith(Names.named("CTScore")).to(
				CTScoreTaskAwardJSONConvertor.class);
		// Same class under the composer key. Without a scope it is a separate instance from the
		// CTScore parser above.
		bind(new TypeLiteral<IJSONObjectComposer<ITaskAward>>() {
		}).annotatedWith(Names.named("CTScore")).to(
				CTScoreTaskAwardJSONConvertor.class);
		// RMB follows the CTScore pattern: one convertor class under both the parser name and the
		// composer name.
		bind(new TypeLiteral<IJSONObjectParser<ITaskAward>>() {
		}).annotatedWith(Names.named("RMB")).to(RMBTaskAwardJSONConvertor.class);
		bind(new TypeLiteral<IJSONObjectComposer<ITaskAward>>() {
		}).annotatedWith(Names.named("RMB")).to(RMBTaskAwardJSONConvertor.class);
		bind(new TypeLiteral<IJSONObjectParser<ITaskAward>>() {
		}).annotatedWith(Names.named("SuperLotto")).to(
				SuperLottoAwardJSONConvertor.class);
		// StrDesc also binds its convertor under both keys, unlike the SuperLotto parser just
		// above.
		bind(new TypeLiteral<IJSONObjectParser<ITaskAward>>() {
		}).annotatedWith(Names.named("StrDesc")).to(
				StrDescTaskAwardJSONConvertor.class);
		bind(new TypeLiteral<IJSONObjectComposer<ITaskAward>>() {
		}).annotatedWith(Names.named("StrDesc")).to(
				StrDescTaskAwardJSONConvertor.class);
	}
}
