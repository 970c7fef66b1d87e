package com.jaltatix;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The host's key injection: a key the app injects (Instrumentation.sendKeySync, as
 * AndroidUtil.sendKeyDownUpSync does) goes to Android's input, which delivers it as a pressed key
 * on the main thread (AppHost.dispatchKey). Registered in robolectric.properties.
 */
@Implements(Instrumentation.class)
public class ShadowHostInstrumentation extends ShadowInstrumentation
{
    @Implementation
    protected void sendKeySync(final KeyEvent event)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                AppHost.running.dispatchKey(event);
            }
        });
    }
}
