/*
 * Exercises the download package against a WebDAV folder on the box and a JUnit temporary folder:
 * whole-folder and single-file downloads with free-name numbering, a picture fetched over a
 * socket, moves and copies on the box, and local moves onto clashing names. Each test instance
 * uses its own box folder named from System.nanoTime(), and mUrl points at the temporary folder so
 * downloads land under it. Tasks run on AsyncTask.THREAD_POOL_EXECUTOR, so their results are
 * awaited with waitForFile or waitFor, or with get() and a 30-second limit for the picture task.
 */
package com.elnenix.sskcloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.TextView;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.download.DownPicTask;
import com.elnenix.sskcloud.download.DownloadAllTask;
import com.elnenix.sskcloud.download.DownloadFileAllTask;
import com.elnenix.sskcloud.download.DownloadService;
import com.elnenix.sskcloud.download.DownloadUtils;
import com.elnenix.sskcloud.service.sock_stream;
import com.elnenix.sskcloud.ui.activity.TransferListActivity;
import com.github.sardine.DavResource;
import com.github.sardine.SardineFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class DownloadTest extends AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh box folder and list()
     * never shows another test's files.
     */
    private final String dir = "dl" + System.nanoTime();

    @Before
    public void setUp() {
        RequestConstant.SuccessUrl = BOX_URL;
        // The download classes read both statics; downloaded files go to mUrl + mFile.
        RequestConstant.mUrl = tmp.getRoot().getPath();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        // Seeded with n, so bytes(n) always returns the same content and can simply be recomputed
        // in the assertions.
        new Random(n).nextBytes(b);
        return b;
    }

    /** The box folder's listing as sardine gives it; the folder itself comes first. */
    private List<DavResource> list() throws Exception {
        // The trailing slash lists the folder's children; entry 0 is the folder itself, which
        // aLoneFolderShowsTheToast relies on.
        return SardineFactory.begin().list(BOX_URL + "/" + dir + "/");
    }

    private DavResource res(String name) throws Exception {
        for (DavResource r : list()) {
            if (r.getName().equals(name)) return r;
        }
        throw new AssertionError(name);
    }

    private File downloads() {
        return new File(RequestConstant.mUrl + RequestConstant.mFile);
    }

    @Test
    public void twoBoxFilesDownloadThenASecondCopyIsNamedOne() throws Exception {
        byte[] a = bytes(70000), b = bytes(10);
        boxFile(dir + "/a.txt", a);
        boxFile(dir + "/b", b);
        // The listing also holds the folder entry, but only the two files end up in downloads().
        new DownloadFileAllTask(list(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitForFile(new File(downloads(), "a.txt"), a);
        waitForFile(new File(downloads(), "b"), b);
        // Once done, the task opens the transfer list and starts DownloadService; the wait covers
        // the delay before the activity start is recorded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000);
        assertEquals(TransferListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DownloadService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        // a.txt already exists locally, so the new copy is saved as a(1).txt, leaving three
        // entries: a.txt, b and a(1).txt.
        new DownloadAllTask(List.of(res("a.txt")), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitForFile(new File(downloads(), "a(1).txt"), a);
        assertEquals(3, downloads().list().length);
    }

    @Test
    public void namesWithPlusAndPercentKeepTheirBoxNames() throws Exception {
        // A '+' would turn into a space and a '%' would start an escape if the href were decoded
        // as form data; both files must still arrive under their exact names.
        boxFile(dir + "/a+b.txt", bytes(13));
        boxFile(dir + "/100%.txt", bytes(14));
        new DownloadFileAllTask(list(), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitForFile(new File(downloads(), "a+b.txt"), bytes(13));
        waitForFile(new File(downloads(), "100%.txt"), bytes(14));
    }

    @Test
    public void aLoneFolderShowsTheToast() throws Exception {
        boxFile(dir + "/f.txt", bytes(3));
        // subList(0, 1) keeps only the folder's own entry, so there is nothing to download and the
        // download_no_file toast appears.
        new DownloadFileAllTask(list().subList(0, 1), activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(activity.getString(R.string.download_no_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureComesOverTheSocket() throws Exception {
        byte[] pic = bytes(8191 * 20 + 5);
        boxFile(dir + "/p.jpg", pic);
        // get() blocks until the task ends, so the cached copy under mUrl + mCacheDown can be read
        // right away.
        new DownPicTask(activity, res("p.jpg")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(30, TimeUnit.SECONDS);
        File cached = new File(RequestConstant.mUrl + RequestConstant.mCacheDown, "p.jpg");
        assertArrayEquals(pic, Files.readAllBytes(cached.toPath()));
        // nothing answers on this host's picture port: no empty picture is left in the cache
        RequestConstant.SuccessUrl = "http://127.0.0.2/webdav";
        new DownPicTask(activity, res("p.jpg")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(30, TimeUnit.SECONDS);
        assertFalse(cached.exists());
    }

    @Test
    public void moveAndCopyOnTheBox() throws Exception {
        boxFile(dir + "/m.txt", bytes(5));
        boxFile(dir + "/c.txt", bytes(6));
        SardineFactory.begin().createDirectory(BOX_URL + "/" + dir + "/to/");
        DownloadUtils utils = new DownloadUtils();
        // The move target ends in a slash and the copy target does not; both must still land in
        // dir/to.
        utils.MoveFiltration(activity, "move", list(), List.of(res("m.txt")), "/" + dir + "/to/");
        utils.CopyFiltration(activity, "copy", list(), List.of(res("c.txt")), "/" + dir + "/to");
        waitForFile(new File(BOX_DISK, dir + "/to/m.txt"), bytes(5));
        waitForFile(new File(BOX_DISK, dir + "/to/c.txt"), bytes(6));
        // The move removes its source, while the copy leaves c.txt where it was.
        assertFalse(new File(BOX_DISK, dir + "/m.txt").exists());
        waitForFile(new File(BOX_DISK, dir + "/c.txt"), bytes(6));
    }

    @Test
    public void aLocalClashIsRenamedAfterOk() throws Exception {
        File from = tmp.newFolder("from"), to = tmp.newFolder("to");
        File x = new File(from, "x.jpg"), old = new File(to, "x.jpg"), y = new File(from, "y.jpg");
        Files.write(x.toPath(), bytes(7));
        Files.write(y.toPath(), bytes(8));
        Files.write(old.toPath(), bytes(9));
        // a clashing name without an extension, and one with brackets that hold no counter
        File n = new File(from, "n"), b = new File(from, "b(x).txt");
        Files.write(n.toPath(), bytes(4));
        Files.write(b.toPath(), bytes(5));
        // Each name in this list is renamed even where, as with n and b(x).txt, no such file
        // exists in to; y.jpg is not in the list and keeps its name.
        List<File> clashes = List.of(old, new File(to, "n"), new File(to, "b(x).txt"));
        new DownloadUtils().filtrationLocal(activity, clashes, new ArrayList<>(List.of(x.getPath(), y.getPath(), n.getPath(), b.getPath())), to.getPath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sure_move), ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        waitForFile(new File(to, "x(1).jpg"), bytes(7));
        waitForFile(new File(to, "y.jpg"), bytes(8));
        waitForFile(new File(to, "n(1)"), bytes(4));
        // The (x) is not taken for a counter, so (1) is appended after it: b(x)(1).txt.
        waitForFile(new File(to, "b(x)(1).txt"), bytes(5));
        // The old x.jpg is left untouched, the source is gone because this is a move, and the
        // dialog has closed.
        assertArrayEquals(bytes(9), Files.readAllBytes(old.toPath()));
        assertFalse(x.exists() || dialog.isShowing());
    }

    @Test
    public void freeNamesGoPastOneAndKeepNamesWithoutExtension() throws Exception {
        boxFile(dir + "/a.txt", bytes(11));
        boxFile(dir + "/readme", bytes(12));
        File path = tmp.newFolder("d");
        // a.txt and a(1).txt are both taken, so the next free name is a(2).txt; readme has no
        // extension and becomes readme(1).
        for (String name : new String[]{"a.txt", "a(1).txt", "readme"}) new File(path, name).createNewFile();
        DownloadUtils utils = new DownloadUtils();
        utils.downloadTask(activity, path.getPath(), res("a.txt").getHref().toString(), "a.txt");
        utils.downloadTask(activity, path.getPath(), res("readme").getHref().toString(), "readme");
        waitForFile(new File(path, "a(2).txt"), bytes(11));
        waitForFile(new File(path, "readme(1)"), bytes(12));
    }

    @Test
    public void recvTellsAPeerThatClosedEarly() throws Exception {
        try (ServerSocket server = new ServerSocket(0); Socket client = new Socket("127.0.0.1", server.getLocalPort())) {
            try (Socket peer = server.accept(); OutputStream out = peer.getOutputStream()) {
                // The peer writes five bytes and then closes its end.
                out.write(new byte[]{1, 2, 3, 4, 5});
            }
            byte[] buf = new byte[8];
            // Reading 3 returns 0 once all three arrive; asking for 8 when only 2 are left returns
            // 1, with those 2 bytes at the start of buf.
            assertEquals(0, sock_stream.recv(client, buf, 3));
            assertEquals(1, sock_stream.recv(client, buf, 8));
            assertArrayEquals(new byte[]{4, 5}, Arrays.copyOf(buf, 2));
        }
    }
}
