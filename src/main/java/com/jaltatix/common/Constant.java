package com.jaltatix.common;

import android.content.Context;

import com.jaltatix.util.AndroidUtil;

/**
 * Preference keys (each value is its own name) and the default of each setting.
 */
public class Constant
{
    public static final String AecmDelay = "AecmDelay";
    public static final String AudioBitRate = "AudioBitRate";
    public static final String AvailableAccuracy = "AvailableAccuracy";
    public static final String AvailableSatelliteCount = "AvailableSatelliteCount";
    public static final String BluetoothLoudnessEnhance = "BluetoothLoudnessEnhance";
    public static final String CarRolloverMax = "CarRolloverMax";
    public static final String CarRolloverMin = "CarRolloverMin";
    public static final String DisPwd = "DisPwd";
    public static final String DisUser = "DisUser";
    public static final String EnableAecmWebRtcNs = "EnableAecmWebRtcNs";
    public static final String EnableAsynchronousMediacodecMode = "EnableAsynchronousMediacodecMode";
    public static final String EnableSaveLocalAudio = "EnableSaveLocalAudio";
    public static final String EnableWebRtcAecm = "EnableWebRtcAecm";
    public static final String EnableWebRtcNs = "EnableWebRtcNs";
    public static final String EnableWebRtcNsWhenPlay = "EnableWebRtcNsWhenPlay";
    public static final String FileVersion = "FileVersion";
    public static final String HangUpGroup = "HangUpGroup";
    public static final String HangUpGroupTime = "HangUpGroupTime";
    public static final String KnobFunction = "KnobFunction";
    public static final String TestWebRtcAecm = "TestWebRtcAecm";
    public static final String ValidGpsTime = "ValidGpsTime";
    public static final String VoiceLowBatteryIntervalTime = "VoiceLowBatteryIntervalTime";

    /**
     * Whether the app starts after boot; on unless switched off.
     */
    public static boolean getAutoStart(Context context)
    {
        return AndroidUtil.loadSharedPreferences(context, "AutoStart", true);
    }

    /** AECM echo delay in ms. */
    public static int getDefaultAecmDelay()
    {
        return 40;
    }

    /** AAC bit rate in bit/s. */
    public static int getDefaultAudioBitRate()
    {
        return 16000;
    }

    /** Largest accepted accuracy radius of a fix, in metres. */
    public static int getDefaultAvailableAccuracy()
    {
        return 100;
    }

    public static int getDefaultAvailableSatelliteCount()
    {
        return 3;
    }

    public static int getDefaultBluetoothLoudnessEnhance()
    {
        return 0;
    }

    public static boolean getDefaultBrightScreenWhenReceiving()
    {
        return true;
    }

    /** Tilts of 90, 180 and 270 degrees lie inside the rollover range. */
    public static int getDefaultCarRolloverMax()
    {
        return 300;
    }

    public static int getDefaultCarRolloverMin()
    {
        return 60;
    }

    /** No dealer account is set until one is written. */
    public static String getDefaultDisPwd()
    {
        return "";
    }

    public static String getDefaultDisUser()
    {
        return "";
    }

    public static boolean getDefaultEnableAecmWebRtcNs()
    {
        return false;
    }

    public static boolean getDefaultEnableAsynchronousMediacodecMode()
    {
        return false;
    }

    public static boolean getDefaultEnableSaveLocalAudio()
    {
        return true;
    }

    public static boolean getDefaultEnableWebRtcAecm()
    {
        return false;
    }

    public static boolean getDefaultEnableWebRtcNs()
    {
        return true;
    }

    public static boolean getDefaultEnableWebRtcNsWhenPlay()
    {
        return false;
    }

    public static boolean getDefaultHangUpGroup()
    {
        return true;
    }

    /** Seconds a hung-up group stays muted. */
    public static int getDefaultHangUpGroupTime()
    {
        return 30;
    }

    /** 0 moves the selection. */
    public static int getDefaultKnobFunction()
    {
        return 0;
    }

    public static int getDefaultLoudnessEnhance()
    {
        return 0;
    }

    /** 0 off, 1 on, 2 automatic by ambient light. */
    public static int getDefaultNightVision()
    {
        return 0;
    }

    /** In tenths: 10 leaves the samples unchanged. */
    public static int getDefaultRecordingVolume()
    {
        return 10;
    }

    public static boolean getDefaultSaveAudio()
    {
        return true;
    }

    public static boolean getDefaultSaveAudioLocal()
    {
        return true;
    }

    public static int getDefaultSkinType()
    {
        return 0;
    }

    /** Bit 0 set: the record thread runs. */
    public static int getDefaultTestValue()
    {
        return 1;
    }

    public static boolean getDefaultUploadGPSOnly()
    {
        return false;
    }

    /** Milliseconds a fix counts as current. */
    public static int getDefaultValidGpsTime()
    {
        return 60000;
    }

    /** 10 is neutral. */
    public static int getDefaultVideoVolume()
    {
        return 10;
    }

    public static boolean getDefaultVoiceBroadcast()
    {
        return true;
    }

    /** Milliseconds between low battery announcements. */
    public static int getDefaultVoiceLowBatteryIntervalTime()
    {
        return 60000;
    }
}
