/*
 * Drives the home screen (MainACtivity) through Wi-Fi connects, rescans and disconnects, then
 * checks the RequestConstant statics, the uid_info table and which screens were started. Each test
 * calls boxHeaders() with no arguments before the activity is built and again in restoreBox, so
 * header overrides made inside one test do not reach the next. Results of a connect arrive
 * asynchronously, so assertions go through waitFor with a ten-second limit. The header tests skip
 * the network altogether by posting NetworkState.NetSuccess straight onto the EventBus.
 */
package com.elnenix.sskcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.elnenix.sskcloud.Dao.Dao;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.NetworkState;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.ui.activity.HotSpotActivity;
import com.elnenix.sskcloud.ui.activity.LoginActivity;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.activity.SetWifiActivity;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Finding the box on the Wi-Fi and reading its status headers, through the home screen. */
public class ConnectionTest extends AppTest {
    private MainACtivity activity;
    /**
     * The warning line's TextView, whose text and colour show the connection state.
     */
    private TextView status;

    @Before
    public void start() throws Exception {
        // Runs before the activity is built, so any request made while the home screen starts up
        // already sees these headers.
        boxHeaders();
        // the box's system folder, where each connect makes the version folder over WebDAV
        File system = new File(BOX_DISK, "sda1/.system_dont_del");
        system.mkdirs();
        // ownerOnly false makes the folder writable by every user, not just the owner, and the
        // parent sda1 is opened the same way so the app can create .version inside.
        system.setWritable(true, false);
        system.getParentFile().setWritable(true, false);
        // setup() runs create, start, resume and visible, so the views looked up next already
        // exist.
        activity = Robolectric.buildActivity(MainACtivity.class).setup().get();
        status = activity.findViewById(R.id.tv_warning);
    }

    @After
    public void restoreBox() throws Exception {
        boxHeaders();
    }

    private String text(int id) {
        return activity.getString(id);
    }

