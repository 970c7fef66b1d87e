package com.jaltatix.manager;

/**
 * The floating speaker view laid over other apps while someone talks. This app shows the talker
 * in MainView instead, so no such view is ever shown.
 */
public class FloatWindowManager
{
    private static final String TAG = FloatWindowManager.class.getSimpleName();

    /**
     * Takes the speaker view off the screen, e.g. when its group has just been hung up; there is
     * none to take off.
     */
    public void removeSpeakerView()
    {
    }
}
