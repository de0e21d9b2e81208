package com.elnenix.sskcloud.bean;

import com.elnenix.sskcloud.ui.pager.music.Music;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The session state of the app: what the connected box told in its status headers, where the box
 * answers, and the flags that the screens share.
 */
public class RequestConstant {
    /** The box's WebDAV address, "" while no box is connected. */
    public static String SuccessUrl = "";
    public static String SSID = "";
    public static String UID = "";
    public static String currentUID = "";
    public static String ADMIN = "";
    public static String WANIP = "";
    public static String WIFIIP = "";
    public static String LANIP = "";
    public static String MAC = "";
    public static String CurFirmwareVer = "";
    public static String NewFirmwareVer = "";
    public static String SSKTotalsize = "";
    public static String SSKRemainSize = "";
    public static String USBTotalsize = "";
    public static String USBRemainSize = "";
    public static String UP_SSID = "";
    public static String DEV_TYPE = "";
    public static String RMSTATUS = "";
    public static String chip_type = "";
    public static String dev_num_space = "";
    public static String sda1_status = "";
    public static String action_path = "";
    public static int wifiChannel = 0;
    public static int dev_number = 0;
    public static boolean dev_null = false;
    public static boolean isUSB = false;
    public static boolean isSambaSwitch = false;
    public static boolean isFirstInitialize = false;
    public static boolean isFirstConfig = true;
    public static boolean isFirstDownload = true;
    public static boolean isConnect = false;
    public static boolean isRemote = false;
    public static boolean isLogin = false;
    public static boolean isEnable = false;
    public static boolean EXIT_KEY = false;
    public static boolean isV10_Version = false;
    public static boolean NewVersion = false;
    public static boolean mFirmwareVerUpdate = false;
    public static boolean isOpenPhoto = false;
    public static boolean isOpenVideo = false;
    public static boolean share_file = false;
    public static boolean share_file_null = false;
    public static boolean shutdown = false;
    public static boolean isStartPlay = false;

    /** The box's picture port, answered by its socket protocol (see DownPicTask). */
    public static int localMapPort = 9100;
    /**
     * mUrl + mFile is the download folder, mUrl + mCacheDown the picture cache folder; MyApplication
     * sets mUrl to the external storage root.
     */
    public static String mUrl = "";
    public static String mFile = File.separator + "SSKCloud" + File.separator + "download";
    public static String mCacheDown = File.separator + "SSKCloud" + File.separator + ".cache";

    public static List<Music> music_List = new ArrayList<>();
    public static int currentMusicPos = 0;
    public static HashMap<String, File> AutoUpMap = new HashMap<>();

    /** Forgets what the last box told, before a new connection. */
    public static void setdelete() {
        SSID = "";
        UID = "";
        ADMIN = "";
        WANIP = "";
        WIFIIP = "";
        LANIP = "";
        MAC = "";
        CurFirmwareVer = "";
        NewFirmwareVer = "";
        SSKTotalsize = "";
        SSKRemainSize = "";
        USBTotalsize = "";
        USBRemainSize = "";
        UP_SSID = "";
        DEV_TYPE = "";
        RMSTATUS = "";
        chip_type = "";
        isUSB = false;
        isSambaSwitch = false;
        isFirstInitialize = false;
    }
}
