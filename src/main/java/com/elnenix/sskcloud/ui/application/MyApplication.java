/*
 * Runs once per process before any screen: sets up XLog at every level, starts Fresco, sets
 * RequestConstant.mUrl to the external storage root and creates the local broadcast manager. The
 * media player is created on the first getMediaPlayer call and then reused, so every caller shares
 * one instance.
 */
package com.elnenix.sskcloud.ui.application;

import android.app.Application;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.elnenix.sskcloud.bean.RequestConstant;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Starts the logging and picture libraries and holds what the whole app shares: the local
 * broadcasts and the one media player.
 */
public class MyApplication extends Application {
    private LocalBroadcastManager manager;
    private IjkMediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        XLog.init(LogLevel.ALL);
        // Fresco uses buffer memory with native code disabled; it has to be initialized before any
        // Fresco view is inflated.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config);
        RequestConstant.mUrl = Environment.getExternalStorageDirectory().getPath();
        manager = LocalBroadcastManager.getInstance(this);
    }

    public LocalBroadcastManager getManager() {
        return manager;
    }

    public IjkMediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new IjkMediaPlayer();
        }
        return mediaPlayer;
    }
}
