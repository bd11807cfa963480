/*
 * Drives a row of photo buttons for one step of a step task, on top of MultiPhotoHandler's list of
 * photo files: each button shows a taken photo, offers to add one, or is hidden. The host calls
 * initPhotoGather, then addImageViews with its view holders, and sets the event port before any
 * photo loads. Taps go through _imageOnClickListener, which either asks the fragment to add a
 * photo or opens a popup whose delete action comes back through onFileOperation. Every load,
 * delete or recovered state ends in refreshPhotos, and getUserInput and validateInput turn the
 * current file list into the step's result.
 */
package com.baidu.addressugc.tasks.steptask.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.DynamicFragment;
import com.baidu.addressugc.tasks.steptask.builder.IPopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.tasks.steptask.model.StepEventObject;
import com.baidu.addressugc.tasks.steptask.model.StepTaskConstants;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.ui.handler.MultiPhotoHandler;
import com.baidu.addressugc.util.FileManager;
import com.baidu.android.collection_common.event.IEventPort;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.ui.IActivityResourceHost;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.util.BitmapHelper;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.microtask.model.UrlFile;
import com.baidu.android.microtask.userinput.GPSPhotoListUserInput;
import com.baidu.android.microtask.userinput.IUserInput;
import com.baidu.android.microtask.userinput.PhotoListUserInput;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

public class StepTaskMultiPhotoHandler extends MultiPhotoHandler implements IFileOperationListener, IStepTaskInputHandler {
    /**
     * The same object as the host given to the constructor, cast so the handler can reach its
     * Activity and its onPhotoAdding callback.
     */
    private DynamicFragment _fragment;
    // 用于反向通信的EventPort对象，即从handler到host的通信
    private IEventPort<EventObject> _eventPortFromHost;

    public IEventPort<EventObject> getEventPortFromHost() {
        return _eventPortFromHost;
    }

    public void setEventPortFromHost(IEventPort<EventObject> eventPortFromHost) {
        this._eventPortFromHost = eventPortFromHost;
    }

    public List<ImageView> getPhotoViewList() {
        return _photoViewList;
    }

    /**
     * Replaces the list outright; clicks, refreshes and removals all index into whichever list is
     * current, and _imageViewCount is not updated along with it.
     */
    public void setPhotoViewList(List<ImageView> photoViewList) {
        this._photoViewList = photoViewList;
    }

    // 图片预览控件列表
    private List<ImageView> _photoViewList;
    // 点击图片的索引
    private int _clickedPhotoIndex = -1;

    // 照片初始化标识
    private boolean _photoInitedFlag = false;

    /**
     * Runs only once per handler, because _photoInitedFlag makes later calls return at once, so
     * the view list and listeners are not rebuilt. The restored index is the one saveBundle wrote,
     * and -1 means no photo was clicked. It must run before addImageViews, which appends to the
     * list created here.
     */
    public void initPhotoGather(final Bundle savedInstanceState)
    {
        if (_photoInitedFlag)
            return;

        _photoViewList =  new ArrayList<ImageView>();

        if (savedInstanceState != null) {
            _clickedPhotoIndex = savedInstanceState.getInt("clickedPhotoIndex", -1);
        }
        initPhotoHandler();
        _photoInitedFlag = true;
    }

    /**
     * Buttons map to positions by their order in _photoViewList. Example with three views and one
     * photo: tapping view 0 opens the popup for photo 0, while tapping view 1 or 2 gives idx >= 1
     * and asks the fragment to add a photo.
     */
    private View.OnClickListener _imageOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageView img = (ImageView) v;
            int idx = _photoViewList.indexOf(img);

