/*
 * Lets a step task take a bounded set of photos and record the Wi-Fi access points seen when a
 * photo starts loading, with a spinner for choosing the matching SSID. Photo slots come in through
 * addImageViews and share one click listener, which opens the preview/delete popup for a filled
 * slot or starts the camera for an empty one. Photo-loading callbacks from MultiPhotoHandler start
 * the Wi-Fi scan and a POI lookup and redraw the slots. The scan, the chosen SSID and the POI
 * result build up in mAPCollectInfo, which is saved with the photos and checked by validation.
 * Call initPhotoGather before addImageViews and initSpinView before any photo loads.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.tasks.steptask.builder.IPopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.tasks.steptask.model.StepEventObject;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.tasks.steptask.view.CustomSpinView;
import com.baidu.addressugc.ui.handler.MultiPhotoHandler;
import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.BitmapHelper;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.userinput.APCollectPhotoListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.aputil.APPoiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the IFileOperationListener for its own preview popup, so a delete chosen there comes
 * back through onFileOperation.
 */
public class StepTaskAPCollectPhotoHandler extends MultiPhotoHandler implements IFileOperationListener,
        IStepTaskInputHandler {
    private IEventPort<EventObject> _eventPortFromHost;
    private List<ImageView> _photoViewList;
    /**
     * Slot index of the last filled photo that was tapped; -1 means none. It is kept across
     * recreation through saveBundle and initPhotoGather.
     */
    private int _clickedPhotoIndex = -1;
    private boolean _photoInitedFlag = false;
    public static String PHOTO_BTN_TAG = "photo_btn";
    private View.OnClickListener _imageOnClickListener;
    private DynamicFragment _fragment;

    private boolean isGpsPhoto;
    private CustomSpinView mSpinView;

    private int mViewId, minCount, maxCount;
    private boolean mNecessary;

    /**
     * Collected Wi-Fi data as JSON: collect_time, ap_info, poi_info and selected_ssid. It is null
     * until initAPCollectInput or collectAPData sets it.
     */
    private JSONObject mAPCollectInfo;

    /**
     * Set only after a POI callback arrives or a saved state with readable collect info is
     * restored; validation needs it to be true.
     */
    private APPoiUtil apPoiUtil;

    //wifi是否采集成功
    private boolean collectResult = false;

    /**
     * SSID chosen in the spinner; validation rejects null or "".
     */
    private String selectedSSID = "";

    /*
    * 可添加任意个任务布局中的照片按钮
    */
    private int _imageViewCount;

    /**
     * The host must be a DynamicFragment, because the cast here fails otherwise.
     */
    public StepTaskAPCollectPhotoHandler(IActivityResourceHost host) {
        super(host);
        _fragment = (DynamicFragment) host;
        apPoiUtil=new APPoiUtil(_fragment.getActivity());
        _imageOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView btn = (ImageView) v;
                // A slot's position in _photoViewList matches the position of its photo in
                // getPhotoFiles().
                int index = _photoViewList.indexOf(btn);
                if (index < getPhotoFiles().size()) {
                    _clickedPhotoIndex = index;
                    IPopUpDialogBuilder dialogBuilder = DI.getInstance(IPopUpDialogBuilder.class, "image_type");
                    dialogBuilder.init(_fragment.getActivity(), StepTaskAPCollectPhotoHandler.this)
                            .showPopUp(getPhotoFiles().get(_clickedPhotoIndex).getFile());
                } else {
                    // Taps past the last stored photo open the camera while they are within
                    // _imageViewCount; any other tap shows the photo limit dialog.
                    if (index <= _imageViewCount) {
                        goTakePhoto();
                    } else {
                        IDialogBuilder dialogBuilder = DI.getInstance(IDialogBuilder.class);
                        dialogBuilder.init(_fragment.getActivity())
                                .setTitle("提示")
                                .setMessage("最多只能添加" + _imageViewCount + "张照片~~")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }
        };
    }

    /**
     * Stores the spinner's current text both in the field checked by validation and as
     * selected_ssid inside the collect info, creating the JSON object if no scan has run yet.
     */
    private AdapterView.OnItemSelectedListener mAPSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String ssid = mSpinView.getMyAdapter().getItem(position).toString();
            selectedSSID = ssid;
            if (mAPCollectInfo == null) mAPCollectInfo = new JSONObject();
            try {
                mAPCollectInfo.put("selected_ssid", selectedSSID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Resetting with no result leaves the spinner empty and makes validation fail until a photo
     * load runs a new scan.
     */
    public void initSpinView(CustomSpinView spinView) {
        mSpinView = spinView;
        mSpinView.getSpinner().setOnItemSelectedListener(mAPSelectListener);
        //初始化WIFI收集信息为空
        initAPCollectInput(false, null, null);
    }

    public IEventPort<EventObject> getEventPortFromHost() {
        return _eventPortFromHost;
    }

    public void setEventPortFromHost(IEventPort<EventObject> port) {
        _eventPortFromHost = port;
    }

    public List<ImageView> getPhotoViewList() {
        return _photoViewList;
    }

    public void setPhotoViewList(List<ImageView> photoViewList) {
        this._photoViewList = photoViewList;
    }

    /**
     * The flag keeps a second call from replacing the slot list and registering the load listeners
     * again.
     */
    public void initPhotoGather(Bundle savedInstanceState) {
        if (!_photoInitedFlag) {
            _photoViewList = new ArrayList<>();
            if (savedInstanceState != null) {
                _clickedPhotoIndex = savedInstanceState.getInt("clickedPhotoIndex", -1);
            }
            initPhotoHandler();
            _photoInitedFlag = true;
        }
    }

    /**
     * With a saved result, the spinner gets the default SSID label first and then
     * ap_info.ssidList. The index is shifted by one for that label: a list ["a","b"] with "b"
     * selected gives [label,"a","b"] at index 2. If nothing matches, index 0 selects the label. In
     * every other case the spinner is emptied.
     */
    private void initAPCollectInput(boolean collectResult, String selectedSSID, JSONObject info) {
        this.collectResult = collectResult;
        this.selectedSSID = selectedSSID;
        this.mAPCollectInfo = info;
        int index = 0;

        if (collectResult && selectedSSID != null && info != null) {
            JSONArray arr = info.optJSONObject("ap_info").optJSONArray("ssidList");
            List<String> list = new ArrayList<>();
            list.add(_fragment.getResources().getString(R.string.ap_collect_default_ssid));
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    String s = arr.optString(i, "");
                    if (TextUtils.equals(s, selectedSSID)) index = i + 1;
                    list.add(s);
                }
            }
            mSpinView.resetWifiList(list, index);
        } else {
            mSpinView.resetWifiList(null, 0);
        }
    }

    /**
     * Each loading stage is passed on to the host's event port, so setEventPortFromHost must run
     * before any photo loads.
     */
    public void initPhotoHandler() {
        setOnPhotoLoadingListener(new OnPhotoLoadingListener() {
            @Override
            public void onPhotoLoading() {
                collectAPData();
                getEventPortFromHost().fireEvent(new StepEventObject(this, "photoLoading", null));
            }
        });

        setOnPhotoLoadedListener(new OnPhotoLoadedListener() {
            @Override
            public void onPhotoLoaded(File photoFile) {
                refreshPhotos();
                getEventPortFromHost().fireEvent(new StepEventObject(this, "photoLoaded", photoFile));
            }

        });

        setOnPhotoLoadingFailedListener(new OnPhotoLoadingFailedListener() {
            @Override
            public void onPhotoLoadingFailed() {
                getEventPortFromHost().fireEvent(new StepEventObject(this, "photoLoadingFailed", null));
            }
        });
    }

    /**
     * Runs at the start of every photo load, so the previous scan, selected SSID and POI state are
     * dropped and must be collected again.
     */
    private void collectAPData() {
        mAPCollectInfo = new JSONObject();
        initAPCollectInput(false, null, mAPCollectInfo);

        if (apPoiUtil == null) {
            apPoiUtil = new APPoiUtil(_fragment.getActivity());
        }
        try {
            mAPCollectInfo.put("collect_time", new Date().getTime());
            JSONObject info = apPoiUtil.getWifiInfoAndSSID(_fragment.getActivity());
            JSONArray arr = info.optJSONArray("ssidList");
            List<String> list = new ArrayList<>();
            // This spinner list starts with an empty entry and then the default label, unlike the
            // restored list in initAPCollectInput. Selecting the empty entry leaves selectedSSID
            // as "", which validation rejects.
            list.add("");
            list.add(_fragment.getResources().getString(R.string.ap_collect_default_ssid));
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    list.add(arr.optString(i, ""));
                }
            }
            mSpinView.resetWifiList(list, -1);
            mAPCollectInfo.put("ap_info", info);

            // The POI answer arrives through a callback. Any answer, even a failed one, marks
            // collection as done. poi_info is stored only when the result exists and its errorCode
            // is absent or 0.
            apPoiUtil.setPoiListener(_fragment.getActivity(), new APPoiUtil.PoiInfoListener() {
                @Override
                public void onGetPoiInfo(JSONObject result) {
                    collectResult = true;
                    if (result != null && result.optInt("errorCode", 0) == 0) {
                        SysFacade.showToast(R.string.ap_collect_success_tips, 0);
                        try {
                            mAPCollectInfo.put("poi_info", result);
                        } catch (JSONException e) {

                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加可以用于拍照的控件按钮
     */
    public void addImageViews(List<MediaViewHolder> holders) {
        // _photoViewList must already exist, so initPhotoGather has to be called first. The slot
        // count is replaced by the size of this batch and is not added to earlier batches.
        if (holders != null) {
            _imageViewCount = holders.size();
            for (MediaViewHolder holder : holders) {
                ImageView btn = (ImageView) holder.getButtonView();
                btn.setTag(PHOTO_BTN_TAG);
                btn.setOnClickListener(_imageOnClickListener);
                _photoViewList.add(btn);
            }
        }
    }

    @Override
    public void saveBundle(Bundle bundle) {
        bundle.putInt("clickedPhotoIndex", _clickedPhotoIndex);
        super.saveBundle(bundle);
    }


    /**
     * With 4 slots, a maximum of 3 and 1 photo, slot 0 shows the photo, slot 1 becomes the add
     * button and slots 2 and 3 are hidden.
     */
    public void refreshPhotos() {
        //显示照片
        displayPhotos();
        int photoCount = getPhotoFiles().size();
        int maxPhotoCount = getMaxCount();

        //如果已添加的照片没有达到最大值，需要在最后添加一张添加图片的+按钮
        if (photoCount < maxPhotoCount && photoCount < _imageViewCount) {
            addMorePhotoBtn(photoCount, maxPhotoCount);
        }

        //如果后续还有ImageView, 则需要设置为空状态
        int blankIndex = photoCount + 1;
        clearOtherPhotos(blankIndex, _imageViewCount);
    }

    /**
     * Slots whose file is missing or no longer on disk keep whatever image they showed before.
     */
    private void displayPhotos() {
        for (int i = 0; i < getPhotoFiles().size() && i < _photoViewList.size(); i++) {
            if (getPhotoFiles().get(i) != null && getPhotoFiles().get(i).getFile().exists()) {
                ImageView photoBtn = _photoViewList.get(i);
                photoBtn.setImageBitmap(BitmapHelper.generateLimitedSizeBitmap(getPhotoFiles().get(i).getFile(), -1,
                        4096));
                photoBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void addMorePhotoBtn(int index, int maxCount) {
        if (index < maxCount) {
            _photoViewList.get(index).setImageResource(R.drawable.v3_btn_add_image);
            _photoViewList.get(index).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hidden slots keep the add image, so they are ready when they are next shown as the add
     * button.
     */
    private void clearOtherPhotos(int startIndex, int maxCount) {
        if (startIndex <= maxCount - 1) {
            for (int i = startIndex; i < maxCount; i++) {
                ImageView photoBtn = _photoViewList.get(i);
                photoBtn.setImageResource(R.drawable.v3_btn_add_image);
                photoBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Indexes outside [0, maxCount) or past the stored photos are ignored, including -1 when no
     * photo was tapped.
     */
    public void removePhoto(int clickedIndex) {
        if (clickedIndex < 0 || clickedIndex >= getMaxCount()) {
            return;
        }
        if (clickedIndex >= getPhotoFiles().size()) {
            return;
        }
        deletePhotoFileAt(clickedIndex);
        refreshPhotos();
    }


    @Override
    public void onFileOperation(int opt, IFileOperationHandler handler) {
        // 0: delete the clicked photo
        if (opt == StepTaskConstants.LISTENER_FILE_DELETE) {
            removePhoto(_clickedPhotoIndex);
        }
    }

    public boolean isGpsPhoto() {
        return isGpsPhoto;
    }

    public void setGpsPhoto(boolean isGpsPhoto) {
        this.isGpsPhoto = isGpsPhoto;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Each photo is copied under its own name to the path from FileManager.getFinalPhotoFile, and
     * the copies, not the originals, are put in the input. If no destination can be found, a
     * RuntimeException stops the whole build.
     */
    @Override
    public IUserInput getUserInput(ILocation loc, Date opTime, boolean validateLoc) {
        APCollectPhotoListUserInput userInput = new APCollectPhotoListUserInput(opTime);
        userInput.setCollectInfo(mAPCollectInfo.toString());
        for (UrlFile uFile : getPhotoFiles()) {
            File src = uFile.getFile();
            File photoFile = FileManager.getFinalPhotoFile(_fragment.getActivity(), src.getName());
            if (photoFile != null) {
                IOHelper.copyFile(src, photoFile);
                userInput.getPhotoFileList().add(photoFile);
            } else {
                throw new RuntimeException("SDCard not available.");
            }
        }
        return userInput;
    }

    @Override
    public ValidateResult validateInput(ILocation loc) {
        if (getPhotoFiles() == null) {
            return new ValidateResult(false, "请先完成拍照");
        }
        if (getPhotoFiles().size() < getMinCount()) {
            return new ValidateResult(false, "请先完成拍照");
        }
        if (getPhotoFiles().size() > getMaxCount()) {
            return new ValidateResult(false, "请先完成拍照");
        }

        if (!collectResult) {
            return new ValidateResult(false, "未完成采集，请稍后");
        }

        if (selectedSSID == null || TextUtils.equals(selectedSSID, "")) {
            return new ValidateResult(false, "请选择对应wifi");
        }
        return new ValidateResult(true, "");
    }

    @Override
    public void recoverState(IUserInput input) {
        APCollectPhotoListUserInput userInput = (APCollectPhotoListUserInput) input;
        List<File> photoFiles = userInput.getPhotoFileList();
        List<UrlFile> uPhotos = new ArrayList<>();
        for (File file : photoFiles) {
            uPhotos.add(new UrlFile(file, ""));
        }
        setPhotoFiles(uPhotos);

        String collectInfo = userInput.getCollectInfo();
        try {
            mAPCollectInfo = new JSONObject(collectInfo);
            selectedSSID = mAPCollectInfo.optString("selected_ssid");
            initAPCollectInput(true, selectedSSID, mAPCollectInfo);
        } catch (JSONException e) {
            initAPCollectInput(false, null, null);
        }

        refreshPhotos();
    }

    @Override
    public int getViewId() {
        return mViewId;
    }

    @Override
    public void setViewId(int viewId) {
        mViewId = viewId;
    }

    @Override
    public boolean isNecessary() {
        return mNecessary;
    }

    public void setNecessary(boolean necessary) {
        mNecessary = necessary;
    }

}