    /** The screen of that class started from the home screen since the last call, or null. */
    private Intent started(Class<?> screen) {
        Intent found = null;
        // Drains the whole started-activity queue and keeps the last match, so a later call only
        // sees screens started after this one.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Implicit intents have no component and are skipped.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                found = i;
            }
        }
        return found;
    }

    private void connect() throws Exception {
        wifiUp();
        // SuccessUrl stays empty until a box answers, so a non-empty value marks the connect as
        // done.
        waitFor(() -> !"".equals(RequestConstant.SuccessUrl), 10000);
    }

    /** Waits for the internet probe, which fails on this machine. */
    private View probed() {
        View set = activity.findViewById(R.id.tv_set);
        // tv_set only becomes visible once the probe has finished; callers then click it or check
        // that it hides again.
        waitFor(() -> set.getVisibility() == View.VISIBLE, 10000);
        return set;
    }

    private String storedName(String uid) {
        // Both the database and the cursor are closed by try-with-resources, and the uid is passed
        // as a bound argument.
        try (SQLiteDatabase db = new Dao(activity).getReadableDatabase();
             Cursor c = db.rawQuery("SELECT uid_name FROM uid_info WHERE uid = ?", new String[]{uid})) {
            // moveToFirst fails when there is no row and the count check fails on a duplicate, so
            // a rescan that inserted a second row instead of updating is caught.
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getCount());
            return c.getString(0);
        }
    }

    @Test
    public void wifiConnectReadsTheBoxStoresItsUidAndOpensLogin() throws Exception {
        File version = new File(BOX_DISK, "sda1/.system_dont_del/.version");
        // Deleted first, so the waitFor further down proves that this connect made it again.
        version.delete();
        connect();
        // Each value below is read by the connect from the box's response headers; the sizes
        // arrive already formatted with their units.
        assertEquals(BOX_URL, RequestConstant.SuccessUrl);
        assertEquals("box-ssid", RequestConstant.SSID);
        assertEquals("00A1B2C3", RequestConstant.UID);
        assertEquals("admin", RequestConstant.ADMIN);
        assertEquals("CloudageV11_F200_88", RequestConstant.CurFirmwareVer);
        assertEquals("7628", RequestConstant.chip_type);
        assertEquals(6, RequestConstant.wifiChannel);
        assertEquals(1, RequestConstant.dev_number);
        assertFalse(RequestConstant.dev_null);
        assertTrue(RequestConstant.isUSB);
        assertEquals("1GB", RequestConstant.SSKTotalsize);
        assertEquals("512MB", RequestConstant.SSKRemainSize);
        assertEquals("2MB", RequestConstant.USBTotalsize);
        assertEquals("1MB", RequestConstant.USBRemainSize);
        assertEquals("box-ssid", storedName("00A1B2C3"));
        assertNotNull(started(LoginActivity.class));
        assertTrue(RequestConstant.isLogin);
        // The version folder can appear later than the values above, so it gets its own wait.
        waitFor(version::isDirectory, 10000);
        // connected (blue), but no internet on this machine: the probe shows "no net" and the
        // hotspot link
        View set = probed();
        assertEquals(Color.parseColor("#1296db"), status.getCurrentTextColor());
        // The status joins the SSID and the no_net text with a colon, for example "box-ssid:"
        // followed by that string.
        assertEquals("box-ssid:" + text(R.string.no_net), status.getText().toString());
        // started() finds HotSpotActivity here only because the earlier call already drained the
        // login intent from the queue.
        set.performClick();
        assertNotNull(started(HotSpotActivity.class));

        // a rescan of the same box under a new name updates its row, no second row
        boxHeaders("SSID box-renamed");
        // Only the SSID header changes, and a refresh is posted instead of a new Wi-Fi event.
        EventBus.getDefault().post(new NetworkState.NetRefresh());
        waitFor(() -> "box-renamed".equals(RequestConstant.SSID), 10000);
        assertEquals("box-renamed", storedName("00A1B2C3"));
    }

    @Test
    public void firstUseOpensWifiSetupWithTheSsid() throws Exception {
        // With FIRSTUSE YES the connect opens Wi-Fi setup with the SSID as an extra instead of
        // login, and afterwards both isFirstConfig and isLogin are false.
        boxHeaders("FIRSTUSE YES");
        connect();
        Intent setup = started(SetWifiActivity.class);
        assertEquals("box-ssid", setup.getStringExtra("ssid"));
        assertFalse(RequestConstant.isFirstConfig);
        assertFalse(RequestConstant.isLogin);
    }

    @Test
    public void aV10BoxWithANewUidRebindsTheMusicService() throws Exception {
        // A V10 firmware string together with a UID different from the one seen before triggers
        // the rebind checked below.
        boxHeaders("CurFirmwareVer CloudageV10_F200_50", "UID 00V10BOX");
        connect();
        assertTrue(RequestConstant.isV10_Version);
        assertEquals("00V10BOX", RequestConstant.currentUID);
        // bound anew, the first binding dropped
        assertEquals(1, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void disconnectShowsNoNetwork() throws Exception {
        connect();
        View set = probed();
        // The checks after networkDown() do not wait: the hotspot link hides, and SSID and UID are
        // cleared synchronously.
        networkDown();
        assertEquals(View.GONE, set.getVisibility());
        assertEquals(text(R.string.NoNet), status.getText().toString());
        assertEquals("", RequestConstant.SSID);
        assertEquals("", RequestConstant.UID);
    }

    @Test
    public void mobileOnlyOrNoBoxOnTheWifiShowsNoNetwork() throws Exception {
        // Mobile data alone, with Wi-Fi off, counts as no network.
        setNetwork(false, true, "127.0.0.1");
        assertEquals(text(R.string.NoNet), status.getText().toString());
        // nothing answers at this gateway
        setNetwork(true, false, "127.0.0.2");
        EventBus.getDefault().post(new NetworkState.NetRefresh());
        assertEquals(text(R.string.wifi_Neting), status.getText().toString());
        waitFor(() -> text(R.string.NoNet).equals(status.getText().toString()), 10000);
        assertEquals("", RequestConstant.SuccessUrl);
    }

    private void headers(UpdateData.DiskMove move, String... nameValues) {
        // Pairs up the arguments, so ("channel", "6", "dev_number", "2") gives two headers; an odd
        // trailing value is dropped by the integer division.
        Header[] headers = new Header[nameValues.length / 2];
        for (int i = 0; i < headers.length; i++) {
            headers[i] = new BasicHeader(nameValues[2 * i], nameValues[2 * i + 1]);
        }
        EventBus.getDefault().post(new NetworkState.NetSuccess(headers, BOX_URL, true, move));
    }

    @Test
    public void spaceHeadersGiveSizesOnlyWithUsbAnnouncedFirst() {
        // The first and third sizes are read as KB: 2097152 KB is 2GB total and 1536 KB is 1.5MB
        // free; for USB, 1024 gives 1MB and 512 stays 512KB, while the middle value is not used in
        // either.
        headers(null, "SDASPACE", "a:2097152 b:1 c:1536", "USDAEXIST", "YES", "USDASPACE", "a:1024 b:0 c:512");
        assertEquals("2GB", RequestConstant.SSKTotalsize);
        assertEquals("1.5MB", RequestConstant.SSKRemainSize);
        assertTrue(RequestConstant.isUSB);
        assertEquals("1MB", RequestConstant.USBTotalsize);
        assertEquals("512KB", RequestConstant.USBRemainSize);

        // a one-token SDASPACE keeps the sizes; USDASPACE before USDAEXIST is not read
        RequestConstant.USBTotalsize = "";
        headers(null, "SDASPACE", "1000", "USDASPACE", "a:4 b:0 c:4", "USDAEXIST", "YES");
        assertEquals("2GB", RequestConstant.SSKTotalsize);
        assertFalse(RequestConstant.isUSB);
        assertEquals("", RequestConstant.USBTotalsize);

        // space headers with too few sizes are passed over, and the headers after them read
        headers(null, "SDASPACE", "a:1 b:0", "SSID", "after-sda");
        assertEquals("after-sda", RequestConstant.SSID);
        // Even after USDAEXIST YES, isUSB stays false when USDASPACE cannot be read, so a readable
        // USDASPACE is what sets it.
        headers(null, "USDAEXIST", "YES", "USDASPACE", "a:1", "SSID", "after-usda");
        assertEquals("after-usda", RequestConstant.SSID);
        assertEquals("2GB", RequestConstant.SSKTotalsize);
        assertFalse(RequestConstant.isUSB);
    }

    @Test
    public void emptyChannelOrDevNumberKeepsTheOldValue() {
        headers(null, "channel", "6", "dev_number", "2");
        // Empty values are ignored rather than parsed; dev_number 2 clears dev_null and 0 sets it.
        headers(null, "channel", "", "dev_number", "");
        assertEquals(6, RequestConstant.wifiChannel);
        assertEquals(2, RequestConstant.dev_number);
        assertFalse(RequestConstant.dev_null);
        headers(null, "dev_number", "0");
        assertTrue(RequestConstant.dev_null);
    }

    @Test
    public void diskRemovedForcesNoDiskDiskAddedKeepsTheBoxCount() throws Exception {
        // Set directly, so this test needs no connect.
        RequestConstant.SuccessUrl = BOX_URL;
        // DiskMove(true) is a removal: EXIT_KEY is set, the disk count and flags drop to zero and
        // the exit_hard toast is shown.
        EventBus.getDefault().post(new UpdateData.DiskMove(true));
        waitFor(() -> RequestConstant.EXIT_KEY, 10000);
        assertTrue(RequestConstant.dev_null);
        assertEquals(0, RequestConstant.dev_number);
        assertFalse(RequestConstant.isUSB);
        assertFalse(RequestConstant.isFirstConfig);
        assertEquals(text(R.string.exit_hard), ShadowToast.getTextOfLatestToast());

        // DiskMove(false) is an insertion: EXIT_KEY clears and dev_number goes back to 1; the
        // add_hard toast is awaited because it comes asynchronously.
        EventBus.getDefault().post(new UpdateData.DiskMove(false));
        waitFor(() -> text(R.string.add_hard).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(RequestConstant.EXIT_KEY);
        assertEquals(1, RequestConstant.dev_number);
        assertFalse(RequestConstant.dev_null);
    }
}
