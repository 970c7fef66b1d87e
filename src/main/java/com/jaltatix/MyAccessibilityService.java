/*
 * Turns hardware key presses seen by the accessibility service into app broadcasts for
 * push-to-talk, SOS and the last-voice key, and consumes the keys it handles. onKeyEvent reads
 * three user-chosen key codes from shared preferences on every event, applies device-specific
 * rules first, then the custom keys, then a fixed fallback set. The SOS key uses a Handler delay:
 * holding it 1.5 s sends the SOS broadcast through SOSCallback, while an earlier release cancels
 * it.
 */
package com.jaltatix;

import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MyAccessibilityService extends BaseAccessibilityService {
    private static final String TAG = MyAccessibilityService.class.getSimpleName();

    /**
     * Created on the thread that constructs the service, so SOSCallback runs on that thread.
     */
    private Handler handler = new Handler();
    private SOSCallback sosCallback = new SOSCallback();

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        super.onAccessibilityEvent(accessibilityEvent);
    }

    @Override
    public void onInterrupt() {
        super.onInterrupt();
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        super.onKeyEvent(event);
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        Log.i(TAG, "keyCode:" + keyCode);
        // -1 matches no real key code, so a key left unset in preferences never triggers its
        // branch.
        int defaultKeyCode = -1;
        // Read on every event, so a changed key takes effect on the next press without restarting
        // the service.
        final int customPTTKeyCode = AndroidUtil.loadSharedPreferences(this, "CustomPTTKeyCode", defaultKeyCode);
        int customSOSKeyCode = AndroidUtil.loadSharedPreferences(this, "CustomSOSKeyCode", defaultKeyCode);
        int customLastVoiceKeyCode = AndroidUtil.loadSharedPreferences(this, "CustomLastVoiceKeyCode", defaultKeyCode);

        // On the device family Config checks, F11 and F12 act as the PTT key and are consumed
        // before the custom keys are tested.
        if (Config.isEvdenorDevice()) {
            if (keyCode == KeyEvent.KEYCODE_F11 || keyCode == KeyEvent.KEYCODE_F12) {
                if (action == KeyEvent.ACTION_DOWN) {
                    AndroidUtil.sendBroadcast(this, "android.intent.action.PTT.down");
                } else if (action == KeyEvent.ACTION_UP) {
                    AndroidUtil.sendBroadcast(this, "android.intent.action.PTT.up");
                }
                return true;
            }
        } else {
            // On the model matched here, the camera key takes a photo on release but is not
            // consumed; it still falls through to the checks below.
            if (android.os.Build.MODEL.equals("tvz580")) {
                if (keyCode == KeyEvent.KEYCODE_CAMERA) {
                    if (action == KeyEvent.ACTION_UP) {
                        if (PocService.Self != null) {
                            PocService.Self.takePhoto();
                        }
                    }
                }
            }
        }
        // Custom keys are tested in the order PTT, SOS, last-voice; if two share one code, only
        // the first matching branch runs.
        if (keyCode == customPTTKeyCode) {
            if (action == KeyEvent.ACTION_DOWN) {
                AndroidUtil.sendBroadcast(this, "android.intent.action.PTT.down");
            } else if (action == KeyEvent.ACTION_UP) {
                AndroidUtil.sendBroadcast(this, "android.intent.action.PTT.up");
            }
            return true;
        } else if (keyCode == customSOSKeyCode) {
            if (action == KeyEvent.ACTION_DOWN) {
                // Auto-repeat downs while the key is held are consumed without re-posting, so the
                // 1.5 s delay counts from the first press.
                if (event.getRepeatCount() > 0) {
                    return true;
                }
                handler.postDelayed(sosCallback, 1500);
            } else if (action == KeyEvent.ACTION_UP) {
                // Releasing before 1500 ms removes the pending callback, so a short press sends
                // nothing.
                handler.removeCallbacks(sosCallback);
            }
            return true;
        } else if (keyCode == customLastVoiceKeyCode) {
            // The down event is consumed with no action; the broadcast goes out on release.
            if (action == KeyEvent.ACTION_DOWN) {
            } else if (action == KeyEvent.ACTION_UP) {
                AndroidUtil.sendBroadcast(this, "com.jaltatix.voice.last");
            }
            return true;
        } else {
            // The fixed fallback codes act as PTT only when Config enables them and no custom code
            // matched.
            if (Config.handleOtherPTTKeyCode()) {
                if (keyCode == 137 || keyCode == 228 || keyCode == 230 || keyCode == 260) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        AndroidUtil.sendBroadcast(this, "android.intent.action.PTT.down");
                    } else if (action == KeyEvent.ACTION_UP) {
                        AndroidUtil.sendBroadcast(this, "android.intent.action.PTT.up");
                    }
                    return true;
                }
            }
        }
        // Returning false lets the system pass unhandled keys on as usual.
        return false;
    }

    class SOSCallback implements Runnable {
        @Override
        public void run() {
            AndroidUtil.sendBroadcast(MyAccessibilityService.this, "android.intent.action.SOS");
        }
    }
}
