/*
 * Shows MusicService.mTitle in a bare TextView, once on create and again each time a local
 * ACTION_UPDATE_CURRENT_MUSIC broadcast arrives. The receiver is registered in initListener and
 * unregistered in onDestroy, so it lives exactly as long as the screen.
 */
package com.elnenix.sskcloud.ui.pager.music.play;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.elnenix.sskcloud.ui.application.MyApplication;
import com.elnenix.sskcloud.ui.base.BaseActivity;

/** The screen the playback notification opens: the title of the current track. */
public class MusicPlayerActivity extends BaseActivity {
    private TextView title;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is read from the broadcast itself; the title comes from the service's static
            // field.
            title.setText(MusicService.mTitle);
        }
    };

    @Override
    public void findView() {
        title = new TextView(this);
        setContentView(title);
    }

    @Override
    public void initView() {
        // Shows the title of a track that was already playing before the receiver was registered.
        title.setText(MusicService.mTitle);
    }

    @Override
    public void initListener() {
        ((MyApplication) getApplication()).getManager()
                .registerReceiver(receiver, new IntentFilter(MusicService.ACTION_UPDATE_CURRENT_MUSIC));
    }

    @Override
    protected void onDestroy() {
        ((MyApplication) getApplication()).getManager().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
