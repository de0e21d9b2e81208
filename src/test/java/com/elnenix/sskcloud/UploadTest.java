/*
 * Drives the upload paths end to end under Robolectric: files picked in UploadFileLocalActivity, a
 * folder kept for automatic backup, and a file shared into MainACtivity. Each of these is checked
 * by the bytes that arrive under BOX_DISK. Other tests fill the static uploading list by hand and
 * read the rows TransferListActivity shows. Others round-trip an UploadInfo through a Parcel, walk
 * the picker into a subfolder and back, and pin UploadUtils' folder check and phone name. The
 * uploading list, UploadService.UPLOAD_MANAGER and RequestConstant fields are static and shared
 * with the app, so setup resets the first two and tests set SuccessUrl themselves.
 */
package com.elnenix.sskcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.download.DownloadInfo;
import com.elnenix.sskcloud.download.DownloadService;
import com.elnenix.sskcloud.download.DownloadState;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.activity.TransferListActivity;
import com.elnenix.sskcloud.ui.activity.UploadFileLocalActivity;
import com.elnenix.sskcloud.ui.widght.RoundProgressBar;
import com.elnenix.sskcloud.upload.UploadInfo;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.upload.UploadUtils;
import com.elnenix.sskcloud.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class UploadTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final File sd = Environment.getExternalStorageDirectory();

    /**
     * Static state outlives a test, so the list is emptied and the manager dropped before each
     * one, keeping one test's entries and manager out of the next.
     */
    @Before
    public void freshManager() {
        UploadManager.getUploadingList().clear();
        UploadService.UPLOAD_MANAGER = null;
    }

    /**
     * Writes text under the simulated external storage, creating missing folders, and overwrites
     * any file already there.
     */
    private File local(String path, String text) throws Exception {
        File file = new File(sd, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private static org.robolectric.shadows.ShadowLooper looper() {
        return shadowOf(android.os.Looper.getMainLooper());
    }

    /**
     * uploadPath is the box folder the picked files go to; the first test finds them under
     * BOX_DISK plus that path.
     */
    private UploadFileLocalActivity picker(String uploadPath) {
        Intent intent = new Intent(app, UploadFileLocalActivity.class).putExtra("uploadPath", uploadPath);
        return Robolectric.buildActivity(UploadFileLocalActivity.class, intent).setup().get();
    }

    /**
     * The list fills after setup, so this waits up to 5000 ms until the adapter holds exactly rows
     * items and at least one row is laid out, which tap needs.
     */
    private static RecyclerView list(android.app.Activity a, int id, int rows) {
        RecyclerView rv = a.findViewById(id);
        waitFor(() -> rv.getAdapter().getItemCount() == rows && rv.getChildCount() > 0, 5000);
        return rv;
    }

    /**
     * Only rows that are laid out have a view holder; a position off screen gives null, and the
     * click then throws.
     */
    private static void tap(RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void twoPickedFilesOfAFolderLandOnTheBox() throws Exception {
        wifiUp();
        RequestConstant.SuccessUrl = BOX_URL;
        local("pics/a.txt", "first");
        // The spaces in this name and in the target folder check that such names reach the box
        // unchanged.
        local("pics/b c.txt", "second file");
        local("pics/c.txt", "left here");
        // nanoTime makes the box folder new on each run, so files left by earlier runs cannot
        // satisfy the checks.
        String folder = "/sda1/up " + System.nanoTime();
        UploadFileLocalActivity activity = picker(folder);
        // The storage root shows one row, the pics folder; tapping it opens the folder with its
        // three files.
        tap(list(activity, R.id.recyclerView, 1), 0);
        RecyclerView rv = list(activity, R.id.recyclerView, 3);
        TextView star = activity.findViewById(R.id.tv_star);
        // in a folder just opened, the first tap on select-all selects all and the second clears
        activity.findViewById(R.id.fl_file_select).performClick();
        assertEquals("Upload (3)", star.getText().toString());
        activity.findViewById(R.id.fl_file_select).performClick();
        looper().idle();
        // Rows 0 and 1 are a.txt and b c.txt, so c.txt is left unselected and must not appear on
        // the box.
        tap(rv, 0);
        tap(rv, 1);
        assertEquals("Upload (2)", star.getText().toString());
        star.performClick();
        waitForFile(new File(BOX_DISK, folder + "/a.txt"), "first".getBytes());
        waitForFile(new File(BOX_DISK, folder + "/b c.txt"), "second file".getBytes());
        waitFor(() -> UploadManager.getUploadingList().isEmpty(), 5000);
        assertFalse(new File(BOX_DISK, folder + "/c.txt").exists());
    }

    @Test
    public void mobileDataWithStartWifiUploadsNothing() throws Exception {
        // No wifiUp call here, so the connection stays mobile; the upload button is expected to
        // show the cancel_upload_flag toast and queue nothing.
        RequestConstant.SuccessUrl = BOX_URL;
        local("a.txt", "x");
        String folder = "/sda1/mobile" + System.nanoTime();
        UploadFileLocalActivity activity = picker(folder);
        tap(list(activity, R.id.recyclerView, 1), 0);
        activity.findViewById(R.id.tv_star).performClick();
        assertEquals(app.getString(R.string.cancel_upload_flag), ShadowToast.getTextOfLatestToast());
        // Gives any upload started in the background a second to show up before checking that none
        // did.
        Thread.sleep(1000);
        assertTrue(UploadManager.getUploadingList().isEmpty());
        assertFalse(new File(BOX_DISK, folder).exists());
    }

    private File phoneFolderOnTheBox() {
        File phone = new File(BOX_DISK, UploadManager.phoneFolder(UploadUtils.getphoneMode(app)));
        // isDirectory guards listFiles, which gives null when the folder does not exist yet.
        for (File old : phone.isDirectory() ? phone.listFiles() : new File[0]) {
            old.delete(); // the backup skips a file already on the box
        }
        return phone;
    }

    @Test
    public void anAutoBackupFolderReachesTheBoxAfterAConnect() throws Exception {
        local("DCIM/one.jpg", "auto one.jpg");
        local("DCIM/two.mp4", "auto two.mp4");
        // The backup folder path is written straight into the app's cache file ACache/auto_path
        // before MainACtivity starts, so the auto backup finds it there.
        File kept = new File(app.getCacheDir(), "ACache/auto_path");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), new File(sd, "DCIM").getPath().getBytes());
        File phone = phoneFolderOnTheBox();
        Robolectric.buildActivity(MainACtivity.class).setup();
        wifiUp();
        waitForFile(new File(phone, "one.jpg"), "auto one.jpg".getBytes());
        waitForFile(new File(phone, "two.mp4"), "auto two.mp4".getBytes());
        // MessageBackup turning false is taken as the backup having finished.
        waitFor(() -> !UploadService.getUploadManager(app).MessageBackup(), 5000);
    }

    @Test
    public void aSharedFileReachesTheBoxAfterAConnect() throws Exception {
        // The content resolver is simulated: this URI yields the registered bytes, and the file
        // must land on the box under its last path segment, shared.txt.
        Uri uri = Uri.parse("content://files.example/docs/shared.txt");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("shared".getBytes()));
        File phone = phoneFolderOnTheBox();
        Robolectric.buildActivity(MainACtivity.class, new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri)).setup();
        wifiUp();
        waitForFile(new File(phone, "shared.txt"), "shared".getBytes());
    }

    @Test
    public void unlockingTheScreenResumesFailedAutoBackups() throws Exception {
        File file = local("DCIM/three.jpg", "auto three.jpg");
        RequestConstant.AutoUpMap.put(file.getPath(), file);
        File phone = phoneFolderOnTheBox();
        // An address with nothing behind it makes the first backup attempt fail, leaving the entry
        // in state 2, the state the list shows as Error.
        RequestConstant.SuccessUrl = "http://127.0.0.1/nowhere";
        UploadManager manager = UploadService.getUploadManager(app);
        EventBus.getDefault().post(new UpdateData.UploadAut(true));
        waitFor(() -> manager.getLocalAutoList().size() == 1 && manager.getLocalAutoList().get(0).getUploadState() == 2, 10000);
        RequestConstant.SuccessUrl = BOX_URL;
        // The unlock broadcast is what retries the failed backup, now against the working box.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        waitForFile(new File(phone, "three.jpg"), "auto three.jpg".getBytes());
        waitFor(() -> !manager.MessageBackup(), 5000);
    }

    /**
     * Each call appends to the static uploading list that TransferListActivity shows; fileLength
     * 1000 is the total in every size text, as in 400B/1000B.
     */
    private static UploadInfo info(String name, int state, boolean stop) {
        UploadInfo info = new UploadInfo();
        info.setFileName(name);
        info.setUploadState(state);
        info.setStop(stop);
        info.setFileLength(1000);
        UploadManager.getUploadingList().add(info);
        return info;
    }

    private static String stateText(RecyclerView rv, int position) {
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_filestate)).getText().toString();
    }

    @Test
    public void theListShowsProgressAndATapStopsTheUpload() throws Exception {
        UploadInfo info = info("song%20one.mp3", 1, false);
        // The row shows fileSize over fileLength as its size text (400B/1000B), while progressSize
        // drives the round bar (40).
        info.setFileSize(400);
        info.setProgressSize(40);
        info("b.bin", 1, false).setFileSize(700);
        DownloadInfo down = new DownloadInfo();
        down.setLabel("film.mkv");
        down.setState(DownloadState.STARTED);
        down.setProgress(50);
        down.setFileLength(200);
        DownloadService.getDownloadManager(app).getDownloadInfoList().add(down);
        try {
            TransferListActivity activity = Robolectric.buildActivity(TransferListActivity.class).setup().get();
            RecyclerView rv = list(activity, R.id.rv_upload, 2);
            View row = rv.getChildAt(0);
            assertEquals("song one.mp3", ((TextView) row.findViewById(R.id.tv_fileNmae)).getText().toString());
            // each upload shows its own progress, though the first one has just been shown
            assertEquals("700B/1000B", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_filesize)).getText().toString());
            assertEquals(40, ((RoundProgressBar) row.findViewById(R.id.roundProgressBar)).getProgress());
            assertEquals("400B/1000B", ((TextView) row.findViewById(R.id.tv_filesize)).getText().toString());
            // The bar shows the new progressSize of 60 after the adapter's next once-a-second
            // refresh, which the sleep and the looper idle let through.
            info.setProgressSize(60);
            Thread.sleep(1000); // the adapter shows progress at most once a second
            looper().idleFor(Duration.ofSeconds(1));
            assertEquals(60, ((RoundProgressBar) row.findViewById(R.id.roundProgressBar)).getProgress());
            ListView downloads = activity.findViewById(R.id.lv_download);
            // The newest download row reads label, state and percentage: progress 50 of a
            // fileLength of 200 is 25%.
            assertEquals("film.mkv  STARTED  25%", downloads.getAdapter().getItem(downloads.getAdapter().getCount() - 1));
            // Tapping an uploading row marks it stopped, and its state text changes to Stopped.
            row.performClick();
            looper().idle();
            assertTrue(info.isStop());
            assertEquals("Stopped", stateText(rv, 0));
        } finally {
            // The download manager is shared, so the download added above is taken out even when a
            // check fails.
            DownloadService.getDownloadManager(app).getDownloadInfoList().remove(down);
        }
    }

    @Test
    public void theStateTextsOfWaitingStoppedAndFailedUploads() {
        // State 0 reads Waiting unless stop is set, in which case it reads Stopped; state 2 reads
        // Error.
        info("w.txt", 0, false);
        info("s.txt", 0, true);
        info("e.txt", 2, false);
        TransferListActivity activity = Robolectric.buildActivity(TransferListActivity.class).setup().get();
        RecyclerView rv = list(activity, R.id.rv_upload, 3);
        assertEquals("Waiting", stateText(rv, 0));
        assertEquals("Stopped", stateText(rv, 1));
        assertEquals("Error", stateText(rv, 2));
    }

    @Test
    public void uploadInfoKeepsItsStateAcrossAParcel() {
        UploadInfo info = info("a%20b.txt", 2, true);
        info.setFileSize(300);
        info.setProgressSize(30);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or createFromParcel starts past the written
        // data.
        parcel.setDataPosition(0);
        UploadInfo back = UploadInfo.CREATOR.createFromParcel(parcel);
        assertEquals(info.getFileName(), back.getFileName());
        assertEquals(2, back.getUploadState());
        assertTrue(back.isStop());
        assertEquals(300, back.getFileSize());
        assertEquals(30, back.getProgressSize());
    }

    @Test
    public void backFromASubfolderRestoresTheCachedListAndItsScroll() throws Exception {
        for (int i = 0; i < 30; i++) {
            // Thirty empty folders give enough rows to scroll, and each one opens to an empty
            // list.
            new File(sd, String.format("d%02d", i)).mkdirs();
        }
        UploadFileLocalActivity activity = picker("/sda1");
        RecyclerView rv = list(activity, R.id.recyclerView, 30);
        LinearLayoutManager layout = (LinearLayoutManager) rv.getLayoutManager();
        // Scrolling to row 10 makes row 12 visible for tap and gives a scroll position the picker
        // must restore on the way back.
        layout.scrollToPositionWithOffset(10, 0);
        looper().idleFor(Duration.ofMillis(100));
        tap(rv, 12);
        View empty = activity.findViewById(R.id.ll_filenull);
        waitFor(() -> rv.getAdapter().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE, 5000);
        // a volume key is not a back key
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, rv.getAdapter().getItemCount());
        // Going back from the subfolder brings back the cached 30 rows at once, before any looper
        // idle, with row 10 again the first visible one.
        activity.findViewById(R.id.fl_file_return).performClick();
        assertEquals(30, rv.getAdapter().getItemCount());
        looper().idleFor(Duration.ofMillis(100));
        assertEquals(10, layout.findFirstVisibleItemPosition());
        assertEquals(View.GONE, empty.getVisibility());
        // At the top folder the return button closes the picker.
        activity.findViewById(R.id.fl_file_return).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void isDirectoryAndThePhoneModeSuffix() {
        // A path counts as a folder only if it ends with a slash; the empty path does not.
        assertTrue(UploadUtils.isDirectory("a/b/"));
        assertFalse(UploadUtils.isDirectory("a/b"));
        assertFalse(UploadUtils.isDirectory(""));
        String model = Build.MODEL.replaceAll(" ", "");
        // The phone name is the model without spaces plus the last four digits of the saved
        // TimeMillis in brackets: 1700000005678 gives model(5678).
        SPUtils.putParamString(app, "TimeMillis", "1700000005678");
        assertEquals(model + "(5678)", UploadUtils.getphoneMode(app));
        // A saved value shorter than four digits, such as 12, gives the bare model.
        SPUtils.putParamString(app, "TimeMillis", "12");
        assertEquals(model, UploadUtils.getphoneMode(app));
        // With an empty value saved, a four-digit suffix is produced, and two calls must agree on
        // it.
        SPUtils.putParamString(app, "TimeMillis", "");
        String first = UploadUtils.getphoneMode(app);
        assertEquals(first, UploadUtils.getphoneMode(app));
        assertTrue(first.matches(model + "\\(\\d{4}\\)"));
    }
}
