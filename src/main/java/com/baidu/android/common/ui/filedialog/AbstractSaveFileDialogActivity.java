/*
 * Lets the user browse external storage and choose a file name to save under, then returns that
 * File to the calling activity. Subclasses supply the layout, the view ids and the adapter.
 * onCreate checks the SD card, binds the views and lists the current folder. Tapping a folder row
 * opens that folder, and tapping a file row copies its name into the name field. Save completes
 * the name, validates it, asks before overwriting, and returns the File under PARAM_FILE_TO_SAVE
 * with RESULT_OK. Back returns RESULT_CANCELED.
 */
package com.baidu.android.common.ui.filedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.inject.DI;
import com.baidu.android.common.ui.IDialogBuilder;
import com.baidu.android.common.ui.IToastBuilder;
import com.baidu.android.common.ui.adapter.GenericAdapter;
import com.baidu.android.common.util.IOHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSaveFileDialogActivity extends Activity {

   public static final String PARAM_DEFAULT_FILE_NAME = "DefaultFileName";

   public static final String PARAM_DEFAULT_FILE_EXTENSION = "DefaultFileExtension";

   public static final String PARAM_FILE_TO_SAVE = "FileToSave";

   /**
    * Cap on the shown path, in characters, counting the "..." prefix added when the path is cut.
    */
   private static final int MAX_PATH_LENGTH = 50;

   private Button _btnBack;

   private Button _btnSave;

   private EditText _etFileName;

   private TextView _tvPath;

   private ListView _lvFileList;

   private FileAdapter _adapter;

   /**
    * Extension without its dot, read from the intent. When null, no extension is appended and the
    * file list is not filtered.
    */
   private String _defaultExt = null;

   /**
    * Reused backing list for the adapter, cleared at the start of each loadFolders.
    */
   private List<FileViewModel> _files = new ArrayList<FileViewModel>();

   /**
    * Null until the first loadFolders, which sets it to the external storage root.
    */
   private File _currentFolder = null;

   /**
    * {@inheritDoc}
    * 
    * @see android.app.Activity#onCreate(android.os.Bundle)
    */
   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      checkSDCard();
      initLayout();
      // Runs after initLayout because loadFolders writes to _tvPath and _adapter.
      loadFolders();

   }

   private void initLayout() {
      setContentView(getContentLayoutId());
      _etFileName = (EditText) findViewById(getEtFileNameId());
      if (getIntent() != null) {
         String defaultFileName = getIntent().getStringExtra(PARAM_DEFAULT_FILE_NAME);
         if (defaultFileName != null) {
            _etFileName.setText(defaultFileName);
         }
         _defaultExt = getIntent().getStringExtra(PARAM_DEFAULT_FILE_EXTENSION);
      }
      _tvPath = (TextView) findViewById(getTvPathId());
      _lvFileList = (ListView) findViewById(getLvFileListId());
      _adapter = createAdapter();
      _adapter.setListItemOnClickListener(_fileItemOnClickListener);
      _lvFileList.setAdapter(_adapter);
      _btnBack = (Button) findViewById(getBtnBackId());
      // Both buttons are optional; a layout without them just gets no listener.
      if (_btnBack != null) {
         _btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               goBack();

            }
         });
      }
      _btnSave = (Button) findViewById(getBtnSaveId());
      if (_btnSave != null) {
         _btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               gotFileToSave();

            }
         });
      }
   }

   private void checkSDCard() {

      if (!IOHelper.isSDCardAvailable()) {
         DI.getInstance(IToastBuilder.class).showToast("请确保SD卡已经插入，并关闭USB大容量存储模式",
               Toast.LENGTH_SHORT);
         goBack();
      }
   }

   private void goBack() {
      setResult(RESULT_CANCELED);
      finish();
   }

   /**
    * Protected so subclasses can supply another dialog. The positive button dismisses and then
    * runs the callback; the negative button only dismisses.
    */
   protected Dialog buildOverwriteConfirmationDialog(final Runnable positiveCallback) {
      IDialogBuilder builder = DI.getInstance(IDialogBuilder.class).init(this);
      return builder.setTitle("保存").setMessage("文件已存在，是否覆盖？").setPositiveButton(
            "确定", new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  if (positiveCallback != null) {
                     positiveCallback.run();
                  }
               }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      }).create();

   }

   private void gotFileToSave() {
      String fileName = _etFileName.getText().toString();
      // A dot anywhere suppresses the extension. "report" with "txt" becomes "report.txt", but
      // "a.b" stays as typed.
      if (fileName.indexOf(".") < 0 && _defaultExt != null) {
         fileName += "." + _defaultExt;
      }

      if (!validateFileName(fileName)) {
         return;
      }

      // Resolved against the folder shown when Save is pressed.
      final File file = new File(_currentFolder, fileName);
      Runnable runnableReturnFileToSave = new Runnable() {

         /**
          * {@inheritDoc}
          */
         @Override
         public void run() {
            Intent intent = new Intent();
            intent.putExtra(PARAM_FILE_TO_SAVE, file);
            setResult(RESULT_OK, intent);
            finish();
         }
      };
      // For an existing file the result is set only after confirmation; cancelling leaves the
      // dialog open.
      if (file.exists()) {
         Dialog dialog = buildOverwriteConfirmationDialog(runnableReturnFileToSave);
         dialog.show();
      } else {
         runnableReturnFileToSave.run();
      }

   }

   private boolean validateFileName(String fileName) {
      boolean result = true;
      if (!IOHelper.isFileNameValid(fileName)) {
         DI.getInstance(IToastBuilder.class).showToast("文件名不合法，请去除特殊字符并重试",
               Toast.LENGTH_SHORT);
         result = false;
      }
      return result;

   }

   private GenericAdapter.ListItemOnClickListener<FileViewModel> _fileItemOnClickListener =
         new GenericAdapter.ListItemOnClickListener<FileViewModel>() {

            @Override
            public void onClick(FileViewModel item) {
               if (item != null) {
                  File selectedFile = item.getFile();
                  if (selectedFile != null) {
                     selectFile(selectedFile);
                  }
               }
            }
         };

   /**
    * Folders navigate and reload the list; plain files only prefill the name, so the user still
    * presses Save.
    */
   private void selectFile(File selectedFile) {
      if (selectedFile.isDirectory()) {
         _currentFolder = selectedFile;
         loadFolders();
      } else {
         _etFileName.setText(selectedFile.getName());
      }

   }

   private void displayPath(String path) {
      // Replaces every occurrence of the storage root path with "SDCard".
      String displayedPath =
            path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "SDCard");
      // keep the tail of long paths so the total length stays at MAX_PATH_LENGTH
      if (displayedPath.length() > MAX_PATH_LENGTH) {
         // For a 60-character path, substring(60 - 50 + 3 = 13) keeps the last 47 characters, so
         // "..." plus 47 gives 50.
         displayedPath = "..." + displayedPath.substring(displayedPath.length() - MAX_PATH_LENGTH + 3);
      }
      _tvPath.setText(displayedPath);
   }

   private void loadFolders() {
      _files.clear();
      if (_currentFolder == null) {
         _currentFolder = Environment.getExternalStorageDirectory();
      }
      displayPath(_currentFolder.getAbsolutePath());
      // The ".." entry is added only below the storage root, compared by absolute path string, so
      // the list never offers a way above the root.
      if (!TextUtils.equals(_currentFolder.getAbsolutePath(), Environment
            .getExternalStorageDirectory().getAbsolutePath())) {
         _files.add(new FileViewModel(_currentFolder.getParentFile(),
               FileViewModel.DISPLAY_MODE_PARENT_FOLDER));
      }
      File[] subFiles = _currentFolder.listFiles();
      // listFiles returns null when the folder can't be read; that case shows an empty folder.
      if (subFiles == null) {
         subFiles = new File[0];
      }
      // Folders are listed first, then files, each group in listFiles order.
      for (File subFile : subFiles) {
         if (subFile.isDirectory()) {
            _files.add(new FileViewModel(subFile));
         }
      }
      for (File subFile : subFiles) {
         if (!subFile.isDirectory()) {
            // The extension match is case-sensitive, so "A.TXT" is hidden when the extension is
            // "txt".
            if (_defaultExt == null
                  || (subFile.getName().endsWith("." + _defaultExt))) {
               _files.add(new FileViewModel(subFile));
            }
         }
      }
      _adapter.setItems(_files);
      _adapter.notifyDataSetChanged();

   }

   protected abstract int getLvFileListId();

   protected abstract int getTvPathId();

   protected abstract int getEtFileNameId();

   protected abstract int getBtnSaveId();

   protected abstract int getBtnBackId();

   protected abstract FileAdapter createAdapter();

   protected abstract int getContentLayoutId();
}
