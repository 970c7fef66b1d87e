package com.jaltatix.manager;

import android.content.Context;
import android.media.AudioManager;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

/**
 * Received talk on T706 devices. PocEngine calls it for every device when playback of a received
 * talk starts and stops; only T706 devices act on it. They record with VOICE_COMMUNICATION
 * (AudioRecordManager.getTargetAudioSource), so while a talk is received the audio mode is put in
 * communication mode, the mode whose playback the platform echo canceller of that source works
 * against, and the previous mode comes back at the end.
 */
public class T706Manager
{
    private static final String TAG = T706Manager.class.getSimpleName();
    /**
     * Singleton: later getInstance calls return this first instance and ignore their argument.
     */
    private static T706Manager instance;
    private PocService service;
    /**
     * Audio mode before the received talk started; -1 while no talk is being received.
     */
    private int modeBeforeReceive = -1;

    private T706Manager(PocService service)
    {
        this.service = service;
    }

    public static T706Manager getInstance(PocService service)
    {
        if (instance == null)
        {
            instance = new T706Manager(service);
        }
        return instance;
    }

    public void onReceivePTTStart()
    {
        if (!Config.isT706Device())
        {
            return;
        }
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // A second start without an end keeps the mode saved by the first one.
        if (modeBeforeReceive == -1)
        {
            modeBeforeReceive = audioManager.getMode();
        }
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        Log.i(TAG, "onReceivePTTStart:modeBeforeReceive:" + modeBeforeReceive);
    }

    public void onReceivePTTEnd()
    {
        if (!Config.isT706Device() || modeBeforeReceive == -1)
        {
            return;
        }
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(modeBeforeReceive);
        Log.i(TAG, "onReceivePTTEnd:restore mode:" + modeBeforeReceive);
        modeBeforeReceive = -1;
    }
}
