package com.jaltatix.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.device.handler.GaoDaE320;
import com.jaltatix.util.Log;

/**
 * Drives the indicator LED through the notification light, the LED an app can reach on any
 * device.
 */
public class LedManager
{
    private static final String TAG = LedManager.class.getSimpleName();
    private static final String ChannelId_Led = "led";
    private static final int NotificationId_GaoDaE320Led = 1001;
    private PocService service;

    public LedManager(PocService service)
    {
        this.service = service;
    }

    /**
     * Shows the E320 knob function: while the knob changes the volume the LED is lit green,
     * in the custom (key) function it is off.
     */
    public void setGaoDaE320Led()
    {
        int knobFunction = GaoDaE320.getCurrentKnobFunction();
        Log.i(TAG, "setGaoDaE320Led:" + knobFunction);
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (knobFunction != GaoDaE320.KnobFunction_ChangeVolume)
        {
            notificationManager.cancel(NotificationId_GaoDaE320Led);
            return;
        }

        Notification.Builder builder;
        // From Android 8.0 the light is a property of the notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(ChannelId_Led, ChannelId_Led, NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(service, ChannelId_Led);
        }
        else
        {
            builder = new Notification.Builder(service);
        }
        builder.setSmallIcon(android.R.drawable.ic_lock_silent_mode_off);
        builder.setOngoing(true);
        // On 1 ms and off 0 ms keeps the light on steadily.
        builder.setLights(Color.GREEN, 1, 0);
        notificationManager.notify(NotificationId_GaoDaE320Led, builder.build());
    }
}
