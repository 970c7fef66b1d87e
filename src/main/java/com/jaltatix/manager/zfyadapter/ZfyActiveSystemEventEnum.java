package com.jaltatix.manager.zfyadapter;

/**
 * Talk states of the app that an adapter shows on the device. getState is the key of the
 * adapter's getStateConfig map. The codes start at 2 so they never meet the keys 0 and 1 that
 * AbstractZfyAdapter.getCommonStateConfig adds to every map.
 */
public enum ZfyActiveSystemEventEnum
{
    // 没有人讲话
    NO_TALK(2),
    // 自己讲话
    SELF_TALK(3),
    // 别人讲话
    OTHER_TALK(4);
    private int state;

    ZfyActiveSystemEventEnum(int state)
    {
        this.state = state;
    }

    public int getState()
    {
        return state;
    }
}
