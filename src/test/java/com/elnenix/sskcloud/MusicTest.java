/*
 * Checks the music service end to end under Robolectric. Setup registers two tracks with the
 * simulated MediaPlayer and with the shared music_List, then builds MainACtivity so the service
 * gets bound. It takes the service's binder, pulls out the MediaPlayer behind the IjkMediaPlayer
 * stub, and records every progress and play-mode broadcast. Each test drives the binder or the
 * notification's buttons and advances the main looper's clock with idle. It then checks the
 * player's data source and state, the posted notification, the recorded broadcasts and static
 * fields of RequestConstant and MusicService.
 */
package com.elnenix.sskcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.application.MyApplication;
import com.elnenix.sskcloud.ui.pager.music.Music;
import com.elnenix.sskcloud.ui.pager.music.play.MusicPlayerActivity;
import com.elnenix.sskcloud.ui.pager.music.play.MusicService;
import com.elnenix.sskcloud.ui.pager.music.play.MyNotiofation;
import com.elnenix.sskcloud.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The music service bound as the main screen binds it, on Robolectric's simulated MediaPlayer. */
public class MusicTest extends AppTest {
    /**
     * The simulated player takes its behaviour from the MediaInfo registered for each data source
     * in setup: 5000 ms long, prepared with no delay.
     */
    private static final String A = "http://127.0.0.1/webdav/a.mp3", B = "http://127.0.0.1/webdav/b.mp3";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every progress or play-mode broadcast, in the order received, so a test can read the latest
     * one or count them.
     */
    private final List<Intent> heard = new ArrayList<>();
    /**
     * The android.media.MediaPlayer inside the service's IjkMediaPlayer, so shadowOf can read its
     * data source and fire its listeners.
     */
    private MediaPlayer player;
    private MusicService.MusicBinder binder;

