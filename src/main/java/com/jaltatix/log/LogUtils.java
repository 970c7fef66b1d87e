package com.jaltatix.log;

import com.jaltatix.BuildConfig;
import com.jaltatix.MyApplication;
import com.jaltatix.util.Log;

public class LogUtils
{
    private static final String TAG = "LogUtils";

    /**
     * Writes the app's version once at start; ParamsManager.init has already logged the build's
     * and the device's parameters, so a log can be matched to the build and model it came from.
     */
    public static void init(MyApplication application)
    {
        Log.i(TAG, "init:" + BuildConfig.VERSION_NAME + "(" + BuildConfig.VERSION_CODE + ")");
    }
}
