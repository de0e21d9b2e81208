package com.elnenix.sskcloud.task;

import android.content.Context;

import com.github.sardine.Sardine;

import java.io.IOException;
import java.util.List;

/** Copies box files into the box folder dest with WebDAV COPY (as MoveFileAsyncTask moves). */
public class CopyFileAsyncTask extends MoveFileAsyncTask {

    public CopyFileAsyncTask(Context context, List<String> names, String dest) {
        super(context, "copy", true, dest, names);
    }

    @Override
    protected void transfer(Sardine sardine, String from, String to) throws IOException {
        sardine.copy(from, to);
    }
}
