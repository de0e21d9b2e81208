package com.elnenix.sskcloud.ui.widght;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.util.Locale;

/**
 * A countdown: shows the time left as m:ss from initTime's seconds, counting from start(), and
 * tells the listener once when it reaches zero. Like any Chronometer it ticks only while shown.
 */
public class Anticlockwise extends Chronometer {
    private long mSeconds;
    private long mStart;
    private OnTimeCompleteListener mListener;

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long left = mSeconds - (SystemClock.elapsedRealtime() - mStart) / 1000;
                showLeft(Math.max(left, 0));
                if (left <= 0) {
                    stop();
                    mListener.onTimeComplete();
                }
            }
        });
    }

    public void initTime(long seconds) {
        mSeconds = seconds;
        showLeft(seconds);
    }

    @Override
    public void start() {
        mStart = SystemClock.elapsedRealtime();
        super.start();
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mListener = listener;
    }

    private void showLeft(long seconds) {
        setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }
}
