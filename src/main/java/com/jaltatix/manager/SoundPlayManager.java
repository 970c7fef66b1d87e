package com.jaltatix.manager;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

/**
 * Plays short res/raw prompt sounds (knob turn, volume step) on the app's current stream, the
 * same stream the talk audio and TTS use. A new sound stops the one still playing.
 */
public class SoundPlayManager
{
    private static final String TAG = SoundPlayManager.class.getSimpleName();
    private PocService service;
    private MediaPlayer mediaPlayer;

    public SoundPlayManager(PocService service)
    {
        this.service = service;
    }

    public synchronized void playRaw(int rawId)
    {
        Log.i(TAG, "playRaw:" + rawId);
        release();
        try
        {
            mediaPlayer = new MediaPlayer();
            int streamType = Config.getCurrentStreamType(service);
            // The stream must be chosen before prepare, which is why MediaPlayer.create is not
            // used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
            }
            else
            {
                mediaPlayer.setAudioStreamType(streamType);
            }
            AssetFileDescriptor afd = service.getResources().openRawResourceFd(rawId);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    synchronized (SoundPlayManager.this)
                    {
                        // A newer sound may already own the field.
                        if (mp == mediaPlayer)
                        {
                            release();
                        }
                    }
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        }
        catch (Exception e)
        {
            Log.e(TAG, "playRaw:" + e.getMessage());
            release();
        }
    }

    private void release()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
