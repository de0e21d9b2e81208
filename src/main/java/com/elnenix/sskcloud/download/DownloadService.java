/*
 * Keeps one shared DownloadManager and holds a partial wake lock for as long as the service lives.
 * Other code reaches the manager through getDownloadManager or the public static field, and starts
 * the service with intentDownload. isServiceRunning checks whether the service is running.
 * onDestroy stops all downloads and releases the lock taken in onCreate.
 */
package com.elnenix.sskcloud.download;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.List;

public class DownloadService extends Service {
    public static final String ACTION_DOWNLOAD = "com.elnenix.sskcloud.download:download.service.action";
    private static final String EXTRA_DOWNURL = "extra_downurl";
    private static final String EXTRA_TYPE = "extra_type";
    /**
     * Shared by all callers and created on first need by getDownloadManager or onStartCommand. The
     * field outlives the service, since onDestroy stops its downloads but leaves the field set.
     */
    public static DownloadManager DOWNLOAD_MANAGER;

    /**
     * Returns the one manager, creating it on the first call.
     */
    public static DownloadManager getDownloadManager(Context appContext) {
        if (DOWNLOAD_MANAGER == null) {
            DOWNLOAD_MANAGER = new DownloadManager();
        }
        return DOWNLOAD_MANAGER;
    }


    public static void intentDownload(Context context, String url, String type) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNURL, url);
        intent.putExtra(EXTRA_TYPE, type);
        // The url and type travel as extras; onStartCommand only makes sure the manager exists.
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // An intent with any other action changes nothing here; the superclass's return value
            // decides restart behaviour.
            if (intent.getAction().equals(ACTION_DOWNLOAD)) {
                if (DOWNLOAD_MANAGER == null) {
                    DOWNLOAD_MANAGER = new DownloadManager();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadService.class.getName());
        // Held until onDestroy releases it, keeping the CPU awake while the service exists.
        wakeLock.acquire();

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        //stop all downloads
        try {
            // Failures while stopping downloads are ignored, so the wake lock below is still
            // released.
            if (DOWNLOAD_MANAGER != null)
                DOWNLOAD_MANAGER.stopAllDownload();
        } catch (Exception e) {
        }
        wakeLock.release();
        super.onDestroy();
    }

    public static boolean isServiceRunning(Context mContext) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // The service counts as running when any running service has this class's full name; a
        // null or empty list means it is not running.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE);
        if (myList == null || myList.size() == 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName();
            if (mName.equals(DownloadService.class.getName())) {
                isWork = true;
                break;
            }
        }

        return isWork;
    }

}
