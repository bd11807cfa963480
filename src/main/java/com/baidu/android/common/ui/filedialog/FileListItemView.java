/*
 * Row view for one FileViewModel that shows a name and an icon. It finds its text and image views
 * in the inflated layout by the ids passed in.
 */
package com.baidu.android.common.ui.filedialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.common.ui.layout.GenericListItemView;

public class FileListItemView extends GenericListItemView<FileViewModel> {
   private ImageView _ivFileIcon;

   private TextView _tvFileName;

   private int _fileImgResId;

   private int _folderImgResId;

   /**
    * constructor
    * 
    * @param context
    */
   public FileListItemView(Context context) {
      // Passes layout 0 and binds no child views or icons.
      super(context, 0);
   }

   public FileListItemView(Context context, int resLayout, int textViewId,int fileIconId,int folderImgResId,int fileImgResId) {
      super(context, resLayout);
      _tvFileName = (TextView) getInflate().findViewById(textViewId);
      _ivFileIcon = (ImageView) getInflate().findViewById(fileIconId);
      _folderImgResId = folderImgResId;
      _fileImgResId = fileImgResId;
   }

   /**
    * {@inheritDoc}
    * 
    * @see com.baidu.android.common.ui.layout.GenericListItemView#setItem(java.lang.Object)
    */
   @Override
   public void setItem(FileViewModel item) {
      super.setItem(item);
      // Parent-folder entries show ".." instead of the folder name.
      _tvFileName.setText(item.getDisplayMode()==FileViewModel.DISPLAY_MODE_PARENT_FOLDER?"..":item.getFile().getName());
      // Only DISPLAY_MODE_FILE gets the file icon; both folder modes use the folder icon.
      _ivFileIcon.setImageResource(item.getDisplayMode()==FileViewModel.DISPLAY_MODE_FILE?_fileImgResId:_folderImgResId);
   }
}
