/*
 * Builds one AAC decoder and one PCM output track when constructed, then plays each frame handed
 * to decodeAAC. The frame is queued into the codec, and every PCM buffer the codec has ready is
 * copied out, written to the track and handed back. decodeAAC and close are synchronized on the
 * instance, so a close from another thread waits until the current frame is done. After close or a
 * failed setup mediaCodec is null, and decodeAAC returns at once.
 */
package com.jaltatix.util;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Decodes the AAC-LC frames of the other side of a video call (as AACEncoder makes them: raw
 * frames, Config.Frequency, 16 bit, Config.ChannelConfiguration) with MediaCodec and plays the
 * PCM on an AudioTrack of the current stream type. Runs on the caller's thread.
 */
public class AACDecoder
{
    private static final String TAG = AACDecoder.class.getSimpleName();
    /**
     * Waits at most 10 ms for a free input buffer.
     */
    private static final long TimeoutUs = 10000;
    /**
     * This is the AAC sampling-frequency index table: a rate's position is its index, e.g. 44100
     * is 4 and 16000 is 8.
     */
    private static final Integer[] SampleRates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    private MediaCodec mediaCodec;
    private AudioTrack audioTrack;

    public AACDecoder(PocService service)
    {
        // Any input configuration other than stereo is taken as one channel.
        int channelCount = (Config.ChannelConfiguration == AudioFormat.CHANNEL_IN_STEREO) ? 2 : 1;
        try
        {
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, Config.Frequency, channelCount);
            // Raw frames carry no header: the AudioSpecificConfig (object type 2, AAC-LC, the
            // sample rate's index and the channels) is given as the codec specific data.
            int config = 2 << 11 | Arrays.asList(SampleRates).indexOf(Config.Frequency) << 7 | channelCount << 3;
            // Worked case, 16000 Hz mono: 2<<11 is 0x1000, index 8<<7 is 0x400 and 1<<3 is 0x8.
            // That makes config 0x1408, so csd-0 is the two bytes 0x14, 0x08.
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{(byte) (config >> 8), (byte) config}));
            mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mediaCodec.configure(mediaFormat, null, null, 0);
            mediaCodec.start();
            int channelMask = (channelCount == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            int bufferSize = AudioTrack.getMinBufferSize(Config.Frequency, channelMask, Config.AudioEncoding);
            // The minimum size is raised to at least 3200 bytes, which is 100 ms of 16-bit mono
            // sound at 16000 Hz (16000 × 2 bytes per second).
            audioTrack = new AudioTrack(Config.getCurrentStreamType(service), Config.Frequency, channelMask, Config.AudioEncoding, Math.max(bufferSize, 3200), AudioTrack.MODE_STREAM);
            // The track is started now, so PCM written in stream mode plays as soon as it is
            // written.
            audioTrack.play();
            Log.i(TAG, "AACDecoder:" + Config.Frequency + "," + channelCount);
        }
        catch (Exception e)
        {
            // Without a decoder decodeAAC does nothing.
            Log.e(TAG, "AACDecoder:" + e.getMessage());
            // Releases whatever was built before the failure; closeAudioTrack ignores a track that
            // is still null.
            close();
        }
    }

    public synchronized void decodeAAC(byte[] data)
    {
        if (mediaCodec == null)
        {
            return;
        }
        // When no buffer frees within TimeoutUs the frame is lost, but the output below is still
        // drained.
        int inputIndex = mediaCodec.dequeueInputBuffer(TimeoutUs);
        if (inputIndex >= 0)
        {
            ByteBuffer inputBuffer = mediaCodec.getInputBuffer(inputIndex);
            inputBuffer.clear();
            // A frame larger than the buffer is cut to the buffer's size.
            int length = Math.min(data.length, inputBuffer.remaining());
            inputBuffer.put(data, 0, length);
            // Timestamp 0 is enough here because the PCM goes to the track in decode order and the
            // times are never read.
            mediaCodec.queueInputBuffer(inputIndex, 0, length, 0, 0);
        }
        else
        {
            Log.e(TAG, "decodeAAC:no input buffer, dropped:" + data.length);
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        // Timeout 0 takes only what is ready. Other negative codes, such as a format change, are
        // skipped and the loop asks again.
        while (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER)
        {
            if (outputIndex >= 0)
            {
                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputIndex);
                outputBuffer.position(bufferInfo.offset);
                byte[] pcm = new byte[bufferInfo.size];
                outputBuffer.get(pcm);
                // In stream mode this write blocks until all the PCM is in the track's buffer.
                audioTrack.write(pcm, 0, pcm.length);
                // Returning the buffer lets the codec reuse it for later output.
                mediaCodec.releaseOutputBuffer(outputIndex, false);
            }
            outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
    }

    public synchronized void close()
    {
        if (mediaCodec != null)
        {
            try
            {
                // stop can throw in an error state; the codec is still released after it.
                mediaCodec.stop();
            }
            catch (Exception e)
            {
                Log.e(TAG, "close:" + e.getMessage());
            }
            mediaCodec.release();
            mediaCodec = null;
        }
        AndroidUtil.closeAudioTrack(audioTrack);
        audioTrack = null;
    }
}
