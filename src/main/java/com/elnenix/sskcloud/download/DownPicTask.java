/*
 * Downloads one picture from the remote device over a raw TCP socket into the local cache folder,
 * off the UI thread. doInBackground maps the resource's WebDAV path to a device path and sends it
 * as a request. It then calls get_pkg repeatedly; each call reads one 8-byte header and its
 * payload, appends data-packet payloads to the cache file, and sends ret_pkg back after every 15
 * of them. The loop ends on the end packet or a closed socket, and anything short of the end
 * packet deletes the file.
 */
package com.elnenix.sskcloud.download;

import android.content.Context;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.github.sardine.DavResource;
import com.elnenix.sskcloud.service.SocketUtils;
import com.elnenix.sskcloud.service.sock_stream;
import com.elnenix.sskcloud.ui.base.BaseAsyncTask;
import com.elnenix.sskcloud.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class DownPicTask extends BaseAsyncTask<Object, Object, Object> {

    private DavResource resource;
    /**
     * Reply header sent back after every 15 data packets; its first four bytes match the pattern
     * containArray maps to 11, and the other four stay zero.
     */
    private byte[] ret_pkg;
    /**
     * Data packets written since the last reply; it has to outlive each get_pkg call, so it is a
     * field.
     */
    private int count = 0;
    /**
     * pkg_head holds the 8-byte header of the packet being read, and pkg_data its payload, both
     * reused for every packet.
     */
    private byte[] pkg_head = new byte[8];
    private byte[] pkg_data = new byte[8192];
    private String mDownloadUrl;
    private Context context;

    public DownPicTask(Context context, DavResource resource) {
        this.resource = resource;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... objects) {

        ret_pkg = new byte[8];
        ret_pkg[0] = (byte) 0xff;
        ret_pkg[1] = (byte) 0xff;
        ret_pkg[2] = (byte) 0xff;
        ret_pkg[3] = (byte) 0x0b;

        // The cache folder is created first so the file below can be made inside it.
        mDownloadUrl = RequestConstant.mUrl+ RequestConstant.mCacheDown ;
        new File(mDownloadUrl).mkdirs();

        String startName = resource.getPath();
        // Drops the first seven characters of the resource path and puts the fixed prefix in
        // front, so a path such as "/webdav/photos/a.jpg" becomes "/tmp/run/mountd/photos/a.jpg".
        String markName = startName.substring(7, startName.length());
        startName = "/tmp/run/mountd" + markName;
        byte[] buf = startName.getBytes();

        OutputStream ops = null;
        InputStream ips = null;
        Socket socket = null;
        File saved = null;
        try {
            File picFile = new File(mDownloadUrl, resource.getName());
            if (!isInsideFolder(mDownloadUrl, picFile)) {
                throw new IOException("Invalid file name: " + resource.getName());
            }
            // get_pkg appends, so an existing file of the same name is deleted and recreated
            // empty; otherwise new data would land after the old content.
            if (!picFile.exists()) {
                picFile.createNewFile();
            } else {
                picFile.delete();
                picFile.createNewFile();
            }
            // saved is set only once the file exists, so the catch deletes only a file this call
            // created.
            saved = picFile;
            String remoteHost = RequestConstant.SuccessUrl.replace("http://", "").replace("/webdav", "");
            if (remoteHost.contains(":")) {
                remoteHost = remoteHost.split(":")[0];
            }
            socket = new Socket(remoteHost, RequestConstant.localMapPort);
            socket.setTcpNoDelay(true);
            socket.setSendBufferSize(4096);
            socket.setReceiveBufferSize(4096);
            socket.setKeepAlive(true);
            socket.setSoTimeout(30000);
            ops = socket.getOutputStream();
            // The request is the mapped path, framed by SocketUtils.send_body with type code 10.
            ops.write(SocketUtils.send_body(10, buf.length, buf));

            ips = socket.getInputStream();
            int ret = 0;
            long time = System.currentTimeMillis();
            LogUtils.d("TAG", startName+"-----socket下载----" + resource.getContentLength());
            // 0 keeps reading. 2 (an unrecognised type) also keeps reading, so the next call takes
            // the following 8 bytes as a header. Only 1 and 3 end the loop.
            do {
                ret = get_pkg(socket, ops, picFile.getPath());
            } while (1 != ret && 3 != ret);
            // Only the end packet (3) completes the picture; a closed or broken socket cuts it off.
            if (3 != ret) {
                throw new IOException("picture cut off: " + startName);
            }
            LogUtils.d("TAG",picFile.getName()+"---写入完成" +
                    (System.currentTimeMillis() - time));
        } catch (Exception e) {
            // An empty or partial picture is not left in the cache.
            LogUtils.d("TAG", e.toString());
            if (saved != null) {
                saved.delete();
            }
        } finally {
            try {
                if (ops != null)
                    ops.close();
                if (ips != null)
                    ips.close();
                if (socket != null)
                    socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The task has no result; callers see the picture only as the cached file.
        return null;
    }

    /**
     * Reads and handles one packet. It returns 0 to continue, 3 for the end packet, 2 for an
     * unknown type, and 1 after a failed file write. Otherwise it passes recv's own nonzero code
     * through, closing the socket itself when that code is 1.
     */
    private int get_pkg(Socket socket, OutputStream ops, String path) {
        int ret = sock_stream.recv(socket, pkg_head, 8);

        if (0 != ret) {
            if (1 == ret) {
                try {
                    socket.close();
                } catch (IOException e) {
                    XLog.d(e.getMessage());
                }
            }
            LogUtils.d("TAG","出错   "+ret);
            return ret;
        }

        int ptype;
        // Only the fourth header byte chooses the type; bytes 0 to 2 are not checked here.
        switch (pkg_head[3]) {
            case 0xb:
                ptype = 11;
                break;
            case 0xc:
                ptype = 12;
                break;
            case 0xd:
                ptype = 13;
                break;
            default:
                return 2;
        }

        // The payload length is little-endian in header bytes 4 and 5: 0x10 and 0x02 give 16 +
        // 2*256 = 528.
        int len = getUnsignedByte(pkg_head[4]) + getUnsignedByte(pkg_head[5]) * 256;
        ret = sock_stream.recv(socket, pkg_data, len);
        if (ret != 0) {
            if (1 == ret) {
                try {
                    socket.close();
                } catch (IOException e) {
                    XLog.d(e.getMessage());
                }
            }
            return ret;
        }

        if (11 == ptype) {
            try {
                // Opened in append mode for each packet, so payloads land in receive order after
                // the file that doInBackground emptied.
                BufferedOutputStream fileOut = new BufferedOutputStream(new FileOutputStream(path, true));

                // The payload's first byte is skipped; for len 528, bytes 1 to 527 are written.
                fileOut.write(pkg_data, 1, len - 1);
                fileOut.flush();
                fileOut.close();
            } catch (IOException e) {
                // A packet that cannot be written ends the receive, as a closed socket does.
                e.printStackTrace();
                return 1;
            }
            // After the 15th data packet, ret_pkg is sent and the counter restarts; if that send
            // fails, the counter is not reset.
            count++;
            if (count == 15) {
                try {
                    ops.write(ret_pkg);
                    count = 0;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else if (12 == ptype) {
            // The end packet's payload is read but not written.
            return 3;
        }

        // Type 13 packets reach here too: their payload is read and dropped.
        return 0;
    }

    //判断返回的数据包类型
    public int containArray(byte[] buffer) {

        // Maps a header's first four bytes to the type codes get_pkg uses, or -1 when none match;
        // the buffer needs at least four bytes.
        if (buffer[0] == (byte) 0xff
                && buffer[1] == (byte) 0xff
                && buffer[2] == (byte) 0xff
                && buffer[3] == (byte) 0x0b) {
            return 11;
        }
        if (buffer[0] == (byte) 0xff
                && buffer[1] == (byte) 0xff
                && buffer[2] == (byte) 0xff
                && buffer[3] == (byte) 0x0c) {
            return 12;
        }
        if (buffer[0] == (byte) 0xff
                && buffer[1] == (byte) 0xff
                && buffer[2] == (byte) 0xff
                && buffer[3] == (byte) 0x0d) {
            return 13;
        }
        return -1;
    }

    /**
     * Appends all but the first byte of buf's first len bytes to paths, as get_pkg does for a data
     * packet; IO errors are printed, not thrown.
     */
    public static void write(String paths, byte[] buf, int len) {

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(paths, true);
            fos.write(buf, 1, len - 1);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getUnsignedByte(byte data) {
        // Masking keeps the low 8 bits as a non-negative int, so byte 0xff gives 255 rather than
        // -1.
        return data & 0xff;
    }

    /**
     * True only when target's canonical path lies under base. Canonicalising resolves "..", so a
     * name like "../x" is rejected. The added trailing separator stops a sibling folder such as
     * "cache2" from passing as "cache".
     */
    private static boolean isInsideFolder(String base, File target) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

}
