/*
 * Backs a list view of folder entries held as Attachment objects. Folders show a count and a
 * folder icon; files show a size, a check mark and a type icon. Row views are reused through a
 * ViewHolder stored as the view's tag. That holder also carries the row's Attachment, so the
 * shared click listener can find it. Tapping a file flips the selected flag on the Attachment
 * itself. Tapping a folder leaves the flag as it was and asks the IFileInteractionListener to show
 * that folder's path.
 */
package com.baidu.addressugc.tasks.steptask.file_manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.addressugc.R;
import com.baidu.addressugc.tasks.steptask.file_manager.dataaccess.IFileInteractionListener;
import com.baidu.addressugc.tasks.steptask.file_manager.helper.FileIconHelper;
import com.baidu.addressugc.tasks.steptask.file_manager.util.FileUtil;
import com.baidu.addressugc.tasks.steptask.model.Attachment;

import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private List<Attachment> mAttachmentList;
    private LayoutInflater mInflater;
    private FileIconHelper mFileIcon;
    /**
     * One listener serves every row. It finds the row's Attachment through the ViewHolder tag, so
     * it acts only on views built by getView.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageView checkBox = (ImageView) v.findViewById(R.id.file_checkbox);

            // A clicked view without a tag is ignored.
            if (v.getTag() != null) {
                Attachment attachment = ((ViewHolder) v.getTag()).getAttachment();
                attachment.setSelected(!attachment.isSelected());
                // A file's check image is swapped directly on the clicked row, without redrawing
                // the list.
                if (!attachment.isDir()) { // Change the selected status
                    checkBox.setImageResource(attachment.isSelected() ? R.drawable.btn_check_on_holo_light : R.drawable.btn_check_off_holo_light);
                } else { // Change the path of current view
                    // Flips the flag back, so tapping a folder never changes its selection and
                    // only navigates.
                    attachment.setSelected(!attachment.isSelected());
                    mListener.refreshView(attachment.getFilePath());
                }
            }
        }
    };
    private Context mContext;
    private IFileInteractionListener mListener;

    /**
     * The listener receives folder taps; the icon helper draws icons for file rows only.
     */
    public FileListAdapter(Context context, FileIconHelper fileIcon, IFileInteractionListener listener) {
        mInflater = LayoutInflater.from(context);
        this.mFileIcon = fileIcon;
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // With no list set, the adapter reports zero rows.
        if (mAttachmentList == null)
            return 0;
        return mAttachmentList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mAttachmentList == null)
            return null;
        return mAttachmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so rows are told apart by position only.
        return 0;
    }

    private List<Attachment> getItems() {
        return mAttachmentList;
    }

    /**
     * Keeps the caller's list reference, so selected flags set by row clicks land on the caller's
     * own Attachment objects.
     */
    public void setItems(List<Attachment> items) {
        this.mAttachmentList = items;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (mAttachmentList == null)
            return null;
        Attachment item = mAttachmentList.get(position);
        // A recycled row already has its ViewHolder as tag; only a new row is inflated and given
        // one.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.file_browser_item, parent, false);
            holder = initViewHolder(view);
            view.setTag(holder);
        }
        holder.getFileNameView().setText(item.getFileName());
        // Folders show getCount() in parentheses, so a count of 3 becomes "(3)"; files get an
        // empty string.
        holder.getFileCountView().setText(item.isDir() ? "(" + item.getCount() + ")" : "");
        holder.getFileModifyTimeView().setText(FileUtil.formatDateString(mContext, item.getModifiedDate()));
        // Size text comes from FileUtil.convertStorage and is shown for files only.
        holder.getFileSizeView().setText(item.isDir() ? "" : FileUtil.convertStorage(item.getFileSize()));
        // Stored so the click listener can reach this row's Attachment through the view tag.
        holder.setAttachment(item);

        // Folders hide the check box and files show it again, since a reused view may have been a
        // folder row before.
        if (item.isDir()) {
            holder.mCheckBoxView.setVisibility(View.GONE);
            holder.mIconImageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.folder));
        } else {
            holder.mCheckBoxView.setVisibility(View.VISIBLE);
            holder.mCheckBoxView.setImageDrawable(item.isSelected() ? mContext.getResources().getDrawable(R.drawable.btn_check_on_holo_light) : mContext.getResources().getDrawable(R.drawable.btn_check_off_holo_light));
            mFileIcon.setIcon(item, holder.mIconImageView);
        }

        // The same listener instance is attached to every row.
        view.setOnClickListener(itemClickListener);
        return view;
    }

    /**
     * Looks up the row's child views once, so later getView calls on a reused view skip
     * findViewById.
     */
    private ViewHolder initViewHolder(View v) {
        ViewHolder holder = new ViewHolder();
        holder.setCheckBoxView((ImageView) v.findViewById(R.id.file_checkbox));
        holder.setFileNameView((TextView) v.findViewById(R.id.file_name));
        holder.setFileCountView((TextView) v.findViewById(R.id.file_count));
        holder.setFileModifyTimeView((TextView) v.findViewById(R.id.modified_time));
        holder.setFileSizeView((TextView) v.findViewById(R.id.file_size));
        holder.setIconImageView((ImageView) v.findViewById(R.id.file_image_frame));
        return holder;
    }

    /**
     * Caches a row's child views together with the Attachment last bound to that row.
     */
    public class ViewHolder {
        private Attachment mAttachment;
        private ImageView mIconImageView;
        private ImageView mCheckBoxView;
        private TextView mFileNameView;
        private TextView mFileCountView;
        private TextView mFileSizeView;
        private TextView mFileModifyTimeView;

        public Attachment getAttachment() {
            return mAttachment;
        }

        public void setAttachment(Attachment attachment) {
            this.mAttachment = attachment;
        }

        public ImageView getIconImageView() {
            return mIconImageView;
        }

        public void setIconImageView(ImageView view) {
            this.mIconImageView = view;
        }

        public ImageView getCheckBoxView() {
            return mCheckBoxView;
        }

        public void setCheckBoxView(ImageView checkBoxView) {
            this.mCheckBoxView = checkBoxView;
        }

        public TextView getFileNameView() {
            return mFileNameView;
        }

        public void setFileNameView(TextView fileNameView) {
            this.mFileNameView = fileNameView;
        }

        public TextView getFileCountView() {
            return mFileCountView;
        }

        public void setFileCountView(TextView mFileCountView) {
            this.mFileCountView = mFileCountView;
        }

        public TextView getFileSizeView() {
            return mFileSizeView;
        }

        public void setFileSizeView(TextView mFileSizeView) {
            this.mFileSizeView = mFileSizeView;
        }

        public TextView getFileModifyTimeView() {
            return mFileModifyTimeView;
        }

        public void setFileModifyTimeView(TextView mFileModifyTimeView) {
            this.mFileModifyTimeView = mFileModifyTimeView;
        }
    }
}
