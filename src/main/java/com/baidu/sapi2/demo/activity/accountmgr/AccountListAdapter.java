/*
 * Binds login accounts to list rows in one of two modes: view mode marks the current account, and
 * edit mode shows a rotating toggle plus an unbind button per row. Besides ArrayAdapter's own
 * storage it keeps an items list, filled by add and insert and emptied by remove and clear, which
 * setMode and setCurAccount walk to change item flags. Unbind clicks are passed out by row
 * position through UnbindBtnClickListener.
 */
package com.baidu.sapi2.demo.activity.accountmgr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.sapi2.demo.standard.R;

import java.util.ArrayList;
import java.util.List;

final class AccountListAdapter extends ArrayAdapter<AccountListItem> {
    private LayoutInflater inflater;
    /**
     * Second copy of the adapter contents used for bulk flag changes; an item equal to one already
     * present is not added again, and insert appends at the end whatever index it was given.
     */
    private List<AccountListItem> items = new ArrayList<AccountListItem>();
    private Context context;

    public static final int MODE_VIEW = 0;
    public static final int MODE_EDIT = 1;

    /**
     * Either MODE_VIEW or MODE_EDIT; starts as MODE_VIEW and decides which controls setView shows.
     */
    private int  mode;

    private UnbindBtnClickListener unbindBtnClickListener;

    public AccountListAdapter(Context context, int resource) {
        super(context, resource);

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mode = MODE_VIEW;
    }

    /**
     * 获取列表项视图
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final AccountListItem item = getItem(position);
        AccountViewHolder viewHolder = null;

        // A new row gets a holder that stores itself as the view's tag; a recycled row reuses that
        // tag, so every convertView handled here must have been created by this method.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_sapi_list_item_account, null);
            viewHolder = new AccountViewHolder(convertView);
        } else {
            viewHolder = (AccountViewHolder) convertView.getTag();
        }

        setView(item, viewHolder, position);

        return convertView;
    }

    /**
     * 设置列表项视图
     *
     * @param item
     * @param holder
     * @param position
     */
    private void setView(final AccountListItem item, final AccountViewHolder holder, final int position) {
        // An item without a displayname shows an empty name; the rest of the row is still bound.
        if (item.getAccount().displayname == null) {
            holder.labelUsername.setText("");
        } else {
            holder.labelUsername.setText(item.getAccount().displayname);
        }

        // A recycled row may still carry a rotation started for another item, so any animation is
        // cleared before rebinding.
        holder.toggleUnbindBtn.clearAnimation();

        // View mode hides the editing controls and shows the current-account icon only on the
        // current item; edit mode hides that icon and shows the unbind button unless the item is
        // hidden.
        if (mode == MODE_VIEW) {
            holder.toggleUnbindBtn.setVisibility(View.GONE);
            holder.unbindBtn.setVisibility(View.INVISIBLE);

            if (item.isCurAccount()) {
                holder.curAccountIcon.setVisibility(View.VISIBLE);
            } else {
                holder.curAccountIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.toggleUnbindBtn.setVisibility(View.VISIBLE);
            holder.curAccountIcon.setVisibility(View.INVISIBLE);

            if (item.isHidden()) {
                holder.unbindBtn.setVisibility(View.INVISIBLE);
            } else {
                holder.unbindBtn.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are replaced on every bind so a recycled row acts on the item and position it
        // now shows.
        holder.toggleUnbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the item's hidden flag: hiding rotates the toggle clockwise and
                // hides the unbind button, showing rotates it back anticlockwise and reveals the
                // button.
                item.setHidden(!item.isHidden());

                if (item.isHidden()) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_90_degrees_clockwise);
                    holder.toggleUnbindBtn.startAnimation(animation);
                    holder.unbindBtn.setVisibility(View.INVISIBLE);
                } else {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_90_degrees_anticlockwise);
                    holder.toggleUnbindBtn.startAnimation(animation);
                    holder.unbindBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unbindBtnClickListener != null) {
                    // Passes the position captured when the row was bound; the listener looks the
                    // item up by it.
                    unbindBtnClickListener.onUnbind(position);
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#add(java.lang.Object)
     */
    @Override
    public void add(AccountListItem item) {
        super.add(item);

        // The check keeps items free of duplicates even when the parent list receives the same
        // item twice.
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    /**
     * @param item
     * @param index
     */
    @Override
    public void insert(AccountListItem item, int index) {
        super.insert(item, index);

        if (!items.contains(item)) {
            items.add(item);
        }
    }

    /*
         * (non-Javadoc)
         *
         * @see android.widget.ArrayAdapter#remove(java.lang.Object)
         */
    @Override
    public void remove(AccountListItem item) {
        super.remove(item);

        if (items.contains(item)) {
            items.remove(item);
        }

        notifyDataSetChanged();
    }

    /*
         * (non-Javadoc)
         *
         * @see android.widget.ArrayAdapter#clear()
         */
    @Override
    public void clear() {
        super.clear();

        items.clear();
    }

    /**
     * 设置列表模式
     *
     * @param mode
     */
    public void setMode(int mode) {
        this.mode = mode;

        // Entering edit mode hides every item's unbind button, so each row starts collapsed;
        // leaving edit mode keeps the flags, which view mode ignores.
        if (mode == MODE_EDIT) {
            for (AccountListItem item : items) {
                item.setHidden(true);
            }
        }
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    /**
     * 设置当前账号
     *
     * @param item
     */
    public void setCurAccount(AccountListItem item) {
        // Matching is by uid, so every item whose uid equals the given one is marked current and
        // all others are cleared; the caller must notify the adapter to redraw.
        for (AccountListItem itemIn : items) {
            if (item.getAccount().uid.equals(itemIn.getAccount().uid)) {
                itemIn.setCurAccount(true);
            } else {
                itemIn.setCurAccount(false);
            }
        }
    }

    /**
     * 解绑按钮点击回调函数
     */
    public interface UnbindBtnClickListener {
        void onUnbind(int position);
    }

    /**
     * 设置解绑按钮点击回调函数
     *
     * @param listener
     */
    public void setUnbindBtnClickListener(UnbindBtnClickListener listener) {
        unbindBtnClickListener = listener;
    }

    /**
     * 账号视图
     */
    private class AccountViewHolder {
        public ImageView toggleUnbindBtn;
        public TextView labelUsername;
        public Button unbindBtn;
        public View curAccountIcon;

        public AccountViewHolder(View view) {
            toggleUnbindBtn = (ImageView) view.findViewById(R.id.toggle_btn);
            labelUsername = (TextView) view.findViewById(R.id.label_username);
            unbindBtn = (Button) view.findViewById(R.id.btn_unbind);
            curAccountIcon = view.findViewById(R.id.icon_cur_account);

            view.setTag(this);
        }
    }
}
