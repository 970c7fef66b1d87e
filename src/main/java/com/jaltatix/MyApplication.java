/*
 * Application entry point that runs process-wide setup before any activity or service starts.
 * onCreate stores the application context for getContext, then init sets up the managers and crash
 * and log handling, and applies build-dependent overrides and preference defaults: clearing saved
 * credentials for one VersionType, raising the default stream volume once for another,
 * initialising the mode manager on one device model, seeding CountryIndex and LoginMode when
 * unset, and forcing SaveAudioLocal off when local audio saving is disabled.
 */
package com.jaltatix;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.peldazo.mode.ModeManager;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.listener.MyActivityLifecycleCallbacks;
import com.jaltatix.log.LogUtils;
import com.jaltatix.manager.CrashHandler;
import com.jaltatix.manager.OnceCodeManager;
import com.jaltatix.manager.ParamsManager;
import com.jaltatix.util.AndroidUtil;

public final class MyApplication extends MultiDexApplication {
    private static final String TAG = MyApplication.class.getSimpleName();
    /**
     * Set in onCreate; getContext returns null before that.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        init();
    }

    /**
     * 初始化app
     */
    private void init() {
        Log.i(TAG, "init");
        ParamsManager.getInstance(this).init();
        OnceCodeManager.getInstance().doOnceCode(this);
        AndroidUtil.closeAndroidPDialog();
        MyActivityLifecycleCallbacks.getInstance().init(this);
        CrashHandler.init(this);
        LogUtils.init(this);
        if (Config.VersionType == 270) {
            // For this VersionType the saved account and password are cleared on every app start.
            AndroidUtil.saveSharedPreferences(MyApplication.this, "Account", null);
            AndroidUtil.saveSharedPreferences(MyApplication.this, "Password", null);
        }
        // HasSetVolume makes the max-volume step run only on the first start, so later volume
        // changes by the user are kept; flag 0 shows no volume UI.
        if (Config.VersionType == 139 && !AndroidUtil.loadSharedPreferences(this, "HasSetVolume", false)) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(Config.getDefaultStreamType());
            audioManager.setStreamVolume(Config.getDefaultStreamType(), maxVolume, 0);
            AndroidUtil.saveSharedPreferences(this, "HasSetVolume", true);
        }
        Config.SetSystemLogType(this);
        if (Build.MODEL.equals("MAX11")) {
            Log.i(TAG, "peldazo init");
            ModeManager.getInstance().init(this);
        }
        int countryIndex = AndroidUtil.loadSharedPreferences(this, "CountryIndex", -1);
        Log.i(TAG, "CountryIndex:" + countryIndex);
        // -1 marks an unset index, so PocService's default is stored only once.
        if (countryIndex == -1) {
            Log.i(TAG, "saveDefaultCountryIndex");
            AndroidUtil.saveSharedPreferences(this, "CountryIndex", PocService.getCountryIndex(this));
        }
        int loginMode = AndroidUtil.loadSharedPreferences(this, "LoginMode", 0);
        Log.i(TAG, "LoginMode:" + loginMode);
        // 0 means unset and is replaced by 1; any other saved mode is left as is.
        if (loginMode == 0) {
            Log.i(TAG, "saveDefaultLoginMode");
            AndroidUtil.saveSharedPreferences(this, "LoginMode", 1);
        }
        boolean enableSaveLocalAudio = AndroidUtil.loadSharedPreferences(this, Constant.EnableSaveLocalAudio, Constant.getDefaultEnableSaveLocalAudio());
        boolean saveAudioLocal = AndroidUtil.loadSharedPreferences(this, "SaveAudioLocal", Constant.getDefaultSaveAudioLocal());
        // A stored true SaveAudioLocal is forced to false whenever local audio saving is disabled.
        if (!enableSaveLocalAudio) {
            if (saveAudioLocal) {
                AndroidUtil.saveSharedPreferences(this, "SaveAudioLocal", false);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.i(TAG, "attachBaseContext");
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        Log.i(TAG, "onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory");
        super.onLowMemory();
    }

    public static Context getContext() {
        return mContext;
    }
}
