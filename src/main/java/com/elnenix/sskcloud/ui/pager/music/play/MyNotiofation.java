/*
 * Builds and posts the service's single ongoing player notification under NOTIFICATION_ID, so each
 * call replaces the previous one. A custom layout shows the title plus previous, play and next
 * buttons, whose PendingIntents send the broadcasts that MusicService's receiver turns into binder
 * calls. Tapping the body opens MusicPlayerActivity with the current track's path as data.
 * getPlayIntent chooses the play button's action and icon from MusicService.status and isFirst.
 */
package com.elnenix.sskcloud.ui.pager.music.play;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.pager.music.Music;

public class MyNotiofation {
    public static final int NOTIFICATION_ID = 123321456;

    /**
     * Posts nothing when the title is null. On API 26 and up the low-importance channel is created
     * first; creating a channel that already exists does not add a second one.
     */
    public static void getNotif(Context context,String musicTitle,NotificationManager manager,boolean isFirst) {
        if(musicTitle != null){
            Notification notification = null;
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {//26
                String id = "channel_001";  //唯一的通知通道的id.
                String name = "ssk_music";    //通知通道的名称.
                int importance = NotificationManager.IMPORTANCE_LOW;  //通知的重要程序.
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                manager.createNotificationChannel(mChannel);

                notification = new Notification.Builder(context)
                        .setChannelId(id).setSmallIcon(android.R.drawable.ic_media_play).build();
            }else{//继续使用support包的通知创建方式.
                notification = new NotificationCompat.Builder(context).
                        setSmallIcon(android.R.drawable.ic_media_play).setOngoing(true).setChannelId("channel_001").build();
            }

            // The views are rebuilt on every call, so anything not set below falls back to the
            // layout's defaults.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification);

            int status = MusicService.status;
            if(isFirst){
                views.setImageViewResource(R.id.btnPlay_player, R.mipmap.music_pause);
            }
            views.setTextViewText(R.id.no_musicname,musicTitle);
            Intent intent = new Intent(context, MusicPlayerActivity.class);
            // From API 31 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE.
            // Earlier versions use FLAG_ONE_SHOT, so each button fires once; every press leads to
            // startPlay, which posts the notification again with fresh intents. Previous and next
            // share a request code but differ in action, so they remain separate PendingIntents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                views.setOnClickPendingIntent(R.id.btnPrevious_player, PendingIntent.getBroadcast(context, NOTIFICATION_ID, new Intent("com.elnenix.sskcloud.action.PRE"), PendingIntent.FLAG_IMMUTABLE));
                views.setOnClickPendingIntent(R.id.btnPlay_player, getPlayIntent(context ,views,status,manager,musicTitle,isFirst));
                views.setOnClickPendingIntent(R.id.btnNext_player, PendingIntent.getBroadcast(context, NOTIFICATION_ID, new Intent("com.elnenix.sskcloud.action.NEXT"), PendingIntent.FLAG_IMMUTABLE));
                notification.contentView = views;
            } else {
                //修改notification的内容
                views.setOnClickPendingIntent(R.id.btnPrevious_player, PendingIntent.getBroadcast(context, NOTIFICATION_ID, new Intent("com.elnenix.sskcloud.action.PRE"), PendingIntent.FLAG_ONE_SHOT));
                views.setOnClickPendingIntent(R.id.btnPlay_player, getPlayIntent(context ,views,status,manager,musicTitle,isFirst));
                views.setOnClickPendingIntent(R.id.btnNext_player, PendingIntent.getBroadcast(context, NOTIFICATION_ID, new Intent("com.elnenix.sskcloud.action.NEXT"), PendingIntent.FLAG_ONE_SHOT));
                notification.contentView = views;
            }
            // Reads the track at RequestConstant.currentMusicPos, which startPlay sets before
            // calling here; the position must be valid for the list.
            Music m = RequestConstant.music_List.get(RequestConstant.currentMusicPos);
            intent.setData(Uri.parse(m.getMusicPath()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            //此处NOTIFICATION_ID用于标记此Notification,方便后期的修改
            notification.flags |= Notification.FLAG_NO_CLEAR;
            // NO_CLEAR and ONGOING_EVENT keep the user from dismissing the notification; onDestroy
            // removes it by NOTIFICATION_ID.
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            manager.notify(NOTIFICATION_ID, notification);
        }
    }
    /**
     * Status 2 with isFirst, a new track after a pause, sends PAUSE with the pause icon. Status 2
     * without isFirst, just paused, sends PLAY with the play icon. Any other status sends PAUSE
     * with the pause icon. Request codes 0 and 1 keep the two PAUSE variants apart as distinct
     * PendingIntents.
     */
    private static PendingIntent getPlayIntent(Context context,RemoteViews views,int status, NotificationManager manager,String musicTitle,boolean isFirst){
        PendingIntent pendingIntent;
        if (status == 2) {
            if (isFirst) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.elnenix.sskcloud.action.PAUSE"), PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.elnenix.sskcloud.action.PAUSE"), PendingIntent.FLAG_UPDATE_CURRENT);
                }
                views.setImageViewResource(R.id.btnPlay_player,R.mipmap.music_pause);
            }else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.elnenix.sskcloud.action.PLAY"), PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.elnenix.sskcloud.action.PLAY"), PendingIntent.FLAG_UPDATE_CURRENT);
                }
                views.setImageViewResource(R.id.btnPlay_player,R.mipmap.music_play);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent("com.elnenix.sskcloud.action.PAUSE"), PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, 1, new Intent("com.elnenix.sskcloud.action.PAUSE"), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            views.setImageViewResource(R.id.btnPlay_player,R.mipmap.music_pause);
        }
        return  pendingIntent;
    }
}
