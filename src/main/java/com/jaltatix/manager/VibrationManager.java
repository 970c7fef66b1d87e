/*
 * Runs a repeated vibration pattern. A Timer fires every off ms from the start, and each tick
 * posts to the service handler. The handler vibrates for on and counts pulses until times have
 * run, then stops the timer. One shared instance keeps the first PocService it is given.
 */
package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class VibrationManager {
    private static final String TAG = VibrationManager.class.getSimpleName();
    private static VibrationManager instance;
    private Timer vibrationTimer;
    private int currentTimes;
    private PocService service;

    private VibrationManager (PocService service) {
        this.service = service;
    }

    public static VibrationManager getInstance (PocService service) {
        if (instance == null) {
            instance = new VibrationManager(service);
        }
        return instance;
    }

    /**
     * Ignored while a pattern is running. For example, on 200, off 1000 and times 3 vibrates at
     * about 0, 1000 and 2000 ms. off must be positive, because Timer.schedule rejects a period of
     * zero or less. The count is checked after vibrating, so times of 0 or less still gives one
     * pulse.
     */
    public void startTimer(final int on, final int off, final int times) {
        Log.i(TAG, "startTimer");
        if (vibrationTimer == null) {
            vibrationTimer = new Timer();
            currentTimes = 0;
            vibrationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Counting and stopping happen on the handler thread rather than on the Timer
                    // thread.
                    service.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            AndroidUtil.VibratorOnce(service, on);
                            currentTimes++;
                            if (currentTimes >= times) {
                                stopTimer();
                            }
                        }
                    });
                }
            }, 0, off);
        }
    }

    public void stopTimer() {
        Log.i(TAG, "stopTimer");
        if (vibrationTimer != null) {
            vibrationTimer.cancel();
            // Clearing the field lets a later startTimer begin a new pattern.
            vibrationTimer = null;
        }
    }
}
