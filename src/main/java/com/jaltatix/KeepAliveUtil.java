/*
 * Keeps the push-to-talk service running in the background with a self-renewing wake-up alarm, and
 * dispatches timed actions to the service. init must run first: it stores the PocService and
 * AlarmManager in static fields, registers one receiver for the screen events and eight custom
 * actions, and arms the first wake-up 10 s ahead. Each wake-up broadcast reaches
 * KeepAliveBroadcastReceiver, which calls either wakeUp (hold the CPU, run the service's timed
 * task, re-arm for 10 s) or enterSleep (release the CPU, re-arm for the service's sleep time). The
 * public getPendingIntent and setAlarm let the service schedule the other actions, each paired
 * with its own request code.
 */
package com.jaltatix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.jaltatix.common.Config;
import com.jaltatix.manager.JTKDAlarmManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class KeepAliveUtil {
    private static final String TAG = KeepAliveUtil.class.getSimpleName();
    /**
     * 唤醒时间间隔(s)
     */
    public static final int Time_WakeUp = 10;
    /**
     * 定时唤醒pendingIntent的requestCode
     */
    public static final int RequestCode_WakeUp = 0;
    /**
     * Request codes 1 to 7 pair with the actions below in declaration order, so each action has
     * its own request code.
     */
    public static final int RequestCode_ExitSingleCall = 1;
    public static final int RequestCode_EnterFirstGroup = 2;
    public static final int RequestCode_ExitSingleCallMode = 3;
    public static final int RequestCode_JTKDAlarm = 4;
    public static final int RequestCode_RequestLocationUpdates = 5;
    public static final int RequestCode_StopPrivateCallWarn = 6;
    public static final int RequestCode_ExitApp = 7;
    /**
     * 定时唤醒pendingIntent的action
     */
    public static final String Action_WakeUp = "com.jaltatix.wakeup";
    /**
     * 退出临时组呼pendingIntent的action
     */
    public static final String Action_ExitSingleCall = "com.jaltatix.ExitSingleCall";
    /**
     * 进入默认组pendingIntent的action
     */
    public static final String Action_EnterFirstGroup = "com.jaltatix.ExitGroup";
    /**
     * 退出单呼模式pendingIntent的action
     */
    public static final String Action_ExitSingleCallMode = "com.jaltatix.ExitSingleMode";
    /**
     * 闹钟pendingIntent的action
     */
    public static final String Action_JTKDAlarm = "com.jaltatix.JTKDAlarm";
    /**
     * 位置信息pendingIntent的action
     */
    public static final String Action_RequestLocationUpdates = "com.jaltatix.RequestLocationUpdates";
    /**
     * 停止播放私呼告警pendingIntent的action
     */
    public static final String Action_StopPrivateCallWarn = "com.jaltatix.PlayPrivateCallAlarm";
    /**
     * 退出应用
     */
    public static final String Action_ExitApp = "com.jaltatix.ExitApp";
    /**
     * The app's own signature permission (AndroidManifest.xml): only the app, its alarms and the
     * system may send the actions above to the receiver.
     */
    public static final String Permission_KeepAlive = "com.jaltatix.permission.KEEP_ALIVE";
    /**
     * 定时唤醒pendingIntent
     */
    private static PendingIntent PendingIntent_WakeUp;
    /**
     * 唤醒时间
     */
    private static long lastWakeUpTime;
    /**
     * Static state filled by init; setAlarm and cancelPendingIntent silently do nothing while
     * alarmManager is still null.
     */
    private static AlarmManager alarmManager;
    private static BroadcastReceiver receiver;
    private static PocService service;

    /**
     * Must run before the other methods, since they all read the service or alarmManager set here.
     */
    public static void init(PocService pocService){
        service=pocService;
        alarmManager=(AlarmManager)service.getSystemService(Context.ALARM_SERVICE);
        //动态注册广播
        receiver =new KeepAliveBroadcastReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Action_WakeUp);
        intentFilter.addAction(Action_ExitSingleCall);
        intentFilter.addAction(Action_EnterFirstGroup);
        intentFilter.addAction(Action_ExitSingleCallMode);
        intentFilter.addAction(Action_JTKDAlarm);
        intentFilter.addAction(Action_RequestLocationUpdates);
        intentFilter.addAction(Action_StopPrivateCallWarn);
        intentFilter.addAction(Action_ExitApp);
        // With the permission argument, only senders holding it have their broadcasts delivered;
        // the null scheduler runs onReceive on the main thread.
        service.registerReceiver(receiver,intentFilter,Permission_KeepAlive,null);
        // The wake-up PendingIntent is built once and reused, so every later setAlarm on it
        // replaces the same alarm; the first one fires 10 * 1000 = 10000 ms from now.
        PendingIntent_WakeUp = getPendingIntent(Action_WakeUp, RequestCode_WakeUp);
        setAlarm(PendingIntent_WakeUp, Time_WakeUp * 1000);
    }

    /**
     * The service is destroyed: its receiver goes with it, the next init registers a new one.
     */
    public static void unregisterReceiver() {
        // Requires init to have run, because service is null before that.
        service.unregisterReceiver(receiver);
    }

    /**
     * 唤醒
     */
    public static void wakeUp(boolean firstInit) {
        Log.e(TAG, "wakeUp");
        // wakeUpInterval is only logged; on the first call lastWakeUpTime is still 0, so it equals
        // the current epoch milliseconds.
        long curTime = System.currentTimeMillis();
        long wakeUpInterval = curTime - lastWakeUpTime;
        Log.e(TAG, "wakeUp：wakeUpInterval:" + wakeUpInterval);
        // The CPU is held before the timed task runs; the receiver later checks isHeldCPU to
        // choose between sleeping and waking again.
        AndroidUtil.keepCPU(service.getApplicationContext());
        service.execTimedTask(firstInit);
        // The next wake-up is armed 10000 ms after this point, and only then is lastWakeUpTime
        // updated.
        setAlarm(PendingIntent_WakeUp, Time_WakeUp * 1000);
        Log.e(TAG, "wakeUp:time:" + Time_WakeUp * 1000);
        lastWakeUpTime = System.currentTimeMillis();
    }

    /**
     * 进入后台休眠
     */
    public static void enterSleep() {
        Log.e(TAG, "enterSleep");
        // Releases the CPU hold taken in wakeUp, then arms the next wake-up after the service's
        // sleep time.
        AndroidUtil.releaseCPU();
        // Sleep time is in seconds, e.g. 60 gives 60000 ms; it must stay below 2147484 for the int
        // millisecond value to hold.
        int sleepTime = service.getSleepTime() * 1000;
        setAlarm(PendingIntent_WakeUp, sleepTime);
        Log.e(TAG, "enterSleep:time:" + sleepTime);
    }

    /**
     * Cancels any pending alarm for the same PendingIntent, then arms a one-shot alarm time ms
     * from now on the elapsed-realtime clock, which keeps counting in deep sleep and wakes the
     * device when it fires.
     */
    public static void setAlarm(PendingIntent pendingIntent, int time) {
        if (alarmManager != null && pendingIntent != null) {
            cancelPendingIntent(pendingIntent);
            // For VersionType 84 the alarm may fire anywhere in a 100 ms window after the target;
            // otherwise the most exact call the API level offers is used.
            if (Config.VersionType == 84) {
                alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, 100, pendingIntent);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0
                    // setExactAndAllowWhileIdle fires even in Doze, where setExact and set may be
                    // deferred.
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + time, pendingIntent);
                }
            }
            Log.e(TAG, "setAlarm：" + pendingIntent);
        }
    }

    public static PendingIntent getPendingIntent(String action, int requestCode) {
        Log.e(TAG, "getPendingIntent：" + action);
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            // FLAG_UPDATE_CURRENT returns the existing PendingIntent for the same request code and
            // action if there is one, so repeated calls yield a token that cancel matches; on
            // failure null is returned and the alarm methods skip it.
            return PendingIntent.getBroadcast(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception ex) {
            Log.e(TAG, "Exception：" + ex.getMessage());
        }
        return null;
    }

    public static void cancelPendingIntent(PendingIntent pendingIntent) {
        try {
            if (alarmManager != null && pendingIntent != null) {
                // Exceptions are logged and swallowed, so setAlarm still goes on to arm the new
                // alarm.
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception：" + ex.getMessage());
        }
    }

    static class KeepAliveBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, action);
            Log.e(TAG, "receive:" + action);
            // Screen on and off are registered but only logged.
            if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action)) {
                //亮屏、灭屏不做处理
            } else if (Action_WakeUp.equals(action)) {
                try {
                    boolean isHeldCPU = AndroidUtil.isHeldCPU();
                    Log.e(TAG, "CPU isHeld:" + isHeldCPU);
                    // If the CPU is held and the service allows releasing it, enterSleep arms the
                    // longer sleep alarm; in every other case wakeUp runs the timed task and
                    // re-arms for 10 s, so each branch renews the wake-up alarm itself.
                    if (isHeldCPU) {
                        boolean canReleaseCpu = service.canReleaseCpu();
                        Log.e(TAG, "canReleaseCpu:" + canReleaseCpu);
                        if (canReleaseCpu) {
                            enterSleep();
                        } else {
                            wakeUp(false);
                        }
                    } else {
                        wakeUp(false);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Exception:" + ex.getMessage());
                }
            } else if (Action_ExitSingleCall.equals(action)) {
                service.LeaveTmpGroup();
            } else if (Action_EnterFirstGroup.equals(action)) {
                service.EnterFirstGroup();
            } else if (Action_ExitSingleCallMode.equals(action)) {
                service.exitSingleMode();
            } else if (Action_JTKDAlarm.equals(action)) {
                JTKDAlarmManager.getInstance(service).sendAlarm();
            } else if (Action_RequestLocationUpdates.equals(action)) {
                service.requestLocationUpdates();
            } else if (Action_StopPrivateCallWarn.equals(action)) {
                service.stopPrivateCallWarn();
            } else if (Action_ExitApp.equals(action)) {
                service.closeApplication();
            }
        }
    }
}
