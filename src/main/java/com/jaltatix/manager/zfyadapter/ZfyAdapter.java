package com.jaltatix.manager.zfyadapter;

import java.util.List;
import java.util.Map;

/**
 * Body-camera (执法仪) adapter: the device's LED and night-vision outputs and its tables from talk
 * states, key codes and broadcasts to what the app does.
 */
public interface ZfyAdapter
{
    /**
     * Shows state on the LED nodes of nodePathList.
     */
    void led(State state, List<String> nodePathList);

    /**
     * Puts night vision in state through the nodes of nodePathList (getCommandConfig, NIGHT).
     */
    void night(State state, List<String> nodePathList);

    /**
     * Talk state code (ZfyActiveSystemEventEnum.getState) to LED state.
     */
    Map<Integer, State> getStateConfig();

    Map<KeyCodeNameEnum, Integer> getKeyCodeConfig();

    /**
     * Broadcast action to service event.
     */
    Map<String, ServiceEventEnum> getIntentConfig();

    /**
     * ServiceEventEnum name to the device nodes of that command.
     */
    Map<String, List<String>> getCommandConfig();
}
