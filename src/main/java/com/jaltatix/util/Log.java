package com.jaltatix.util;

import com.jaltatix.PocService;

import java.util.ArrayList;

/**
 * Thin wrapper over android.util.Log. Messages below LogType (an android.util.Log priority, set by
 * Config.SetSystemLogType) are dropped.
 */
public class Log
{
    public static int LogType = android.util.Log.VERBOSE;

    public static void d(String tag, String msg)
    {
        if (LogType <= android.util.Log.DEBUG)
        {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg)
    {
        if (LogType <= android.util.Log.INFO)
        {
            android.util.Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg)
    {
        android.util.Log.e(tag, msg);
    }

    /**
     * Logs the contents of a list, e.g. the recording flags still held.
     */
    public static void el(String tag, ArrayList<String> list)
    {
        e(tag, String.valueOf(list));
    }

    /**
     * Test output: logged, and also shown as a toast by the service while debug logging is on.
     */
    public static void t(PocService service, String tag, String msg)
    {
        i(tag, msg);
        if (LogType <= android.util.Log.DEBUG)
        {
            service.ShowToast(tag + ":" + msg);
        }
    }
}
