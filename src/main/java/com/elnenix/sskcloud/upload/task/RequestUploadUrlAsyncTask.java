/*
 * Turns a list of path strings into File objects and passes them to the parent task with action 0,
 * so they queue into the given box folder rather than the phone's own folder.
 */
package com.elnenix.sskcloud.upload.task;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** RequestUploadAsyncTask (action 0) for files given by their paths. */
public class RequestUploadUrlAsyncTask extends RequestUploadAsyncTask {
    public RequestUploadUrlAsyncTask(Context context, List<String> paths, String folder, String phoneMode) {
        super(context, 0, toFiles(paths), folder, phoneMode);
    }

    /**
     * Keeps the paths' order and makes each File as given, with no check that it exists.
     */
    private static List<File> toFiles(List<String> paths) {
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        return files;
    }
}
