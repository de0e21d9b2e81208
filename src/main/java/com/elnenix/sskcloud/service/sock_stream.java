package com.elnenix.sskcloud.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/** Reads from the box's picture socket. */
public class sock_stream {

    /**
     * Reads exactly len bytes into buf: 0 when read, 1 when the peer closed first or on an error
     * (a timeout or a broken socket), which ends DownPicTask's read loop without its end packet.
     */
    public static int recv(Socket socket, byte[] buf, int len) {
        try {
            InputStream in = socket.getInputStream();
            for (int got = 0, n; got < len; got += n) {
                n = in.read(buf, got, len - got);
                if (n < 0) {
                    return 1;
                }
            }
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }
}
