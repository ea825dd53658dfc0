/*
 * Counts whole seconds on the main looper by reposting one Runnable every 1000 ms until the count
 * reaches finishSecond, calling the listener on each tick and once at the end.
 */
package com.xl.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks once a second on the main thread and finishes after the set number of seconds.
 */
public class StarTimer {
    public interface FYTimerListener {
        void onTick();

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int finishSecond;
    private int passed;
    private FYTimerListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            passed++;
            if (listener != null) listener.onTick();
            // With finishSecond 3, onTick runs at 1, 2 and 3 s, and onFinish runs right after the
            // third. A value of 0 or less still gives one tick, then onFinish.
            if (passed >= finishSecond) {
                if (listener != null) listener.onFinish();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setFinishSecond(int finishSecond) {
        this.finishSecond = finishSecond;
    }

    public void setListener(FYTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        passed = 0;
        handler.postDelayed(tick, 1000);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
