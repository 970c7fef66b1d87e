package com.jaltatix.manager;

import com.jaltatix.BuildConfig;
import com.jaltatix.MyApplication;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

/**
 * Gate for code that runs once per installed version of the app. The version code that last
 * passed it is kept in the preferences, so a fresh install or an update passes it again and a
 * plain restart does not.
 */
public class OnceCodeManager
{
    private static final String TAG = OnceCodeManager.class.getSimpleName();
    private static final String OnceCodeVersionCode = "OnceCodeVersionCode";
    private static OnceCodeManager instance;

    private OnceCodeManager()
    {
    }

    public static OnceCodeManager getInstance()
    {
        if (instance == null)
        {
            instance = new OnceCodeManager();
        }
        return instance;
    }

    public void doOnceCode(MyApplication application)
    {
        int doneVersionCode = AndroidUtil.loadSharedPreferences(application, OnceCodeVersionCode, -1);
        Log.i(TAG, "doOnceCode:versionCode:" + BuildConfig.VERSION_CODE + ",done:" + doneVersionCode);
        if (doneVersionCode == BuildConfig.VERSION_CODE)
        {
            return;
        }
        Log.i(TAG, "doOnceCode:first start of this version");
        AndroidUtil.saveSharedPreferences(application, OnceCodeVersionCode, BuildConfig.VERSION_CODE);
    }
}
