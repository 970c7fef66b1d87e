package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * Timed alarm: when the alarm armed with KeepAliveUtil.Action_JTKDAlarm goes off,
 * KeepAliveUtil calls sendAlarm, which raises the same SOS alarm as the SOS key.
 */
public class JTKDAlarmManager
{
    private static final String TAG = JTKDAlarmManager.class.getSimpleName();
    /**
     * Singleton: later getInstance calls return this first instance and ignore their argument.
     */
    private static JTKDAlarmManager instance;
    private PocService service;

    private JTKDAlarmManager(PocService service)
    {
        this.service = service;
    }

    public static JTKDAlarmManager getInstance(PocService service)
    {
        if (instance == null)
        {
            instance = new JTKDAlarmManager(service);
        }
        return instance;
    }

    public void sendAlarm()
    {
        Log.i(TAG, "sendAlarm");
        service.sendSOSData();
    }
}
