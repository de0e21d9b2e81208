package com.elnenix.sskcloud.upload;

import android.content.Context;
import android.net.Uri;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.github.sardine.Sardine;
import com.github.sardine.SardineFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads files to the box over WebDAV, one at a time in the order queued. Each UploadInfo keeps
 * its state (0 waiting, or stopped when isStop; 1 uploading; 2 error), the bytes sent (fileSize)
 * and the progress, 0 to 100. A finished upload leaves the list. The auto backup's uploads are
 * also kept in their own list, so they can be stopped and resumed together.
 */
public class UploadManager {
    /** The uploads not yet finished; every change to them is made holding this list's lock. */
    private static final ArrayList<UploadInfo> uploadingList = new ArrayList<>();
    private final List<UploadInfo> autoList = new ArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Context context;

    UploadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static List<UploadInfo> getUploadingList() {
        return uploadingList;
    }

    /** A copy of the uploads not yet finished, for a screen to show. */
    public static ArrayList<UploadInfo> copyUploadingList() {
        synchronized (uploadingList) {
            return new ArrayList<>(uploadingList);
        }
    }

    /** The auto backup's uploads not yet finished. */
    public List<UploadInfo> getLocalAutoList() {
        synchronized (uploadingList) {
            return new ArrayList<>(autoList);
        }
    }

    /** The box folder of this phone's own uploads (auto backup, shared files). */
    public static String phoneFolder(String phoneMode) {
        return "/sda1/" + phoneMode;
    }

    /** Queues the files (folders are skipped) for the box folder, e.g. "/sda1/photos" (a last "/" is dropped). */
    public void addUploads(List<File> files, String folder, boolean auto) {
        folder = folder.replaceAll("/+$", "");
        List<UploadInfo> infos = new ArrayList<>();
        for (File file : files) {
            if (file.isFile()) {
                UploadInfo info = new UploadInfo();
                info.setFileName(Uri.encode(file.getName()));
                info.setLocalUrl(file.getPath());
                info.setOriginalUrl(folder);
                info.setUpUrl(Uri.encode(folder, "/") + "/" + info.getFileName());
                info.setFileLength(file.length());
                infos.add(info);
            }
        }
        if (auto) {
            synchronized (uploadingList) {
                autoList.addAll(infos);
            }
        }
        count_task(context, infos);
    }

    /** Queues the uploads that are new, stopped or failed; waiting and running ones stay as they are. */
    public void count_task(Context ctx, List<UploadInfo> list) {
        for (final UploadInfo info : list) {
            synchronized (uploadingList) {
                boolean listed = uploadingList.contains(info);
                if (listed && !info.isStop() && info.getUploadState() != 2) {
                    continue;
                }
                info.setStop(false);
                info.setUploadState(0);
                info.setFileSize(0);
                info.setProgressSize(0);
                if (!listed) {
                    uploadingList.add(info);
                }
            }
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    upload(info);
                }
            });
        }
    }

    /** Stops these uploads: a running one is cut off, all of them wait, stopped, for a resume. */
    public void stopUploadAll(List<UploadInfo> list) {
        synchronized (uploadingList) {
            for (UploadInfo info : new ArrayList<>(list)) {
                info.setStop(true);
                info.setUploadState(0);
            }
        }
    }

    /** The list screen's tap on a row: stops a waiting or running upload, resumes a stopped or failed one. */
    public void toggle(UploadInfo info) {
        List<UploadInfo> one = Collections.singletonList(info);
        if (info.isStop() || info.getUploadState() == 2) {
            count_task(context, one);
        } else {
            stopUploadAll(one);
        }
    }

    /** Stops the auto backup's uploads (count_task on getLocalAutoList starts them again). */
    public void stopUpload() {
        stopUploadAll(getLocalAutoList());
    }

    /** Whether the auto backup still has files to upload. */
    public boolean MessageBackup() {
        return !getLocalAutoList().isEmpty();
    }

    /** Stops the auto backup and tells MusicService's unlock listener that it is already stopped. */
    public void stopAutUpload() {
        stopUpload();
        RequestConstant.shutdown = true;
    }

    /** Backs up RequestConstant.AutoUpMap's files not yet queued into phoneFolder; false stops the backup. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onUploadAut(UpdateData.UploadAut event) {
        if (!event.isStart()) {
            stopAutUpload();
            return;
        }
        Set<String> queued = new HashSet<>();
        for (UploadInfo info : getLocalAutoList()) {
            queued.add(info.getLocalUrl());
        }
        List<File> files = new ArrayList<>();
        for (File file : new ArrayList<>(RequestConstant.AutoUpMap.values())) {
            if (!queued.contains(file.getPath())) {
                files.add(file);
            }
        }
        addUploads(files, phoneFolder(UploadUtils.getphoneMode(context)), true);
    }

    private void upload(final UploadInfo info) {
        boolean auto;
        synchronized (uploadingList) {
            if (info.isStop() || !uploadingList.contains(info)) {
                return;
            }
            info.setUploadState(1);
            auto = autoList.contains(info);
        }
        String url = RequestConstant.SuccessUrl + info.getUpUrl();
        try (InputStream in = new FileInputStream(info.getLocalUrl())) {
            Sardine sardine = SardineFactory.begin();
            // A backed-up file already on the box is not sent again.
            if (!auto || !sardine.exists(url)) {
                String folder = RequestConstant.SuccessUrl;
                for (String name : info.getOriginalUrl().split("/")) {
                    if (!name.isEmpty()) {
                        folder += "/" + Uri.encode(name);
                        if (!sardine.exists(folder + "/")) {
                            sardine.createDirectory(folder + "/");
                        }
                    }
                }
                sardine.put(url, new Progress(in, info), null, true, info.getFileLength());
            }
            synchronized (uploadingList) {
                uploadingList.remove(info);
                autoList.remove(info);
            }
        } catch (Exception e) {
            synchronized (uploadingList) {
                info.setUploadState(info.isStop() ? 0 : 2);
            }
        }
    }

    /** Counts the bytes read into the upload's fileSize and progress; cuts the upload off once it is stopped. */
    private static class Progress extends FilterInputStream {
        private final UploadInfo info;

        Progress(InputStream in, UploadInfo info) {
            super(in);
            this.info = info;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (info.isStop()) {
                throw new IOException("upload stopped");
            }
            int n = super.read(b, off, len);
            if (n > 0) {
                long sent = info.getFileSize() + n;
                info.setFileSize(sent);
                info.setProgressSize((int) (sent * 100 / Math.max(1, info.getFileLength())));
            }
            return n;
        }
    }
}
