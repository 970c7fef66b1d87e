/*
 * Wraps the platform TextToSpeech for PocService. On a successful init it prefers the Google
 * engine when that is installed, registers itself for progress callbacks and sets the stream type
 * from Config. speak queues text or replaces what is playing at the configured volume, using the
 * text as the utterance id, so callbacks receive the text back. onDone, and a flush that
 * interrupts speech, report the end through service.onPlayTTSEnd.
 */
package com.jaltatix.util;

import android.media.AudioAttributes;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;

import java.util.HashMap;
import java.util.Locale;

public class MyTTS extends UtteranceProgressListener implements TextToSpeech.OnInitListener {
    private final static String TAG = MyTTS.class.getSimpleName();
    /**
     * Set only in onInit; speak ignores text until then.
     */
    private boolean initSuccess = false;
    private PocService service;
    private TextToSpeech tts;
    // The utterance last started (its text), set on the engine's thread.
    private volatile String startedText;

    public MyTTS(PocService service) {
        this.service = service;
        try {
            // If construction throws, tts stays null and speak and stop do nothing.
            tts = new TextToSpeech(service, this);
        } catch (Exception ex) {
            Log.i(TAG, "new TextToSpeech:" + ex.getMessage());
        }
    }

    @Override
    public void onInit(int status) {
        Log.i(TAG, "onInit:" + status);
        if (status == TextToSpeech.SUCCESS) {
            initSuccess = true;
            if (AndroidUtil.isPackageExist(service, "com.google.android.tts")) {
                tts.setEngineByPackageName("com.google.android.tts");
            }
            tts.setOnUtteranceProgressListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
                attributesBuilder.setLegacyStreamType(Config.getCurrentStreamType(service));
                tts.setAudioAttributes(attributesBuilder.build());
            }
        }
    }

    public void speak(String text, boolean flush) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Log.i(TAG, "speak:" + text);
        if (initSuccess && tts != null) {
            int queueMode;
            float ttsVolume;
            HashMap<String, String> map = new HashMap<String, String>();
            // Using the text as id means two identical texts share an id.
            map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, text);
            ttsVolume = Config.getVoiceStereoVolume(service);
            Log.i(TAG, "tts.volume:" + ttsVolume);
            map.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, ttsVolume + "");
            // QUEUE_FLUSH drops whatever is queued or playing; QUEUE_ADD appends to the queue.
            if (flush) {
                queueMode = TextToSpeech.QUEUE_FLUSH;
                Log.i(TAG, "tts.isSpeaking:" + tts.isSpeaking());
                // the interrupted utterance gets no onDone, so report its end here
                if (tts.isSpeaking()) {
                    service.onPlayTTSEnd(startedText);
                }
            } else {
                queueMode = TextToSpeech.QUEUE_ADD;
            }
            tts.speak(text, queueMode, map);
            Log.i(TAG, "speak end");
        }
    }

    public void stop() {
        Log.i(TAG, "stop");
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * After this, tts is null, so speak and stop return without acting.
     */
    public void destroy() {
        Log.i(TAG, "destroy");
        tts.stop();
        //调用shuntdown()使用完要释放掉TTS,避免资源泄露
        tts.shutdown();
        tts = null;
    }

    @Override
    public void onStart(String text) {
        Log.i(TAG, "onStart:" + text);
        // Kept so that a flush in speak can report which utterance it cut short.
        startedText = text;
    }

    @Override
    public void onDone(String text) {
        Log.i(TAG, "onDone:" + text);
        Log.i(TAG, "onDone:tts.isSpeaking:" + tts.isSpeaking());
        service.onPlayTTSEnd(text);
    }

    @Override
    public void onError(String text) {
        // Errors are only logged; onPlayTTSEnd is not called for a failed utterance.
        Log.i(TAG, "onError:" + text);
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public boolean isLanguageAvailable() {
        int result = tts.isLanguageAvailable(Locale.getDefault());
        Log.i(TAG, "isLanguageAvailable:" + result);
        // True for every result except missing data and not supported.
        return (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED);
    }
}
