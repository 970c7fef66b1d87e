package com.jaltatix.manager;

import android.os.Build;

import com.jaltatix.MyApplication;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

/**
 * Start-up parameters of the application. init runs first in MyApplication.init, so the log of
 * every run begins with the build and device parameters the rest of the start-up depends on.
 */
public class ParamsManager
{
    private static final String TAG = ParamsManager.class.getSimpleName();
    /**
     * Singleton: later getInstance calls return this first instance and ignore their argument.
     */
    private static ParamsManager instance;
    private MyApplication application;

    private ParamsManager(MyApplication application)
    {
        this.application = application;
    }

    public static ParamsManager getInstance(MyApplication application)
    {
        if (instance == null)
        {
            instance = new ParamsManager(application);
        }
        return instance;
    }

    public void init()
    {
        Log.i(TAG, "init:package:" + application.getPackageName()
                + ",VersionType:" + Config.VersionType
                + ",ChildVersionType:" + Config.ChildVersionType
                + ",model:" + Build.MODEL
                + ",board:" + Build.BOARD
                + ",sdk:" + Build.VERSION.SDK_INT);
    }
}
