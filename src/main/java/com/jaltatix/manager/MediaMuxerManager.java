package com.jaltatix.manager;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.jaltatix.MainView;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyMediaMuxer;

import java.io.File;

/**
 * Holds the MyMediaMuxer of the local recording MainView is saving, if any.
 */
public class MediaMuxerManager
{
    private static final String TAG = MediaMuxerManager.class.getSimpleName();
    private MainView mainView;
    /**
     * The muxer of the recording in progress, null while nothing is recorded.
     */
    private volatile MyMediaMuxer myMediaMuxer;

    public MediaMuxerManager(MainView mainView)
    {
        this.mainView = mainView;
    }

    /**
     * Saving lasts from the moment the muxer has been created until it is closed, even while it
     * still waits for its second track.
     */
    public boolean isSaving()
    {
        return myMediaMuxer != null && myMediaMuxer.isReady();
    }

    public void startSaving(String filePath)
    {
        Log.i(TAG, "startSaving:" + filePath);
        myMediaMuxer = new MyMediaMuxer(mainView, filePath);
    }

    /**
     * An encoded frame of the recording: its track is added on the first one, and all samples
     * share the muxer's clock.
     */
    public void handleRecordData(MediaFormat format, byte[] data, boolean isVideo, boolean isIFrame)
    {
        MyMediaMuxer muxer = myMediaMuxer;
        if (muxer == null)
        {
            return;
        }
        if (isVideo)
        {
            muxer.addVideoTrack(format);
        }
        else
        {
            muxer.addAudioTrack(format);
        }
        MediaCodec.BufferInfo bufferInfo = muxer.getBufferInfo(data, muxer.getPresentationTimeUs(), isVideo, isIFrame);
        muxer.writeSampleData(muxer.getByteBuffer(data, bufferInfo), bufferInfo, isVideo);
    }

    /**
     * An important recording is kept under a name ending in "-important.mp4"; the open file is
     * renamed at once.
     */
    public void markImportant()
    {
        MyMediaMuxer muxer = myMediaMuxer;
        if (muxer != null && !muxer.getFilePath().endsWith("-important.mp4"))
        {
            String importantPath = muxer.getFilePath().replace(".mp4", "-important.mp4");
            if (new File(muxer.getFilePath()).renameTo(new File(importantPath)))
            {
                muxer.setFilePath(importantPath);
            }
        }
    }

    /**
     * Closes the recording (its queued samples are still written) and returns its path, or null
     * when nothing was recorded.
     */
    public String stopSaving()
    {
        MyMediaMuxer muxer = myMediaMuxer;
        myMediaMuxer = null;
        if (muxer == null)
        {
            return null;
        }
        Log.i(TAG, "stopSaving:" + muxer.getFilePath());
        muxer.close();
        LimitLocalFileMemoryManager.getInstance(mainView.getApplicationContext()).startLimitLocalFile();
        return muxer.getFilePath();
    }
}
