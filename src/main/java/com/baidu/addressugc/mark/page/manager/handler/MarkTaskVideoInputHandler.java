/*
 * Lets a mark-task question be answered with a set of videos, either recorded with a camera or
 * picked from storage. init reads the question's extras: the count limits, the recording time
 * limit, quality, and the flags for which sources and captions to offer. It also hooks a click
 * listener onto the slot buttons carried in the answer panel's tag. A tap on an empty slot starts
 * a capture or picker activity with request code mViewId, and handleIntent takes the result and
 * adds a temp file plus a thumbnail. The container's file list and _thumbnailList are kept
 * index-aligned with the buttons, and refreshView redraws the slots from them. getUserInput moves
 * the files to their final place, and recoverState rebuilds the lists from saved input.
 */
package com.baidu.addressugc.mark.page.manager.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.mark.conf.MarkConstants;
import com.baidu.addressugc.mark.page.fragment.MarkPageFragment;
import com.baidu.addressugc.mark.page.model.MarkMultiFileContainer;
import com.baidu.addressugc.mark.page.model.MarkQuestion;
import com.baidu.addressugc.tasks.steptask.model.ValidateResult;
import com.baidu.addressugc.mark.page.model.input.IMarkUserInput;
import com.baidu.addressugc.mark.page.model.input.MarkFileUserInput;
import com.baidu.addressugc.mark.page.view.builder.dialog.MarkVideoFilePopUpDialogBuilder;
import com.baidu.addressugc.tasks.steptask.builder.PhotoActionTagSelectBuilder;
import com.baidu.addressugc.tasks.steptask.callback.IFileOperationHandler;
import com.baidu.addressugc.tasks.steptask.file_manager.dataaccess.SelectFileActivity;
import com.baidu.addressugc.tasks.steptask.handler.AttachmentFileHandler;
import com.baidu.addressugc.tasks.steptask.handler.listener.IFileOperationListener;
import com.baidu.addressugc.tasks.steptask.handler.listener.ITagOperationListener;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.addressugc.tasks.steptask.model.MediaViewHolder;
import com.baidu.addressugc.tasks.steptask.model.MenuItem;
import com.baidu.addressugc.util.FileManager;
import com.baidu.addressugc.util.videoCapture.CustomizedVideoCaptureActivity;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.location.ILocation;
import com.baidu.android.collection_common.model.ISerializableEntry;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map.Entry;

