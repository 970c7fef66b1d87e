package com.jaltatix.util;

/**
 * Timing and size fields of the header in front of every sent H.264 frame: NAL type, payload
 * type 0x60 (96, dynamic H.264), the resolution code, then the RTP timestamp (see FlyDataManager).
 */
public class AVCEncoder
{
    /**
     * RTP clock rate of video, in Hz.
     */
    private static final int RTPVideoClockRate = 90000;

    /**
     * Monotonic encoder clock in µs.
     */
    public static long getPresentationTimeUs()
    {
        return System.nanoTime() / 1000;
    }

    /**
     * The 90 kHz RTP timestamp of a presentation time; like any RTP timestamp it wraps at 32
     * bits. For example 1,000,000 µs gives 90,000.
     */
    public static int getRTPTimeStamp(long presentationTimeUs)
    {
        return (int) (presentationTimeUs * RTPVideoClockRate / 1000000);
    }

    /**
     * The width in 16-pixel macroblocks, which fits the header's one byte up to 4080 pixels;
     * 720 gives 45.
     */
    public static int getResolution(int width)
    {
        return width / 16;
    }
}
