package com.jaltatix.manager.zfyadapter;

/**
 * The plain on/off states that every adapter understands.
 */
public enum StateEnum implements State
{
    OFF(0),
    ON(1);
    private int state;

    StateEnum(int state)
    {
        this.state = state;
    }

    @Override
    public int getState()
    {
        return state;
    }
}
