package com.elnenix.sskcloud.service;

/** Packets of the box's picture protocol: 0xff 0xff 0xff type, length low, length high, 0, 0, body. */
public class SocketUtils {

    public static byte[] send_body(int type, int len, byte[] body) {
        byte[] pkg = new byte[8 + len];
        pkg[0] = (byte) 0xff;
        pkg[1] = (byte) 0xff;
        pkg[2] = (byte) 0xff;
        pkg[3] = (byte) type;
        pkg[4] = (byte) (len & 0xff);
        pkg[5] = (byte) ((len >> 8) & 0xff);
        System.arraycopy(body, 0, pkg, 8, len);
        return pkg;
    }
}
