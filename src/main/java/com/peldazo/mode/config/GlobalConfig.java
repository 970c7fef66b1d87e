/*
 * Reads and writes system-wide global settings through the Settings helper: the unread message
 * count, stored under the app's package name as key, the notify pattern, and the in-call wake and
 * TTS flags. Missing values read with the defaults passed here, 0 for the count and false for the
 * flags.
 */
package com.peldazo.mode.config;

import android.content.Context;

import com.peldazo.settingslib.Settings;

public class GlobalConfig{

    public static final String NOTIFY_PATTERN_MESSAGE = "message";
    public static final String NOTIFY_PATTERN_VOICE = "voice";
    //对讲机未读消息数
    public static void setUnreadCount(Context context,int value){
        Settings.Global.putInt(context.getContentResolver(),context.getPackageName(),value);
    }
    public static int getUnreadCount(Context context){
        return Settings.Global.getInt(context.getContentResolver(),context.getPackageName(),0);
    }
    public static String getNotifyPattern(Context context){
        return Settings.Global.getString(context.getContentResolver(), "notify_pattern");
    }
    public static boolean isWakeInCall(Context context){
        return Settings.Global.getBoolean(context.getContentResolver(), "incall_wake",false);
    }
    public static boolean isTTSOn(Context context){
        return Settings.Global.getBoolean(context.getContentResolver(), "tts_on",false);
    }
}
