/*
 * Writes one info log line for each activity lifecycle event, naming the event and the activity's
 * simple class name. All events go through one shared instance, which init registers with the
 * application. The callbacks keep no state and change nothing, so they only add to the log.
 */
package com.jaltatix.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jaltatix.MyApplication;
import com.jaltatix.util.Log;

/**
 * Logs the life cycle of every activity of the application, once registered by init.
 */
public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
{
    private static final String TAG = MyActivityLifecycleCallbacks.class.getSimpleName();
    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static MyActivityLifecycleCallbacks instance;

    /**
     * Private, so getInstance is the only way to reach the instance that init registers.
     */
    private MyActivityLifecycleCallbacks()
    {
    }

    public static MyActivityLifecycleCallbacks getInstance()
    {
        if (instance == null)
        {
            instance = new MyActivityLifecycleCallbacks();
        }
        return instance;
    }

    /**
     * Registers the callbacks with the application. The application keeps every registration, so
     * this is meant to be called once, from MyApplication.onCreate.
     */
    public void init(MyApplication application)
    {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
        // getSimpleName drops the package, so the line reads like
        // "onActivityCreated:MainActivity".
        Log.i(TAG, "onActivityCreated:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        Log.i(TAG, "onActivityStarted:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        Log.i(TAG, "onActivityResumed:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        Log.i(TAG, "onActivityPaused:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        Log.i(TAG, "onActivityStopped:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
        // outState is left untouched, so logging here adds nothing to the saved state.
        Log.i(TAG, "onActivitySaveInstanceState:" + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        Log.i(TAG, "onActivityDestroyed:" + activity.getClass().getSimpleName());
    }
}
