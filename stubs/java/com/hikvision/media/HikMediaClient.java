/*
 * Stand-in for the device vendor's media client SDK (a plain stand-in that lets the app run
 * without the device; not the vendor's code). While started, it hands the callback one 20 ms frame
 * of 8000 Hz mono 16-bit PCM every 20 ms; the stand-in device has no microphone, so the frames are
 * silence.
 */
package com.hikvision.media;

public class HikMediaClient
{
    private static final int FRAME_MS = 20;
    private static final int FRAME_BYTES = 8000 * 2 * FRAME_MS / 1000;

    public interface AudioCallback
    {
        void onAudioFrame(byte[] frame);
    }

    private Thread audioThread;

    /** 0 when started, -1 when this client is already delivering audio. */
    public synchronized int startGetAudioData(final AudioCallback callback)
    {
        if (audioThread != null)
        {
            return -1;
        }
        audioThread = new Thread("HikMediaClient-audio")
        {
            @Override
            public void run()
            {
                while (!isInterrupted())
                {
                    callback.onAudioFrame(new byte[FRAME_BYTES]);
                    try
                    {
                        Thread.sleep(FRAME_MS);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        };
        audioThread.start();
        return 0;
    }

    /** 0 when stopped, -1 when no audio was being delivered. */
    public int stopGetAudioData()
    {
        Thread thread;
        synchronized (this)
        {
            thread = audioThread;
            audioThread = null;
        }
        if (thread == null)
        {
            return -1;
        }
        thread.interrupt();
        try
        {
            thread.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        return 0;
    }
}
