package com.jaltatix.session;

import android.media.MediaFormat;

import com.jaltatix.util.Log;

/**
 * One video (or voice) session with a user, as kept by MainView's video session manager. The mode
 * is the engine's video type; voice calls are reported to the video layer as mode 26. A session
 * is bidirectional when both sides send (video calls and voice calls), and connected once it has
 * been accepted; before that it waits for acceptance.
 */
public class VideoSession
{
    private static final String TAG = VideoSession.class.getSimpleName();
    public static final int Mode_VoiceCall = 26;

    private long userId;
    private int mode;
    private boolean bidirectional;
    private boolean sendVideo;
    private boolean connected;
    /**
     * Read by the play thread: a muted voice call is not played.
     */
    private volatile boolean mute;
    private VideoSyncMark videoSyncMark = new VideoSyncMark();
    private int videoWidth;
    private int videoHeight;
    private int dropFrameCount;

    public VideoSession(long userId, int mode, boolean bidirectional, boolean sendVideo, boolean connected)
    {
        this.userId = userId;
        this.mode = mode;
        this.bidirectional = bidirectional;
        this.sendVideo = sendVideo;
        this.connected = connected;
    }

    public long getUserId()
    {
        return userId;
    }

    public int getMode()
    {
        return mode;
    }

    public boolean isBidirectional()
    {
        return bidirectional;
    }

    /**
     * True when this device sends its camera video in the session.
     */
    public boolean isSendVideo()
    {
        return sendVideo;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public boolean isMute()
    {
        return mute;
    }

    public void setMute(boolean mute)
    {
        this.mute = mute;
    }

    public VideoSyncMark getVideoSyncMark()
    {
        return videoSyncMark;
    }

    /**
     * Called by the decoder for every displayed frame with the codec's output format; a change of
     * the picture size is logged.
     */
    public void handleAVCDecodeOut(MediaFormat mediaFormat)
    {
        int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        if (width != videoWidth || height != videoHeight)
        {
            videoWidth = width;
            videoHeight = height;
            Log.i(TAG, "handleAVCDecodeOut:" + userId + ":" + videoWidth + "x" + videoHeight);
        }
    }

    /**
     * The decoder lags (more than 5 frames waiting); counted per session.
     */
    public void notifyDropFrame()
    {
        dropFrameCount++;
        Log.i(TAG, "notifyDropFrame:" + userId + ":" + dropFrameCount);
    }
}
