package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * Device-level switches that follow hardware sensors, e.g. the IR enable node that VTZfyManager
 * polls.
 */
public class DeviceManager
{
    private static final String TAG = DeviceManager.class.getSimpleName();
    private PocService service;

    public DeviceManager(PocService service)
    {
        this.service = service;
    }

    /**
     * The sensor switches night vision automatically, so, as in the other automatic modes, no
     * toast is shown (open/closeNightVision(false)).
     */
    public void setNightVision(boolean open)
    {
        Log.i(TAG, "setNightVision:" + open);
        if (open)
        {
            service.openNightVision(false);
        }
        else
        {
            service.closeNightVision(false);
        }
    }
}
