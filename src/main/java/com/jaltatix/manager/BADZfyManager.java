package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.manager.zfyadapter.AbstractZfyAdapter;

/**
 * Adapter of the P5C body camera. The app listens to neither its keys nor its broadcasts through
 * the adapter (VersionZfyAdapterFactory), so it keeps the plain behaviour of AbstractZfyAdapter.
 */
public class BADZfyManager extends AbstractZfyAdapter
{
    /**
     * Singleton: later getInstance calls return this first instance and ignore their pocService
     * argument.
     */
    private static BADZfyManager instance;

    private BADZfyManager(PocService pocService)
    {
        super(pocService);
    }

    public static BADZfyManager getInstance(PocService pocService)
    {
        if (instance == null)
        {
            instance = new BADZfyManager(pocService);
        }
        return instance;
    }
}
