package com.elnenix.sskcloud.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

/** Holds the one upload manager; MainACtivity creates it at start, so it hears UpdateData.UploadAut. */
public class UploadService extends Service {
    public static UploadManager UPLOAD_MANAGER;

    /** The one manager, registered with the current EventBus. */
    public static synchronized UploadManager getUploadManager(Context context) {
        if (UPLOAD_MANAGER == null) {
            UPLOAD_MANAGER = new UploadManager(context);
        }
        if (!EventBus.getDefault().isRegistered(UPLOAD_MANAGER)) {
            EventBus.getDefault().register(UPLOAD_MANAGER);
        }
        return UPLOAD_MANAGER;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getUploadManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
