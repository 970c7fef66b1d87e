/*
 * Stand-in for the device's audio recorder behind MediaRecorder (a shadow over Robolectric's, which
 * keeps the settings and writes nothing); not the device's recorder. From start to stop it reads
 * the microphone (AudioRecord of the set audio source, at the set sampling rate and channels, else
 * 8000 Hz mono as the device's default) and writes what it hears to the output file through
 * MediaMuxer, the MP4 writer stand-in: one AAC track of the recording's length, whose samples are
 * the PCM of 1024 frames each, as the AAC encoder stand-in passes it through.
 */
package com.jaltatix.stubs;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.ByteBuffer;

@Implements(MediaRecorder.class)
public class ShadowMediaRecorder extends org.robolectric.shadows.ShadowMediaRecorder
{
    private MediaMuxer muxer;
    private volatile Thread recording;

    @Implementation
    @Override
    protected void start()
    {
        super.start();
        int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 8000;
        int channels = Math.max(getAudioChannels(), 1);
        int channelMask = channels == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        byte[] frame = new byte[1024 * 2 * channels];
        try
        {
            muxer = new MediaMuxer(getOutputPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        int track = muxer.addTrack(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, rate, channels));
        muxer.start();
        AudioRecord microphone = new AudioRecord(getAudioSource(), rate, channelMask, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(AudioRecord.getMinBufferSize(rate, channelMask, AudioFormat.ENCODING_PCM_16BIT), frame.length));
        recording = new Thread("MediaRecorder")
        {
            @Override
            public void run()
            {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                microphone.startRecording();
                long bytes = 0;
                do
                {
                    int size = microphone.read(frame, 0, frame.length);
                    if (size > 0)
                    {
                        info.set(0, size, bytes * 1000000 / (rate * 2 * channels), 0);
                        muxer.writeSampleData(track, ByteBuffer.wrap(frame, 0, size), info);
                        bytes += size;
                    }
                }
                while (recording == this);
                microphone.release();
            }
        };
        recording.start();
    }

    /** Waits for the microphone's last read, then writes the file. */
    @Implementation
    @Override
    protected void stop()
    {
        super.stop();
        Thread thread = recording;
        recording = null;
        try
        {
            thread.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        muxer.stop();
        muxer.release();
    }
}
