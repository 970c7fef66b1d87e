/*
 * Turns key-event broadcasts into PocService actions and drives the device's laser, torch,
 * infrared and LED switches through one HikSdk media client. The ALARM key has a short and a long
 * press. Its press posts a 1000 ms LongClickCallback on the service handler, its release cancels
 * that callback, and the shared isShortPress flag shows which of the two happened. While the
 * night-vision preference is 2, a Timer reads an ADC value once a second and switches night vision
 * itself.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.hikvision.hiksdk.HikSdk;

import java.util.Timer;
import java.util.TimerTask;

public class ZfyHIKN1A1 extends DeviceHandler {
    private final static String TAG = ZfyHIKN1A1.class.getSimpleName();
    private HikSdk hikSdk;
    private HikSdk.MediaClient mediaClient;
    private LongClickCallback longClickCallback;


    public ZfyHIKN1A1(PocService service) {
        super(service);
        // The SDK instance and its media client are fetched once here. Every setter and the
        // polling timer call mediaClient, so all of them depend on this constructor having
        // succeeded.
        hikSdk = HikSdk.getInstance(service.getContentResolver(),service);
        mediaClient = hikSdk.getMediaInterface();
    }

    public class LongClickCallback implements Runnable {
        private Intent intent;

        public LongClickCallback(Intent intent) {
            this.intent = intent;
        }

        @Override
        public void run() {
            // This runs only if the key is still held 1000 ms after the press, and clearing
            // isShortPress makes the later release skip switchLaser. The action check sends SOS
            // only for callbacks built from an ALARM intent, which is the only caller here.
            isShortPress = false;
            if (intent.getAction().equals("com.hikvision.keyevent.ALARM"))
                service.sendSOSData();
        }
    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        if ("com.hikvision.keyevent.PPTConn".equals(action)) {
            service.OnStartPtt();
        } else if ("com.hikvision.keyevent.PPTDisConn".equals(action)) {
            service.OnEndPtt();
        } else if ("com.hikvision.keyevent.ALARM".equals(action)) {
            // A flag of 1 is the press. Any other value, including 0 from a missing key, is taken
            // as the release.
            int key_type = intent.getExtras().getInt("flag");
            if (key_type==1){
                isShortPress = true;
                postDelayedLongClick(intent, 1000);
            }else{
                // The callback is cancelled before isShortPress is read, so a release within 1000
                // ms finds the flag still true. For example, press at 0 ms and release at 400 ms
                // switches the laser, while release at 1500 ms does nothing more than the SOS
                // already sent.
                removeLongClickCallback();
                if (isShortPress) {
                    service.switchLaser();
                }
            }
        } else if ("com.hikvision.keyevent.RECORD".equals(action)) {
            service.switchRecordVideo();
        } else if ("com.hikvision.keyevent.CAPTURE".equals(action)) {
            service.takePhoto();
        } else if ("com.hikvision.keyevent.AUDIO".equals(action)) {
            service.switchRecordAudio();
        } else if ("com.hikvision.keyevent.RECORD_LONG".equals(action)) {
            service.switchUploadVideo();
        } else if ("com.hikvision.keyevent.AUDIO_LONG".equals(action)) {
            // consumed without action
        } else {
            // Every listed action returns true, even AUDIO_LONG, which does nothing. Only unlisted
            // actions return false.
            return false;
        }
        return true;
    }

    public void postDelayedLongClick(Intent intent, int time) {
        // Removing first keeps at most one callback pending, so a second press before release
        // restarts the 1000 ms from the new press.
        removeLongClickCallback();
        longClickCallback = new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, time);
    }

    public void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    @Override
    public boolean setLaser(int state) {
        // Any state other than 1 switches the laser off. setFlash and setNightVision follow the
        // same rule.
        if (state == 1)
            mediaClient.setLBCLaserSwitch(HikSdk.ON);
        else
            mediaClient.setLBCLaserSwitch(HikSdk.OFF);
        return true;
    }

    @Override
    public boolean setFlash(int state) {
        if (state == 1)
            mediaClient.setLBCTorchSwitch(HikSdk.ON);
        else
            mediaClient.setLBCTorchSwitch(HikSdk.OFF);
        return true;
    }

    @Override
    public boolean setNightVision(int state) {
        if (state == 1)
            mediaClient.setLBCIRSwitch(HikSdk.ON);
        else
            mediaClient.setLBCIRSwitch(HikSdk.OFF);
        return true;
    }

    @Override
    public boolean startInfraredLightTimer() {
        Log.i(TAG, "startInfraredLightTimer");
        // The timer is created only while the field is null, so repeated calls do not start extra
        // timers.
        if (infraredLightTimer == null) {
            infraredLightTimer = new Timer();
            infraredLightTimer.schedule(new TimerTask() {
                public void run() {
                    // Each tick moves to the service handler, so the SDK and night-vision calls
                    // run on that handler's thread rather than on the Timer thread.
                    service.getHandler().post(new Runnable() {
                        public void run() {
                            try {
                                int nightVision = AndroidUtil.loadSharedPreferences(service, "NightVision", Constant.getDefaultNightVision());
                                // Only preference value 2 enables automatic switching. With any
                                // other value the tick does nothing.
                                if (nightVision == 2) {
                                    int value = mediaClient.getAdcValue();
                                    // The reading is scaled down by 1000 with integer division, so
                                    // 45678 becomes 45.
                                    value /= 1000;
                                    Log.e(TAG, "AdcValue:" + value);
                                    // Above 100 closes night vision and below 30 opens it, while
                                    // 30 to 100 leaves it alone, so a value near one threshold
                                    // does not toggle it every second. For example, 120 closes it,
                                    // 45 changes nothing and 25 opens it.
                                    if (value > 100) {
                                        service.closeNightVision(false);// auto night vision should not showToast
                                    } else if (value < 30) {
                                        service.openNightVision(false);// auto night vision should not showToast
                                    }
                                }
                            } catch (Exception e) {
                                // The catch keeps an SDK or preference failure from escaping on
                                // the handler thread, and the next tick tries again.
                                Log.e(TAG, "startInfraredLightTimer:" + e.getMessage());
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
        return true;
    }

    @Override
    public boolean updateLed() {
        // All four LEDs are switched off first, so at most one is on when the method returns. With
        // no talk and no recording, all four stay off.
        mediaClient.setLBCLEDSwitch(HikSdk.HK_LBC_DEV_LED_1, HikSdk.OFF);
        mediaClient.setLBCLEDSwitch(HikSdk.HK_LBC_DEV_LED_2, HikSdk.OFF);
        mediaClient.setLBCLEDSwitch(HikSdk.HK_LBC_DEV_LED_3, HikSdk.OFF);
        mediaClient.setLBCLEDSwitch(HikSdk.HK_LBC_DEV_LED_4, HikSdk.OFF);
        // A positive speaker id lights HK_LBC_DEV_LED_4 whether or not it equals the own id. Only the log
        // line differs.
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
            //selfTalking
            Log.i(TAG, "updateLed:self talk");
            mediaClient.setLBCLEDSwitch(HikSdk.HK_LBC_DEV_LED_4, HikSdk.ON);
        } else if (service.getSpeakerId() > 0) {
            //otherTalking
            Log.i(TAG, "updateLed:other talk");
            mediaClient.setLBCLEDSwitch(HikSdk.HK_LBC_DEV_LED_4, HikSdk.ON);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "updateLed:video");
            mediaClient.setLBCLEDSwitch(HikSdk.HK_LBC_DEV_LED_1, HikSdk.ON);
        } else if (service.isRecordingAudio()) {
            Log.i(TAG, "updateLed:audio");
            mediaClient.setLBCLEDSwitch(HikSdk.HK_LBC_DEV_LED_2, HikSdk.ON);
        }
        return true;
    }
}
