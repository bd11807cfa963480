/*
 * Lets the user photograph or pick one barcode image, then turns it into a temp file, uploads it,
 * asks the server to check the barcode and shows a dialog based on the reply. Control runs from
 * the button through chooseAction, onTagChosen, goTakePhoto or goSelectFile, then
 * onActivityResult, handleIntent, and checkImageResolution or loadNewPhoto. Both of those last two
 * run uploadImage and then checkBarcode on a background thread, and react in onFinish on the UI
 * thread. The steps share mFiles, barcodeUrl, jsonObj, checkBarcodeErrorMsg and _tmpPhotoFile, and
 * checkBarcode always calls clear so that each attempt starts with an empty file list and URL.
 */
package com.baidu.addressugc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.SysFacade;
import com.baidu.addressugc.mark.manager.MarkTaskService;
import com.baidu.addressugc.tasks.steptask.builder.PhotoActionTagSelectBuilder;
import com.baidu.addressugc.tasks.steptask.file_manager.dataaccess.SelectFileActivity;
import com.baidu.addressugc.tasks.steptask.handler.AttachmentFileHandler;
import com.baidu.addressugc.tasks.steptask.handler.listener.ITagOperationListener;
import com.baidu.addressugc.tasks.steptask.model.Attachment;
import com.baidu.addressugc.tasks.steptask.model.MenuItem;
import com.baidu.addressugc.tasks.steptask.util.ResolutionHelper;
import com.baidu.addressugc.ui.TitleBarController;
import com.baidu.addressugc.util.FileManager;
import com.baidu.addressugc.util.ImageUtil;
import com.baidu.android.collection_common.execute.IBackgroundRunnable;
import com.baidu.android.collection_common.execute.ICallbackRunnable;
import com.baidu.android.collection_common.execute.IEasyAsyncTaskWithUI;
import com.baidu.android.collection_common.execute.OnFinishListener;
import com.baidu.android.collection_common.execute.control.IExecutionControl;
import com.baidu.android.collection_common.inject.DI;
import com.baidu.android.collection_common.model.SimpleEntry;
import com.baidu.android.collection_common.net.http.HttpRuntimeException;
import com.baidu.android.collection_common.ui.IDialogBuilder;
import com.baidu.android.collection_common.ui.adapter.IListItemData;
import com.baidu.android.collection_common.util.IOHelper;
import com.baidu.android.collection_common.util.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ITagOperationListener so that the action dialog built in chooseAction reports the
 * picked label back through onTagChosen.
 */
