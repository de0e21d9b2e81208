package com.elnenix.sskcloud.upload.task;

import android.content.Context;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.utils.LogUtils;
import com.github.sardine.Sardine;
import com.github.sardine.SardineFactory;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sends a firmware file to the box's system folder over WebDAV, posting FirWareUpdateSize as the
 * bytes go (0 to 99; 100 once the box has taken the file), then FirWareUpdate, or
 * FirWareUpdateError when the box refuses it. Run it on a worker thread; it closes the stream.
 */
public class UploadFirRunnable implements Runnable {
    /** The folder on the box, under RequestConstant.SuccessUrl, that takes firmware files. */
    private static final String FOLDER = "/sda1/.system_dont_del/";
    /** The path (under SuccessUrl) of the file that the last upload left on the box, or "". */
    public static volatile String sentPath = "";

    private final String from;
    private final InputStream in;
    private final String name;

    /** from names the screen that started it (only logged); context is not needed here. */
    public UploadFirRunnable(Context context, String from, InputStream in, String name) {
        this.from = from;
        this.in = in;
        this.name = name;
    }

    @Override
    public void run() {
        EventBus bus = EventBus.getDefault();
        sentPath = "";
        try {
            bus.post(new UpdateData.FirWareUpdateSize(0, ""));
            // Read whole first: the box wants the length, and the percentage needs it.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[64 * 1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            byte[] data = out.toByteArray();
            InputStream counted = new FilterInputStream(new ByteArrayInputStream(data)) {
                long done;
                int percent;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    if (n > 0) {
                        done += n;
                        int now = (int) (done * 99 / data.length);
                        if (now != percent) {
                            percent = now;
                            bus.post(new UpdateData.FirWareUpdateSize(now, ""));
                        }
                    }
                    return n;
                }
            };
            Sardine sardine = SardineFactory.begin();
            String folder = RequestConstant.SuccessUrl + FOLDER;
            if (!sardine.exists(folder)) {
                sardine.createDirectory(folder);
            }
            sardine.put(folder + name, counted, "application/x-tar", false, data.length);
            sentPath = FOLDER + name;
            LogUtils.d("UploadFir", from + ": " + name + " is on the box");
            bus.post(new UpdateData.FirWareUpdateSize(100, ""));
            bus.post(new UpdateData.FirWareUpdate());
        } catch (Exception e) {
            LogUtils.d("UploadFir", from + ": " + name + " not sent: " + e);
            bus.post(new UpdateData.FirWareUpdateError());
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
