/*
 * Builds a RecyclerView of upload rows and a plain list of download lines, then keeps both current
 * with a main-thread Runnable that re-reads them and posts itself again each second. The loop
 * starts in onResume and is removed in onPause, so it runs only while the screen is in the
 * foreground. Uploads are shown from a copy of UploadManager's list taken under its lock, so the
 * upload worker can change the real list on its own thread while rows are drawn.
 */
package com.elnenix.sskcloud.ui.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.download.DownloadInfo;
import com.elnenix.sskcloud.download.DownloadService;
import com.elnenix.sskcloud.ui.adapter.RecycleUploadAdapter;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.upload.UploadInfo;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.recycle.util.OnItemListener;

/**
 * The transfer list: the uploads (a tap stops or resumes one) and the downloads (name, state,
 * progress), both read again every second while the screen is shown.
 */
public class TransferListActivity extends BaseActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecycleUploadAdapter uploadAdapter;
    private ArrayAdapter<String> downloadAdapter;
    /**
     * Posts itself again after each pass, so the single post in onResume keeps the loop going
     * until removeCallbacks in onPause drops the pending run.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void findView() {
        setContentView(R.layout.activity_transfer_list);
    }

    @Override
    public void initView() {
        final UploadManager manager = UploadService.getUploadManager(this);
        RecyclerView uploads = findViewById(R.id.rv_upload);
        uploads.setLayoutManager(new LinearLayoutManager(this));
        // A snapshot rather than the live list, because the upload worker removes finished uploads
        // from the real list on its own thread.
        uploadAdapter = new RecycleUploadAdapter(this, manager, UploadManager.copyUploadingList());
        uploadAdapter.setOnClickItemListener(new OnItemListener<UploadInfo>() {
            @Override
            public void onClickItem(UploadInfo info, int position) {
                // Stops a waiting or running upload, or queues a stopped or failed one again; the
                // refresh right after shows the new state without waiting up to a second for the
                // next tick.
                manager.toggle(info);
                refresh();
            }

            @Override
            public void onLongClickItem(UploadInfo info, int position) {
            }
        });
        uploads.setAdapter(uploadAdapter);
        downloadAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_download)).setAdapter(downloadAdapter);
    }

    @Override
    public void initListener() {
        findViewById(R.id.iv_transfer_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts exactly one loop, because onPause has already removed the previous
        // one.
        handler.post(refresh);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(refresh);
        super.onPause();
    }

    private void refresh() {
        uploadAdapter.setData(UploadManager.copyUploadingList());
        // Cleared and filled again on every pass, so a download that is no longer in the manager's
        // list drops off the screen.
        downloadAdapter.clear();
        for (DownloadInfo info : DownloadService.getDownloadManager(this).getDownloadInfoList()) {
            long length = info.getFileLength();
            // Integer percent of progress over length: progress 512 with length 2048 gives 25%; a
            // length of 0 or less shows 0% instead of dividing by zero.
            downloadAdapter.add(info.getLabel() + "  " + info.getState() + "  "
                    + (length > 0 ? info.getProgress() * 100 / length : 0) + "%");
        }
    }
}
