package com.jaltatix.util;

import android.media.MediaFormat;

/**
 * Looks at the first NAL unit of an encoded frame (Annex B, with or without a start code).
 * H.264 ("video/avc") keeps the NAL type in the low 5 bits of the header byte, H.265
 * ("video/hevc") in bits 1 to 6.
 */
public class VideoUtil
{

    /**
     * SPS or PPS first (H.265 also VPS): the parameter sets that must reach the decoder before
     * any picture.
     */
    public static boolean isSPSPPSFrame(String mimeType, byte[] data)
    {
        int nalType = getNalType(mimeType, data);
        if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType))
        {
            // 32 VPS, 33 SPS, 34 PPS
            return nalType >= 32 && nalType <= 34;
        }
        // 7 SPS, 8 PPS
        return nalType == 7 || nalType == 8;
    }

    /**
     * An I-frame a decoder can start from: H.264 IDR (5), H.265 IRAP pictures (16 to 21).
     */
    public static boolean IsIFrame(String mimeType, byte[] data)
    {
        int nalType = getNalType(mimeType, data);
        if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType))
        {
            return nalType >= 16 && nalType <= 21;
        }
        return nalType == 5;
    }

    /**
     * -1 when the frame is too short to hold a NAL header.
     */
    private static int getNalType(String mimeType, byte[] data)
    {
        // Skips a 00 00 01 or 00 00 00 01 start code.
        int offset = 0;
        if (data.length > 3 && data[0] == 0 && data[1] == 0 && data[2] == 1)
        {
            offset = 3;
        }
        else if (data.length > 4 && data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1)
        {
            offset = 4;
        }
        if (offset >= data.length)
        {
            return -1;
        }
        if (MediaFormat.MIMETYPE_VIDEO_HEVC.equals(mimeType))
        {
            return (data[offset] >> 1) & 0x3F;
        }
        return data[offset] & 0x1F;
    }
}
