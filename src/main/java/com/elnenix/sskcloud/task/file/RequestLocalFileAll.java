/*
 * The work is split over the AsyncTask steps: onPreExecute may show the waiting dialog,
 * doInBackground reads and sorts the folder off the UI thread, and onPostExecute closes the dialog
 * and passes path and list back to the activity unless it is finishing.
 */
package com.elnenix.sskcloud.task.file;

import com.elnenix.sskcloud.bean.LocalFileBean;
import com.elnenix.sskcloud.ui.activity.UploadFileLocalActivity;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists a local folder in the background, folders first and then by name, hidden (dot) entries
 * left out, and hands it to the picker's refreshUI.
 * mode is 1 (folders and files) at every call; showDialog shows the waiting dialog meanwhile.
 */
public class RequestLocalFileAll extends BaseAsyncTask<Void, Void, List<LocalFileBean>> {
    private final UploadFileLocalActivity activity;
    private final String path;
    private final boolean showDialog;

    public RequestLocalFileAll(UploadFileLocalActivity activity, int mode, String path, boolean showDialog) {
        this.activity = activity;
        this.path = path;
        this.showDialog = showDialog;
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            showWaitingDialog(activity);
        }
    }

    @Override
    protected List<LocalFileBean> doInBackground(Void... voids) {
        List<File> files = new ArrayList<>();
        // listFiles gives null for a missing or unreadable path or a plain file, which yields an
        // empty list rather than an error.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File f : children) {
                if (!f.getName().startsWith(".")) {
                    files.add(f);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Directories sort before files; within each group names compare without case, so
                // "b.txt" comes after "Apple" and before "Cat".
                return a.isDirectory() != b.isDirectory()
                        ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName());
            }
        });
        List<LocalFileBean> list = new ArrayList<>();
        for (File f : files) {
            list.add(new LocalFileBean(f));
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<LocalFileBean> list) {
        // Called before the finishing check so the dialog is closed on both paths.
        dismissWaitingDialog();
        if (activity.isFinishing()) {
            return;
        }
        activity.refreshUI(path, list);
    }
}
