/*
 * Binds LocalFileBean rows to item views and keeps the selection in the beans' own edit-checked
 * flags, so getList, SelectSize and allSelect all read or write those same flags. A tap on a row
 * goes only to the listener, which must be set before any tap; the adapter never toggles a check
 * by itself. setData replaces the whole list and redraws every row.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.LocalFileBean;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The local file picker's rows: icon, name and, for files, a check mark. */
public class UploadLocalAdapter extends RecyclerView.Adapter<UploadLocalAdapter.Holder> {
    private final Context mContext;
    /**
     * One helper reused by every bind to choose the icon for files that are neither folders nor
     * pictures.
     */
    private final FileUtils utils = new FileUtils();
    private List<LocalFileBean> mList;
    private OnItemListener<LocalFileBean> mListener;

    public UploadLocalAdapter(Context context, List<LocalFileBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnClickItemListener(OnItemListener<LocalFileBean> listener) {
        mListener = listener;
    }

    public void setData(List<LocalFileBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /** How many rows are checked. */
    public int SelectSize() {
        // Builds the full checked list just to count it, so each call is a pass over every row.
        return getList().size();
    }

    /** Checks (or unchecks) every file; folders are never checked. */
    public void allSelect(boolean select) {
        for (LocalFileBean bean : mList) {
            // A folder gets false even when select is true, so select-all checks only regular
            // files.
            bean.setEditChecked(select && bean.getFile().isFile());
        }
        notifyDataSetChanged();
    }

    /** The checked files. */
    public List<File> getList() {
        List<File> files = new ArrayList<>();
        for (LocalFileBean bean : mList) {
            if (bean.isEditChecked()) {
                files.add(bean.getFile());
            }
        }
        return files;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_local_file, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final LocalFileBean bean = mList.get(position);
        File file = bean.getFile();
        holder.name.setText(file.getName());
        // Folder icon first, then pictures judged by name, then any other type through FileUtils.
        if (file.isDirectory()) {
            holder.icon.setImageResource(R.drawable.ico_folder);
        } else if (FileUtils.isPicture(file.getName())) {
            holder.icon.setImageResource(R.mipmap.ico_picture);
        } else {
            utils.showFileOther(holder.icon, file.getName());
        }
        // INVISIBLE rather than GONE, so folder rows keep the same layout as file rows.
        holder.check.setVisibility(file.isDirectory() ? View.INVISIBLE : View.VISIBLE);
        holder.check.setImageResource(bean.isEditChecked()
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads getAdapterPosition at click time, so the index stays right after rows
                // shift; with no listener set, the tap throws a NullPointerException.
                mListener.onClickItem(bean, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Looks up the three views once per inflated row, so each bind only sets them.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final ImageView check;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_local_icon);
            name = view.findViewById(R.id.tv_local_name);
            check = view.findViewById(R.id.iv_local_check);
        }
    }
}
