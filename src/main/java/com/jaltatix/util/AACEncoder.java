/*
 * Drives a MediaCodec AAC-LC encoder synchronously from encodeAAC. Each call queues one PCM chunk,
 * stamped with a time derived from the bytes queued so far, then drains every ready output. When
 * the codec reports its output format that format is kept, and each encoded frame is passed on
 * with it. The format and the byte count live across calls, so frames of later calls still carry
 * the format seen earlier. encodeAAC and close are synchronized; once the codec is null, after
 * close or a failed setup, encodeAAC does nothing.
 */
package com.jaltatix.util;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.manager.AudioRecordManager;

import java.nio.ByteBuffer;

/**
 * Encodes the microphone PCM (Config.Frequency, 16 bit, Config.ChannelConfiguration) to AAC-LC
 * with MediaCodec and hands every encoded frame, with the encoder's output format, to
 * AudioRecordManager.handleAACData. Runs on the caller's thread, i.e. the record thread.
 */
public class AACEncoder
{
    private static final String TAG = AACEncoder.class.getSimpleName();
    private static final long TimeoutUs = 10000;
    private AudioRecordManager audioRecordManager;
    private MediaCodec mediaCodec;
    /**
     * Null until the codec reports INFO_OUTPUT_FORMAT_CHANGED; kept from then on for every later
     * frame.
     */
    private MediaFormat outputFormat;
    /**
     * Used both in the codec format and in the conversion from bytes to time; it is 2 only for
     * CHANNEL_IN_STEREO.
     */
    private int channelCount;
    /**
     * PCM bytes queued so far; the presentation time is derived from it.
     */
    private long inputBytes;

    public AACEncoder(PocService service, AudioRecordManager audioRecordManager, int bitRate)
    {
        this.audioRecordManager = audioRecordManager;
        channelCount = (Config.ChannelConfiguration == AudioFormat.CHANNEL_IN_STEREO) ? 2 : 1;
        try
        {
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, Config.Frequency, channelCount);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // bitRate is in bits per second, e.g. 32000 for 32 kbit/s.
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            // CONFIGURE_FLAG_ENCODE is what makes this configuration an encoder's.
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            Log.i(TAG, "AACEncoder:" + Config.Frequency + "," + channelCount + "," + bitRate);
        }
        catch (Exception e)
        {
            // Without an encoder encodeAAC does nothing.
            Log.e(TAG, "AACEncoder:" + e.getMessage());
            // Releases a codec that was created but then failed to configure or start.
            close();
        }
    }

    public synchronized void encodeAAC(byte[] data)
    {
        if (mediaCodec == null)
        {
            return;
        }
        int inputIndex = mediaCodec.dequeueInputBuffer(TimeoutUs);
        if (inputIndex >= 0)
        {
            ByteBuffer inputBuffer = mediaCodec.getInputBuffers()[inputIndex];
            inputBuffer.clear();
            // A chunk larger than the buffer is cut, and only the queued length counts toward
            // inputBytes.
            int length = Math.min(data.length, inputBuffer.remaining());
            inputBuffer.put(data, 0, length);
            // 16-bit samples: bytes / (2 * channels) samples, at Frequency samples per second.
            long presentationTimeUs = inputBytes * 1000000 / (2L * channelCount * Config.Frequency);
            // Worked case at 16000 Hz mono: after 64000 bytes the next chunk is stamped 64000 ×
            // 1000000 / 32000 = 2000000 µs, i.e. 2 s. The long arithmetic keeps the product from
            // overflowing.
            mediaCodec.queueInputBuffer(inputIndex, 0, length, presentationTimeUs, 0);
            // The count is raised after stamping, so each chunk's time is that of its first
            // sample.
            inputBytes += length;
        }
        else
        {
            // A dropped chunk adds no bytes, so later chunks are stamped as if it had never been
            // recorded.
            Log.e(TAG, "encodeAAC:no input buffer, dropped:" + data.length);
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        while (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER)
        {
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
            {
                // Carries the codec specific data (csd-0) a muxer track needs.
                outputFormat = mediaCodec.getOutputFormat();
                Log.i(TAG, "encodeAAC:outputFormat:" + outputFormat);
            }
            else if (outputIndex >= 0)
            {
                // The codec config buffer is already part of outputFormat.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && bufferInfo.size > 0)
                {
                    ByteBuffer outputBuffer = mediaCodec.getOutputBuffers()[outputIndex];
                    outputBuffer.position(bufferInfo.offset);
                    byte[] aacData = new byte[bufferInfo.size];
                    outputBuffer.get(aacData);
                    // Each frame is a new array, so the receiver may keep it after the codec
                    // reuses its buffer.
                    audioRecordManager.handleAACData(outputFormat, aacData);
                }
                // Every dequeued buffer is handed back, including config and empty ones, or the
                // codec would run out of output buffers.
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
            // From now on encodeAAC returns at once.
            mediaCodec = null;
        }
    }
}
