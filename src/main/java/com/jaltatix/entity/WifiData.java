package com.jaltatix.entity;

/**
 * One Wi-Fi network read from a UART configuration packet: SSID, password and cipher type
 * (the value WifiAdmin.addWifiInfo takes).
 */
public class WifiData
{
    private String ssid;
    private String wifipwd;
    private int wifiCipher;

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

    public int getWifiCipher()
    {
        return wifiCipher;
    }

    public void setWifiCipher(int wifiCipher)
    {
        this.wifiCipher = wifiCipher;
    }
}
