package com.jaltatix.entity;

/**
 * A user as sorted by MyUserComparator: a higher status comes first, then the name.
 */
public class User
{
    private final String name;
    private final int status;

    public User(String name, int status)
    {
        this.name = name;
        this.status = status;
    }

    public String getName()
    {
        return name;
    }

    public int getStatus()
    {
        return status;
    }
}
