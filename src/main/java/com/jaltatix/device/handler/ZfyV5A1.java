/*
 * ParameterManager is created and bound once, from the constructor. Every method that uses it
 * checks it for null, so when the SDK class is absent the LED, flash, volume and motor calls do
 * nothing. Four keys share one press scheme. ACTION_DOWN marks a short press and schedules a
 * LongClickCallback on the service handler, and ACTION_UP cancels it. Whichever comes first
 * decides, through the inherited isShortPress flag, whether the short or the long action runs.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.evdenor.parametermanagersdk.ParameterManager;

/**
 * Handler that drives LEDs, motor and volume through the Evdenor ParameterManager SDK. Key input
 * arrives either as KeyEvents or as broadcasts.
 */
public class ZfyV5A1 extends DeviceHandler {
    private static final String TAG = ZfyV5A1.class.getSimpleName();

    /**
     * Hold time in milliseconds before a pressed key counts as a long press.
     */
    private static long Time_LongClick = 1000;
    private ParameterManager parameterManager;
    private LongClickCallback longClickCallback;

    public ZfyV5A1(PocService service) {
        super(service);
        init();
    }

    public void init() {
        try {
            // The SDK class is looked up first so the handler can still be constructed when it is
            // missing; parameterManager then stays null. Any exception from construction or
            // binding is only logged.
            if (CommonUtil.isPresent("com.evdenor.parametermanagersdk.ParameterManager")) {
                parameterManager = new ParameterManager(service);

                if (parameterManager != null) {
                    parameterManager.bindService(new ParameterManager.PmServiceConnection() {
                        @Override
                        public void onServiceConnected() {
                            AndroidUtil.enableAccessibilityService(service, true);
                            setMotorState(true);
                        }

                        @Override
                        public void onServiceDisconnected() {

                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.getMessage());
        }

    }

    @Override
    public boolean onReceive(String action, Context context, Intent intent) {
        // The broadcast carries the key code and action as int extras, each defaulting to 0 when
        // absent. They are wrapped in a KeyEvent and go through the same handleKey path as real
        // presses, and the broadcast counts as handled whatever handleKey returns.
        if ("com.evdenor.action.ACTION_KEYEVENT".equals(action)) {
            int keyCode = intent.getIntExtra("keyCode", 0);
            int keyAction = intent.getIntExtra("keyAction", 0);
            KeyEvent keyEvent = new KeyEvent(keyAction, keyCode);
            handleKey(keyEvent);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        Log.e(TAG, "handleKey:" + event.getKeyCode());
        Log.e(TAG, "handleAction:" + event.getAction());

        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // F12 is push-to-talk with no long-press handling: ACTION_DOWN starts talking and any
        // other action ends it.
        if (keyCode == KeyEvent.KEYCODE_F12) {
            if (action == KeyEvent.ACTION_DOWN) {
                service.OnStartPtt();
            } else {
                service.OnEndPtt();
            }
            return true;
        }
        if (keyCode == 291) {
            if (action == KeyEvent.ACTION_UP) {
                removeLongClickCallback();
                if (isShortPress) {
                    service.switchRecordVideo();
                }
            } else if (action == KeyEvent.ACTION_DOWN) {
                // Every ACTION_DOWN sets the flag and restarts the wait. postDelayedLongClick
                // removes the pending callback first, so at most one is queued.
                isShortPress = true;
                postDelayedLongClick(keyCode);
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_F2) {
            if (action == KeyEvent.ACTION_UP) {
                removeLongClickCallback();
                // A short press lowers the volume by one, e.g. 5 becomes 4, and only when silent
                // mode is off. A long press on this key takes a photo instead.
                if (isShortPress) {
                    if (parameterManager != null && !parameterManager.isSilentModeEnable()) {
                        int volume = parameterManager.getDeviceVolume() - 1;
                        parameterManager.setDeviceVolume(volume, true);
                        Log.i(TAG, "setDeviceVolume:" + volume);
                    }
                }
            } else if (action == KeyEvent.ACTION_DOWN) {
                isShortPress = true;
                postDelayedLongClick(keyCode);
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_F1) {
            if (action == KeyEvent.ACTION_UP) {
                removeLongClickCallback();
                if (isShortPress) {
                    if (parameterManager != null) {
                        // A short press raises the volume by one, e.g. 5 becomes 6, unless silent
                        // mode is on.
                        if (!parameterManager.isSilentModeEnable()) {
                            int volume = parameterManager.getDeviceVolume() + 1;
                            parameterManager.setDeviceVolume(volume, true);
                            Log.i(TAG, "setDeviceVolume:" + volume);
                        }
                    }
                }
            } else if (action == KeyEvent.ACTION_DOWN) {
                isShortPress = true;
                postDelayedLongClick(keyCode);
            }
            return true;
        }

        if (keyCode == 290) {
            if (action == KeyEvent.ACTION_UP) {
                removeLongClickCallback();
                if (isShortPress) {
                    service.markImportantVideo();
                }
            } else if (action == KeyEvent.ACTION_DOWN) {
                isShortPress = true;
                postDelayedLongClick(keyCode);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setFlash(int status) {
        if (parameterManager != null) {
            Log.i(TAG, "setFlash:" + status);
            if (status == 0) {
                parameterManager.setLedFlashingMode(102, false);
            } else {
                parameterManager.setLedFlashingMode(102, true);
            }
        }
        return true;
    }

    @Override
    public boolean setNightVision(int status) {
        if (parameterManager != null) {
            if (status == 0) {
                Log.i(TAG, "setLedFlashingMode:false");
                parameterManager.setLedFlashingMode(101, false);
                setMotorState(true);
            } else {
                Log.i(TAG, "setLedFlashingMode:true");
                parameterManager.setLedFlashingMode(101, true);
                setMotorState(false);
            }
        }
        return true;
    }

    public void setMotorState(boolean enable) {
        if (parameterManager != null) {
            parameterManager.setMotorState(enable);
        }
    }

    public void postDelayedLongClick(int keyCode) {
        removeLongClickCallback();
        // The new callback replaces the field, so removeLongClickCallback can only cancel the
        // latest one. That is why the old one is removed before the field is overwritten.
        longClickCallback = new LongClickCallback(keyCode);
        service.getHandler().postDelayed(longClickCallback, Time_LongClick);
    }

    private void removeLongClickCallback() {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    // Runs when a key stays pressed for Time_LongClick
    class LongClickCallback implements Runnable {
        private int keyCode;

        public LongClickCallback(int keyCode) {
            this.keyCode = keyCode;
        }

        @Override
        public void run() {
            Log.i(TAG, "LongClickCallback");
            // Clearing the flag makes the next ACTION_UP skip the short action, so one press never
            // triggers both actions.
            isShortPress = false;

            // Long-press actions are switchUploadVideo for key 291, takePhoto for F2,
            // switchRecordAudio for F1 and sendSOSData for key 290.
            if (keyCode == 291) {
                service.switchUploadVideo();
            } else if (keyCode == KeyEvent.KEYCODE_F2) {
                service.takePhoto();
            } else if (keyCode == KeyEvent.KEYCODE_F1) {
                service.switchRecordAudio();
            } else if (keyCode == 290) {
                service.sendSOSData();
            }
        }
    }

    /**
     * mode is a flashing mode, passed straight to setLedFlashingMode.
     */
    public void setLed(int mode, boolean enable) {
        if (parameterManager != null) {
            Log.i(TAG, "setLed:mode:" + mode + ",status:" + enable);
            parameterManager.setLedFlashingMode(mode, enable);
        }
    }

    @Override
    public boolean updateLed() {
        // All four modes used below are switched off first, so at most one stays on after the
        // priority chain. When no branch matches, for example when idle with no recording, all
        // four remain off.
        setLed(1, false);
        setLed(4, false);
        setLed(8, false);
        setLed(9, false);
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
            Log.i(TAG, "updateLed:self talk");
            setLed(1, true);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            setLed(4, true);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "updateLed:video");
            setLed(8, true);
        } else if (service.isRecordingAudio()) {
            Log.i(TAG, "updateLed:audio");
            setLed(9, true);
        }
        return true;
    }
}
