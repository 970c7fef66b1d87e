/*
 * Device handler for one model that drives its LEDs and warning lights by writing to sysfs nodes,
 * and polls a light sensor once a second to switch night vision. The poll runs on a Timer but
 * posts each sample to the service's handler. updateLed picks one LED state from the service's
 * talk, recording and battery state in a fixed order of priority. Every override returns true.
 */
package com.jaltatix.device.handler;

import android.os.BatteryManager;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class ZfyTianlongshiji extends DeviceHandler {
    private static final String TAG = ZfyTianlongshiji.class.getSimpleName();

    public ZfyTianlongshiji(PocService service) {
        super(service);
    }

    @Override
    public boolean startInfraredLightTimer() {
        Log.i(TAG, "startInfraredLightTimer");
        // The null check keeps repeated calls from starting a second timer. Once the timer exists
        // it is reused, and the method still returns true.
        if (infraredLightTimer == null) {
            infraredLightTimer = new Timer();
            infraredLightTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick only posts work to the service handler, so the sensor reads and
                    // the night-vision switch run on that handler's thread rather than on the
                    // Timer thread.
                    service.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // In auto mode, switch night vision by the light sensor thresholds
                                int nightVision = AndroidUtil.loadSharedPreferences(service, "NightVision", Constant.getDefaultNightVision());
                                if (nightVision == 2) {
                                    String valueString = AndroidUtil.readFromDevice("/sys/bus/platform/devices/light_sensor/value");
                                    Log.e(TAG, "value:" + valueString);
                                    int value = Integer.parseInt(valueString);

                                    String highIllumString = AndroidUtil.readFromDevice("/sys/bus/platform/devices/light_sensor/high_illum");
                                    Log.e(TAG, "high_illum:" + highIllumString);
                                    int highIllum = Integer.parseInt(highIllumString);

                                    String lowIllumString = AndroidUtil.readFromDevice("/sys/bus/platform/devices/light_sensor/low_illum");
                                    Log.e(TAG, "low_illum:" + lowIllumString);
                                    int lowIllum = Integer.parseInt(lowIllumString);

                                    // The two thresholds leave a dead band. With high_illum 300
                                    // and low_illum 100, a reading of 350 closes night vision, 50
                                    // opens it, and 200 leaves the current state alone.
                                    if (value > highIllum) {
                                        service.closeNightVision(false);
                                    } else if (value < lowIllum) {
                                        service.openNightVision(false);
                                    }
                                }
                            } catch (Exception e) {
                                // A missing node or non-numeric text ends up here. The error is
                                // only logged, and the timer fires again on the next second.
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
    public boolean isRedWarningLightOn() {
        // The brightness is read as text and parsed as an integer. The light counts as on only
        // when the value is 1.
        String redWarningLight = AndroidUtil.readFromDevice("/sys/class/leds/jsd_red/brightness");
        Log.e(TAG, "jsd_red:" + redWarningLight);
        int redWarningLightInt = Integer.valueOf(redWarningLight);
        return redWarningLightInt == 1;
    }

    @Override
    public boolean setBlueWarningLight(int status) {
        // Status 1 writes brightness 6 and any other status writes 0. The red warning light and
        // the red and green LEDs follow the same pattern.
        if (status == 1) {
            AndroidUtil.writeToDevice("6", "/sys/class/leds/jsd_blue/brightness");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/leds/jsd_blue/brightness");
        }
        return true;
    }

    @Override
    public boolean setRedWarningLight(int status) {
        if (status == 1) {
            AndroidUtil.writeToDevice("6", "/sys/class/leds/jsd_red/brightness");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/leds/jsd_red/brightness");
        }
        return true;
    }

    @Override
    public boolean setRedLed(int status) {
        if (status == 1) {
            AndroidUtil.writeToDevice("6", "/sys/class/leds/red/brightness");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/leds/red/brightness");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int status) {
        if (status == 1) {
            AndroidUtil.writeToDevice("6", "/sys/class/leds/green/brightness");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/class/leds/green/brightness");
        }
        return true;
    }

    @Override
    public boolean updateLed() {
        // The branches run in priority order and the first match wins. Talk outranks recording,
        // which outranks battery state, so a user who talks while recording sees only the talk
        // state.
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
            Log.i(TAG, "setTianlongshijiLed:self talk");
            setLed(2);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "setTianlongshijiLed:other talk");
            setLed(1);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "setTianlongshijiLed:video");
            startLedTimer(2);
        } else if (service.isRecordingAudio()) {
            Log.i(TAG, "setTianlongshijiLed:audio");
            startLedTimer(4);
        } else if (service.getLastBatteryStatus() == BatteryManager.BATTERY_STATUS_CHARGING) {
            Log.i("setTianlongshijiLed", "CHARGING");
            if (service.isBatteryCharging()) {
                setLed(4);
            } else {
                setLed(1);
            }
        } else if (service.isLowBattery()) {
            Log.i(TAG, "setTianlongshijiLed:low battery");
            startLedTimer(1);
        } else {
            Log.i(TAG, "setTianlongshijiLed:normal");
            setLed(1);
        }
        return true;
    }
}
