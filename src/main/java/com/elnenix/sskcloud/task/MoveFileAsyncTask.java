package com.elnenix.sskcloud.task;

import android.content.Context;
import android.os.AsyncTask;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.utils.LogUtils;
import com.elnenix.sskcloud.utils.ToastUtils;
import com.github.sardine.Sardine;
import com.github.sardine.SardineFactory;

import java.io.IOException;
import java.util.List;

/**
 * Moves box files into the box folder dest with WebDAV MOVE, then toasts the result. The names and
 * dest are paths after RequestConstant.SuccessUrl ("/a/b.txt", "/c/"); isContains: dest holds a
 * file of that name and the user agreed to replace it.
 */
public class MoveFileAsyncTask extends AsyncTask<Object, Object, Boolean> {
    private final Context context;
    private final String putType;
    private final boolean isContains;
    private final String dest;
    private final List<String> names;

    public MoveFileAsyncTask(Context context, String putType, boolean isContains, String dest, List<String> names) {
        this.context = context;
        this.putType = putType;
        this.isContains = isContains;
        this.dest = dest;
        this.names = names;
    }

    @Override
    protected Boolean doInBackground(Object... objects) {
        Sardine sardine = SardineFactory.begin();
        boolean ok = true;
        for (String name : names) {
            String file = name.substring(name.lastIndexOf('/', name.length() - 2) + 1);
            String target = RequestConstant.SuccessUrl + dest + (dest.endsWith("/") ? "" : "/") + file;
            try {
                transfer(sardine, RequestConstant.SuccessUrl + name, target);
            } catch (Exception e) {
                LogUtils.d("MoveFileAsyncTask", putType + " " + name + ": " + e);
                ok = false;
            }
        }
        return ok;
    }

    /** Moves one file; CopyFileAsyncTask copies instead. */
    protected void transfer(Sardine sardine, String from, String to) throws IOException {
        sardine.move(from, to, isContains);
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        ToastUtils.showShort(context, context.getString(ok ? R.string.file_done : R.string.file_fail));
    }
}
