package com.elnenix.sskcloud.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.OpenableColumns;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.base.BaseActivity;
import com.elnenix.sskcloud.ui.fragment.FileFragment;
import com.elnenix.sskcloud.ui.pager.music.play.MusicService;
import com.elnenix.sskcloud.upload.UploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher: shows the home fragment, creates the upload manager and binds the music service.
 * Started with a shared file, it hands the file to the upload that FileFragment starts on connect.
 */
public class MainACtivity extends BaseActivity {
    public static MainACtivity instance;
    private ServiceConnection connection;

    @Override
    public void findView() {
        instance = this;
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        UploadService.getUploadManager(this);
        service_connection();
        shareFile(getIntent());
    }

    /** Sets action_path (a content: stream is first copied into the cache) and the share flags. */
    private void shareFile(Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (!Intent.ACTION_SEND.equals(intent.getAction()) || uri == null) {
            return;
        }
        if ("file".equals(uri.getScheme())) {
            RequestConstant.action_path = uri.getPath();
        } else {
            String name = uri.getLastPathSegment();
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            File file = new File(getCacheDir(), name);
            try (InputStream in = getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                return;
            }
            RequestConstant.action_path = file.getPath();
        }
        RequestConstant.share_file = true;
        RequestConstant.share_file_null = true;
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
        unbindService(connection);
        super.onDestroy();
    }
}
