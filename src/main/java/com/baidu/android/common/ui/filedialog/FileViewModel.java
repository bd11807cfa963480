/*
 * Wraps a File for the list, with a display mode of file, folder or parent folder.
 */
package com.baidu.android.common.ui.filedialog;

import java.io.File;

public class FileViewModel {
   public static final int DISPLAY_MODE_FILE = 0;

   public static final int DISPLAY_MODE_FOLDER = 1;

   public static final int DISPLAY_MODE_PARENT_FOLDER = 2;

   private File _file;

   private int _displayMode;

   public File getFile() {
      return _file;
   }

   public int getDisplayMode() {
      return _displayMode;
   }

   /**
    * Only DISPLAY_MODE_PARENT_FOLDER is kept as passed, and it never touches the File, so a null
    * parent is accepted. Any other mode is recomputed from isDirectory.
    */
   public FileViewModel(File file, int displayMode) {
      _file = file;
      if (displayMode == DISPLAY_MODE_PARENT_FOLDER) {
         _displayMode = displayMode;
      } else {
         _displayMode = _file.isDirectory() ? DISPLAY_MODE_FOLDER : DISPLAY_MODE_FILE;
      }
   }

   public FileViewModel(File file) {
      _file = file;
      _displayMode = _file.isDirectory() ? DISPLAY_MODE_FOLDER : DISPLAY_MODE_FILE;
   }
}
