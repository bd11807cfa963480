/*
 * List adapter for the save dialog whose rows are FileListItemView instances, built from the
 * layout, view ids and icon resources given to the constructor.
 */
package com.baidu.android.common.ui.filedialog;

import android.content.Context;

import com.baidu.android.common.ui.adapter.GenericAdapter;
import com.baidu.android.common.ui.adapter.GenericAdapterWithGenericView;
import com.baidu.android.common.ui.layout.GenericListItemView;

import java.util.List;

public class FileAdapter extends GenericAdapterWithGenericView<FileViewModel> {
   public FileAdapter(Context context, List<FileViewModel> data, final int resLayout,
                      final int textViewId, final int fileIconId, final int folderImgResId,
                      final int fileImgResId) {
      super(context);
      // Each new row view receives the same layout, view ids and icon resources captured here.
      setListItemViewBuilder(new GenericAdapter.IListItemViewBuilder<GenericListItemView<FileViewModel>>() {

         @Override
         public GenericListItemView<FileViewModel> buildView(Context ctx) {
            return new FileListItemView(ctx, resLayout, textViewId, fileIconId, folderImgResId,
                  fileImgResId);
         }
      });
   }

}
