/*
 * Turns key_down and key_up broadcasts, which carry a key code in the down or up extra, into
 * PocService actions, and drives the LEDs and the laser by sending broadcasts. Every key_down
 * posts a 1000 ms LongClickCallback that clears isShortPress and runs that code's long action.
 * key_up cancels the callback and runs the short action only if the flag is still set. Recording
 * uses the second back camera.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.Log;

public class ZfyT11 extends DeviceHandler {
    private static final String TAG = ZfyT11.class.getSimpleName();
    private LongClickCallback longClickCallback;

    public ZfyT11(PocService service) {
        super(service);
    }

    public class LongClickCallback implements Runnable {
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            Log.i(TAG, "LongClickCallback：intent:" + intent);
            isShortPress = false;
            // Codes 284, 285, 287 and 289 have long actions, and 286 and 288 do nothing here. A
            // missing extra reads as 0 and matches no branch.
            int down = intent.getIntExtra("down", 0);
            if (down == 284) {
                service.switchUploadVideo();
            } else if (down == 285) {
                service.endTakePhoto();
            } else if (down == 286) {
            } else if (down == 287) {
                service.sendSOSData();
            } else if (down == 288) {
            } else if (down == 289) {
                service.switchLaser();
            }
        }
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // Every key_down starts the timer and sets isShortPress, including codes with no long
        // action and unknown codes.
        if (action.equals("tangwei.intent.action.key_down")) {
            isShortPress = true;
            postDelayedLongClick(intent, 1000);
            int down = intent.getIntExtra("down", 0);
            if (down == 284) {
            } else if (down == 285) {
            } else if (down == 286) {
            } else if (down == 287) {
            } else if (down == 288) {
                // Code 288 acts on both press and release, starting and ending PTT, so the timer
                // does not affect it.
                service.OnStartPtt();
            } else if (down == 289) {
            }
        } else if (action.equals("tangwei.intent.action.key_up")) {
            removeLongClickCallback();
            int up = intent.getIntExtra("up", 0);
            // For example, code 284 released after 300 ms switches video recording. Held for 1000
            // ms, it switches video upload instead and its release does nothing.
            if (up == 284) {
                if (isShortPress)
                    service.switchRecordVideo();
            } else if (up == 285) {
                if (isShortPress)
                    service.takePhoto();
            } else if (up == 286) {
                // Code 286 switches audio recording on release however long it was held.
                service.switchRecordAudio();
            } else if (up == 287) {
                if (isShortPress) {

                }
            } else if (up == 288) {
                service.OnEndPtt();
            } else if (up == 289) {
                if (isShortPress)
                    service.markImportantVideo();
            }
        } else {
            // Any other action returns false. key_down and key_up return true even for unknown
            // codes.
            return false;
        }
        return true;
    }

    public void postDelayedLongClick(Intent intent, int time) {
        // Removing first keeps one callback pending, so a second key_down restarts the 1000 ms
        // from the latest press.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, time);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    @Override
    public boolean setRedLed(int state) {
        if (state == 1) {
            AndroidUtil.sendBroadcast(service, "tangwei.intent.action.leds.video.start");
        } else {
            AndroidUtil.sendBroadcast(service, "tangwei.intent.action.leds.video.end");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int state) {
        if (state == 1) {
            AndroidUtil.sendBroadcast(service, "tangwei.intent.action.leds.video.start");
        } else {
            AndroidUtil.sendBroadcast(service, "tangwei.intent.action.leds.video.end");
        }
        return true;
    }

    @Override
    public boolean setYellowLed(int state) {
        if (state == 1) {
            AndroidUtil.sendBroadcast(service, "tangwei.intent.action.leds.voice.start");
        } else {
            AndroidUtil.sendBroadcast(service, "tangwei.intent.action.leds.voice.end");
        }
        return true;
    }


    @Override
    public void onPictureTaken() {
        AndroidUtil.sendBroadcast(service, "tangwei.intent.action.leds.picture");
    }


    @Override
    public boolean setLaser(int state) {
        Intent intent = new Intent("android.os.PowerManager.LASERLIGHT");
        // The extra is a boolean, true only for state 1.
        intent.putExtra("laserLight", state == 1);
        service.sendBroadcast(intent);
        return true;
    }

    @Override
    public int getDefaultRecordCameraId() {
        return CameraUtil.getSecondBackCameraId();
    }

    @Override
    public int getRedCutOff() {
        return 30;
    }

    @Override
    public int getRedCutOn() {
        return 5;
    }
}
