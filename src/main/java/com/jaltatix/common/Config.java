package com.jaltatix.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;

import com.jaltatix.BuildConfig;
import com.jaltatix.MyApplication;
import com.jaltatix.PocService;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.Log;

/**
 * Build and device configuration. VersionType and ChildVersionType start with the build's values
 * and stay assignable, so code for another version type can be run.
 */
public class Config
{
    public static int VersionType = BuildConfig.VersionType;
    public static int ChildVersionType = BuildConfig.ChildVersionType;

    // The engine's audio: 8000 Hz, mono, 16-bit PCM (160-byte frames are 10 ms).
    public static int Frequency = 8000;
    public static int ChannelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    public static int AudioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    // Version types of the branded builds below: the numbers are chosen here, no other file uses them.
    public static boolean IsHaloPTTVersion()
    {
        return VersionType == 110;
    }

    public static boolean isEcarVersion()
    {
        return VersionType == 120;
    }

    public static boolean IsRedPTTVersion()
    {
        return VersionType == 130;
    }

    public static boolean isToooairVersion()
    {
        return VersionType == 140;
    }

    public static boolean isUAVVersion()
    {
        return VersionType == 150;
    }

    /**
     * Builds without the Chinese servers offer only the English server list.
     */
    public static boolean OnlyEnUrls()
    {
        return !BuildConfig.IsCN;
    }

    public static boolean isT706Device()
    {
        return Build.MODEL.equals("T706");
    }

    public static boolean IsT522ADevice()
    {
        return Build.MODEL.equals("T522A");
    }

    public static boolean isEvdenorDevice()
    {
        return Build.MODEL.equals("V5A1");
    }

    public static boolean isKlxM9Device()
    {
        return Build.MODEL.equals("M9");
    }

    public static boolean isXWELLT8Devices()
    {
        return Build.MODEL.equals("T8");
    }

    public static boolean isDSJT1Devices()
    {
        return Build.MODEL.startsWith("DSJ-T1");
    }

    public static boolean isUnionHelmetDevice()
    {
        return Build.MODEL.startsWith("UNION-HELMET");
    }

    public static boolean canControlVideoVolume()
    {
        return true;
    }

    public static boolean EnableLoudnessEnhancer()
    {
        return true;
    }

    /**
     * Key codes 137, 228, 230 and 260 are PTT keys on other radios.
     */
    public static boolean handleOtherPTTKeyCode()
    {
        return true;
    }

    public static boolean needPlayZeroDataWhenUseCommunication()
    {
        return false;
    }

    public static boolean needStartMainActivityWhenBootComplete()
    {
        return true;
    }

    public static int getSimpleLoginViewType()
    {
        return 0;
    }

    public static int getDefaultStreamType()
    {
        return AudioManager.STREAM_MUSIC;
    }

    /**
     * Bluetooth SCO and voice calls play on the voice call stream, everything else on the default.
     */
    public static int getCurrentStreamType(PocService service)
    {
        if (BluetoothUtil.isBluetoothConnected(service) || service.existVoiceCallSession())
        {
            return AudioManager.STREAM_VOICE_CALL;
        }
        return getDefaultStreamType();
    }

    public static int getPTTAudioSource(PocService service)
    {
        return MediaRecorder.AudioSource.MIC;
    }

    public static int getOneWayVideoAudioSource(PocService service)
    {
        return MediaRecorder.AudioSource.CAMCORDER;
    }

    /**
     * Two-way video plays and records at once, so it uses the echo-cancelled source.
     */
    public static int getBidirectionalVideoAudioSource(PocService service)
    {
        return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
    }

    public static float getPTTStereoVolume(PocService service)
    {
        return 1.0f;
    }

    public static float getVoiceStereoVolume(PocService service)
    {
        return 1.0f;
    }

    /** Bytes of free storage below which old media files are deleted. */
    public static long getMinStorage()
    {
        return 100L * 1024 * 1024;
    }

    /** Bytes of free storage at which the cleanup stops. */
    public static int getMinStoragePrompt()
    {
        return 200 * 1024 * 1024;
    }

    public static String getAudioPath(Context context)
    {
        return context.getExternalFilesDir("Audio").getAbsolutePath();
    }

    public static String getVideoPath(Context context)
    {
        return context.getExternalFilesDir("Video").getAbsolutePath();
    }

    public static String getPicturePath(Context context)
    {
        return context.getExternalFilesDir("Picture").getAbsolutePath();
    }

    public static String getPreviewPicturePath(Context context)
    {
        return context.getExternalFilesDir("PreviewPicture").getAbsolutePath();
    }

    /**
     * Debuggable builds log everything; release builds drop debug and verbose messages.
     */
    public static void SetSystemLogType(MyApplication application)
    {
        boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Log.LogType = debuggable ? android.util.Log.VERBOSE : android.util.Log.INFO;
        Log.i("Config", "SetSystemLogType:" + Log.LogType);
    }
}
