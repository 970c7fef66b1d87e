package com.jaltatix.manager.zfyadapter;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the body-camera adapters. Outputs are written as the state value to device nodes. The
 * tables hold the plain behaviour (LED on while anyone talks; no keys, broadcasts or command
 * nodes of its own); an adapter overrides what its device adds.
 */
public abstract class AbstractZfyAdapter implements ZfyAdapter
{
    private static final String TAG = AbstractZfyAdapter.class.getSimpleName();
    protected PocService pocService;

    protected AbstractZfyAdapter(PocService pocService)
    {
        this.pocService = pocService;
    }

    /**
     * Writes state.getState() to every node of nodePathList. A null list, for a command the
     * device has no nodes for, writes nothing.
     */
    protected void doneCommand(State state, List<String> nodePathList)
    {
        Log.i(TAG, "doneCommand:" + state + ":" + state.getState() + ":" + nodePathList);
        if (nodePathList == null)
        {
            return;
        }
        for (String nodePath : nodePathList)
        {
            AndroidUtil.writeToDevice(state.getState(), nodePath);
        }
    }

    @Override
    public void led(State state, List<String> nodePathList)
    {
        doneCommand(state, nodePathList);
    }

    @Override
    public void night(State state, List<String> nodePathList)
    {
        doneCommand(state, nodePathList);
    }

    @Override
    public Map<Integer, State> getStateConfig()
    {
        Map<Integer, State> configMap = new HashMap<>(8);
        configMap.put(ZfyActiveSystemEventEnum.OTHER_TALK.getState(), StateEnum.ON);
        configMap.put(ZfyActiveSystemEventEnum.SELF_TALK.getState(), StateEnum.ON);
        configMap.put(ZfyActiveSystemEventEnum.NO_TALK.getState(), StateEnum.OFF);
        configMap.putAll(getCommonStateConfig());
        return configMap;
    }

    @Override
    public Map<KeyCodeNameEnum, Integer> getKeyCodeConfig()
    {
        return new HashMap<>();
    }

    @Override
    public Map<String, ServiceEventEnum> getIntentConfig()
    {
        return new HashMap<>();
    }

    @Override
    public Map<String, List<String>> getCommandConfig()
    {
        return new HashMap<>();
    }

    /**
     * The plain off/on states keyed by their own value, so a raw 0 or 1 read from a device node
     * maps to the State to pass on (for example to night).
     */
    protected Map<Integer, State> getCommonStateConfig()
    {
        Map<Integer, State> configMap = new HashMap<>(4);
        configMap.put(StateEnum.OFF.getState(), StateEnum.OFF);
        configMap.put(StateEnum.ON.getState(), StateEnum.ON);
        return configMap;
    }
}
