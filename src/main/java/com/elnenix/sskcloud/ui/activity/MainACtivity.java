package com.elnenix.sskcloud.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.fragment.FileFragment;
import com.elnenix.sskcloud.ui.pager.music.play.MusicService;
import com.elnenix.sskcloud.upload.UploadService;

/**
 * The launcher: shows the home fragment, creates the upload manager and binds the music service.
 */
public class MainACtivity extends BaseActivity {
    public static MainACtivity instanc;
    private ServiceConnection connection;

    @Override
    public void findView() {
        instanc = this;
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        UploadService.getUploadManager(this);
        service_connection();
    }

    @Override
    public void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.fl_main) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main, new FileFragment()).commitNow();
        }
    }

    @Override
    public void initListener() {
    }

    /** (Re)binds the music service and hands it what the player tells this screen. */
    public void service_connection() {
        // The new binding is made before the old one is dropped, so the service is not destroyed.
        ServiceConnection old = connection;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Each connection keeps its own binder: dropping the old one must not clear it.
                final MusicService.MusicBinder musicBinder = (MusicService.MusicBinder) service;
                MusicService.ms.setStop(new MusicService.InfoPlay() {
                    @Override
                    public void isPlay(boolean isPlay) {
                        if (!isPlay) {
                            musicBinder.pausePlay();
                        }
                    }

                    @Override
                    public void onCompletion() {
                        musicBinder.nextTrack();
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        bindService(new Intent(this, MusicService.class), connection, Context.BIND_AUTO_CREATE);
        if (old != null) {
            unbindService(old);
        }
    }

    @Override
    protected void onDestroy() {
        if (connection != null) {
            unbindService(connection);
        }
        super.onDestroy();
    }
}
