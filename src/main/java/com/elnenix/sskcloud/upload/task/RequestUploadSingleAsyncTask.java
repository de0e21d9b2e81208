package com.elnenix.sskcloud.upload.task;

import android.content.Context;

import com.elnenix.sskcloud.upload.UploadUtils;

import java.io.File;
import java.util.Collections;

/** Uploads the one file shared to the app into the phone's own folder on the box. */
public class RequestUploadSingleAsyncTask extends RequestUploadAsyncTask {
    public RequestUploadSingleAsyncTask(Context context, String path) {
        super(context, 1, Collections.singletonList(new File(path)), null, UploadUtils.getphoneMode(context));
    }
}
