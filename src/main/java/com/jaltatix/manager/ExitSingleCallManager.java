package com.jaltatix.manager;

import android.app.PendingIntent;

import com.jaltatix.KeepAliveUtil;
import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * Ends a single call (the temporary group) once it has been silent for a while. Every recorded
 * or played audio buffer re-arms the alarm, so the call ends Time_ExitSingleCall after the last
 * talk. The alarm is KeepAliveUtil's Action_ExitSingleCall, whose receiver calls
 * PocService.LeaveTmpGroup(); an alarm is used rather than a handler because the CPU may sleep
 * in between.
 */
public class ExitSingleCallManager
{
    private static final String TAG = ExitSingleCallManager.class.getSimpleName();
    /**
     * Silence before a single call is left, in ms.
     */
    private static final int Time_ExitSingleCall = 30 * 1000;

    private PocService service;
    private PendingIntent exitSingleCallPendingIntent;

    public ExitSingleCallManager(PocService service)
    {
        this.service = service;
    }

    /**
     * Only a temporary group is timed out; talk in a normal group arms nothing. setAlarm cancels
     * the previous alarm first, so each call restarts the delay.
     */
    public void postDelayExitSingleCall()
    {
        if (!service.HasTmpGroup())
        {
            return;
        }

        // Stays null until KeepAliveUtil.init has run, and is then created once.
        if (exitSingleCallPendingIntent == null)
        {
            exitSingleCallPendingIntent = KeepAliveUtil.getPendingIntent(KeepAliveUtil.Action_ExitSingleCall, KeepAliveUtil.RequestCode_ExitSingleCall);
        }

        Log.i(TAG, "postDelayExitSingleCall:" + Time_ExitSingleCall);
        KeepAliveUtil.setAlarm(exitSingleCallPendingIntent, Time_ExitSingleCall);
    }
}
