/*
 * Builds spoken announcements from PocService state and passes the text to the service's TTSSpeak;
 * the state covers battery, user, group, GPS, volume, time and signal. Every path runs through the
 * five-argument voice, which can drop speech because of the version type or a voice setting. The
 * shorter overloads default checkRepeat and checkSetting to true and ignoreAudio to false. One
 * shared instance keeps the first PocService it is given and the time of the last low-battery
 * reminder.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.device.handler.MAX11;
import com.jaltatix.util.AndroidUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class VoiceBroadcastManager {
    private static final String TAG = VoiceBroadcastManager.class.getSimpleName();
    private static VoiceBroadcastManager instance;
    /**
     * Time of the last low-battery prompt, taken from System.currentTimeMillis. It starts at 0, so
     * the first check passes the interval.
     */
    private long lastTimeVoiceLowPower;
    private PocService service;

    private VoiceBroadcastManager(PocService service) {
        this.service = service;
    }

    /**
     * The first PocService passed is kept; later arguments are ignored.
     */
    public static VoiceBroadcastManager getInstance(PocService service) {
        if (instance == null) {
            instance = new VoiceBroadcastManager(service);
        }
        return instance;
    }

    public void voice(String content, boolean isSpeakInterrupt) {
        voice(content, isSpeakInterrupt, true, true);
    }

    public void voice(String content, boolean isSpeakInterrupt, boolean checkRepeat) {
        voice(content, isSpeakInterrupt, checkRepeat, true);
    }

    public void voice(String content, boolean isSpeakInterrupt, boolean checkRepeat, boolean checkSetting) {
        voice(content, isSpeakInterrupt, checkRepeat, checkSetting, false);
    }

    public void voice(String content, boolean isSpeakInterrupt, boolean checkRepeat, boolean checkSetting, boolean ignoreAudio) {
        // When Config.VersionType is 103, nothing is spoken, whatever the other flags say.
        if (Config.VersionType == 103) {
            return;
        }
        boolean canVoice = true;
        // With checkSetting false, the setting is skipped and the text always goes on to TTSSpeak.
        // The MAX11 model reads its own TTS switch. Other models read the VoiceBroadcast
        // preference and fall back to Constant's default.
        if (checkSetting) {
            if (Build.MODEL.equals("MAX11")) {
                canVoice = MAX11.isTTSEnable();
            } else {
                canVoice = AndroidUtil.loadSharedPreferences(service, "VoiceBroadcast", Constant.getDefaultVoiceBroadcast());
            }
        }
        if (canVoice) {
            service.TTSSpeak(content, isSpeakInterrupt, checkRepeat, ignoreAudio);
        }
    }

    public void voiceBattery(boolean isSpeakInterrupt) {
        voiceBattery(isSpeakInterrupt, true);
    }

    public void voiceBattery(boolean isSpeakInterrupt, boolean checkRepeat) {
        // A negative percent skips the announcement. Otherwise a percent of 85 speaks the battery
        // text followed by ",85%".
        if (service.getCurrentPowerPercent() >= 0) {
            voice(service.getString(R.string.battery) + "," + service.getCurrentPowerPercent() + "%", isSpeakInterrupt, checkRepeat, true);
        }
    }

    public void voiceNameAndGroup(boolean isSpeakInterrupt) {
        voiceNameAndGroup(isSpeakInterrupt, true);
    }

    public void voiceNameAndGroup(boolean isSpeakInterrupt, boolean checkRepeat) {
        // Only state 2 gets the user and group. Any other state speaks the not-logged text. That
        // branch uses the two-argument voice, so checkRepeat is true there whatever the caller
        // passed.
        if (service.GetCurrentState() == 2) {
            String user = AndroidUtil.getZhName(service.GetSelfName());
            if (service.isNotInGroup()) {
                voice(service.getString(R.string.currentUser) + ":" + user + "," + service.getString(R.string.notInGroup), isSpeakInterrupt, checkRepeat, true);
            } else {
                String group = AndroidUtil.getZhName(service.GetActiveGroupName());
                voice(service.getString(R.string.currentUser) + ":" + user + "," + service.getString(R.string.currentGroup) + ":" + group, isSpeakInterrupt, checkRepeat, true);
            }
        } else {
            voice(service.getString(R.string.nowIsNotLogged), isSpeakInterrupt);
        }
    }

    public void voiceGpsState(boolean isSpeakInterrupt) {
        // When needLocation is false, GPS is reported as lacking privilege and the fix time is not
        // checked.
        if (!service.needLocation()) {
            voice("GPS:" + service.getString(R.string.noPrivilege), isSpeakInterrupt);
        } else {
            int gpsValidTime = AndroidUtil.loadSharedPreferences(service, Constant.ValidGpsTime, Constant.getDefaultValidGpsTime());
            // A fix counts as current while its age is under the stored valid time. For example,
            // with a valid time of 30000, a last fix 10000 ago speaks success and one 40000 ago
            // speaks failure.
            if (System.currentTimeMillis() - service.getLastGpsTime() < gpsValidTime) {
                voice("GPS:" + service.getString(R.string.positioningSuccess), isSpeakInterrupt);
            } else {
                voice("GPS:" + service.getString(R.string.positioningFailed), isSpeakInterrupt);
            }
        }
    }

    public void voiceLowBattery() {
        // Only these boards, T522A devices and version type 84 get this prompt; on others the
        // method does nothing.
        if (Build.BOARD.equals("DJ033") || Config.IsT522ADevice() || Config.VersionType == 84 || Build.BOARD.equals("DJ068")) {
            long time = System.currentTimeMillis() - lastTimeVoiceLowPower;
            int intervalTime = AndroidUtil.loadSharedPreferences(service, Constant.VoiceLowBatteryIntervalTime, Constant.getDefaultVoiceLowBatteryIntervalTime());
            // Throttles repeats: with an interval of 60000, a second low-battery call 20000 after
            // the first is silent. The time is stored before voice runs, so a prompt muted by the
            // setting still restarts the interval.
            if (service.isLowBattery() && time >= intervalTime) {
                lastTimeVoiceLowPower = System.currentTimeMillis();
                voice(service.getString(R.string.pleaseCharge), true);
            }
        }
    }

    public void voiceGroup(boolean isSpeakInterrupt) {
        voiceGroup(isSpeakInterrupt, true);
    }

    public void voiceGroup(boolean isSpeakInterrupt, boolean checkRepeat) {
        // Uses the same state rule as voiceNameAndGroup, but here every branch forwards
        // checkRepeat.
        if (service.GetCurrentState() == 2) {
            if (service.isNotInGroup()) {
                voice(service.getString(R.string.notInGroup), isSpeakInterrupt, checkRepeat, true);
            } else {
                String group = AndroidUtil.getZhName(service.GetActiveGroupName());
                voice(service.getString(R.string.currentGroup) + ":" + group, isSpeakInterrupt, checkRepeat, true);
            }
        } else {
            voice(service.getString(R.string.nowIsNotLogged), isSpeakInterrupt, checkRepeat, true);
        }
    }

    public void voiceName(boolean isSpeakInterrupt) {
        voiceName(isSpeakInterrupt, true);
    }

    public void voiceName(boolean isSpeakInterrupt, boolean checkRepeat) {
        if (service.GetCurrentState() == 2) {
            String user = AndroidUtil.getZhName(service.GetSelfName());
            voice(service.getString(R.string.currentUser) + ":" + user, isSpeakInterrupt, checkRepeat, true);
        } else {
            voice(service.getString(R.string.nowIsNotLogged), isSpeakInterrupt, checkRepeat, true);
        }
    }

    public void voiceVolume(boolean isSpeakInterrupt) {
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // The spoken number is the stream's volume index, not a percentage.
        int volume = audioManager.getStreamVolume(Config.getDefaultStreamType());
        voice(service.getString(R.string.Volume) + " " + volume, isSpeakInterrupt);
    }

    public void voiceTime(boolean isSpeakInterrupt) {
        // Uses the fixed GMT+08:00 zone whatever the device zone is. MONTH is zero-based, hence
        // the +1: 5 March at 14:07 speaks 3月5号14点7分, with minutes not zero-padded.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        String time = calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DATE) +
                "号" + calendar.get(Calendar.HOUR_OF_DAY) + "点" + calendar.get(Calendar.MINUTE) + "分";
        voice(service.getString(R.string.currentTime) + ":" + time, isSpeakInterrupt);
    }

    public void voiceInfo(Intent intent) {
        // Each extra is checked only for presence, except voicestr, whose text is spoken. Only the
        // first announcement present may interrupt; later ones pass false and queue behind it. For
        // example, with group and time present and interrupt left at its default of true, group
        // interrupts and time follows.
        boolean interrupt = intent.getBooleanExtra("interrupt", true);
        int addCount = 0;
        if (intent.hasExtra("user")) {
            if (interrupt) {
                voiceName(true);
            } else {
                voiceName(false);
            }
            addCount++;
        }
        if (intent.hasExtra("group")) {
            if (addCount == 0 && interrupt) {
                voiceGroup(true);
            } else {
                voiceGroup(false);
            }
            addCount++;
        }
        // The extra key is matched exactly as spelled, batery.
        if (intent.hasExtra("batery")) {
            if (addCount == 0 && interrupt) {
                voiceBattery(true);
            } else {
                voiceBattery(false);
            }
            addCount++;
        }
        if (intent.hasExtra("volume")) {
            if (addCount == 0 && interrupt) {
                voiceVolume(true);
            } else {
                voiceVolume(false);
            }
            addCount++;
        }
        if (intent.hasExtra("time")) {
            if (addCount == 0 && interrupt) {
                voiceTime(true);
            } else {
                voiceTime(false);
            }
            addCount++;
        }
        if (intent.hasExtra("voicestr")) {
            // Free text is spoken last, after any other requested items.
            String content = intent.getStringExtra("voicestr");
            if (addCount == 0 && interrupt) {
                voice(content, true);
            } else {
                voice(content, false);
            }
        }
    }

    public void voiceAlreadyInTheGroup(boolean isSpeakInterrupt) {
        // Uses the same state rule as voiceGroup, but always calls the two-argument voice, so
        // checkRepeat stays true.
        if (service.GetCurrentState() == 2) {
            if (service.isNotInGroup()) {
                voice(service.getString(R.string.notInGroup), isSpeakInterrupt);
            } else {
                String group = AndroidUtil.getZhName(service.GetActiveGroupName());
                voice(service.getString(R.string.AlreadyInTheGroup) + ":" + group, isSpeakInterrupt);
            }
        } else {
            voice(service.getString(R.string.nowIsNotLogged), isSpeakInterrupt);
        }
    }

    public void voiceSignalLevel(boolean isSpeakInterrupt) {
        voiceSignalLevel(isSpeakInterrupt, true);
    }

    public void voiceSignalLevel(boolean isSpeakInterrupt, boolean checkRepeat) {
        // Speaks the label and the service's signal level joined by a comma, passing the caller's
        // checkRepeat.
        voice(service.getString(R.string.SignalLevel) + "," + service.getCurrentSignalLevel(), isSpeakInterrupt, checkRepeat, true);
    }
}
