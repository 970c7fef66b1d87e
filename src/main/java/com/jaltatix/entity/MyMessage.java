package com.jaltatix.entity;

/**
 * A message row of DataBaseManager for a recorded file to upload: its row id, the logged-in user
 * who owns it, the file path and the upload state (0 success, 1 first attempt, 3 timed out and
 * retrying, 4 failed).
 */
public class MyMessage
{
    private long id;
    private final long userId;
    private final String uriString;
    private int state;

    public MyMessage(long userId, String uriString, int state)
    {
        this.userId = userId;
        this.uriString = uriString;
        this.state = state;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getUserId()
    {
        return userId;
    }

    public String getUriString()
    {
        return uriString;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }
}
