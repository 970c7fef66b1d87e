package com.jaltatix.entity;

/**
 * One Wi-Fi network read from a UART configuration packet: SSID, password and cipher type
 * (the value WifiAdmin.addWifiInfo takes).
 */
public class WifiData
{
    private String ssid;
    private String wifipwd;
    private int wificipther;

    public String getSsid()
    {
        return ssid;
    }

    public void setSsid(String ssid)
    {
        this.ssid = ssid;
    }

    public String getWifipwd()
    {
        return wifipwd;
    }

    public void setWifipwd(String wifipwd)
    {
        this.wifipwd = wifipwd;
    }

    public int getWificipther()
    {
        return wificipther;
    }

    public void setWificipther(int wificipther)
    {
        this.wificipther = wificipther;
    }
}
