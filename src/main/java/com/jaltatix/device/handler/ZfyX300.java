/*
 * Device handler for a model that maps function keys to talk, SOS, recording, photo and laser
 * actions, and drives its lights through sysfs GPIO nodes, the LED class and the camera torch.
 * Four keys use auto-repeat to tell presses apart. The first ACTION_DOWN marks a short press, and
 * the first repeat clears it and runs the long action at once. ACTION_UP runs the short action
 * only if no repeat arrived.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class ZfyX300 extends DeviceHandler {
    private static final String TAG = ZfyX300.class.getSimpleName();

    public ZfyX300(PocService service) {
        super(service);
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        int repeatCount = event.getRepeatCount();

        if (keyCode == KeyEvent.KEYCODE_F1) {
            if (action == KeyEvent.ACTION_DOWN) {
                // Talking does not start while PocService reports recording, but ACTION_UP still
                // calls OnEndPtt every time.
                if (!PocService.isRecording()) {
                    service.OnStartPtt();
                }
            } else if (action == KeyEvent.ACTION_UP) {
                service.OnEndPtt();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_F5) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (repeatCount == 0) {
                    isShortPress = true;
                } else if (repeatCount == 1) {
                    // Holding the key until its first repeat sends SOS data and clears the flag,
                    // so the release then does nothing. Later repeats are ignored.
                    isShortPress = false;
                    service.sendSOSData();
                }
            } else if (action == KeyEvent.ACTION_UP) {
                if (isShortPress) {
                    switchWarningLightTimer();
                }
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_F4) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (repeatCount == 0) {
                    isShortPress = true;
                } else if (repeatCount == 1) {
                    isShortPress = false;
                    service.switchUploadVideo();
                }
            } else if (action == KeyEvent.ACTION_UP) {
                if (isShortPress) {
                    service.switchRecordVideo();
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_F9) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (repeatCount == 0) {
                    isShortPress = true;
                } else if (repeatCount == 1) {
                    isShortPress = false;
                    service.endTakePhoto();
                }
            } else if (action == KeyEvent.ACTION_UP) {
                if (isShortPress) {
                    service.takePhoto();
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_F10) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (repeatCount == 0) {
                    isShortPress = true;
                } else if (repeatCount == 1) {
                    isShortPress = false;
                    service.switchLaser();
                }
            } else if (action == KeyEvent.ACTION_UP) {
                if (isShortPress) {
                    service.switchRecordAudio();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setNightVision(int status) {
        // Status 1 writes 1 to the red pilot and IR2 nodes and 0 to the IR node. Status 0 writes
        // the reverse: 0, 0 and 1.
        AndroidUtil.writeToDevice(status, "/sys/devices/platform/led_ctrl/gpio_led_redpilot");
        AndroidUtil.writeToDevice(status, "/sys/devices/platform/led_ctrl/gpio_led_IR2");
        AndroidUtil.writeToDevice(status == 1 ? 0 : 1, "/sys/devices/platform/led_ctrl/gpio_led_IR");
        return true;
    }

    @Override
    public boolean setFlash(int status) {
        CameraManager cameraManager = (CameraManager) service.getSystemService(Context.CAMERA_SERVICE);
        // The torch of camera id "0" is on only for status 1. If the camera cannot be accessed,
        // the error is logged and true is still returned.
        try {
            // 开启/关闭
            cameraManager.setTorchMode("0", status == 1);
        } catch (CameraAccessException e) {
            Log.e(TAG, "CameraAccessException:" + e.getMessage());
        }
        return true;
    }

    @Override
    public boolean setLaser(int status) {
        AndroidUtil.writeToDevice(status, "/sys/devices/platform/led_ctrl/gpio_led_laser");
        return true;
    }

    @Override
    public int getDefaultChatCameraId() {
        // This model uses the same camera id, 2, for both chat and recording.
        return 2;
    }

    @Override
    public int getDefaultRecordCameraId() {
        return 2;
    }

    @Override
    public boolean isRedWarningLightOn() {
        // The node's text is parsed as an integer, and the light counts as on only when it equals
        // 1. That is the value setRedWarningLight writes for status 1.
        String redWarningLight = AndroidUtil.readFromDevice("/sys/devices/platform/led_ctrl/gpio_led_red");
        Log.e(TAG, "redWarningLight:" + redWarningLight);
        int redWarningLightInt = Integer.valueOf(redWarningLight);
        return redWarningLightInt == 1;
    }

    @Override
    public boolean setGreenLed(int status) {
        AndroidUtil.writeToDevice(status, "/sys/class/leds/green/brightness");
        return true;
    }

    @Override
    public boolean setRedLed(int status) {
        AndroidUtil.writeToDevice(status, "/sys/class/leds/red/brightness");
        return true;
    }

    @Override
    public boolean setBlueWarningLight(int status) {
        // The blue warning light is driven through the keyboard-backlight LED node. Status 1
        // writes 255 and any other status writes 0, whereas the other setters here write the
        // status itself.
        AndroidUtil.writeToDevice(status == 1 ? "255" : "0", "/sys/class/leds/keyboard-backlight/brightness");
        return true;
    }

    @Override
    public boolean setRedWarningLight(int status) {
        AndroidUtil.writeToDevice(status, "/sys/devices/platform/led_ctrl/gpio_led_red");
        return true;
    }

    @Override
    public int getRedCutOff() {
        return 100;
    }

    @Override
    public int getRedCutOn() {
        return 10;
    }
}
