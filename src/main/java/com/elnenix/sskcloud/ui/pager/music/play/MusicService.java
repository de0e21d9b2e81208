/*
 * Plays the songs in RequestConstant.music_List through the IjkMediaPlayer taken from
 * MyApplication, and reports playback to screens by local broadcasts. Callers drive it through
 * MusicBinder. startPlay loads a track and prepares it asynchronously, onPrepared starts it and
 * posts messages that MusicHandler turns into ACTION_UPDATE_* broadcasts, and a progress tick
 * repeats every second while playing. The static status, mTitle and manager fields are shared with
 * MyNotiofation, whose notification buttons send broadcasts that MyReciever maps back onto the
 * binder. From onCreate to onDestroy the service holds a partial wake lock and, on each screen
 * unlock, restarts pending automatic uploads.
 */
package com.elnenix.sskcloud.ui.pager.music.play;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.application.MyApplication;
import com.elnenix.sskcloud.ui.pager.music.Music;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ScreenListener;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Random;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicService extends Service implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener {
    private PowerManager pm;
    /**通知常量**/
    public static final String ACTION_UPDATE_CURRENT_MUSIC = "com.valueyouth.UPDATE_CURRENT_MUSIC";
    public static final String ACTION_UPDATE_PROGRESS = "com.valueyouth.UPDATE_PROGRESS";
    public static final String ACTION_UPDATE_DURATION = "com.valueyouth.UPDATE_DURATION";
    public static final String ACTION_UPDATE_PLAY_STATUS = "com.valueyouth.UPDATE_PLAY_STATUS";
    public static final String ACTION_UPDATE_PLAY_MODE = "com.valueyouth.UPDATE_PLAY_MODE";
    /**
     * Playback state read by MyNotiofation: 1 until the first pause or resume, 2 after pausePlay,
     * 3 after play. startPlay and stopPlay leave it unchanged.
     */
    public static int status = 1;//当前播放状态
    /**
     * URL-decoded name of the track last passed to startPlay, reused as the notification title by
     * pause, stop and resume.
     */
    public static String mTitle = "";
    /**
     * Counts player errors since the last successful prepare; onCompletion stops forwarding once
     * it reaches the list size.
     */
    private static int error_completion = 0;
    private PowerManager.WakeLock wakeLock;
    /**
     * Message codes handled by MusicHandler; each one maps to exactly one ACTION_UPDATE_*
     * broadcast.
     */
    private static final int UPDATE_CURRENT_MUSIC = 1;
    private static final int UPDATE_DURATION = 2;
    private static final int UPDATE_PROGRESS = 3;
    private static final int UPDATE_PLAY_STATUS = 4;
    /**
     * Passed as the flags argument when the notification-button receiver is registered.
     */
    private static final int CURRENT_MUSIC = 20;
    public static NotificationManager manager;
    private static final int UPDATE_PLAY_MODE = 5;
    /**播放模式**/
    private int currentMode = MODE_SEQUENCE;

    private List<Music> musicList;//音乐列表
    public IjkMediaPlayer mediaPlayer;//播放器对象
    private static final int NEXT_TRACK = 2;
    private static final int PREVIOUS_TRACK = 1;
    /**
     * Play-mode values double as indexes into PLAY_MODE, so their order must match that array.
     */
    private static final int MODE_SEQUENCE = 0;
    private static final int MODE_RANDOM = 1;
    private static final int MODE_SINGLE_CYCLE = 2;
    private static final String[] PLAY_MODE = { "顺序播放", "随机播放", "单曲循环"
    };
    /**
     * nowId is the list index that next, previous and repeat move from; currentTime and duration
     * hold the last progress values broadcast.
     */
    private int nowId,currentTime,duration;
    private String path;
    private LocalBroadcastManager localManager;
    private MyApplication application;
    private MusicBinder binder = new MusicBinder();
    private MusicHandler musicHandler = new MusicHandler();
    private MyReciever mReceiver;
    private ScreenListener screenListener;

    /**
     * Created along with the service on the main thread, so it runs on that looper and sends every
     * update broadcast there, in the order the messages were posted.
     */
    class MusicHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UPDATE_CURRENT_MUSIC:
                    updateCurrentMusic();
                    break;
                case UPDATE_PROGRESS:
                    updateProgress();
                    break;
                case UPDATE_DURATION:
                    updateDuration();
                    break;
                case UPDATE_PLAY_STATUS:
                    updatePlayStatus();
                    break;
                case UPDATE_PLAY_MODE:
                    updatePlayMode();

                    break;
            }
        }
    }
    /**
     * Listens for the actions the notification buttons send; MyReciever maps each action to a
     * binder call.
     */
    private void registerReceiver() {
        mReceiver = new MyReciever();
        final IntentFilter pauseFilter = new IntentFilter();
        pauseFilter.addAction("com.elnenix.sskcloud.action.PAUSE");
        pauseFilter.addAction("com.elnenix.sskcloud.action.PLAY");
        pauseFilter.addAction("com.elnenix.sskcloud.action.NEXT");
        pauseFilter.addAction("com.elnenix.sskcloud.action.PRE");
        registerReceiver(mReceiver, pauseFilter, CURRENT_MUSIC);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ms = this;
        registerReceiver();//注册bro
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        application = (MyApplication) getApplication();
        localManager = application.getManager();
        // Takes the player owned by MyApplication, so every instance of the service drives the
        // same player object; the listeners set below point it back at this instance.
        if(mediaPlayer == null){
            mediaPlayer = application.getMediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
        }else {
            mediaPlayer.reset();
        }
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running with the screen off, and it is held until
        // onDestroy releases it.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MusicService.class.getName());
        wakeLock.acquire();
        screenListener = new ScreenListener(this);
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {

            }

            // On each unlock, if automatic upload tasks are queued and RequestConstant.EXIT_KEY is
            // false, a running upload is stopped unless shutdown is already set. The tasks are
            // then recounted on a new thread, which clears RequestConstant.shutdown afterwards.
            @Override
            public void onUserPresent() {


                final UploadManager manager = UploadService.getUploadManager(MusicService.this);
                //这边判断 是否有自动上传任务
                List autoList = manager.getLocalAutoList();
                if(autoList != null && autoList.size() > 0 && !RequestConstant.EXIT_KEY){
                    if(!RequestConstant.shutdown){
                        manager.stopUpload();
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            manager.count_task(MusicService.this, autoList);
                            RequestConstant.shutdown = false;
                        }
                    }).start();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the ongoing notification and the pending broadcasts, then releases the wake
        // lock and both listeners taken in onCreate.
        manager.cancel(MyNotiofation.NOTIFICATION_ID);
        musicHandler.removeCallbacksAndMessages(null);
        wakeLock.release();
        unregisterReceiver(mReceiver);
        screenListener.unregisterListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
    // Forwards completion only while fewer errors than tracks have happened in a row. For a list
    // of 4, the fourth failing track in a row stops the forwarding until a prepare succeeds and
    // onPrepared resets the count.
    if(error_completion < RequestConstant.music_List.size()){
        infoPlay.onCompletion();
    }

    }
       public static MusicService ms;
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Resets the player so it can take a new data source and counts the error; returning false
        // reports the error as not handled.
        mp.reset();
        error_completion++;
        return false;
    }
    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Playback starts here rather than in startPlay because prepareAsync returns before the
        // source is ready. The UPDATE_PROGRESS message starts the one-second progress tick.
        mp.start();
        error_completion = 0;
        sendMessage(UPDATE_DURATION);
        sendMessage(UPDATE_CURRENT_MUSIC);
        sendMessage(UPDATE_PROGRESS);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }


    /**
     * Control interface handed to bound clients by onBind; every method works on the shared
     * mediaPlayer and on RequestConstant.music_List.
     */
    public class MusicBinder extends Binder{
        public void startPlay(int position){
            //1.设置当前播放音乐从listview传过来的下标
            RequestConstant.currentMusicPos = position;
            // Next, previous and repeat go on from the track started here, whoever started it.
            nowId = position;
            mediaPlayer.reset();
            // position must be a valid index into RequestConstant.music_List, otherwise get throws
            // before anything is loaded.
            Music m = RequestConstant.music_List.get(position);
            try {
                // The name is URL-decoded as UTF-8 before display. isFirst true gives the
                // notification its pause icon and, when status is 2, binds that button to PAUSE.
                mTitle = URLDecoder.decode(m.getMusicName(),"UTF-8");
                MyNotiofation.getNotif(MusicService.this,mTitle,manager,true);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //2.设置音乐路径并播放
            try {
                mediaPlayer.setDataSource(m.getMusicPath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Returns at once, and onPrepared starts playback later. On an IOException the
                // trace is printed and nothing plays.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        public void pausePlay(){
            // Status 2 makes the notification's play button show the play icon and send PLAY, so
            // the next tap resumes.
            status = 2;
            mediaPlayer.pause();
            MyNotiofation.getNotif(MusicService.this,mTitle,manager,false);
            sendMessage(UPDATE_PLAY_STATUS);
        }

        public void stopPlay(){
            // Leaves status unchanged, so the notification button keeps the action that matches
            // the last pause or resume.
            mediaPlayer.stop();
            MyNotiofation.getNotif(MusicService.this,mTitle,manager,false);
            sendMessage(UPDATE_PLAY_STATUS);
        }
        public void play(){
            // Status 3 gives the notification a pause button that sends PAUSE.
            status = 3;
            mediaPlayer.start();
            MyNotiofation.getNotif(MusicService.this,mTitle,manager,false);
            sendMessage(UPDATE_DURATION);
            sendMessage(UPDATE_CURRENT_MUSIC);
            sendMessage(UPDATE_PROGRESS);
        }
        public void preTrack(){
            changeTrack(PREVIOUS_TRACK);
        }
        public void nextTrack(){
            changeTrack(NEXT_TRACK);
        }
        public void changePlayMode(){
            // (currentMode + 4) % 3 equals currentMode + 1 wrapped: 0 becomes 1, 1 becomes 2, and
            // 2 becomes 0. The new mode is also stored under CURRENT_MODE in preferences.
            currentMode = (currentMode + 4) % 3;//循环修改播放模式
            ToastUtils.showShort(getBaseContext(),PLAY_MODE[currentMode]);
            SPUtils.setParam(getBaseContext(),"CURRENT_MODE",currentMode);
            sendMessage(UPDATE_PLAY_MODE);
        }
        public int getCurrentMode(){
            return currentMode;
        }
        //修改播放进度
        public void changeProgress(int progress){
            if(mediaPlayer != null){
                // Takes a position in the same units that getCurrentPosition reports in the
                // progress broadcasts; it is ignored when there is no player.
                mediaPlayer.seekTo(progress);
            }
        }
        //下一曲、上一曲
        private void changeTrack(int track) {
            mediaPlayer.reset();
            musicList = RequestConstant.music_List;
            switch (currentMode) {
                case MODE_SEQUENCE:
                    // Sequence mode wraps at both ends. With 3 tracks, previous from 0 gives -1
                    // and then 2, and next from 2 gives 0.
                    if (PREVIOUS_TRACK == track) {
                        if(nowId == 0){
                            nowId = 0;
                        }
                        nowId--;
                        if (nowId < 0) {
                            nowId = RequestConstant.music_List.size() - 1;
                        }
                    } else if (NEXT_TRACK == track) {
                        if(nowId == RequestConstant.music_List.size() - 1){
                            nowId = 0;
                        }else {
                            nowId ++;
                        }
                    }
                    startPlay(nowId);
                    break;
                case MODE_RANDOM:
                    Random random = new Random();
                    // Picks any index from 0 to size - 1, possibly the current one again. An empty
                    // list makes nextInt throw.
                    int randomId = random.nextInt(musicList.size());
                    if(randomId >= musicList.size()){
                        randomId = musicList.size() - 1;
                    }
                    startPlay(randomId);
                    break;
                case MODE_SINGLE_CYCLE:
                    // Replays the track last started through startPlay.
                    startPlay(nowId);
                    break;
            }
        }
        //更新音乐播放进度
        public void updateSeekto(int position){
            // Sends one progress broadcast right away and schedules the next tick, after which
            // updateProgress keeps the loop going; it does nothing while paused.
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                Intent intent = new Intent();
                int currentPosition = (int) mediaPlayer.getCurrentPosition();
                duration = (int) mediaPlayer.getDuration();
                intent.putExtra("duration",duration);
                intent.putExtra("currentTime",currentPosition);
                intent.setAction(ACTION_UPDATE_PROGRESS);
                localManager.sendBroadcast(intent);
                musicHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS,1000);
            }
        }

    }
    //若需要更新音乐播放信息、获取音乐列表，需调用该方法
    public void sendMessage(int what){
        // Posts instead of broadcasting directly, so the update runs on the handler's thread after
        // the current work finishes.
        Message message = new Message();
        message.what = what;
        musicHandler.sendMessage(message);
    }
    //更新当前音乐
    private void updateCurrentMusic() {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_CURRENT_MUSIC);
        localManager.sendBroadcast(intent);
    }

    //更新进度条
    private void updateProgress() {
        // The tick keeps rescheduling itself every 1000 ms only while playing. Once paused it
        // stops, and play() starts it again by sending UPDATE_PROGRESS. Other pending ticks are
        // dropped, so however often it is started only one tick runs.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Intent intent = new Intent();
            currentTime = (int) mediaPlayer.getCurrentPosition();
            duration = (int) mediaPlayer.getDuration();
          // While RequestConstant.isStartPlay is set, every tick with a position above zero reads
          // the music_stop preference. Once it is true, the flag is cleared,
          // infoPlay.isPlay(false) is called and the check stops.
          if(currentTime > 0 && RequestConstant.isStartPlay){
              boolean music_stop = (boolean) SPUtils.getParam(MusicService.this,"music_stop",false);
              if(music_stop){
                  RequestConstant.isStartPlay = false;
                  infoPlay.isPlay(false);
              }
          }
            intent.putExtra("duration",duration);
            intent.putExtra("currentTime",currentTime);
            intent.setAction(ACTION_UPDATE_PROGRESS);
            localManager.sendBroadcast(intent);
            musicHandler.removeMessages(UPDATE_PROGRESS);
            musicHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS,1000);
        }
    }

    //若有新音乐播放，更新进度条、播放时间和当前播放音乐
    private void updateDuration() {
        if(mediaPlayer != null){
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATE_DURATION);
            localManager.sendBroadcast(intent);
        }
    }
    //更新播放状态
    private void updatePlayStatus() {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_PLAY_STATUS);
        localManager.sendBroadcast(intent);
    }
    //更新播放模式
    private void updatePlayMode() {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_PLAY_MODE);
        localManager.sendBroadcast(intent);
    }
    /**
     * 跳转音乐播放的接口
     */
    public interface InfoPlay{
        public void isPlay(boolean isPlay);
        public void onCompletion();
    }
    //主页面跳转过来接口赋值
    private InfoPlay infoPlay;
    /**
     * Must be called before a track ends or the music_stop check fires, because both of those
     * paths call infoPlay.
     */
    public  void setStop(InfoPlay stop){
        infoPlay = stop;
    }

    private class MyReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // PAUSE and PLAY also send the global ispause and isplaying broadcasts. PAUSE then
            // sends the current-music update directly instead of going through the handler.
            switch (intent.getAction()) {
                case "com.elnenix.sskcloud.action.PAUSE":
                    binder.pausePlay();
                    sendBroadcast(new Intent("com.elnenix.sskcloud.action.ispause"));
                    updateCurrentMusic();
                    break;
                case "com.elnenix.sskcloud.action.PLAY":
                    binder.play();
                    sendBroadcast(new Intent("com.elnenix.sskcloud.action.isplaying"));
                    break;
                case "com.elnenix.sskcloud.action.NEXT":
                    binder.nextTrack();
                    break;
                case "com.elnenix.sskcloud.action.PRE":
                    binder.preTrack();
                    break;
            }
        }
    }
}
