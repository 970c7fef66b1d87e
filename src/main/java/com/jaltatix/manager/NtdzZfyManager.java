package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.manager.zfyadapter.AbstractZfyAdapter;
import com.jaltatix.manager.zfyadapter.ServiceEventEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter of the version type 363 body camera. The app listens to its broadcasts
 * (VersionZfyAdapterFactory.isNewZfyAdapterVersionAndListenIntent); they are the app's plain PTT
 * and SOS broadcasts, the same ones MyAccessibilityService sends for keys. Everything else is the
 * plain behaviour of AbstractZfyAdapter.
 */
public class NtdzZfyManager extends AbstractZfyAdapter
{
    /**
     * Singleton: later getInstance calls return this first instance and ignore their pocService
     * argument.
     */
    private static NtdzZfyManager instance;

    private NtdzZfyManager(PocService pocService)
    {
        super(pocService);
    }

    public static NtdzZfyManager getInstance(PocService pocService)
    {
        if (instance == null)
        {
            instance = new NtdzZfyManager(pocService);
        }
        return instance;
    }

    @Override
    public Map<String, ServiceEventEnum> getIntentConfig()
    {
        Map<String, ServiceEventEnum> configMap = new HashMap<>(4);
        // 对讲按下
        configMap.put("android.intent.action.PTT.down", ServiceEventEnum.PTT_START);
        // 对讲抬起
        configMap.put("android.intent.action.PTT.up", ServiceEventEnum.PTT_END);
        // sos
        configMap.put("android.intent.action.SOS", ServiceEventEnum.SOS);
        return configMap;
    }
}
