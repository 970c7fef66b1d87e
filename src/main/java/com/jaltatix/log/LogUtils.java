package com.jaltatix.log;

import android.os.Build;

import com.jaltatix.BuildConfig;
import com.jaltatix.MyApplication;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

public class LogUtils
{
    private static final String TAG = "LogUtils";

    /**
     * Writes the build and device identity once at start, so a log can be matched to the build
     * and model it came from.
     */
    public static void init(MyApplication application)
    {
        Log.i(TAG, "init:" + application.getPackageName() + " " + BuildConfig.VERSION_NAME + "(" + BuildConfig.VERSION_CODE + ")"
                + " VersionType:" + Config.VersionType + " ChildVersionType:" + Config.ChildVersionType
                + " model:" + Build.MODEL + " board:" + Build.BOARD + " sdk:" + Build.VERSION.SDK_INT);
    }
}