public class MarkTaskVideoInputHandler extends AbstractMarkTaskInputHandler
    implements ITagOperationListener,IFileOperationListener
{
    /**
     * Chosen videos as File-to-String entries; entry i belongs to button i and to thumbnail i in
     * _thumbnailList.
     */
    private MarkMultiFileContainer mVideoContainer;
    /**
     * Output file handed to the capture activity; handleIntent reads it when a result has no
     * "files" extra, it is reset to null once a video is stored, and deleted when the result is
     * not OK.
     */
    private File _tmpFile;
    
    /**
     * Slot buttons in display order; a view's index here is the index of the file it shows.
     */
    private List<ImageView> mBtnImageViewList;
    
    public static String VIDEO_BTN_TAG = "video_btn";
    /**
     * Index of the last tapped filled slot, read by onFileOperation for deletion; stays -1 until
     * such a tap.
     */
    private int mClickedIVIndex = -1; 
    private int min;
    private int max;
    /**
     * Passed to the capture intent as the duration limit; 0 when the extra is absent.
     */
    private int maxTime;
    private String mVideoContent;
    /**
     * file, camera and showContent count as on only when equal to 1; a missing extra reads as 0.
     */
    private int file;
    private int camera;
    private int showContent;
    private int quality; 
    /**
     * Thumbnails parallel to the container's files; null until the first video is added or setList
     * runs.
     */
    private ArrayList<Bitmap> _thumbnailList;
    public MarkMultiFileContainer getContainer()
    {
        return mVideoContainer;
    }
    
    public static final String EXTRA_CONTENT = "content";
    @Override
    public IMarkTaskInputHandler init(MarkPageFragment fragment, View answerPanel,
                                      int position, MarkQuestion question)
    {
        super.init(fragment, answerPanel, position, question);
        
        // The panel's tag must be a list of MediaViewHolder; with a null tag no buttons are wired
        // and mBtnImageViewList stays unset.
        initImageBtns((List<MediaViewHolder>)answerPanel.getTag());

        min = getDefaultValue(question, "min");
        max = getDefaultValue(question, "max");
        maxTime = getDefaultValue(question, "max_time");
        mVideoContent = question.getContent();
        file = getDefaultValue(question, "file");
        camera = getDefaultValue(question, "camera");
        showContent = getDefaultValue(question, "show_content");
        
        // Quality is parsed as a double and truncated, so "1.0" gives 1 and "0.9" gives 0; an
        // absent extra gives 1.
        String quality_ = question.getExtra("quality");
        if (quality_ == null) {
            quality = 1;
        } else {
            quality = (int) Double.parseDouble(quality_);
        }
        LogHelper.log(this, "video quality " + quality);
        
        // The container is created only once, so files chosen before a repeated init call are
        // kept.
        if (mVideoContainer == null)
        {
            mVideoContainer = new MarkMultiFileContainer();
        }
        
        return this;
    }
    
    /**
     * Returns 0 for a missing extra; a present value must be a plain integer, e.g. "3" gives 3
     * while "3.0" throws NumberFormatException.
     */
    private int getDefaultValue(MarkQuestion question, String key) {
        String tmp = question.getExtra(key);
        if (tmp == null) {
            return 0;
        }
        return Integer.parseInt(tmp);
    }
    
    // find image btns 
    public void initImageBtns(List<MediaViewHolder> mediaViewHolders)
    {
        if (mediaViewHolders != null)
        {
            // Each call replaces the previous button list.
            mBtnImageViewList = new ArrayList<ImageView>();
            
            for(MediaViewHolder holder :mediaViewHolders)
            {
                ImageView imageView = (ImageView)holder.getButtonView();
                imageView.setTag(VIDEO_BTN_TAG);
                imageView.setOnClickListener(mImageBtnOnClickListener);
                mBtnImageViewList.add(imageView);
            }
        }
    }
    
    private View.OnClickListener mImageBtnOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            ImageView img = (ImageView)v;
            // The slot index is the view's position in the button list.
            int position = mBtnImageViewList.indexOf(img);
            
            // A slot at or past the current file count is treated as an add button; e.g. with 2
            // files, tapping index 2 starts a new capture or pick.
            if ( position >= getContainer().getFiles().size() && position <= max)
            {
                getWay();
            }
            else
            {
                // Remembered so that a delete chosen in the popup removes this entry.
                mClickedIVIndex = position;
                Entry<File, String> imageEntry = getContainer().getFiles().get(position);
                File file = imageEntry.getKey();
                
                if (file != null)
                {
                    MarkVideoFilePopUpDialogBuilder mediaSelectDialogBuilder = new MarkVideoFilePopUpDialogBuilder();                
                    mediaSelectDialogBuilder.init(mFragment.getActivity(), MarkTaskVideoInputHandler.this)
                    .showPopUp(file);
                }
            }
        }
        
    }; 
    
    /**
     * Both flags on or both off show the source menu; only file opens the picker; only camera
     * opens capture.
     */
    private void getWay() {

        if (file == 1 && camera == 1 ) {
            chooseAction();
        } else if (file == 1 ) {
            goSelectFile();
        } else if (camera == 1) {
            goTakeVideo();
        } else {
            chooseAction();
        }  
    }
    
    private void chooseAction()
    {
        List<IListItemData> tagList = new ArrayList<IListItemData>();
        // The labels added here are the same strings onTagChosen compares against.
        tagList.add(new MenuItem(SysFacade.getResourceManager().getString(R.string.tag_action_take_video)));
        tagList.add(new MenuItem(SysFacade.getResourceManager().getString(R.string.tag_action_upload_video)));
       
        new PhotoActionTagSelectBuilder().init(mFragment.getActivity(), MarkTaskVideoInputHandler.this)
            .showDialog(tagList);
    }
    

    @SuppressWarnings("unchecked")
    @Override
    public void onFileOperation(int operation, IFileOperationHandler fileHandler)
    {
        // 0 is the delete operation
        if (operation == MarkConstants.LISTENER_FILE_DELETE)
        {
            // Deletion needs a remembered index that is within max and within the file count;
            // other operation codes are ignored.
            if( mClickedIVIndex >= 0
                    && mClickedIVIndex < max
                    && mClickedIVIndex < getContainer().getFiles().size() )
            {
                // The same index is removed from both lists so files and thumbnails stay aligned
                // before redrawing.
                getContainer().getFiles().remove(mClickedIVIndex);
                _thumbnailList.remove(mClickedIVIndex);
                refreshView();
            }
        }
    }

    public void goTakeVideo() {
        Intent intent = new Intent();
        // A new temp output file is made for every capture request.
        _tmpFile = FileManager.getTempVideoFile(mFragment.getActivity());
        // The custom capture screen, which receives the question content, is used only when
        // captions are on and the camera can be opened; otherwise the system capture intent is
        // used.
        if (showContent == 1) {
            if (checkCamera()) {
                intent.setClass(mFragment.getActivity(), CustomizedVideoCaptureActivity.class);
                intent.putExtra(EXTRA_CONTENT, mVideoContent);   
            } else {
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); 
            }
        } else {
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE); 
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(_tmpFile));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxTime); 

        // The request code is mViewId, the same code goSelectFile uses; handleIntent tells the two
        // apart by the "files" extra.
        mFragment.getActivity().startActivityForResult(intent, mViewId);
    }
    
    private void goSelectFile() {
        Intent intent = new Intent();
        intent.putExtra(AttachmentFileHandler.ATTACHMENT_ID, mViewId);
        // Type 1 and this handler's id go to the picker, whose result is read from the "files"
        // extra.
        intent.putExtra(AttachmentFileHandler.ATTACHMENT_TYPE, 1);
        intent.setClass(mFragment.getActivity(), SelectFileActivity.class);
        mFragment.getActivity().startActivityForResult(intent, mViewId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleIntent(int viewId, int resultCode, Intent intent)
    {
        LogHelper.log(this, "PHOTO Hanlder handle inputs" + viewId + " " + resultCode);
        
        // A result with a "files" extra comes from the picker, any other OK result from capture.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null && intent.hasExtra("files")) {
                List<Attachment> selectList = (List) intent.getSerializableExtra("files");
                // If more videos are selected than free slots, a notice is shown, but processing
                // still goes on; e.g. max 3, 1 stored, 4 picked shows the notice and only the
                // first 2 are copied.
                if (selectList.size() > max - getContainer().getFiles().size()) {
                    DI.getInstance(IDialogBuilder.class)
                    .init(mFragment.getActivity())
                    .setTitle("提示")
                    .setMessage("最多只能添加" + max + "个视频~")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                	{
                		
                		@Override
                		public void onClick(DialogInterface dialog, int which)
                		{
                			dialog.dismiss();
                		}
                	})
                    .create()
                    .show();
                }
                checkVideoResolution(selectList);
            } else {
                LogHelper.log(this, "back from activity " + _tmpFile);
                // The capture branch depends on _tmpFile having been set by goTakeVideo and throws
                // when it is null.
                if (_tmpFile == null) {
                    throw new RuntimeException("tmpPhotoFile is empty!");
                }
                loadNewVideo(_tmpFile);
            }
        } else {
            // On cancel or failure the unused capture file is removed.
            if( _tmpFile != null && _tmpFile.exists())
           {
               _tmpFile.delete();
            }
        }
    }

    /**
     * Copies each picked file into a new temp file on a background thread, adds an entry and a
     * thumbnail for each, then redraws when the task finishes.
     */
    private void checkVideoResolution(final List<Attachment> attachments) {
        SysFacade.getEasyAsyncTaskWithUI(mFragment)
        .setBackgroundRunnable(new IBackgroundRunnable()
        {
        
            @Override
            public ICallbackRunnable runOnBackgroundThread( IExecutionControl exeCtrl )
                    throws Exception
            {
                
                // Free slots are counted once at the start and decremented per copy, so at most
                // max minus the current count files are added.
                int ext = max - getContainer().getFiles().size();
                
                for (Attachment i: attachments) {
                    if (ext <= 0) {
                        break;
                    }
                    final File convertedFile = FileManager.getTempConvertedVideoFile(mFragment.getActivity());
                    // A copy, not a move, so the picked source file stays where it was.
                    IOHelper.copyFile(new File(i.getFilePath()), convertedFile);
                    getContainer().getFiles().add(new SimpleEntry<File, String>(convertedFile, ""));
                    
                    if ( _thumbnailList == null )
                    {
                        _thumbnailList = new ArrayList<Bitmap>();
                    }
                    // The thumbnail is built from the copy, keeping its index equal to that of the
                    // entry just added.
                    _thumbnailList.add(ThumbnailUtils.createVideoThumbnail(convertedFile.getPath(),Thumbnails.MINI_KIND));
                    _tmpFile = null;
                    ext--;
                }
                
                return null;
            }
        })
        .setOnFinishListener(new OnFinishListener()
        {
            
            @Override
            public void onFinish(int state)
            {
                refreshView();
            }
        }).setWorkingMessage(SysFacade.getResourceManager().getString(R.string.video_get_text)).execute();
    }

    
    @SuppressWarnings("unchecked")
    protected void loadNewVideo(final File tmpVideoFile) {
        // The captured file is renamed to a converted temp file on the calling thread; the list is
        // changed later, on the UI thread.
        final File convertedFile = FileManager.getTempConvertedVideoFile(mFragment.getActivity());
        if (tmpVideoFile != null) {
			IOHelper.rename(tmpVideoFile, convertedFile, true);
            DI.getInstance(IEasyAsyncTaskWithUI.class)
                    .setHost(mFragment).setBackgroundRunnable(new IBackgroundRunnable() {

                        @Override
                        public ICallbackRunnable runOnBackgroundThread(IExecutionControl exeCtrl)
                                throws Exception {
                            
                            // After the rename the source is normally gone; it is deleted only if
                            // it still exists.
                            if ( tmpVideoFile.exists() )
                            {
                                LogHelper.log(this, "delete tmp file" + tmpVideoFile);
                                tmpVideoFile.delete();
                            }
                            
                            return new ICallbackRunnable() {
                                @Override
                                public void runOnUIThread() throws Exception {
                                    // Adding the entry and its thumbnail in the UI callback keeps
                                    // the two lists aligned while the views are redrawn.
                                    getContainer().getFiles().add(
                                            new SimpleEntry<File, String>(convertedFile, ""));
                                    
                                    if ( _thumbnailList == null )
                                    {
                                        _thumbnailList = new ArrayList<Bitmap>();
                                    }
                                    _thumbnailList.add(ThumbnailUtils.createVideoThumbnail(convertedFile.getPath(),Thumbnails.MINI_KIND));
                                    _tmpFile = null;
                                    refreshView();
                                }
                            };
                        }
                    }).setWorkingMessage(SysFacade.getResourceManager().getString(R.string.video_get_text))
                    .setFailureMessage(
                            "视频存储失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试")
                    .setOnFinishListener(new OnFinishListener() {

                        @Override
                        public void onFinish(int state) {
                        }
                    }).execute();
        } else {
            // With no file, nothing is added and only a toast is shown.
            SysFacade.showToast("视频读取失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试");
        }

    }

    /**
     * Redraws all slots: filled ones show a thumbnail or placeholder, the next one is the add
     * button, and the rest are hidden. E.g. max 3 with 1 file shows slot 0 with its thumbnail,
     * slot 1 as add, and hides slot 2. The button list needs at least max entries.
     */
    public void refreshView()
    {
        List<Entry<File, String>> fileList = getContainer().getFiles();
        
        int fileListSize = fileList.size();
        int i = 0;
        // The loop stops at the shorter of the file and button lists.
        for( ; i < fileListSize && i < mBtnImageViewList.size(); i++ )
        {
            Entry<File, String> fileEntry = fileList.get(i);
            File file = fileEntry.getKey();
            
            // An entry whose file is null or missing is skipped, leaving that button as it was.
            if ( file == null || !file.exists()) {
            	continue;
            }
	            //Current image should be visible
            if ( _thumbnailList.size() > i )
            {
            	mBtnImageViewList.get(i).setImageBitmap(_thumbnailList.get(i));
            }
            else
            {
                mBtnImageViewList.get(i).setImageResource(R.drawable.v3_i_take_video);
            }
            mBtnImageViewList.get(i).setVisibility(View.VISIBLE);
            
        }
        // show the add-video button after the last file while below max
        if ( fileListSize < max )
        {
            mBtnImageViewList.get(fileListSize).setImageResource(R.drawable.v3_i_take_video);
            mBtnImageViewList.get(fileListSize).setVisibility(View.VISIBLE);
        }
        
        // Hiding starts one past the add button and runs up to max minus 1.
        int j=fileListSize+1;
        for( ; j < max; j++ )
        {
            mBtnImageViewList.get(j).setImageResource(R.drawable.v3_i_take_video);
            mBtnImageViewList.get(j).setVisibility(View.GONE);
        }
    }

    @Override
    public IMarkUserInput getUserInput(ILocation location, Date requestDate, boolean isOffline)
    {
        // Moves every file to its final location under the same file name and records it with its
        // String value in a new input.
        MarkFileUserInput input = new MarkFileUserInput(requestDate);

        for (Entry<File, String> tmp : getContainer().getFiles())
        {
            File newFile = FileManager.getFinalAudioFile(mFragment.getActivity(),tmp.getKey().getName());
            
            if (newFile != null)
            {
                LogHelper.log(this, "save file to" + newFile);
                
				IOHelper.copyFile(tmp.getKey(), newFile);
                // The temp copy is deleted only when the final path differs, so files already in
                // place are not deleted.
                if (!tmp.getKey().getPath().equals(newFile.getPath())) {
                    LogHelper.log(this, "delete tmp file" + tmp.getKey());
                    tmp.getKey().delete();
                }
                
                input.getFileList().add(new SimpleEntry<File, String>(newFile, tmp.getValue()));
            }
            else
            {
                // Throws when no final file can be made; files handled before this point have
                // already been moved.
                throw new RuntimeException("SDCard not available.");
            }
        }
        // The container now points at the final files, and thumbnails are reset to placeholders.
        setList(input);
        return input;
    }

    @Override
    public ValidateResult validateInput(ILocation location)
    {
        List<Entry<File, String>> files = getContainer().getFiles();
        // Limits are inclusive; e.g. with min 1 and max 3, counts 0 and 4 fail and 2 passes.
        if (files == null) {
            return new ValidateResult(false, "请录入视频");
        }
        
        if (files.size() < min)
        {
            return new ValidateResult(false, "请至少录入" + min + "个视频");
        }
        
        if (files.size() > max)
        {
            return new ValidateResult(false, "至多" + max + "个视频");
        }
        return new ValidateResult(true, "");
    }

    @Override
    public void recoverState(IMarkUserInput input)
    {
        // Rebuilds the lists from saved input and redraws; the input must be a MarkFileUserInput.
        setList(input);
        refreshView();
    }

    /**
     * Builds a fresh entry list and one placeholder bitmap per entry, so both lists have the same
     * length; real thumbnails are not rebuilt.
     */
    private void setList(IMarkUserInput input) {
        List<Entry<File, String>> files = new ArrayList<Entry<File, String>>();
        List<ISerializableEntry<File, String>> list = ((MarkFileUserInput) input).getFileList();
        _thumbnailList = new ArrayList<Bitmap>();
        for (ISerializableEntry<File, String> tmp: list) {
            _thumbnailList.add(BitmapFactory.decodeResource(mFragment.getResources(),  R.drawable.v3_i_take_video));
            files.add(new SimpleEntry<File, String> (tmp.getKey(), tmp.getValue()));
        }
        getContainer().setFiles(files);
    }

    @Override
    public void onTagChosen(String tag)
    {
        // The choice is matched by its display label; any other tag, including upload, opens the
        // file picker.
        if(TextUtils.equals(tag, SysFacade.getResourceManager().getString(R.string.tag_action_take_video)))
        {
            goTakeVideo();
        }
        else
        {
            goSelectFile();
        }
    }
    
    /**
     * Tries to open the default camera and apply its own parameters back to it; any exception
     * reports it unusable. The camera is released either way so the capture screen can open it.
     */
    private boolean checkCamera() {
        Camera mCamera = null;
        boolean canUse = true;
        try {
            mCamera = Camera.open();
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception e) {
            e.printStackTrace();
            canUse = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }
    
}
