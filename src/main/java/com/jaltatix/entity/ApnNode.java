/*
 * Holds the values of one APN entry as plain text, with no logic of its own. The constructor fixes
 * name and numeric, and every other value is filled by its own setter, so a value that was never
 * set stays null. No setter checks or converts what it stores, and each getter returns exactly
 * what was last stored.
 */
package com.jaltatix.entity;

/**
 * One APN entry read from a UART configuration packet ("apn_*" lines). The name and the numeric
 * operator code (MCC + MNC of the SIM) are fixed when it is created; the other values are set
 * line by line. They are sent to the system bridge and written to apn.txt.
 */
public class ApnNode
{
    /**
     * Final and set only by the constructor, so the identity of an entry cannot change once it
     * exists; null is kept as given.
     */
    private final String name;
    private final String numeric;
    /**
     * This field and every one below start as null and stay null until their setter runs.
     */
    private String apn;
    private String proxy;
    /**
     * Ports are kept as strings, so no parsing or range check happens here, and a port that is not
     * a number stays as it was given.
     */
    private String port;
    private String user;
    private String server;
    private String password;
    private String mmsc;
    private String mmsproxy;
    private String mmsport;
    /**
     * mcc and mnc are set independently of numeric, and nothing here keeps the three consistent.
     * For example, numeric "12345" with mcc "123" and mnc "45" agree only if the caller sets them
     * so.
     */
    private String mcc;
    private String mnc;
    private String type;
    private String authtype;

    /**
     * Only name and numeric are needed to create an entry; the rest may arrive later in any order.
     */
    public ApnNode(String name, String numeric)
    {
        this.name = name;
        this.numeric = numeric;
    }

    public String getName()
    {
        return name;
    }

    public String getNumeric()
    {
        return numeric;
    }

    public String getApn()
    {
        return apn;
    }

    public void setApn(String apn)
    {
        this.apn = apn;
    }

    public String getProxy()
    {
        return proxy;
    }

    public void setProxy(String proxy)
    {
        this.proxy = proxy;
    }

    public String getPort()
    {
        return port;
    }

    public void setPort(String port)
    {
        this.port = port;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getServer()
    {
        return server;
    }

    public void setServer(String server)
    {
        this.server = server;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getMmsc()
    {
        return mmsc;
    }

    public void setMmsc(String mmsc)
    {
        this.mmsc = mmsc;
    }

    public String getMmsproxy()
    {
        return mmsproxy;
    }

    public void setMmsproxy(String mmsproxy)
    {
        this.mmsproxy = mmsproxy;
    }

    public String getMmsport()
    {
        return mmsport;
    }

    public void setMmsport(String mmsport)
    {
        this.mmsport = mmsport;
    }

    public String getMcc()
    {
        return mcc;
    }

    public void setMcc(String mcc)
    {
        this.mcc = mcc;
    }

    public String getMnc()
    {
        return mnc;
    }

    public void setMnc(String mnc)
    {
        this.mnc = mnc;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getAuthtype()
    {
        return authtype;
    }

    public void setAuthtype(String authtype)
    {
        this.authtype = authtype;
    }
}
