package com.jaltatix.manager.zfyadapter;

/**
 * An output state of a body-camera adapter. getState is the value written to the device nodes
 * (AbstractZfyAdapter.doneCommand), e.g. 1 for a lit LED and 0 for an unlit one.
 */
public interface State
{
    int getState();
}
