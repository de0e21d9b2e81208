/*
 * Renames each source into strPath on a worker thread, then toasts done or failed on the UI
 * thread; one failed rename makes the whole toast say failed, while the remaining entries are
 * still tried.
 */
package com.elnenix.sskcloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Moves local files into the folder strPath; taskMap: source path → new name, "" keeps the name. */
public class MoveLocalFileAsyncTask extends AsyncTask<Object, Object, Boolean> {
    private final Context context;
    private final HashMap<String, String> taskMap;
    private final String strPath;

    public MoveLocalFileAsyncTask(Context context, HashMap<String, String> taskMap, String strPath) {
        this.context = context;
        this.taskMap = taskMap;
        this.strPath = strPath;
    }

    @Override
    protected Boolean doInBackground(Object... objects) {
        boolean ok = true;
        for (Map.Entry<String, String> task : taskMap.entrySet()) {
            File source = new File(task.getKey());
            String name = task.getValue().isEmpty() ? source.getName() : task.getValue();
            // renameTo reports failure by returning false rather than throwing and cannot move
            // across file systems; &= keeps a single false for the whole run.
            ok &= source.renameTo(new File(strPath, name));
        }
        return ok;
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        ToastUtils.showShort(context, context.getString(ok ? R.string.file_done : R.string.file_fail));
    }
}
