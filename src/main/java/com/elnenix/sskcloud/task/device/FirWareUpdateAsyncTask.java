package com.elnenix.sskcloud.task.device;

import android.content.Context;
import android.os.AsyncTask;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.fragment.FileFragment;
import com.elnenix.sskcloud.ui.widght.dialog.CommonProgressDialog;
import com.elnenix.sskcloud.upload.task.UploadFirRunnable;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.github.sardine.SardineFactory;

/**
 * Tells the box at url to apply the firmware file that UploadFirRunnable sent. The box takes the
 * update when it holds that file (a WebDAV lookup); then the progress dialog closes, scanning
 * pauses (mFirmwareVerUpdate) and the home screen's countdown shows while the box restarts.
 * Otherwise the user is told the update failed.
 */
public class FirWareUpdateAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private final String url;
    private final Context context;
    private final CommonProgressDialog dialog;

    public FirWareUpdateAsyncTask(String url, Context context, CommonProgressDialog dialog) {
        this.url = url;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String path = UploadFirRunnable.sentPath;
        try {
            return !path.isEmpty() && SardineFactory.begin().exists(url + path);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean accepted) {
        dialog.dismiss();
        if (!accepted) {
            ToastUtils.showShort(context, context.getString(R.string.about_dev_update_failure));
            return;
        }
        RequestConstant.mFirmwareVerUpdate = true;
        FileFragment home = (FileFragment) MainACtivity.instance.getSupportFragmentManager()
                .findFragmentById(R.id.fl_main);
        home.showTimerDialog(context);
    }
}
