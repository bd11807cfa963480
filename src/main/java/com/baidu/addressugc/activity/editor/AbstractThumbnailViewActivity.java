/*
 * Shows a viewed item's remark and a fixed grid of photo thumbnails, with a full-screen preview
 * when a photo thumbnail is tapped. Subclasses supply the slot view ids and the photo files. Slot
 * i shows file i, and slots past the last file show an add-image placeholder. refreshPhotos
 * redraws every slot and runs once the detail is displayed and whenever the photo list changes.
 */
package com.baidu.addressugc.activity.editor;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.addressugc.R;
import com.baidu.addressugc.activity.editor.viewmodel.IViewData;
import com.baidu.android.collection_common.util.BitmapHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractThumbnailViewActivity<T extends IViewData> extends AbstractViewActivity<T> {
    protected EditText _etContent;
    protected List<ImageView> _photoViewList;
    /**
     * Slot index of the last tapped or long-pressed photo, -1 until one is chosen. The edit
     * subclass's context menu also uses it.
     */
    protected int _clickedPhotoIndex = -1;

    /**
     * Based on the length of the id array, not on how many views were found.
     */
    protected final int getMaxPhotoCount() {
        return this.getImageViewIdList().length;
    }

    @Override
    public void onLayoutInit(Bundle savedInstanceState) {
        super.onLayoutInit(savedInstanceState);

        _etContent = (EditText) findViewById(R.id.et_content);
        // Read-only by default; editing subclasses enable it after this runs.
        _etContent.setEnabled(false);

        willDisplayImageCount();

        // 图片
        _photoViewList = new ArrayList<ImageView>(getMaxPhotoCount());

        int[] imageViewIdList = getImageViewIdList();
        for (int viewId : imageViewIdList) {
            ImageView iv = (ImageView) findViewById(viewId);
            // Ids whose view is absent from the current layout are skipped.
            if (iv != null) {
                _photoViewList.add(iv);
                iv.setOnClickListener(_imageOnClickListener);
            }
        }
    }

    @Override
    protected void displayViewDetail() {
        super.displayViewDetail();

        // 展示图片
        refreshPhotos();
    }

    protected abstract List<File> getPhotoFiles();

    protected abstract int[] getImageViewIdList();

    protected void onPhotoAdding() {
        // subclasses can override this to start actions when a new photo should be added.
    }

    private View.OnClickListener _imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView imgv = (ImageView) v;
            int photoIndex = _photoViewList.indexOf(imgv);

            // Tapping a placeholder slot asks to add a photo, which does nothing in this class.
            // Tapping a filled slot opens the preview.
            if (photoIndex >= AbstractThumbnailViewActivity.this.getPhotoFiles().size()) {
                onPhotoAdding();
            } else {
                _clickedPhotoIndex = photoIndex;
                showImagePopup();
            }
        }
    };

    private AlertDialog _imageDialog;

    private void showImagePopup() {

        // The constructor that takes the full-screen translucent theme exists only from Honeycomb
        // on; older versions fall back to the default dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            _imageDialog = new AlertDialog.Builder(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                    .create();
        } else {
            _imageDialog = new AlertDialog.Builder(this).create();
        }

        // The dialog is shown before its window content is replaced, so the custom layout and
        // background apply to the live window.
        _imageDialog.show();

        final Window window = _imageDialog.getWindow();
        final Drawable colorDrawable = new ColorDrawable(Color.BLACK);
        // Near-opaque black: alpha 225 of 255.
        colorDrawable.setAlpha(225);
        window.setBackgroundDrawable(colorDrawable);
        window.setContentView(R.layout.image_popup_view);

        LinearLayout llTopBtns = (LinearLayout) window.findViewById(R.id.ll_top_btns);
        llTopBtns.setVisibility(View.GONE);

        ImageView ivImage = (ImageView) window.findViewById(R.id.iv_editting_image);
        // Decodes the full file rather than a size-limited bitmap. Tapping the image closes the
        // preview.
        ivImage.setImageBitmap(BitmapFactory.decodeFile(getPhotoFiles().get(_clickedPhotoIndex).getPath()));
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideImagePopup();
            }
        });
    }

    private void hideImagePopup() {
        if (_imageDialog != null && _imageDialog.isShowing()) {
            _imageDialog.dismiss();
        }
    }

    private void displayPhoto(int photoIndex) {
        if (photoIndex < 0 || photoIndex >= getMaxPhotoCount()) {
            return;
        }

        ImageView imgv = _photoViewList.get(photoIndex);
        // Example: with 4 slots and 2 files, slots 0 and 1 show photos and slots 2 and 3 show the
        // add image.
        if (photoIndex < getPhotoFiles().size()) {
            imgv.setImageBitmap(BitmapHelper.generateLimitedSizeBitmap(getPhotoFiles().get(photoIndex), -1,
                    4096));
        } else {
            // load default image
            imgv.setImageResource(R.drawable.v3_btn_add_image);
        }
    }

    private void addMorePhotoBtn(int last_index, int total) {
        if (last_index < total) {
            _photoViewList.get(last_index).setImageResource(R.drawable.v3_btn_add_image);
            _photoViewList.get(last_index).setVisibility(View.VISIBLE);
        }
    }

    private void clearOtherPhotos(int from, int total) {
        if (from < total - 1) {
            // The pre-increment starts after the add-button slot. Example: with 4 slots and 2
            // photos, addMorePhotoBtn shows slot 2 and this loop hides slot 3. With 3 photos only
            // slot 3 shows add, and nothing is hidden.
            for (int i = ++from; i < total; i++) {
                _photoViewList.get(i).setImageResource(R.drawable.v3_btn_add_image);
                _photoViewList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void refreshPhotos() {
        for (int index = 0; index < getMaxPhotoCount(); index++) {
            displayPhoto(index);
        }

        // When willDisplayImageButtons returns false, only one add slot stays visible after the
        // photos and later slots are hidden. Otherwise every slot stays visible.
        if (!willDisplayImageButtons()) {
            addMorePhotoBtn(getPhotoFiles().size(), getMaxPhotoCount());
            clearOtherPhotos(getPhotoFiles().size(), getMaxPhotoCount());
        }

        willDisplayImageCount();
    }

    protected boolean willDisplayImageCount() {
        return true;
    }

    protected boolean willDisplayImageButtons() {
        return true;
    }

}
