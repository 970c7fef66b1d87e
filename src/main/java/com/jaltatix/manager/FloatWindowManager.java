package com.jaltatix.manager;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * Owns the floating speaker view that the service lays over other apps while someone talks.
 */
public class FloatWindowManager
{
    private static final String TAG = FloatWindowManager.class.getSimpleName();
    private PocService service;
    /**
     * The speaker view while it is attached to the window manager, otherwise null.
     */
    private View speakerView;

    public FloatWindowManager(PocService service)
    {
        this.service = service;
    }

    /**
     * Takes the speaker view off the screen, e.g. when its group has just been hung up. Safe to
     * call when nothing is shown.
     */
    public void removeSpeakerView()
    {
        if (speakerView != null)
        {
            Log.i(TAG, "removeSpeakerView");
            WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(speakerView);
            speakerView = null;
        }
    }
}
