package com.elnenix.sskcloud.bean.eventbus;

/**
 * Tells the screens how the auto upload stands; FileFragment posts 6 when a connection change
 * stopped it.
 */
public class AutUploadTask {
    private final int state;

    public AutUploadTask(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