    @Before
    public void bindAsMainScreenDoes() throws Exception {
        ShadowMediaPlayer.addMediaInfo(toDataSource(A), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.addMediaInfo(toDataSource(B), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Titles are stored URL-encoded; the notification and the player screen are expected to
        // show them decoded, as in "first song".
        RequestConstant.music_List.add(new Music(A, "first%20song"));
        RequestConstant.music_List.add(new Music(B, "second%20song"));
        // Binds the service that AppTest registered for binding.
        Robolectric.buildActivity(MainACtivity.class).setup();
        // Calls onBind on the running service instance to reach its binder directly, rather than
        // through a ServiceConnection.
        binder = (MusicService.MusicBinder) MusicService.ms.onBind(null);
        // The IjkMediaPlayer stub keeps its MediaPlayer in a private field named player and has no
        // getter for it, so reflection reaches it.
        Field inner = IjkMediaPlayer.class.getDeclaredField("player");
        inner.setAccessible(true);
        player = (MediaPlayer) inner.get(MusicService.ms.mediaPlayer);
        IntentFilter filter = new IntentFilter(MusicService.ACTION_UPDATE_PROGRESS);
        filter.addAction(MusicService.ACTION_UPDATE_PLAY_MODE);
        ((MyApplication) app).getManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                heard.add(i);
            }
        }, filter);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(MyNotiofation.NOTIFICATION_ID);
    }

    /**
     * Inflates the posted RemoteViews into a throwaway parent, giving real views whose text can be
     * read and whose buttons can be clicked.
     */
    private View notificationView() {
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    private String notifiedTitle() {
        return ((TextView) notificationView().findViewById(R.id.no_musicname)).getText().toString();
    }

    private void assertPlaying(String path) {
        assertEquals(toDataSource(path), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void startPostsTheTitleAndReportsProgressOnce() {
        // After one simulated second of the 5000 ms track A, the newest broadcast must be a
        // progress tick with duration 5000 and currentTime 1000.
        binder.startPlay(0);
        idle(1000);
        assertEquals("first song", notifiedTitle());
        assertPlaying(A);
        Intent last = heard.get(heard.size() - 1);
        assertEquals(MusicService.ACTION_UPDATE_PROGRESS, last.getAction());
        assertEquals(5000, last.getIntExtra("duration", 0));
        assertEquals(1000, last.getIntExtra("currentTime", 0));
        int ticks = heard.size();
        binder.nextTrack();
        idle(1000);
        assertEquals("one tick a second after a track change", ticks + 2, heard.size());
        // The notification's tap intent carries the current track's path as its data, and opening
        // the player screen with it shows the decoded title of track B.
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(Uri.parse(B), open.getData());
        ViewGroup screen = Robolectric.buildActivity(MusicPlayerActivity.class, open).setup().get().findViewById(android.R.id.content);
        assertEquals("second song", ((TextView) screen.getChildAt(0)).getText().toString());
    }

    @Test
    public void nextAndPreviousWrapAroundInSequence() {
        // From the last index, next wraps to index 0 (A), and previous from index 0 wraps back to
        // the last one (B).
        binder.startPlay(1);
        binder.nextTrack();
        idle(0);
        assertEquals("first song", notifiedTitle());
        assertPlaying(A);
        binder.preTrack();
        idle(0);
        assertEquals("second song", notifiedTitle());
        assertPlaying(B);
    }

    @Test
    public void notificationPlayButtonPausesThenPlays() {
        binder.startPlay(0);
        idle(0);
        // The same button toggles: the first click pauses, leaving MusicService.status at 2, and
        // the second click resumes A.
        notificationView().findViewById(R.id.btnPlay_player).performClick();
        idle(0);
        assertFalse(player.isPlaying());
        assertEquals(2, MusicService.status);
        notificationView().findViewById(R.id.btnPlay_player).performClick();
        idle(0);
        assertPlaying(A);
    }

    @Test
    public void completionGoesOnToTheNextTrackThroughInfoPlay() {
        // The main screen's service link is made before playing; idle(5000) then reaches the end
        // of the 5000 ms track A, and playback must move on to index 1, B.
        MainACtivity.instance.service_connection();
        binder.startPlay(0);
        idle(5000);
        assertEquals(1, RequestConstant.currentMusicPos);
        assertPlaying(B);
    }

    @Test
    public void musicStopSettingPausesThroughInfoPlay() {
        // With the music_stop setting on, playback must be paused within the first second and
        // RequestConstant.isStartPlay cleared, which is why the flag is set to true first.
        SPUtils.setParam(app, "music_stop", true);
        RequestConstant.isStartPlay = true;
        binder.startPlay(0);
        idle(1000);
        assertFalse(player.isPlaying());
        assertFalse(RequestConstant.isStartPlay);
    }

    @Test
    public void playModeCyclesAndIsSaved() {
        // Expected toasts after each change: shuffle for mode 1, single-track repeat for mode 2
        // and in-order play for mode 0. The mode wraps 1, 2, 0 and is saved under CURRENT_MODE.
        String[] toasts = {"随机播放", "单曲循环", "顺序播放"};
        for (int i = 1; i <= 3; i++) {
            binder.changePlayMode();
            idle(0);
            assertEquals(i % 3, binder.getCurrentMode());
            assertEquals(toasts[i - 1], ShadowToast.getTextOfLatestToast());
            assertEquals(i % 3, SPUtils.getParam(app, "CURRENT_MODE", -1));
        }
        // With no track started, exactly three broadcasts must arrive, one per change.
        assertEquals(3, heard.size());
    }

    @Test
    public void asManyErrorsAsTracksStopCompletion() {
        // With two tracks, the first error skips to index 1. The second error, making as many
        // errors as tracks, leaves the index at 1 and the player stopped instead of going on.
        binder.startPlay(0);
        shadowOf(player).invokeErrorListener(1, 0);
        assertEquals(1, RequestConstant.currentMusicPos);
        shadowOf(player).invokeErrorListener(1, 0);
        idle(0);
        assertEquals(1, RequestConstant.currentMusicPos);
        assertFalse(player.isPlaying());
    }
}
