/*
 * Device handler for a model with three mapped keys. One steps the alarm volume and sends SOS. One
 * is push-to-talk that doubles as a video-call control while a two-way video session is open. One
 * takes photos or starts and stops a video session. Short and long presses are told apart by the
 * key's first auto-repeat through the inherited isShortPress flag, and needHandleLongClick records
 * whether the current talk-key press is for session control rather than talking.
 */
package com.jaltatix.device.handler;

import android.media.AudioManager;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class Ziver extends DeviceHandler {
    private static final String TAG = Ziver.class.getSimpleName();
    private boolean needHandleLongClick = false;

    public Ziver(PocService service) {
        super(service);
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        int repeatCount = event.getRepeatCount();

        Log.i(TAG, "keyCode:" + keyCode);
        Log.i(TAG, "action:" + action);
        Log.i(TAG, "repeatCount:" + repeatCount);

        // Set to 21 only when the camera key's long press finds no mode-21 session, which then
        // triggers recordVideo.
        int type = -1;
        if (keyCode == 278) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {
                    isShortPress = false;
                    if (service != null) {
                        service.sendSOSData();
                    }
                }
            } else {
                if (isShortPress) {
                    // Step the volume up through fixed levels, wrapping to 5 at the maximum
                    int volume = AndroidUtil.getVolumeLevel(service);
                    Log.i(TAG, "volume:" + volume);
                    if (volume < AndroidUtil.getMaxVolumeLevel(service)) {
                        if (volume < 5) {
                            volume = 5;
                        } else if (volume < 7) {
                            volume = 7;
                        } else if (volume < 9) {
                            volume = 9;
                        } else if (volume < 11) {
                            volume = 11;
                        } else if (volume < 13) {
                            volume = 13;
                        } else if (volume < 15) {
                            volume = 15;
                        }
                        AndroidUtil.setStreamVolume(service, volume, AudioManager.STREAM_ALARM);
                        if (service != null) {
                            service.getSoundPlayManager().playRaw(R.raw.voice9);
                        }
                    } else {
                        AndroidUtil.setStreamVolume(service, 5, AudioManager.STREAM_ALARM);
                        if (service != null) {
                            service.getSoundPlayManager().playRaw(R.raw.voice9);
                        }
                    }
                }
            }

            return true;
        }
        if (keyCode == 277) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    // The choice is made once, on the first ACTION_DOWN. With a two-way video
                    // session open, the key is reserved for session control and talking is not
                    // started; otherwise push-to-talk starts.
                    int count = service.getMainView() == null ? 0 : service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount();
                    Log.i(TAG, "BidirectionalVideoSessionCount:" + count);
                    if (count > 0) {
                        needHandleLongClick = true;
                        isShortPress = true;
                    } else {
                        if (service != null) {
                            service.OnStartPtt();
                        }
                    }
                }
                Log.i(TAG, "needHandleLongClick:" + needHandleLongClick);
                // On the first repeat, a held key ends the first two-way session. The session
                // count is checked again before ending it.
                if (needHandleLongClick && event.getRepeatCount() == 1) {
                    isShortPress = false;
                    if (service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount() > 0) {
                        service.getMainView().getVideoSessionManager().endFirstBidirectionalVideoSession();
                    }
                }
            } else {
                // A short press in session-control mode accepts a waiting video session, if there
                // is one. needHandleLongClick is then reset for the next press, and OnEndPtt is
                // called on every release, even when talking never started.
                if (needHandleLongClick && isShortPress) {
                    if (service.getMainView().getVideoSessionManager().getWaitingAcceptVideoSessionCount() > 0) {
                        service.getMainView().acceptVideoSession(null);
                    }
                }
                needHandleLongClick = false;
                if (service != null) {
                    service.OnEndPtt();
                }
            }
            return true;
        }
        if (keyCode == 27) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    isShortPress = true;
                } else if (event.getRepeatCount() == 1) {
                    isShortPress = false;
                    // A long press ends an existing mode-21 session, so the key works as a
                    // start/stop toggle. If no such session exists, type becomes 21 and
                    // recordVideo is called. A short press takes a photo on release.
                    VideoSession videoSession = service.getMainView().getVideoSessionManager().getVideoSessionByMode(21);
                    if (videoSession != null) {
                        service.getMainView().getVideoSessionManager().endVideoSession(videoSession, true, true);
                    } else {
                        type = 21;
                    }
                    if (type != -1) {
                        service.getMainView().recordVideo();
                    }
                }
            } else {
                if (isShortPress) {
                    service.takePhoto();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setRedLed(int status) {
        // Status 1 writes 1 to the GPIO node, and any other status writes 0.
        if (status == 1) {
            AndroidUtil.writeToDevice("1", "/sys/kernel/custom_gpio/led2_enable");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/kernel/custom_gpio/led2_enable");
        }
        return true;
    }

    @Override
    public boolean setGreenLed(int status) {
        if (status == 1) {
            AndroidUtil.writeToDevice("1", "/sys/kernel/custom_gpio/led2_enable");
        } else {
            AndroidUtil.writeToDevice("0", "/sys/kernel/custom_gpio/led2_enable");
        }
        return true;
    }

    @Override
    public boolean updateLed() {
        // Own talk outranks another user's talk, which outranks video recording. Audio recording
        // has no LED state here.
        if (service.getSpeakerId() > 0 && service.getSpeakerId() == service.GetId()) {
            Log.i(TAG, "updateLed:self talk");
            setLed(2);
        } else if (service.getSpeakerId() > 0) {
            Log.i(TAG, "updateLed:other talk");
            setLed(1);
        } else if (service.isRecordingVideo()) {
            Log.i(TAG, "updateLed:video");
            // With no talk and no video the LED goes off.
            startLedTimer(2);
        } else {
            setLed(0);
        }
        return true;
    }
}
