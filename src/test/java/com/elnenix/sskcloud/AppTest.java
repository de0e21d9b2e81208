package com.elnenix.sskcloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.elnenix.sskcloud.bean.RequestConstant;

import com.elnenix.sskcloud.ui.pager.music.play.MusicService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the Robolectric tests: a fresh EventBus and session state for each test, and the box
 * stand-in (stubs/box) on this machine.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /** The box stand-in's disk, as its WebDAV root /webdav shows it. */
    public static final File BOX_DISK = new File(System.getenv().getOrDefault("BOX_ROOT", "/tmp/box"), "disk");
    public static final String BOX_URL = "http://127.0.0.1/webdav";

    @Before
    public void resetState() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        RequestConstant.setdelete();
        RequestConstant.SuccessUrl = "";
        RequestConstant.currentUID = "";
        RequestConstant.isFirstConfig = true;
        RequestConstant.isFirstDownload = true;
        RequestConstant.isLogin = false;
        RequestConstant.isRemote = false;
        RequestConstant.isV10_Version = false;
        RequestConstant.mFirmwareVerUpdate = false;
        RequestConstant.dev_null = false;
        RequestConstant.dev_number = 0;
        RequestConstant.EXIT_KEY = false;
        RequestConstant.music_List.clear();
        RequestConstant.currentMusicPos = 0;
        RequestConstant.AutoUpMap.clear();
        RequestConstant.share_file = false;
        // Robolectric creates a bound service only when it is registered, as Android would.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                Robolectric.setupService(MusicService.class).onBind(null));
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the file holds exactly that content. */
    public static void waitForFile(File file, byte[] content) {
        waitFor(() -> {
            try {
                return file.exists() && Arrays.equals(content, Files.readAllBytes(file.toPath()));
            } catch (Exception e) {
                return false;
            }
        }, 20000);
    }

    /** Writes a file onto the box's disk, open to the stand-in's web server user. */
    public static File boxFile(String path, byte[] content) throws Exception {
        File file = new File(BOX_DISK, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        for (File f = file; !f.equals(BOX_DISK); f = f.getParentFile()) {
            f.setReadable(true, false);
            f.setWritable(true, false);
            f.setExecutable(f.isDirectory(), false);
        }
        return file;
    }

    /** The box stand-in's status headers, a "NAME value" line each. */
    public static final File BOX_HEADERS = new File(BOX_DISK.getParentFile(), "headers.txt");
    /** The headers the box had when first set here: what boxHeaders() restores. */
    private static final File BOX_START_HEADERS = new File(BOX_DISK.getParentFile(), "headers.start");

    /**
     * Sets the box's status headers: its starting ones, with each "NAME value" line given
     * replacing that name's line. With no lines, restores the starting ones.
     */
    public static void boxHeaders(String... lines) throws Exception {
        if (!BOX_START_HEADERS.exists()) {
            Files.copy(BOX_HEADERS.toPath(), BOX_START_HEADERS.toPath());
        }
        List<String> out = new ArrayList<>(Arrays.asList(lines));
        for (String line : Files.readAllLines(BOX_START_HEADERS.toPath())) {
            String name = line.split(" ")[0];
            if (out.stream().noneMatch(l -> l.split(" ")[0].equals(name))) {
                out.add(line);
            }
        }
        Files.write(BOX_HEADERS.toPath(), out);
    }

    /** Wi-Fi up with the box stand-in (this machine) as its gateway, mobile data down. */
    public static void wifiUp() throws Exception {
        setNetwork(true, false, "127.0.0.1");
    }

    /** Wi-Fi and mobile data down. */
    public static void networkDown() throws Exception {
        setNetwork(false, false, "127.0.0.1");
    }

    /**
     * Sets Wi-Fi, mobile data and the Wi-Fi gateway, then sends the connectivity broadcast, sticky
     * as Android sends it, so a receiver registered later gets it too.
     */
    public static void setNetwork(boolean wifi, boolean mobile, String gateway) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo w = networkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        NetworkInfo m = networkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(wifi ? w : mobile ? m : null); // null clears the next two
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        DhcpInfo dhcp = new DhcpInfo();
        byte[] ip = InetAddress.getByName(gateway).getAddress();
        for (int i = 0; i < 4; i++) {
            dhcp.gateway |= (ip[i] & 0xff) << (8 * i);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static NetworkInfo networkInfo(int type, boolean up) {
        return ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, up, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }
}
