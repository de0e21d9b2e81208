/*
 * Queues every file of a listed set for download behind a waiting dialog, then opens the download
 * list. onPreExecute makes sure the download folder exists and stores its path. doInBackground
 * hands each non-directory resource to DownloadUtils.downloadTask, and onPostExecute records a
 * preference and switches screens.
 */
package com.elnenix.sskcloud.download;

import android.app.Activity;
import android.content.Context;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.github.sardine.DavResource;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.SPUtils;

import java.io.File;
import java.util.List;

public class DownloadAllTask extends BaseAsyncTask<Object, Object, Object> {
    private List<DavResource> resList;
    private Context context;
    private DavResource resource;
    private String mDownloadUrl;

    public DownloadAllTask(List<DavResource> list, Context context) {
        this.resList = list;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showWaitingDialog(context);
        File file = new File(RequestConstant.mUrl + RequestConstant.mFile);
        if (!file.exists()) {
            file.mkdirs();
        }
        // mDownloadUrl is set here on the UI thread before doInBackground reads it.
        mDownloadUrl = file.getPath();
        XLog.d("标签页下载开始");
    }

    @Override
    protected Object doInBackground(Object... objects) {
        DownloadUtils downloadUtils = new DownloadUtils();
        for (int i = 0; i < resList.size(); i++) {
            resource = resList.get(i);
            if (resource.isDirectory()) {
                continue;
            }
            // Directories are skipped, not entered; each call picks a free name in the folder on
            // its own.
            downloadUtils.downloadTask(context, mDownloadUrl, resource.getHref().toString(),resource.getName());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        SPUtils.setParam(context,"download_file","download_tag");
        dismissWaitingDialog();
        // context must be an Activity, or this cast fails.
        JumpLogic.intoDownloadList((Activity) context);
    }
}
