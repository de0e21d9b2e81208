package com.elnenix.sskcloud.upload.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;

import java.io.File;
import java.util.List;

/**
 * Queues files for upload on the one manager: action 0 into the box folder given, any other action
 * into the phone's own folder (UploadManager.phoneFolder).
 */
public class RequestUploadAsyncTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final List<File> files;
    private final String folder;

    public RequestUploadAsyncTask(Context context, int action, List<File> files, String folder, String phoneMode) {
        this.context = context.getApplicationContext();
        this.files = files;
        this.folder = action != 0 ? UploadManager.phoneFolder(phoneMode) : folder;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        UploadService.getUploadManager(context).addUploads(files, folder, false);
        return null;
    }
}
