package com.jaltatix.manager.zfyadapter;

import android.os.Build;

/**
 * Chooses the body-camera adapter of the device the app runs on.
 */
public interface ZfyAdapterFactory
{
    ZfyAdapter getZfyAdapter();

    ZfyAdapter getZfyAdapter(Build build);
}
