/*
 * Downloads the files of a selection into the download folder behind a waiting dialog. Afterwards
 * it either opens the download list or, when the selection was a single directory, shows a message
 * instead. onPreExecute prepares the folder path, doInBackground sets flag and queues each
 * non-directory item through DownloadUtils.downloadTask, and onPostExecute reads flag.
 */
package com.elnenix.sskcloud.download;

import android.app.Activity;
import android.content.Context;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.github.sardine.DavResource;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class DownloadFileAllTask extends BaseAsyncTask<Object, Object, Object> {
    private List<DavResource> resList;
    private Context context;
    private DavResource davResource;
    private String mDownloadUrl;
    /**
     * Starts false; doInBackground sets it before onPostExecute reads it.
     */
    private boolean flag ;

    public DownloadFileAllTask(List<DavResource> list, Context context) {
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
        mDownloadUrl = file.getPath();
    }
    @Override
    protected Object doInBackground(Object... objects) {
        DownloadUtils downloadUtils = new DownloadUtils();
        // Only a selection of exactly one directory sets flag. A list of several directories and
        // no files leaves it false and still opens the download list.
        if (resList.size() == 1 && resList.get(0).isDirectory()) {
            flag = true;
        }
        for (int i = 0; i < resList.size(); i++) {
            davResource = resList.get(i);
            if (davResource.isDirectory()) {
              continue;
            }
            downloadUtils.downloadTask(context, mDownloadUrl, davResource.getHref().toString(),davResource.getName());

        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        //当选中文件是目录时，不弹出下载管理页面
        if (!flag) {
            SPUtils.setParam(context,"download_file","download_tag");
            JumpLogic.intoDownloadList((Activity) context);
        }else {
            ToastUtils.showShort(context,context.getResources().getString(R.string.download_no_file));
        }
        // The dialog is dismissed after either branch.
        dismissWaitingDialog();

    }
}
