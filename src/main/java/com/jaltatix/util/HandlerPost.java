/*
 * Runs a callback a set number of times on an Android Handler, with a fixed delay between runs,
 * and then signals the end. postDelayed resets the count and schedules the first run. Each run
 * adds one to the count, calls the callback and posts itself again until the count reaches
 * totalRunTime, when onEnd fires instead.
 */
package com.jaltatix.util;

import android.os.Handler;

public class HandlerPost implements Runnable {
    private final static String TAG = HandlerPost.class.getSimpleName();
    private int currentRunTime;
    private int totalRunTime;
    private Handler handler;
    private int delayMillis;

    private HandlerCallBack callBack;

    /**
     * run calls callBack without a null check, so this constructor needs setHandlerCallBack before
     * the first run.
     */
    public HandlerPost(Handler handler, int delayMillis, int totalRunTime) {
        this.totalRunTime = totalRunTime;
        this.handler = handler;
        this.delayMillis = delayMillis;
    }

    public HandlerPost(Handler handler, int delayMillis, int totalRunTime, HandlerCallBack callBack) {
        this.totalRunTime = totalRunTime;
        this.handler = handler;
        this.callBack = callBack;

        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        Log.i(TAG, "run");
        // If totalRunTime is zero or less, the callback never runs and onEnd never fires.
        if (totalRunTime <= 0) {
            return;
        }
        // With totalRunTime 3, runs one and two repost; run three calls the callback and then
        // onEnd.
        currentRunTime++;
        callBack.run();
        if (currentRunTime < totalRunTime) {
            handler.postDelayed(this, delayMillis);
        } else {
            callBack.onEnd();
        }
    }

    /**
     * The argument delays only the first run; later runs use the delayMillis field.
     * removeCallbacks first, so a restart never leaves two chains running.
     */
    public void postDelayed(int delayMillis) {
        currentRunTime = 0;
        handler.removeCallbacks(this);
        handler.postDelayed(this, delayMillis);
    }

    public int getCurrentRunTime() {
        return currentRunTime;
    }

    public void setCurrentRunTime(int currentRunTime) {
        this.currentRunTime = currentRunTime;
    }

    /**
     * A pending run still calls the callback once more, then calls onEnd and does not repost.
     */
    public void cancel() {
        currentRunTime = totalRunTime;
    }

    public void setHandlerCallBack(HandlerCallBack callBack) {
        this.callBack = callBack;
    }

    public interface HandlerCallBack {
        public void run();

        public void onEnd();
    }
}
