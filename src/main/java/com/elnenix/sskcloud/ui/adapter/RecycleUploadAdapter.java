/*
 * Shows a list of uploads as RecyclerView rows, each with its decoded file name, a type icon, a
 * state line, a size line, a round progress bar and a play or pause icon. The constructor keeps
 * the caller's list; setData swaps in a shallow copy and redraws. onBindViewHolder reads each
 * UploadInfo and also writes its lastSize and lastTime, so the speed shown depends on how often
 * rows are rebound. A row click resets lastSize and hands the item to the listener, which must be
 * set before any click because onClick calls it without a null check.
 */
package com.elnenix.sskcloud.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.widght.RoundProgressBar;
import com.elnenix.sskcloud.upload.UploadInfo;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class RecycleUploadAdapter extends RecyclerView.Adapter<RecycleUploadAdapter.SimpleViewHolder> {
    /**
     * Holds the caller's own list after the constructor but a copy after setData, so later edits
     * to the passed list show only in the first case.
     */
    private List<UploadInfo> UploadInfos;
    private Context mContext;
    private OnItemListener mListener;
    private FileUtils utils;
    /**
     * Shared by every bind and overwritten each time, so it only holds the name of the row bound
     * last.
     */
    private String name = "";
    private UploadManager uploadManager;
    long now=0;
    public RecycleUploadAdapter(Context context,UploadManager manager,List<UploadInfo> datas) {
        UploadInfos = datas;
        mContext = context;
       uploadManager=manager;
    }
    public void setData(List<UploadInfo> dataList){
        // The cast needs an ArrayList, and the clone is shallow: rows still point at the same
        // UploadInfo objects, so state changes made elsewhere appear on the next bind.
        UploadInfos = (List<UploadInfo>) ((ArrayList) dataList).clone();
        notifyDataSetChanged();
    }
    public List<UploadInfo> getList(){
        return UploadInfos;
    }
    public void setOnClickItemListener(OnItemListener listener){
        mListener=listener;
    }
    @Override
    public int getItemCount() {
        if (UploadInfos.size()==0) {
            return 0;
        }
        return UploadInfos.size();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lv_uploadlist_item, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        try {
          final UploadInfo uploadInfo=UploadInfos.get(position);
                // URLDecoder also turns '+' into a space; the replace then handles a doubly
                // encoded space, e.g. "a%2520b" decodes to "a%20b" and becomes "a b".
                name = URLDecoder.decode(uploadInfo.getFileName(), "UTF-8");
                name=name.replaceAll("%20", " ");
            holder.tv_fileNmae.setText(name);
            utils = new FileUtils();
            // Picture names get one fixed icon through a Fresco resource URI; other names are
            // passed to showFileOther.
            if (FileUtils.isPicture(name)) {
                holder.iv_uploadimage.setImageURI(Uri.parse("res:// /" + R.mipmap.ico_picture));
            } else {
                utils.showFileOther(holder.iv_uploadimage, name);
            }
                // Holders are recycled, so the colour and icon set by an error row are reset here
                // before the state switch.
                holder.tv_filestate.setTextColor(mContext.getResources().getColor(R.color.fontColor));
                holder.iv_load_state.setBackgroundResource(uploadInfo.isStop()?R.mipmap.transport_pause:R.mipmap.transport_play);

            // Only states 0, 1 and 2 are handled; any other value keeps the size, progress and
            // state text left from the holder's previous row.
            switch (uploadInfo.getUploadState()) {
               case 2:
                   // Reset so the upload measures speed from zero when it goes on.
                   uploadInfo.setLastSize(0);
                   holder.tv_filestate.setTextColor(mContext.getResources().getColor(R.color.redcolor));
                   holder.tv_filestate.setText(mContext.getResources().getString(R.string.Error));
                   holder.tv_filesize.setText(FileUtils.FormatFileSize(uploadInfo.getFileLength()));
                   holder.progressBar.setProgress(0);
                   holder.iv_load_state.setBackgroundResource(R.mipmap.transport_pause);
               break;
                // Clearing lastSize makes the first speed after the upload starts count from zero
                // bytes.
                case 0:
                    holder.tv_filestate.setText(mContext.getResources().getString(uploadInfo.isStop()?R.string.upload_stop:R.string.upload_wait));
                    holder.tv_filesize.setText(FileUtils.FormatFileSize(uploadInfo.getFileLength()));
                    holder.progressBar.setProgress(0);
                    uploadInfo.setLastSize(0);
                    break;
                case 1:
                    now=System.currentTimeMillis();
                    // refresh each upload's progress and speed at most once per second
                    if(now-uploadInfo.getLastTime()>=1000) {
                        // A stopped upload shows an empty bar even while its state is 1.
                        holder.progressBar.setProgress(uploadInfo.isStop()?0:uploadInfo.getProgressSize());
                        holder.tv_filesize.setText(FileUtils.FormatFileSize(uploadInfo.getFileSize()) + "/" + FileUtils.FormatFileSize(uploadInfo.getFileLength()));
                        // Speed is the bytes sent since this upload's last refresh, at least
                        // 1000 ms ago, per second of that time. For example, 2,500,000 now against
                        // 2,000,000 two seconds before shows 250,000 bytes "/S". If the current size
                        // is below lastSize, nothing here changes, not even lastTime.
                        if(uploadInfo.getLastSize()<=uploadInfo.getFileSize()) {
                            // The divisor is at least 1000 here, so it can't be zero.
                            holder.tv_filestate.setText(FileUtils.FormatFileSize((uploadInfo.getFileSize() - uploadInfo.getLastSize()) * 1000 / (now - uploadInfo.getLastTime())) + "/S");
                            uploadInfo.setLastSize(uploadInfo.getFileSize());
                            uploadInfo.setLastTime(now);
                        }
                    }
                    break;
            }
            // The listener captures uploadInfo and position from this bind, so they go stale if
            // the list changes without a rebind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadInfo.setLastSize(0);
                    mListener.onClickItem(uploadInfo,position);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever items move.
        return position;
    }
    /**
     * Looks up the row's child views once per inflated layout so that binds reuse them.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iv_uploadimage;
        private TextView tv_fileNmae;
        private TextView tv_filestate;
        private TextView tv_filesize;
        private RoundProgressBar progressBar;
        private ImageView iv_load_state;
        public SimpleViewHolder(View view) {
            super(view);

            iv_uploadimage = view.findViewById(R.id.iv_uploadimage);
            tv_fileNmae = view.findViewById(R.id.tv_fileNmae);
            tv_filesize = view.findViewById(R.id.tv_filesize);
            progressBar = view.findViewById(R.id.roundProgressBar);
            tv_filestate = view.findViewById(R.id.tv_filestate);
            iv_load_state=view.findViewById(R.id.iv_load_state);
        }
    }



}
