package com.jaltatix.entity;

/**
 * Account name and password read from the "user" and "pwd" lines of a UART configuration packet.
 */
public class UserPassword
{
    private String user;
    private String pwd;

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getPwd()
    {
        return pwd;
    }

    public void setPwd(String pwd)
    {
        this.pwd = pwd;
    }
}
