package com.jaltatix.manager;

import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.manager.zfyadapter.AbstractZfyAdapter;
import com.jaltatix.manager.zfyadapter.KeyCodeNameEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter of the version type 362 body camera. The app listens to its keys
 * (VersionZfyAdapterFactory.isNewZfyAdapterVersionAndListenKeyEvent); its picture key is the
 * standard camera key. Everything else is the plain behaviour of AbstractZfyAdapter.
 */
public class AiQiYiManager extends AbstractZfyAdapter
{
    /**
     * Singleton: later getInstance calls return this first instance and ignore their pocService
     * argument.
     */
    private static AiQiYiManager instance;

    private AiQiYiManager(PocService pocService)
    {
        super(pocService);
    }

    public static AiQiYiManager getInstance(PocService pocService)
    {
        if (instance == null)
        {
            instance = new AiQiYiManager(pocService);
        }
        return instance;
    }

    @Override
    public Map<KeyCodeNameEnum, Integer> getKeyCodeConfig()
    {
        Map<KeyCodeNameEnum, Integer> configMap = new HashMap<>(4);
        // 图片
        configMap.put(KeyCodeNameEnum.LONG_PICTURE_END, KeyEvent.KEYCODE_CAMERA);
        return configMap;
    }
}
