/*
 * addNewDownload and addNewAllDownload register each download in infoList and, by label, in
 * loadingMap, then startOne hands it to the three-thread pool where run fetches it. The running
 * set, touched only in the synchronized startOne and finished, keeps one DownloadInfo from running
 * twice, and finished frees it on every outcome, so a stopped or failed download can be started
 * again and resumes from its temp file when autoResume is set. startOne needs context, which only
 * addNewAllDownload sets.
 */
package com.elnenix.sskcloud.download;

import android.content.Context;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads box files over HTTP into the download folder, three at a time, each first into
 * "name without extension.temp" beside its target (the name DownloadUtils keeps free), renamed to
 * the target when complete. Each start also starts DownloadService, which holds its wake lock; the
 * manager never stops it, as its onDestroy would stop every download, a newly started one too.
 */
public class DownloadManager {
    /**
     * Keyed by label, so a second download with the same file name replaces the first here while
     * both stay in infoList; run removes an entry only on success.
     */
    private final Map<String, DownloadInfo> loadingMap = new ConcurrentHashMap<>();
    private final List<DownloadInfo> infoList = new CopyOnWriteArrayList<>();
    private final Set<DownloadInfo> running = new HashSet<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    private Context context;

    /** The downloads not yet completed, by file name. */
    public Map<String, DownloadInfo> getLoadingMap() {
        return loadingMap;
    }

    public List<DownloadInfo> getDownloadInfoList() {
        return infoList;
    }

    /** A box href (relative to the box host, or whole) as a whole URL. */
    static String fullUrl(String href) {
        return URI.create(RequestConstant.SuccessUrl).resolve(href).toString();
    }

    /** Downloads url into the file target, named name; callback is not used. */
    public void addNewDownload(Context context, String url, String name, String target,
                               boolean autoResume, boolean autoRename, Object callback) {
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setLabel(name);
        info.setFileSavePath(target);
        info.setAutoResume(autoResume);
        info.setAutoRename(autoRename);
        addNewAllDownload(context, Collections.singletonList(info));
    }

    public void addNewAllDownload(Context context, List<DownloadInfo> list) {
        this.context = context.getApplicationContext();
        for (DownloadInfo info : list) {
            File target = new File(info.getFileSavePath());
            // A folder target becomes folder/label; a target that does not exist yet is kept as a
            // file path.
            if (target.isDirectory()) {
                info.setFileSavePath(new File(target, info.getLabel()).getPath());
            }
            try {
                // Creates an empty temp only when none exists, so a left-over partial one keeps
                // its bytes for a resume; a failure is only logged.
                temp(info).createNewFile();
            } catch (IOException e) {
                LogUtils.d("DownloadManager", e.toString());
            }
            infoList.add(info);
            loadingMap.put(info.getLabel(), info);
            startOne(info);
        }
    }

    /** Starts (or resumes) a download unless it is running. */
    public synchronized void startOne(DownloadInfo info) {
        // add returns false when this same object is already queued or running, so a second call
        // does nothing until finished removes it.
        if (!running.add(info)) {
            return;
        }
        info.stopped = false;
        info.setState(DownloadState.WAITING);
        DownloadService.intentDownload(context, info.getUrl(), "download");
        pool.execute(new Runnable() {
            @Override
            public void run() {
                DownloadManager.this.run(info);
            }
        });
    }

    public void stopAllDownload() {
        for (DownloadInfo info : infoList) {
            info.stopped = true;
        }
    }

    private static File temp(DownloadInfo info) {
        File target = new File(info.getFileSavePath());
        String name = target.getName();
        int dot = name.lastIndexOf('.');
        // Swaps the last extension for .temp: "movie.mp4" gives "movie.temp", "a.b.c" gives
        // "a.b.temp", "README" gives "README.temp".
        return new File(target.getParentFile(), (dot < 0 ? name : name.substring(0, dot)) + ".temp");
    }

    private void run(DownloadInfo info) {
        File temp = temp(info);
        HttpURLConnection conn = null;
        try {
            info.setState(DownloadState.STARTED);
            // Resumes from the temp file's length only with autoResume; otherwise done is 0 and no
            // Range header is sent.
            long done = info.isAutoResume() ? temp.length() : 0;
            conn = (HttpURLConnection) new URL(fullUrl(info.getUrl())).openConnection();
            conn.setReadTimeout(30000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new IOException("HTTP " + code);
            }
            // A box that ignores the Range and answers 200 sends the whole file, so counting
            // restarts at 0 and the stream below truncates the temp instead of appending.
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            // Example: 4000 bytes kept and a 206 with Content-Length 6000 gives 10000; an unknown
            // length (-1) leaves 0.
            info.setFileLength(length < 0 ? 0 : done + length);
            info.setProgress(done);
            info.setState(DownloadState.LOADING);
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(temp, done > 0)) {
                byte[] buf = new byte[8192];
                for (int n; !info.stopped && (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    info.setProgress(info.getProgress() + n);
                }
            }
            // A stop leaves the temp in place for a later resume; only a completed read renames
            // it, and a failed rename ends as FAILURE.
            if (info.stopped) {
                info.setState(DownloadState.CANCELLED);
            } else if (temp.renameTo(new File(info.getFileSavePath()))) {
                loadingMap.remove(info.getLabel());
                info.setState(DownloadState.SUCCESS);
            } else {
                throw new IOException("cannot write " + info.getFileSavePath());
            }
        } catch (Exception e) {
            LogUtils.d("DownloadManager", e.toString());
            info.setState(info.stopped ? DownloadState.CANCELLED : DownloadState.FAILURE);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Runs on every outcome, so startOne can start this download again.
            finished(info);
        }
    }

    private synchronized void finished(DownloadInfo info) {
        running.remove(info);
    }
}