            // 空按钮，添加图片
            if (idx >= getPhotoFiles().size()) {
                // _imageViewCount is the size of the last holder list passed to addImageViews, so
                // only an index above it reaches the dialog that names this limit.
                if (idx <= _imageViewCount) {
                    _fragment.onPhotoAdding(StepTaskMultiPhotoHandler.this);
                    return;
                } else {
                    DI.getInstance(IDialogBuilder.class)
                            .init(_fragment.getActivity()).setTitle("提示")
                            .setMessage("最多只能添加" + _imageViewCount + "张照片~~")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
            }
            // 点击图片，显示操作泡泡窗
            else {
                // Remembered so the popup's delete action, which arrives later through
                // onFileOperation, knows which photo to remove; saveBundle keeps it when the
                // fragment is recreated.
                _clickedPhotoIndex = idx;
                DI.getInstance(IPopUpDialogBuilder.class, "image_type")
                        .init(_fragment.getActivity(), StepTaskMultiPhotoHandler.this)
                        .showPopUp(getPhotoFiles().get(_clickedPhotoIndex).getFile());
            }
        }
    };

    /**
     * 初始化照片功能
     */
    public void initPhotoHandler() {
        // Each listener forwards one load stage to the host as a StepEventObject whose source is
        // the listener itself; the event port must already be set, since every callback
        // dereferences it.
        setOnPhotoLoadingListener(new OnPhotoLoadingListener() {

            @Override
            public void onPhotoLoading() {
                getEventPortFromHost().fireEvent(
                        new StepEventObject(this, "photoLoading", null));
            }
        });

        setOnPhotoLoadedListener(new OnPhotoLoadedListener() {

            @Override
            public void onPhotoLoaded(File photoFile) {
                // Views are redrawn before the host is told, so a host reacting to photoLoaded
                // already sees the new photo on screen.
                refreshPhotos();
                getEventPortFromHost().fireEvent(
                        new StepEventObject(this, "photoLoaded", photoFile));
            }
        });

        setOnPhotoLoadingFailedListener(new OnPhotoLoadingFailedListener() {

            @Override
            public void onPhotoLoadingFailed() {
                getEventPortFromHost().fireEvent(
                        new StepEventObject(this, "photoLoadingFailed", null));
            }
        });
    }
    public static String PHOTO_BTN_TAG = "photo_btn";

    /**
     * GPS确认操作
     */
    public void showGPSConfirmation(Activity activity)
    {
        // 弹出GPS确认对话框
        DI.getInstance(IDialogBuilder.class).init(activity)
                .setTitle("提示").setMessage("拍照时只使用wifi定位将使任务的审核周期更长、审核通过率降低，您可以等待GPS定位成功再进行拍照，是否继续？")
                .setNegativeButton("等待GPS定位", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("继续拍照", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the continue choice starts the camera, through the inherited
                        // goTakePhoto; the wait choice just closes the dialog.
                        StepTaskMultiPhotoHandler.this.goTakePhoto();
                    }
                })
                .create()
                .show();
    }

    /**
     * Count from the latest addImageViews call; refreshPhotos uses it to cap the add button and as
     * the end of the range it hides.
     */
    private int _imageViewCount;
    /**
     * 添加视图
     * @param imageViewHolders
     */
    public void addImageViews(List<MediaViewHolder> imageViewHolders)
    {
        // Views are appended to _photoViewList, which initPhotoGather must have created. A second
        // call adds more views but sets _imageViewCount to the size of the new holder list alone.
        // Each holder's button view must be an ImageView, or the cast fails.
        if (imageViewHolders == null)
            return;
        _imageViewCount = imageViewHolders.size();
        for (MediaViewHolder holder : imageViewHolders) {
            ImageView img = (ImageView) holder.getButtonView();
            img.setTag(PHOTO_BTN_TAG);
            img.setOnClickListener(_imageOnClickListener);
            _photoViewList.add(img);
        }
    }

    /**
     * 保存照片数据
     */
    @Override
    public void saveBundle(Bundle outBundle)
    {
        outBundle.putInt("clickedPhotoIndex", _clickedPhotoIndex);
        super.saveBundle(outBundle);
    }

    /**
     * 刷新照片显示
     */
    public void refreshPhotos()
    {
        // Example with four views, a maximum of three and two photos: views 0 and 1 show photos,
        // view 2 becomes the add button, and view 3 is hidden by clearOtherPhotos starting at
        // index 3.
        displayPhotos();
        int photoCount = getPhotoFiles().size();
        if (photoCount < getMaxCount() && photoCount < _imageViewCount)
            addMorePhotoBtn(photoCount, getMaxCount());
        // Starts one past photoCount so that the add button placed at photoCount is not hidden
        // again.
        clearOtherPhotos(photoCount + 1, _imageViewCount);
    }

    /**
     * 从photoFiles中显示文件
     */
    private void displayPhotos() {
        for (int i = 0; i < getPhotoFiles().size(); i++) {
            // Stops when photos outnumber views, so the extra photos are simply not shown.
            if (i >= _photoViewList.size())
                break;
            // A null entry or a file that is gone from disk leaves its view as it was, and the
            // loop moves on to the next photo.
            if (getPhotoFiles().get(i) == null
                    || !getPhotoFiles().get(i).getFile().exists())
                continue;
            ImageView iv = _photoViewList.get(i);
            iv.setImageBitmap(BitmapHelper.generateLimitedSizeBitmap(
                    getPhotoFiles().get(i).getFile(),
                    -1,
                    4096));
            // Made visible in case an earlier refresh hid this view.
            iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示添加照片按钮
     *
     * @param startIndex
     * @param endIndex
     */
    private void addMorePhotoBtn(int startIndex, int endIndex)
    {
        if (startIndex >= endIndex)
            return;
        _photoViewList.get(startIndex).setImageResource(R.drawable.v3_btn_add_image);
        _photoViewList.get(startIndex).setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏其余照片控件
     *
     * @param startIndex
     * @param endIndex
     */
    private void clearOtherPhotos(int startIndex, int endIndex)
    {
        // An empty range, such as start 4 with end 4, does nothing.
        if (startIndex > endIndex - 1)
            return;
        for (int i = startIndex; i < endIndex; i++) {
            // Hidden views get the add drawable back and become INVISIBLE, which keeps their
            // layout space so the row does not shift.
            _photoViewList.get(i).setImageResource(R.drawable.v3_btn_add_image);
            _photoViewList.get(i).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 删除照片
     *
     * @param photoIndex
     */
    public void removePhoto(int photoIndex)
    {
        // 没有照片可删除
        if (photoIndex < 0 || photoIndex >= getMaxCount() || photoIndex >= getPhotoFiles().size())
            return;
        // Reached only for the index of an existing photo, so the -1 kept when nothing was clicked
        // removes nothing; the redraw then lays out the remaining files from view 0.
        deletePhotoFileAt(photoIndex);
        refreshPhotos();
    }

    /*
     * ----------------------------------------------自定义事件回调
     */
    @Override
    public void onFileOperation(int operationId, IFileOperationHandler fileOperationHandler) {
        // 0: 删除文件
        if (operationId == StepTaskConstants.LISTENER_FILE_DELETE)
            removePhoto(_clickedPhotoIndex);
    }


    /**
     * 判断是否需要GPS照片
     * @return
     */
    public boolean isGpsPhoto() {
        return isGpsPhoto;
    }

    /**
     * 设置是否需要GPS照片
     */
    public void setGpsPhoto(boolean isGpsPhoto) {
        this.isGpsPhoto = isGpsPhoto;
    }

    /**
     * 照片最小数量
     */
    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    /**
     * 照片最大数量
     */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * isGpsPhoto chooses which user-input type getUserInput builds; minCount and maxCount bound
     * validateInput, and maxCount also caps the add button.
     */
    private boolean isGpsPhoto;
    private int minCount;
    private int maxCount;

    @Override
    public IUserInput getUserInput(ILocation location, Date date,
                                   boolean needOriginalImage) {
        IUserInput userInput;
        // Both branches copy every photo to the final file that FileManager names after it, throw
        // a RuntimeException when that file is null, and keep the photo's take date on the copy.
        if (!isGpsPhoto()) {
            userInput = new PhotoListUserInput(date);
            for (UrlFile photoFile : getPhotoFiles()) {
                File outFile = FileManager.getFinalPhotoFile(_fragment.getActivity(), photoFile.getFile().getName());
                if (outFile == null) {
                    throw new RuntimeException("SDCard not available.");
                }
                IOHelper.copyFile(photoFile.getFile(), outFile);

                UrlFile finalImageFile = new UrlFile(outFile, "", photoFile.getTakeDate());
                ((PhotoListUserInput)userInput).getPhotoFileList().add(finalImageFile);
            }

        } else {
            // The GPS form pairs each copied photo with the same location argument; there is no
            // separate location per photo.
            userInput = new GPSPhotoListUserInput(date);
            for (UrlFile photoFile : getPhotoFiles()) {
                File outFile = FileManager.getFinalPhotoFile(_fragment.getActivity(), photoFile.getFile().getName());
                if (outFile == null) {
                    throw new RuntimeException("SDCard not available.");
                }
                IOHelper.copyFile(photoFile.getFile(), outFile);

                UrlFile finalImageFile = new UrlFile(outFile, "", photoFile.getTakeDate());
                ((GPSPhotoListUserInput)userInput).getGPSPhotoList().add(new SimpleEntry<UrlFile, ILocation>(finalImageFile, location));
            }
        }
        return userInput;
    }

    @Override
    public ValidateResult validateInput(ILocation location) {
        // All three failures share one message. Example with minCount 1 and maxCount 3: zero or
        // four photos fail, while two pass.
        if (getPhotoFiles() == null) {
            return new ValidateResult(false, "请先完成拍照");
        } else if (getPhotoFiles().size() < getMinCount()) {
            return new ValidateResult(false, "请先完成拍照");
        } else if (getPhotoFiles().size() > getMaxCount()) {
            return new ValidateResult(false, "请先完成拍照");
        }

        return new ValidateResult(true, "");
    }

    @Override
    public void recoverState(IUserInput userInput) {
        // The input is cast to PhotoListUserInput; its file list becomes the handler's photo list
        // before the views are redrawn.
        setPhotoFiles(((PhotoListUserInput) userInput).getPhotoFileList());
        refreshPhotos();
    }

    /** view的id */
    private int mViewId;

    @Override
    public int getViewId() {
        return mViewId;
    }

    @Override
    public void setViewId(int mViewId) {
        this.mViewId = mViewId;
    }

    /** 是否是必传视图 */
    private boolean mNecessary;

    @Override
    public boolean isNecessary() {
        return mNecessary;
    }

    public void setNecessary(boolean necessary) {
        mNecessary = necessary;
    }

    /**
     * 构造函数
     *
     * @param host 父Fragment
     */
    public StepTaskMultiPhotoHandler(IActivityResourceHost host) {
        super(host);
        // The host must be a DynamicFragment, or this cast throws ClassCastException.
        _fragment = (DynamicFragment) host;
    }
}
