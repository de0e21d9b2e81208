/*
 * Registers one receiver on the given context for the screen-on, screen-off and unlock broadcasts,
 * and forwards each to a listener; pair begin with unregisterListener before the context goes
 * away.
 */
package com.elnenix.sskcloud.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Reports the screen going on and off and the user unlocking it, from the system's broadcasts. */
public class ScreenListener {
    private final Context ctx;
    private BroadcastReceiver receiver;

    public ScreenListener(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Unregisters any receiver from an earlier call first, so at most one is registered and only
     * the newest listener hears events.
     */
    public void begin(final ScreenStateListener listener) {
        unregisterListener();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    listener.onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    listener.onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    listener.onUserPresent();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        ctx.registerReceiver(receiver, filter);
    }

    /**
     * Does nothing when no receiver is registered, so calling it twice or before begin does not
     * throw.
     */
    public void unregisterListener() {
        if (receiver != null) {
            ctx.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
