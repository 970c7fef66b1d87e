package com.jaltatix.manager;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * The speaker view shown while someone talks: this app shows the talker on MainView's screen.
 */
public class FloatWindowManager
{
    private static final String TAG = FloatWindowManager.class.getSimpleName();
    private final PocService service;

    public FloatWindowManager(PocService service)
    {
        this.service = service;
    }

    /**
     * Takes the speaker off the screen, e.g. when its group has just been hung up.
     */
    public void removeSpeakerView()
    {
        Log.i(TAG, "removeSpeakerView");
        MainView mainView = service.getMainView();
        if (mainView != null)
        {
            mainView.setTalker(null);
        }
    }
}
