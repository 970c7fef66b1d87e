/*
 * Maps com.hda key broadcasts to PocService actions and sets infrared, laser, indicator light and
 * USB mode through one HdaDeviceManager. Most keys send a down, one or more longpress and an up
 * broadcast. Down sets isShortPress, the first longpress clears it and runs the long action, and
 * up runs the short action only if the flag is still set. lastHdaReceiveAction holds the previous
 * key broadcast, so repeated longpress broadcasts act only once. The power key sends no longpress,
 * so a 1000 ms LongClickCallback takes its place.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.veltedex.syraren.HdaDeviceManager;

public class ZfySyraren extends DeviceHandler {
    private static final String TAG = ZfySyraren.class.getSimpleName();
    private HdaDeviceManager hdaDeviceManager;
    private String lastHdaReceiveAction;
    private LongClickCallback longClickCallback;

    public ZfySyraren(PocService service) {
        super(service);
        hdaDeviceManager = new HdaDeviceManager(service);
    }

    public class LongClickCallback implements Runnable {
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            Log.i(TAG, "LongClickCallback：intent:" + intent);
            // This only clears the flag, so holding power for 1000 ms makes its release do
            // nothing.
            isShortPress = false;
        }
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // The flag starts true and is cleared only by the final else, so every action handled in
        // the chain returns true.
        boolean isTargetAction = true;
        if ("com.hda.sosdown".equals(action)) {
            isShortPress = true;
        } else if ("com.hda.soslongpress".equals(action)) {
            // lastHdaReceiveAction still holds the previous broadcast here because it is updated
            // after the chain. For example, sosdown, soslongpress, soslongpress sends SOS data
            // once.
            if (!"com.hda.soslongpress".equals(lastHdaReceiveAction)) {
                isShortPress = false;
                service.sendSOSData();
            }
        } else if ("com.hda.sosup".equals(action)) {
        } else if ("com.hda.recorddown".equals(action)) {
            isShortPress = true;
        } else if ("com.hda.recordlongpress".equals(action)) {
            if (!"com.hda.recordlongpress".equals(lastHdaReceiveAction)) {
                isShortPress = false;
            }
        } else if ("com.hda.recordup".equals(action)) {
            // The record key's release switches audio recording whether or not a long press came
            // before it.
            service.switchRecordAudio();
        } else if ("com.hda.photodown".equals(action)) {
            isShortPress = true;
        } else if ("com.hda.photolongpress".equals(action)) {
            // For example, photodown, photolongpress, photolongpress, photoup calls endTakePhoto
            // once and skips takePhoto, while photodown then photoup calls takePhoto.
            if (!"com.hda.photolongpress".equals(lastHdaReceiveAction)) {
                isShortPress = false;
                service.endTakePhoto();
            }
        } else if ("com.hda.photoup".equals(action)) {
            if (isShortPress)
                service.takePhoto();
        } else if ("com.hda.videodown".equals(action)) {
            isShortPress = true;
        } else if ("com.hda.videolongpress".equals(action)) {
            if (!"com.hda.videolongpress".equals(lastHdaReceiveAction)) {
                isShortPress = false;
                service.switchUploadVideo();
            }
        } else if ("com.hda.videoup".equals(action)) {
            if (isShortPress)
                service.switchRecordVideo();
        } else if ("com.hda.tagdown".equals(action)) {
            isShortPress = true;
        } else if ("com.hda.taglongpress".equals(action)) {
            if (!"com.hda.taglongpress".equals(lastHdaReceiveAction)) {
                isShortPress = false;
                service.switchLaser();
            }
        } else if ("com.hda.tagup".equals(action)) {
            if (isShortPress)
                service.markImportantVideo();
        } else if ("com.hda.multidown".equals(action)) {
            // Repeated multidown broadcasts start PTT only once until another remembered action
            // arrives, and multiup always ends it.
            if (!"com.hda.multidown".equals(lastHdaReceiveAction)) {
                service.OnStartPtt();
            }
        } else if ("com.hda.multiup".equals(action)) {
            service.OnEndPtt();
        } else if ("com.hda.powerdown".equals(action)) {
            isShortPress = true;
            postDelayedLongClick(intent, 1000);
        } else if ("com.hda.powerup".equals(action)) {
            removeLongClickCallback();
            // A release within 1000 ms finds isShortPress still true and toggles the screen,
            // putting it to sleep if it is on and turning it on otherwise.
            if (isShortPress) {
                if (AndroidUtil.isScreenOn(context))
                    AndroidUtil.goToSleep(context);
                else
                    AndroidUtil.ScreenOn(context);
            }
        } else {
            isTargetAction = false;
        }
        // Only the actions listed here are remembered, so power broadcasts never change
        // lastHdaReceiveAction. multilongpress is remembered even though the chain above returns
        // false for it.
        if (action.equals("com.hda.sosdown") || action.equals("com.hda.soslongpress") || action.equals("com.hda.sosup") || action.equals("com.hda.multidown") || action.equals("com.hda.multilongpress") || action.equals("com.hda.multiup") || action.equals("com.hda.recorddown") || action.equals("com.hda.recordlongpress") || action.equals("com.hda.recordup") || action.equals("com.hda.photodown") || action.equals("com.hda.photolongpress") || action.equals("com.hda.photoup") || action.equals("com.hda.videodown") || action.equals("com.hda.videolongpress") || action.equals("com.hda.videoup") || action.equals("com.hda.tagdown") || action.equals("com.hda.taglongpress") || action.equals("com.hda.tagup")) {
            lastHdaReceiveAction = action;
        }
        return isTargetAction;
    }

    public void postDelayedLongClick(Intent intent, int time) {
        // Removing first keeps at most one callback pending, so a second power press restarts the
        // 1000 ms.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, time);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    @Override
    public boolean setNightVision(int state) {
        // States other than 0 and 1 change nothing.
        if (state == 0) {
            hdaDeviceManager.setIrcut(0);
            hdaDeviceManager.setinfraredLight(0);
        } else if (state == 1) {
            hdaDeviceManager.setIrcut(1);
            hdaDeviceManager.setinfraredLight(30);
        }
        return true;
    }

    @Override
    public boolean setLaser(int state) {
        if (state == 0) {
            hdaDeviceManager.setlaserLight(0);
        } else if (state == 1) {
            hdaDeviceManager.setlaserLight(1);
        }
        return true;
    }

    @Override
    public boolean setRedLed(int state) {
        // Red and green both use setIndicatorLight, with 31 and 32, and turning either off passes
        // 0, so the last call sets the one indicator value.
        if (state == 1)
            hdaDeviceManager.setIndicatorLight(31);
        else
            hdaDeviceManager.setIndicatorLight(0);
        return true;
    }

    @Override
    public boolean setGreenLed(int state) {
        if (state == 1)
            hdaDeviceManager.setIndicatorLight(32);
        else
            hdaDeviceManager.setIndicatorLight(0);
        return true;
    }

    @Override
    public boolean setUsbStorageMode(int mode) {
        // Any mode other than 1 passes 0.
        if (mode == 1)
            hdaDeviceManager.changeUsbMode(1);
        else
            hdaDeviceManager.changeUsbMode(0);
        return true;
    }

    @Override
    public int getRedCutOff() {
        return 280;
    }

    @Override
    public int getRedCutOn() {
        return 100;
    }
}
