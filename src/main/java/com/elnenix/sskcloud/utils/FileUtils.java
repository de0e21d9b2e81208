package com.elnenix.sskcloud.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.widget.ImageView;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Network state, the box's address, size formatting and file-type helpers.
 */
public class FileUtils {
    private static final String PICTURES = " jpg jpeg png gif bmp webp ";
    private static final String MEDIA = " mp4 mkv avi mov 3gp wmv flv rmvb ts m4v mp3 wav flac aac m4a ape ogg wma ";

    /** 1 Wi-Fi connected, 2 only mobile data connected, 0 neither. */
    public static int getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connected(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI))) return 1;
        if (connected(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))) return 2;
        return 0;
    }

    private static boolean connected(NetworkInfo info) {
        return info != null && info.isConnected();
    }

    /** The Wi-Fi gateway (where the box answers) as "http://a.b.c.d". */
    public static String getWifi_Way(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return "http://" + Formatter.formatIpAddress(wm.getDhcpInfo().gateway);
    }

    /** The digits of a header value, e.g. "1000KB" gives "1000". */
    public static String getNumString(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    /** The number in a version token, e.g. "86" or "86beta" gives 86; none gives 0. */
    public static int getNum(String s) {
        String n = getNumString(s);
        return n.isEmpty() ? 0 : Integer.parseInt(n);
    }

    /** A disk size the box reports in KB (as df prints it), made readable: "1000" gives "1000KB". */
    public static String FormatFileLength(String kb) {
        return kb.isEmpty() ? "" : FormatFileSize(Long.parseLong(kb) * 1024);
    }

    /** A byte count made readable: B, KB, MB or GB with up to two decimals. */
    public static String FormatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        if (size < 1024) return size + "B";
        if (size < 1048576) return df.format(size / 1024d) + "KB";
        if (size < 1073741824) return df.format(size / 1048576d) + "MB";
        return df.format(size / 1073741824d) + "GB";
    }

    /** The box's disk sizes as the last NetSuccess parsed them (remaining/total), also logged. */
    public static String getHDiskInfo(Context context) {
        String info = "SSK " + RequestConstant.SSKRemainSize + "/" + RequestConstant.SSKTotalsize
                + (RequestConstant.isUSB ? ", USB " + RequestConstant.USBRemainSize + "/" + RequestConstant.USBTotalsize : "");
        LogUtils.d("HDisk", info);
        return info;
    }

    /** The last part of a path, ignoring a trailing "/". */
    public static String getFileName(String path) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public static boolean isPicture(String name) {
        return PICTURES.contains(" " + extension(name) + " ");
    }

    /** A video or audio file. */
    public static boolean isMedia(String name) {
        return MEDIA.contains(" " + extension(name) + " ");
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** Where DownPicTask caches a box picture's preview: the cache folder plus the href's file name. */
    public static String getThumbnailsPath(String href) {
        return RequestConstant.mUrl + RequestConstant.mCacheDown + File.separator + Uri.decode(getFileName(href));
    }

    /** Shows a type icon for a file that is not a picture. */
    public void showFileOther(ImageView view, String name) {
        view.setImageResource(isMedia(name) ? R.mipmap.music_play : android.R.drawable.ic_menu_agenda);
    }
}
