/*
 * Static helpers for starting uploads. They check for directory paths, build a device label from
 * the phone model and a stored timestamp, and check the network state against a saved Wi-Fi
 * setting. The two request methods build the label and pass it with the files to an upload
 * AsyncTask on the shared thread pool.
 */
package com.elnenix.sskcloud.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.github.sardine.Sardine;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.upload.task.RequestUploadAsyncTask;
import com.elnenix.sskcloud.upload.task.RequestUploadUrlAsyncTask;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.SPUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UploadUtils {

    private static Sardine sardine;
    private static CustomDialog mDialog;

    /**
     * Returns true only for a non-empty path ending in '/'. For example, "docs/" gives true, while
     * "docs", "" and null give false.
     */
    public static boolean isDirectory(String dir) {
        if ((TextUtils.isEmpty(dir)) || (dir.charAt(dir.length() - 1) != '/')) {
            return false;
        }
        return true;
    }

    /**
     * 获取手机型号，后附保存的时间戳末四位
     */
    public static String getphoneMode(final Context act) {

        String mode = Build.MODEL;
        mode = mode.replaceAll(" ", "");
        try {
            // The timestamp is created once and saved under "TimeMillis", so every later call
            // produces the same suffix.
            String str = SPUtils.getParamString(act, "TimeMillis", "");
            if (str.equals("")) {
                str = System.currentTimeMillis() + "";
                SPUtils.putParamString(act, "TimeMillis", str);
            }
            // Keeps the last four characters. A stored value ending in 1234 and the model "Pixel
            // 7" give "Pixel7(1234)". A stored value shorter than four characters makes substring
            // throw, and the outer catch then returns the model with no suffix.
            String time = str != null ? str.substring(str.length() - 4, str.length()) : "";
            try {
                time = URLEncoder.encode(time, "UTF-8");
                mode += "(" + time + ")";
            } catch (UnsupportedEncodingException e) {
                mode += "(" + time + ")";
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        return mode;
    }

    public static String getphoneVendor() {
        return Build.MANUFACTURER;
    }

    public static boolean CheckNet(Context mContext) {
        int netType = FileUtils.getNetState(mContext);
        // Only when getNetState returns 2 does the result depend on the saved "startWifi" setting,
        // which defaults to true. Every other state returns false.
        if (netType == 2) {
            return (Boolean) SPUtils.getParam(mContext, "startWifi", true);
        }
        return false;
    }

    public static void requestUploadAsyncTask(Context context, int action, List<File> files, String currentLocation) {
        String phoneMode = getphoneMode(context);
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets these tasks run in parallel instead of
        // waiting in AsyncTask's default serial queue.
        new RequestUploadAsyncTask(context, action, files, currentLocation, phoneMode)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void requestUploadUrlAsyncTask(Context context, List<String> files, String currentLocation) {
        String phoneMode = getphoneMode(context);
        new RequestUploadUrlAsyncTask(context, files, currentLocation, phoneMode)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