public class BarcodeActivity extends AbstractAddressUGCActivity implements
        ITagOperationListener {

    private ImageView _barcodeImage;

    public static String PHOTO_BTN_TAG = "photo_btn";

    /**
     * Last response from the barcode check, written by checkBarcode on the background thread and
     * read by popDialog in onFinish; while it is null, popDialog shows nothing.
     */
    public JSONObject jsonObj;
    /**
     * The camera and the file picker both use this code, so handleIntent tells their results apart
     * by whether the returned intent carries a "files" extra.
     */
    public static final int requestCode = 111;

    /**
     * With 0 the image is copied or renamed unchanged; any other value, including the default 1,
     * sends it through ImageUtil.compressImage.
     */
    public int quality = 1;

    /**
     * URL returned by the upload; empty means nothing has been uploaded yet, and clear resets it
     * after every check.
     */
    public String barcodeUrl = "";
	/**
	 * Empty means no error; the background code sets it and onFinish reads it to choose between a
	 * toast and popDialog, and checkBarcode resets it to empty first.
	 */
	public String checkBarcodeErrorMsg = "";

    private TextView _tvEmptyHint;

    private Button _buttonTakeUploadImage;

    /**
     * Target path handed to the camera; it is deleted when the camera result is not RESULT_OK and
     * set to null once the photo has been converted.
     */
    private File _tmpPhotoFile;

    /**
     * Pairs of a converted image file and its uploaded URL, where an empty URL marks an entry that
     * uploadImage still has to send.
     */
    private List<Map.Entry<File, String>> mFiles = new ArrayList<Map.Entry<File,String>>();

    public List<Map.Entry<File, String>> getFiles() {
        return mFiles;
    }
    private TitleBarController _titleController = new TitleBarController(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.log(this, "Enter Barcode Activity");
        initLayout();
    }

    /**
     * The layout must be set before findViewById, or the button lookup returns null and setting
     * the listener fails.
     */
    private void initLayout() {
        setContentView(R.layout.v3_activity_barcode);

        _titleController
                .configBackButton(
                        null,
                        SysFacade.getResourceManager().getDrawable(
                                R.drawable.v3_i_back));
        _titleController.setTitle(SysFacade.getResourceManager().getString(
                R.string.barcode_title));

        _buttonTakeUploadImage = (Button) findViewById(R.id.btn_task_or_upload);
        _buttonTakeUploadImage.setOnClickListener(mImageBtnOnClickListener);

    }

    private View.OnClickListener mImageBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            chooseAction();
        }
    };

    /**
     * The label of the take-photo item is the exact string onTagChosen compares against, so the
     * two must use the same resource.
     */
    private void chooseAction() {
        List<IListItemData> dataList = new ArrayList<IListItemData>();
        MenuItem takePhotoItem = new MenuItem(SysFacade.getResourceManager()
                .getString(R.string.tag_action_take_photo));
        dataList.add(takePhotoItem);

        MenuItem fileItem = new MenuItem(
                SysFacade.getResourceManager().getString(
                        R.string.tag_action_upload_photo));
        dataList.add(fileItem);

        PhotoActionTagSelectBuilder builder = new PhotoActionTagSelectBuilder();
        builder.init(this, this).showDialog(dataList);
    }

    /**
     * Any tag other than the take-photo label, including null, leads to file selection.
     */
    @Override
    public void onTagChosen(String tag) {

        if (TextUtils.equals(tag, SysFacade.getResourceManager().getString(
                R.string.tag_action_take_photo))) {
            goTakePhoto();
        }
        else {
            goSelectFile();
        }
    }

    /**
     * EXTRA_OUTPUT makes the camera write into _tmpPhotoFile, so its result intent has no "files"
     * extra and handleIntent goes to loadNewPhoto; if no temp file can be made, nothing is
     * launched.
     */
    public void goTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        _tmpPhotoFile = FileManager.getTempPhotoFile(this);
        if (_tmpPhotoFile != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(_tmpPhotoFile));
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * SelectFileActivity receives requestCode as the attachment id and type 0, and returns the
     * chosen attachments under the "files" extra.
     */
    private void goSelectFile() {
        Intent intent = new Intent();
        intent.putExtra(AttachmentFileHandler.ATTACHMENT_ID, requestCode);
        intent.putExtra(AttachmentFileHandler.ATTACHMENT_TYPE, 0);
        intent.setClass(this, SelectFileActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Results with any other request code are handled only by the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BarcodeActivity.requestCode) {
            handleIntent(requestCode, resultCode, data);
        }
    }

    @SuppressWarnings("unchecked")
    public void handleIntent(int requestCode, int resultCode, Intent data) {
        LogHelper.log(this,
                "PHOTO Hanlder handle inputs" + requestCode + " " + resultCode);
        if (resultCode == RESULT_OK) {
            LogHelper.log(this, "Back from TAKE_PHOTO");

            // A "files" extra means the result came from the file picker; otherwise it is treated
            // as the camera result.
            if (data != null && data.hasExtra("files")) {
                List<Attachment> attachments = (List<Attachment>) data
                        .getSerializableExtra("files");

                // just choose one file
                if (attachments.size() > 1) {
                    // The warning does not stop processing: checkImageResolution still runs and
                    // keeps only the first image that passes the resolution check.
                    DI.getInstance(IDialogBuilder.class).init(BarcodeActivity.this)
                            .setTitle("提示").setMessage("最多只能选择1张图片~")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    }).create().show();
                }

                checkImageResolution(attachments);
            }
            else {
                LogHelper.log(this,"back from activity "+_tmpPhotoFile);
                loadNewPhoto(_tmpPhotoFile);
            }
        }
        else {
            // On cancel or failure the file the camera was pointed at is removed so that no empty
            // temp file is left behind.
            if (_tmpPhotoFile != null && _tmpPhotoFile.exists()) {
                _tmpPhotoFile.delete();
            }
        }
    }

    /**
     * Converts the first image with a sufficient resolution, uploads it and
     * checks the barcode.
     * 
     * @param attachments the selected images
     */
    private void checkImageResolution(final List<Attachment> attachments) {
        // The background runnable converts, uploads and checks; the finish listener then runs on
        // the UI thread to show the result.
        DI.getInstance(IEasyAsyncTaskWithUI.class).setHost(BarcodeActivity.this)
                .setBackgroundRunnable(new IBackgroundRunnable() {
                    @Override
                    public ICallbackRunnable runOnBackgroundThread(
                            IExecutionControl control) throws Exception {
                        // For the selected images, copy them to the
                        // destination.
                        int pictureCount = 1;
                        // pictureCount starts at 1, so the loop ends after one accepted image; for
                        // three attachments where checkResolution rejects the first, the second is
                        // converted and the third is never examined.
                        for (Attachment attachment : attachments) {
                            if (pictureCount <= 0) {
                                break;
                            }
                            File curFile = new File(attachment.getFilePath());
                            if (!ResolutionHelper.checkResolution(PHOTO_WIDTH, PHOTO_HEIGHT,
                                    ImageUtil.getOptionOfImageFile(curFile))) {
                                continue;
                            }
                            File convertedFile = FileManager
                                    .getTempConvertedPhotoFile(BarcodeActivity.this);
                            if (quality == 0) {
                                IOHelper.copyFile(curFile, convertedFile);
                            }
                            else {
                                ImageUtil.compressImage(curFile, convertedFile,
                                        false);
                            }

                            // The empty URL value marks the entry for uploadImage.
                            getFiles().add(
                                    new SimpleEntry<File, String>(convertedFile,
                                            ""));
                            pictureCount--;
                        }
						// The upload runs even when no image passed; mFiles is then empty,
						// barcodeUrl stays empty and checkBarcode records the upload-failure
						// message.
						uploadImage(control);
                        // Only JSON and HTTP failures are turned into a message for onFinish;
                        // other exceptions leave the runnable.
                        try {
							checkBarcode(control);
                        } catch (JSONException e) {
							checkBarcodeErrorMsg = "解析json结果异常.";
							LogHelper.log(e);
                        } catch (HttpRuntimeException e) {
							checkBarcodeErrorMsg = "网络请求异常.";
							LogHelper.log(e);
                        }

                        return null;
                    }
                }).setOnFinishListener(new OnFinishListener() {

                    @Override
                    public void onFinish(int resultCode) {
						// A stored error message takes priority over resultCode, and the dialog
						// appears only when there is no message and the task succeeded.
						if(!TextUtils.equals(checkBarcodeErrorMsg, "")) {
							SysFacade.showToast(checkBarcodeErrorMsg);
						}
						else {
							if(resultCode != OnFinishListener.FINISH_STATE_SUCCESS) {
								SysFacade.showToast("图片加载失败，请重试");
							}
							else {
								try {
									popDialog();
								} catch (JSONException e) {
									SysFacade.showToast("弹窗获取josn字段出现异常");
								}
							}
						}
                    }
                }).setWorkingMessage("正在解析中")
                .execute();
    }

	/**
	 * Minimum size passed to ResolutionHelper.checkResolution by both the picker path and the
	 * camera path.
	 */
	public static final int PHOTO_WIDTH = 128, PHOTO_HEIGHT = 128;

	/**
	 * @param tmpPhotoFile 新拍照片的位置
	 */
	private void loadNewPhoto(final File tmpPhotoFile) {
		// The conversion target is made on the UI thread before the task starts; if it is null,
		// only the storage toast at the end is shown.
		final File convertedFile = FileManager.
				getTempConvertedPhotoFile(BarcodeActivity.this);
		if (convertedFile != null) {
			DI.getInstance(IEasyAsyncTaskWithUI.class)
					.setHost(BarcodeActivity.this)
					.setBackgroundRunnable(new IBackgroundRunnable() {
				@Override
				public ICallbackRunnable runOnBackgroundThread(IExecutionControl control) throws Exception {
					// If the check fails, a toast is shown, nothing is added to mFiles and
					// _tmpPhotoFile is kept; the upload and check still run and end with the
					// upload-failure message.
					if (ResolutionHelper.checkResolution(PHOTO_WIDTH, PHOTO_HEIGHT,
							ImageUtil.getOptionOfImageFile(tmpPhotoFile))) {
						if (quality == 0) {
							IOHelper.rename(tmpPhotoFile, convertedFile, true);
						} else {
							ImageUtil.compressImage(tmpPhotoFile, convertedFile);
						}

						// The exists check guards the delete because the camera file may already
						// be gone after the quality 0 rename.
						if (tmpPhotoFile.exists()) {
							tmpPhotoFile.delete();
						}

						getFiles().add(
								new SimpleEntry<File, String>(convertedFile, ""));
						// Once this is null, a later cancelled result deletes nothing.
						_tmpPhotoFile = null;
					}
					else {
						SysFacade.showToast("对不起，图片分辨率过低，不符合本次任务的要求！");
					}

					uploadImage(control);
                    try {
                        checkBarcode(control);
                    } catch (JSONException e) {
                        // As in checkImageResolution, errors are stored in checkBarcodeErrorMsg
                        // and shown by onFinish.
                        checkBarcodeErrorMsg = "解析json结果异常.";
                        LogHelper.log(e);
                    } catch (HttpRuntimeException e) {
                        checkBarcodeErrorMsg = "网络请求异常.";
                        LogHelper.log(e);
                    }
					return null;
				}
			})
			.setOnFinishListener(new OnFinishListener() {
				
				@Override
				public void onFinish(int resultCode) {
					// Same priority as in checkImageResolution: first the error message, then a
					// failed result, then the dialog.
					if(!TextUtils.equals(checkBarcodeErrorMsg, "")) {
						SysFacade.showToast(checkBarcodeErrorMsg);
					}
					else if(resultCode != OnFinishListener.FINISH_STATE_SUCCESS) {
						SysFacade.showToast("图片加载失败，请重试");
					}
					else {
						try {
							// The dialog comes before the media scan, so a JSONException from
							// popDialog also skips the scan.
							popDialog();
                            // only add one photo to gallery
                            String[] fileList = new String[1];
                            String[] fileTypes = new String[1];
                            fileList[0] = convertedFile.getAbsolutePath();
                            fileTypes[0] = "image/jpeg";
                            // Registers the converted file with the media scanner so that it shows
                            // up in the gallery, always with the JPEG type.
                            MediaScannerConnection.scanFile(BarcodeActivity.this, fileList, fileTypes, null);
						}
						catch (JSONException e) {
							SysFacade.showToast("弹窗获取josn字段出现异常");
						} catch(Exception e) {
							LogHelper.log(e);
						}
					}
				}
			}).setWorkingMessage(SysFacade.getResourceManager().getString(R.string.photo_get_text))
				.setFailureMessage("照片压缩失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试").
				execute();
		} else {
			// No converted file could be made, so no background task starts.
			SysFacade.showToast("照片读取失败，请确认SD卡已经插好，关闭USB大容量存储模式并返回重试");
		}
	}

	/**
	 * Uploads each entry whose URL is still empty, one file at a time, and tries each file at most
	 * twice. It stops at the first success and stores that URL in barcodeUrl, not in the entry.
	 * For example, with two pending entries where the first fails both tries, the failure is
	 * logged and the second is tried; if that succeeds, barcodeUrl is set and the loop ends.
	 */
	public void uploadImage(IExecutionControl control) {
		for(Map.Entry<File, String> entry : getFiles()) {
			if(TextUtils.equals(entry.getValue(), "") || TextUtils.isEmpty(entry.getValue())) {
				IExecutionControl submitControl = control.getSplitControl(100);
				LogHelper.log(this, "need upload");
				List<File> tmpList = new ArrayList<File>();
				tmpList.add(entry.getKey());
				List<Map.Entry<File, String>> tmpFiles = 
					new MarkTaskService().uploadFile(tmpList, submitControl);
				// An empty result list or an empty URL counts as a failure and triggers the single
				// retry with the same file list.
				if(tmpFiles.size() == 0 || TextUtils.equals(tmpFiles.get(0).getValue(), "")) {
					LogHelper.log(this, "reupload file");
					tmpFiles = new MarkTaskService().uploadFile(tmpList, submitControl);
				}
				if(tmpFiles.size() == 0 || TextUtils.equals(tmpFiles.get(0).getValue(), "")) {
					LogHelper.log(this, "server error, upload fail");
				}
				else {
					this.barcodeUrl = tmpFiles.get(0).getValue();
					break;
				}
			}
		}
	}
	
	/**
	 * Chooses the dialog by the reply's error_code: "0" shows the recognised barcode_text with
	 * buttons to retake or go on, "4" says the item was already submitted, "3" asks for a clearer
	 * image, "5" says the service is busy, and any other code shows the server's error_msg.
	 * Missing keys throw JSONException, which the callers in onFinish turn into a toast.
	 */
	public void popDialog() throws JSONException {
		if(jsonObj != null) {
			// JSONObject.getString converts a numeric code to text, so a numeric 0 also matches
			// "0".
			if(TextUtils.equals(jsonObj.getString("error_code"), "0")) {
				DI.getInstance(IDialogBuilder.class).init(BarcodeActivity.this)
					.setTitle("提示")
					.setMessage("条形码识别结果:" + jsonObj.getJSONObject("result").getString("barcode_text") + 
							"<br/>查重判定:不重复，可以继续答题<br/><br/><span style=\"color:#f00;\">请务必自行检查识别结果与实际条形码一致</span><br/>" + 
							"若不一致提交后将会导致答题审核为不合格")
					.setNegativeButton("重新拍摄", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton("去答题", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Opens HostActivity with an extra naming the collection-task tab to
							// switch to, then finishes this activity.
							Intent intent = new Intent(BarcodeActivity.this, HostActivity.class);
							intent.putExtra("switch_tab",
                                    "switch_collection_task_tab");
							startActivity(intent);
							dialog.dismiss();
							BarcodeActivity.this.finish();
						}
					}).create(true).show();
			}
			else if(TextUtils.equals(jsonObj.getString("error_code"), "4")){
				DI.getInstance(IDialogBuilder.class).init(BarcodeActivity.this)
					.setTitle("提示")
					.setMessage("条形码" + jsonObj.getJSONObject("result").getString("barcode_text") + "的商品已被提交过请勿重复答题")
					.setPositiveButton("换一个试试", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			}
			else if(TextUtils.equals(jsonObj.getString("error_code"), "3")){
				DI.getInstance(IDialogBuilder.class).init(BarcodeActivity.this)
					.setTitle("提示")
					.setMessage("无法识别条形码图片，请上传更清晰图片")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			}
            else if(TextUtils.equals(jsonObj.getString("error_code"), "5")){
                DI.getInstance(IDialogBuilder.class).init(BarcodeActivity.this)
                    .setTitle("提示")
                    .setMessage("服务繁忙，请稍后重试")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            }
			else {
				DI.getInstance(IDialogBuilder.class).init(BarcodeActivity.this)
					.setTitle("提示")
					.setMessage(jsonObj.getString("error_msg"))
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
			}
		}
	}
	
	/**
	 * The service is called only when an upload produced a URL; otherwise the upload-failure
	 * message is set. The finally block clears the files and URL even when the service call
	 * throws, so the next attempt starts empty.
	 */
	public void checkBarcode(IExecutionControl control) throws JSONException {
		checkBarcodeErrorMsg = "";
		try {
        if(!TextUtils.equals(barcodeUrl, "") && !TextUtils.isEmpty(barcodeUrl)) {
            this.jsonObj = 
                        new MarkTaskService().checkBarcode("-1", this.barcodeUrl, control);
        }
		else {
			this.checkBarcodeErrorMsg = "图片上传失败.";
		}
		} finally {
		clear();
		}
	}
	
	/**
	 * Resets only the file list and the URL; jsonObj and checkBarcodeErrorMsg keep their values
	 * until the next checkBarcode.
	 */
	public void clear() {
        this.getFiles().clear();
        barcodeUrl = "";
    }
}
