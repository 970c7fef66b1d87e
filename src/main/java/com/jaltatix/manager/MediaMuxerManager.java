package com.jaltatix.manager;

import com.jaltatix.MainView;
import com.jaltatix.util.MyMediaMuxer;

/**
 * Holds the MyMediaMuxer of the local recording MainView is saving, if any.
 */
public class MediaMuxerManager
{
    private static final String TAG = MediaMuxerManager.class.getSimpleName();
    /**
     * The muxer of the recording in progress, null while nothing is recorded.
     */
    private MyMediaMuxer myMediaMuxer;

    public MediaMuxerManager(MainView mainView)
    {
    }

    /**
     * Saving lasts from the moment the muxer has been created until it is closed, even while it
     * still waits for its second track.
     */
    public boolean isSaving()
    {
        return myMediaMuxer != null && myMediaMuxer.isReady();
    }
}
