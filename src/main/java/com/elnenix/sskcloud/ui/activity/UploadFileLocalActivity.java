/*
 * Lets the user browse folders under external storage, check files and pass the checked ones to an
 * upload task together with the target path received in the Intent. Folder listings come in
 * through refreshUI, which shows them only if they still match the current folder in mUrl and
 * caches them per path in mCache. Opening a folder first saves the parent's scroll position in
 * scrolls, clears the selection and starts RequestLocalFileAll for the new path. Going back walks
 * up one level and restores the cached listing and scroll offset, and it finishes the activity
 * once mUrl is back at the storage root.
 */
package com.elnenix.sskcloud.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.LocalFileBean;
import com.elnenix.sskcloud.task.file.RequestLocalFileAll;
import com.elnenix.sskcloud.ui.adapter.UploadLocalAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LunarUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.elnenix.sskcloud.utils.recycle.util.DividerItemDecoration;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadFileLocalActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private UploadLocalAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Keyed by folder path, each Bundle holds the "index" of the first visible row and the pixel
     * "top" offset of that row; computeScroll writes an entry before a child folder opens, and
     * backButton reads it on the way back up.
     */
    private HashMap<String, Bundle> scrolls = new HashMap<>();
    private FrameLayout mFl_file_return,mFl_file_cancel, mFl_file_select;
    private TextView mTv_select,mTv_fule_path, mTv_create, mTv_star;
    public LinearLayout ll_filenull;
    /**
     * mSdPath stays at the storage root, while mUrl tracks the folder on screen; backButton
     * compares the two to decide between going up and finishing.
     */
    private String mSdPath, mUrl;
    private boolean selectAllOnTap = true;
    private List<LocalFileBean> mList;
    /**
     * Listings are stored by refreshUI under their folder path and are never removed here, so a
     * folder revisited through back shows its earlier listing without reloading.
     */
    private Map<String, List<LocalFileBean>> mCache;
    /**
     * Holds the most recently created activity; it is assigned in findView.
     */
    public static UploadFileLocalActivity instance;
    /**
     * Filled from the adapter's list only when the upload label is tapped.
     */
    private List<File> data;
    private String uploadPath;
    @Override
    public void findView() {
        setContentView(R.layout.activity_unload_privacy_file);
        mFl_file_return = findViewById(R.id.fl_file_return);
        mFl_file_cancel = findViewById(R.id.fl_file_cancel);
        mFl_file_select = findViewById(R.id.fl_file_select);
        mTv_select = findViewById(R.id.tv_select);
        mTv_fule_path = findViewById(R.id.tv_fule_path);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTv_create = findViewById(R.id.tv_create);
        mTv_star = findViewById(R.id.tv_star);
        ll_filenull = findViewById(R.id.ll_filenull);
        //设置标题
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.selectfile));
        // With the Arabic setting on, the back icon is swapped and the path text is right-aligned.
        boolean arSetting = LunarUtils.isArSetting(this);
        // 阿语设置
        if (arSetting) {
            ImageView view = findViewById(R.id.tv_break);
            view.setImageResource(R.mipmap.ico_break);
            mTv_fule_path.setGravity(Gravity.END);
        }
        instance=this;
    }
    //初始化参数
    @Override
    public void initData() {
        mCache = new HashMap<>();
        Intent intent = getIntent();
        uploadPath = intent.getStringExtra("uploadPath");
        mSdPath = Environment.getExternalStorageDirectory().getPath();
        // mUrl starts equal to mSdPath, so pressing back on the first screen finishes the
        // activity.
        mUrl = Environment.getExternalStorageDirectory().getPath();
        // 加载文件数据
        new RequestLocalFileAll(this, 1, mUrl, false)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void initView() {
        mTv_create.setText(getResources().getString(R.string.update_cancel));
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 添加分割线
        mRecyclerView.addItemDecoration(
                new DividerItemDecoration(getResources().getDrawable(
                                R.drawable.divider)));

        mList = new ArrayList<>();
        mAdapter = new UploadLocalAdapter(UploadFileLocalActivity.this, mList);
        mRecyclerView.setAdapter(mAdapter);
        // 设置recyclerView item点击事件
        mAdapter.setOnClickItemListener(new OnItemListener<LocalFileBean>() {
            @Override
            public void onLongClickItem(LocalFileBean data, int position) {
            }

            @Override
            public void onClickItem(LocalFileBean data, int position) {
                // Example: at /storage/emulated/0, tapping DCIM sets mUrl to
                // /storage/emulated/0/DCIM and saves the scroll position under
                // /storage/emulated/0, the parent of the tapped folder.
                if (data.getFile().isDirectory()) {
                    // mUrl must change before the load starts, because refreshUI drops any listing
                    // whose path differs from mUrl.
                    mUrl = data.getFile().getPath();
                    // 记录父目录的滚动位置
                    computeScroll(data.getFile().getParent());
                    // Entering another folder clears the selection, so checked items never carry
                    // over between folders, and the next select-all tap selects all.
                    selectAllOnTap = true;
                    setAllSelect(false);
                    new RequestLocalFileAll(UploadFileLocalActivity.this, 1, mUrl,
                            false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // The counter is rebuilt from the cleared selection at once, before the new
                    // listing arrives.
                    mTv_star.setText(getResources().getString(R.string.privacy_selected_file)+mAdapter.SelectSize()+getResources().getString(R.string.selected_file_right));
                } else {
                    // Only a plain file toggles its checked flag, and only that row is redrawn.
                    data.setEditChecked(!data.isEditChecked());
                    mAdapter.notifyItemChanged(position);
                    mTv_star.setText(getResources().getString(R.string.privacy_selected_file)+mAdapter.SelectSize()+getResources().getString(R.string.selected_file_right));
                }
            }
        });
    }

    @Override
    public void initListener() {
        // 取消
        mFl_file_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEditor();
            }
        });
        //全选
        mFl_file_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    // selectAllOnTap decides what this tap does and is flipped afterwards.
                    // Whatever clears the selection sets it to true, so the next tap selects all.
                    if (selectAllOnTap) {
                        mAdapter.allSelect(true);
                        setAllSelect(true);
                        mTv_star.setText(getResources().getString(R.string.privacy_selected_file)+mAdapter.SelectSize()+getResources().getString(R.string.selected_file_right));
                    } else {
                        mAdapter.allSelect(false);
                        setAllSelect(false);
                        // After select-none, the label shows the plain upload text instead of a
                        // count.
                        mTv_star.setText(getResources().getString(R.string.upload));
                    }
                }
                // The flag flips even when mAdapter is null.
                selectAllOnTap = !selectAllOnTap;
            }
        });
        //返回
        mFl_file_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton();
            }
        });
        //关闭页面
        mTv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        //上传
        mTv_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data = mAdapter.getList();
                // A true result from CheckNet shows the cancel_upload_flag toast and resets the
                // selection without starting an upload.
                if(UploadUtils.CheckNet(UploadFileLocalActivity.this)){
                    ToastUtils.showShort(UploadFileLocalActivity.this,getResources().getString(R.string.cancel_upload_flag));
                    cancelEditor();
                    setAllSelect(false);
                    selectAllOnTap=true;
                } else {
                    // With an empty list no task starts, but the selection is still reset below.
                    if(data.size()>0) {
                        // If showNoNetUI returns true, the handler returns early and leaves the
                        // selection as it was; the second CheckNet call does the same.
                        if (showNoNetUI(UploadFileLocalActivity.this, true)) {
                            return;
                        } else if (UploadUtils.CheckNet(UploadFileLocalActivity.this)) {
                            ToastUtils.showShort(UploadFileLocalActivity.this, getResources().getString(R.string.cancel_upload_flag));
                            return;
                        }
                        // The adapter's list goes to the upload task with type 0 and the target
                        // path taken from the Intent.
                        UploadUtils.requestUploadAsyncTask(UploadFileLocalActivity.this, 0, data, uploadPath);
                    }
                    cancelEditor();
                    setAllSelect(false);
                    selectAllOnTap=true;
                }
            }
        });
    }
    /**
     * Leaves edit mode: the return button shows again, the cancel and select-all buttons hide, and
     * the selection and tap flag are reset.
     */
    private void cancelEditor() {
        // 退出编辑状态
        mFl_file_return.setVisibility(View.VISIBLE);
        mFl_file_cancel.setVisibility(View.GONE);
        mFl_file_select.setVisibility(View.GONE);
        setAllSelect(false);
        selectAllOnTap=true;
    }
    //全选
    public void setAllSelect(boolean flag) {
        if(flag) {
            mAdapter.allSelect(true);
            mTv_select.setText(getResources().getString(R.string.select_none));
        }else {
            mAdapter.allSelect(false);
            mTv_select.setText(getResources().getString(R.string.check_all));
            mTv_star.setText(getResources().getString(R.string.privacy_selected_file)+mAdapter.SelectSize()+getResources().getString(R.string.selected_file_right));
        }
    }
    /**
     * Finishes the activity without any other step.
     */
    public void upload() {
    	finish();
    }
    // 文件加载完成后刷新列表
    public void refreshUI(String path, List<LocalFileBean> mList) {
        // A listing that arrives after the user has gone to another folder is not shown.
        if (!path.equals(mUrl)) {
            return;
        }
        // The empty-folder view follows the listing, shown when it has no entries.
        ll_filenull.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        this.mList = mList;
        mCache.put(path, mList);
        setTitle(FileUtils.getFileName(mUrl));
        // The adapter is created on first use and refilled with setData after that.
        if (mAdapter == null) {
            mAdapter = new UploadLocalAdapter(UploadFileLocalActivity.this, mList);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mList);
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key other than back keeps the default handling; back is consumed, so it goes up one
        // folder instead of closing the screen.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        backButton();
        return true;
    }
    //按钮返回
    private void backButton() {
        // The selection is cleared before the folder changes, so checked items never carry over to
        // the parent.
        selectAllOnTap = true;
        setAllSelect(false);
        if (mSdPath.equals(mUrl)) {
            finish();
        } else {
            File file = new File(mUrl);
            // Example: /storage/emulated/0/DCIM becomes /storage/emulated/0, the key that
            // computeScroll used when DCIM was opened.
            mUrl = file.getParentFile().getPath();
            List<LocalFileBean> list = mCache.get(mUrl);
            // The Bundle comes from the computeScroll call made when this child folder was opened
            // from its parent.
            Bundle bundle = scrolls.get(mUrl);
            int position = bundle.getInt("index");
            int top = bundle.getInt("top");
            mLayoutManager.scrollToPositionWithOffset(position, top);
            // On a cache miss the parent is loaded again, and refreshUI fills the list when the
            // load finishes.
            if (list != null) {
                mList = list;
                setDataUI(list);
            } else {
                new RequestLocalFileAll(UploadFileLocalActivity.this, 1, mUrl, false)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    // 设置界面的数据
    private void setDataUI(List<LocalFileBean> list) {
        setTitle(FileUtils.getFileName(mUrl));
        // A cached listing skips RequestLocalFileAll, so the empty-folder view is set here too.
        ll_filenull.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // backButton sets mList to the same list first, so setData(mList) shows the cached
        // listing.
        if (mAdapter == null) {
            mAdapter = new UploadLocalAdapter(UploadFileLocalActivity.this, list);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setData(mList);
        }
    }

    // 显示当前路径（最多显示末尾40个字符）
    public void setTitle(String title) {
        // The text comes from mUrl; for a path of 55 characters, substring(15, 55) shows its last
        // 40, while paths shorter than 40 are shown whole.
        int length = mUrl.length();
        String path;
        if (length >= 40) {
            path = mUrl.substring(length - 40, length);
        } else {
            path = mUrl;
        }
        mTv_fule_path.setText(path);
    }

    // 记录列表滚动的当前位置
    public void computeScroll(String path) {
        // The offset comes from the first attached child and is 0 when the list has no rows;
        // findFirstVisibleItemPosition returns NO_POSITION (-1) in that case.
        View topView = mRecyclerView.getChildAt(0);
        int top = 0;
        if (topView != null) {
            top = topView.getTop();
        }

        int position = mLayoutManager.findFirstVisibleItemPosition();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putInt("top", top);
        scrolls.put(path, bundle);
    }
    
}
