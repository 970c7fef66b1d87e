package com.jaltatix;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The host's text-to-speech engine: Robolectric's TextToSpeech never reports its engine as bound;
 * here it binds at once and reports success on the main looper, as the platform does once the
 * engine service is connected. Registered in robolectric.properties.
 */
@Implements(TextToSpeech.class)
public class ShadowHostTextToSpeech extends ShadowTextToSpeech
{
    @Implementation
    protected int initTts()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
        });
        return TextToSpeech.SUCCESS;
    }
}
