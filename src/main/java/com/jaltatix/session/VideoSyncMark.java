package com.jaltatix.session;

/**
 * Clock offset of one video session: added to a frame's timestamp in ms it gives the local
 * wall-clock time at which the frame is due (AVCDecoder adds a further 100 ms margin).
 */
public class VideoSyncMark
{
    public long timeDifference;
}
