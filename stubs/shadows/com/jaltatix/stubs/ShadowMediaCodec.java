/*
 * Stand-in for the device's media codecs, which Robolectric does not have: an H.264
 * ("video/avc") encoder and decoder and an AAC ("audio/mp4a-latm") encoder and decoder, set up in
 * Robolectric's ShadowMediaCodec whenever a codec is created, and the output format of a buffer
 * (MediaCodec.getOutputFormat(int)), which Robolectric's shadow leaves empty. Not real codecs:
 * the H.264 encoder puts each raw picture into one Annex B NAL unit (start code, then the header
 * of an IDR slice for the first picture and every 15th after it, else of a non-IDR slice), the
 * decoder takes the picture back out of the unit and reports a YUV420 semi-planar output (a
 * picture released to be rendered is shown on the display stand-in's surface, see
 * ShadowSurfaceView), and the AAC encoder and decoder pass the PCM through. Buffers hold a
 * 1280x720 YUV420 picture, the largest the app encodes.
 */
package com.jaltatix.stubs;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Map;

@Implements(MediaCodec.class)
public class ShadowMediaCodec extends org.robolectric.shadows.ShadowMediaCodec
{
    private static final int PictureSize = 1280 * 720 * 3 / 2;
    private static final int NalHeadLength = 5;
    private static final int IFrameInterval = 15;
    /** Where this codec renders its pictures (the decoder's configured surface), or null. */
    private Surface surface;

    /** Each codec gets codecs of its own (Robolectric clears them between tests). */
    @Implementation
    @Override
    protected void __constructor__(String name, boolean nameIsType, boolean encoder)
    {
        addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new CodecConfig(PictureSize, PictureSize + NalHeadLength, new AvcEncoder()));
        addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new CodecConfig(PictureSize + NalHeadLength, PictureSize, new AvcDecoder()));
        addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        super.__constructor__(name, nameIsType, encoder);
    }

    /** A picture released with render goes to the surface. */
    @Implementation
    @Override
    protected void releaseOutputBuffer(int index, boolean render)
    {
        ByteBuffer picture = getBuffer(false, index);
        if (render && surface != null && picture != null)
        {
            ShadowSurfaceView.show(surface, picture.duplicate());
        }
        super.releaseOutputBuffer(index, render);
    }

    @Implementation
    protected Map<String, Object> getOutputFormatNative(int index)
    {
        return ReflectionHelpers.callInstanceMethod(getOutputFormat(), "getMap");
    }

    private static class AvcEncoder implements CodecConfig.Codec
    {
        private int pictureCount;

        @Override
        public void process(ByteBuffer in, ByteBuffer out)
        {
            out.put(new byte[]{0, 0, 0, 1, (byte) (pictureCount++ % IFrameInterval == 0 ? 0x65 : 0x41)});
            out.put(in);
        }
    }

    private class AvcDecoder implements CodecConfig.Codec
    {
        @Override
        public void process(ByteBuffer in, ByteBuffer out)
        {
            if (in.remaining() > NalHeadLength)
            {
                in.position(in.position() + NalHeadLength);
                out.put(in);
            }
        }

        @Override
        public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags)
        {
            ShadowMediaCodec.this.surface = surface;
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        }
    }
}
