/*
 * Backs a grid of images whose Uris are parsed from each Item's imageName and loaded
 * asynchronously through ImageManager, with a mask image overlaid to mark selection. While
 * selectPos is -1, every item whose myItem is 1 is masked. Once setSelectPos supplies a row, only
 * that row is masked. ItemComparator sorts items by series and then by num.
 */
package com.baidu.sapi2.demo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.cloudsdk.common.imgloader.AsyncImageLoader;
import com.baidu.cloudsdk.common.imgloader.ImageManager;
import com.baidu.sapi2.demo.standard.R;

import java.util.Comparator;
import java.util.List;

/**
 * 推荐图片 Grid Adapter
 */
public class RecommendImageGridAdapter extends BaseAdapter {

    private List<Item> data;
    /**
     * -1 means nothing has been clicked yet; set in the constructor and replaced by setSelectPos.
     */
    private int selectPos;
    private Context context;

    public RecommendImageGridAdapter(Context context, List<Item> data) {
        this.context = context;
        this.data = data;
        this.selectPos = -1;
    }

    /**
     * Does not redraw anything; the new position only shows when getView runs again for each row.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_sapi_recommend_item, viewGroup, false);
        }
        final ImageView imageView = (ImageView) view.findViewById(R.id.grid_item_image);
        final Uri imageUri = data.get(i).getImageUri();
        // A recycled row gets the new Uri as its tag, so a bitmap from a load started for its
        // previous item fails the equals check in onComplete and is discarded.
        imageView.setTag(imageUri);
        // The bitmap is set on this row's ImageView when the asynchronous load completes,
        // provided the row still shows the same image.
        AsyncImageLoader.IAsyncImageLoaderListener loaderListener = new AsyncImageLoader.IAsyncImageLoaderListener() {
            @Override
            public void onComplete(Bitmap bitmap) {
                if (!imageUri.equals(imageView.getTag())) {
                    return;
                }
                imageView.setImageBitmap(bitmap);
                imageView.invalidate();
            }
        };
        ImageManager.getInstance().loadImage(context, imageUri, loaderListener);
        ImageView maskImageView = (ImageView) view.findViewById(R.id.grid_item_mask_image);
        // Example: with selectPos -1 and row 0 having myItem 1, row 0 is masked; after
        // setSelectPos(3), only row 3 is masked and row 0 is hidden.
        if (-1 == selectPos && data.get(i).getMyItem() == 1) {
            maskImageView.setVisibility(View.VISIBLE);
        } else if (i == selectPos) { // 该分支中，存在点击选择
            maskImageView.setVisibility(View.VISIBLE);
        } else {
            maskImageView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * One grid entry; imageName holds the Uri string. The one-argument constructor leaves series
     * null and num and myItem at 0.
     */
    public static class Item {

        private String imageName;
        private String series;
        private int num;
        private int myItem;

        public Item(String imageName) {
            this.imageName = imageName;
        }

        public Item(String imageName, String series, int num, int myItem) {
            this.imageName = imageName;
            this.series = series;
            this.num = num;
            this.myItem = myItem;
        }

        public String getImageName() {
            return imageName;
        }

        public Uri getImageUri() {
            // Parses a new Uri on every call, so getView compares tags with equals rather than by
            // identity.
            return Uri.parse(imageName);
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getSeries() {
            return series;
        }

        public void setSeries(String series) {
            this.series = series;
        }

        public int getMyItem() {
            return myItem;
        }

        public void setMyItem(int myItem) {
            this.myItem = myItem;
        }
    }

    public static class ItemComparator implements Comparator<RecommendImageGridAdapter.Item> {

        @Override
        public int compare(Item lhs, Item rhs) {
            // Both items need a non-null series, since compareTo is called on lhs's series with
            // rhs's series as its argument. Example: ("a",2) against ("a",5) gives 2 - 5 = -3, so
            // the first item sorts earlier; ("b",1) against ("a",9) is positive from series alone.
            int i = lhs.getSeries().compareTo(rhs.getSeries());
            if (i == 0) {
                return lhs.getNum() - rhs.getNum();
            }
            return i;
        }
    }
}
