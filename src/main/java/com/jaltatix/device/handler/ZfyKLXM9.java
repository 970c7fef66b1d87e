/*
 * Controls the flash, the RGB indicator and the infrared parts by writing values to files under
 * /sys/devices/platform/zzx-misc, and picks the second front camera for chat. Turning night vision
 * off writes 0 to both infrared files. Then, 1000 ms later on the service handler, it reads them
 * back and writes 0 again if either still reads 1. Turning night vision on cancels that pending
 * check.
 */
package com.jaltatix.device.handler;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.Log;

public class ZfyKLXM9 extends DeviceHandler {
    private final static String TAG = ZfyKLXM9.class.getSimpleName();
    private CheckCloseNightVisionCallBack checkCloseNightVisionCallBack;

    public ZfyKLXM9(PocService service) {
        super(service);
    }

    @Override
    public boolean setFlash(int state) {
        AndroidUtil.writeToDevice(state, "/sys/devices/platform/zzx-misc/flash_stats");
        return true;
    }

    @Override
    public boolean setGreenLed(int state) {
        AndroidUtil.writeToDevice("0x00ff00 0 0 0 0 0 0", "/sys/devices/platform/zzx-misc/rgb_led_stats");
        return true;
    }

    @Override
    public boolean setRedLed(int state) {
        AndroidUtil.writeToDevice("0xff0000 0 0 0 0 0 0", "/sys/devices/platform/zzx-misc/rgb_led_stats");
        return true;
    }

    @Override
    public boolean closeLed() {
        AndroidUtil.writeToDevice("00000000 0 0 0 0 0 0", "/sys/devices/platform/zzx-misc/rgb_led_stats");
        return true;
    }

    @Override
    public int getDefaultChatCameraId() {
        return CameraUtil.getSecondFrontCameraId();
    }


    @Override
    public boolean setNightVision(int state) {
        // Only states 0 and 1 act. Any other value writes nothing and still returns true.
        if (state == 0) {
            AndroidUtil.writeToDevice(0, "/sys/devices/platform/zzx-misc/ir_led_stats");
            AndroidUtil.writeToDevice(0, "/sys/devices/platform/zzx-misc/ir_cut_stats");
            // One callback object is created lazily and reused, so removeCallbacks in the state-1
            // branch can find the pending post.
            if (checkCloseNightVisionCallBack == null) {
                checkCloseNightVisionCallBack = new CheckCloseNightVisionCallBack();
            }
            service.getHandler().postDelayed(checkCloseNightVisionCallBack, 1000);
        } else if (state == 1) {
            AndroidUtil.writeToDevice(1, "/sys/devices/platform/zzx-misc/ir_led_stats");
            AndroidUtil.writeToDevice(1, "/sys/devices/platform/zzx-misc/ir_cut_stats");
            // Cancelling here stops a pending check from switching infrared back off just after it
            // was turned on, for example off then on within 1000 ms.
            service.getHandler().removeCallbacks(checkCloseNightVisionCallBack);
        }
        return true;
    }


    class CheckCloseNightVisionCallBack implements Runnable {
        @Override
        public void run() {
            try {
                // Text that does not parse as an integer throws, and the catch below logs it and
                // skips the retry.
                int ir_led_stats = Integer.valueOf(AndroidUtil.readFromDevice("/sys/devices/platform/zzx-misc/ir_led_stats"));
                int ir_cut_stats = Integer.valueOf(AndroidUtil.readFromDevice("/sys/devices/platform/zzx-misc/ir_cut_stats"));
                Log.e("CheckCloseNightVisionCallBack", "ir_led_stats:" + ir_led_stats);
                Log.e("CheckCloseNightVisionCallBack", "ir_cut_stats:" + ir_cut_stats);
                // The check runs once per post, so nothing checks again after this rewrite.
                if (ir_led_stats == 1 || ir_cut_stats == 1) {
                    AndroidUtil.writeToDevice(0, "/sys/devices/platform/zzx-misc/ir_led_stats");
                    AndroidUtil.writeToDevice(0, "/sys/devices/platform/zzx-misc/ir_cut_stats");
                    Log.e("CheckCloseNightVisionCallBack", "retry Close NightVision");
                }
            } catch (Exception e) {
                Log.e("CheckCloseNightVisionCallBack", "Exception:" + e.getMessage());
            }
        }
    }
}
