/*
 * Switches Wi-Fi on or off and saves and joins networks through the system WifiManager, which the
 * constructor takes from the service's application context. Connect runs the steps in order: it
 * turns Wi-Fi on, saves a configuration built by addWifiInfo, and then enables the returned id,
 * which also tells Android to leave the other saved networks.
 */
package com.jaltatix.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.jaltatix.PocService;

public class WifiAdmin
{
    private static final String TAG = "WifiAdmin";

    /**
     * In the order of the saved cipher numbers: 0 WEP, 1 WPA, anything else no password.
     */
    public enum WifiCipherType
    {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
    }

    private WifiManager wifiManager;

    public WifiAdmin(PocService service)
    {
        wifiManager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void OpenWifi()
    {
        if (!wifiManager.isWifiEnabled())
        {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi()
    {
        if (wifiManager.isWifiEnabled())
        {
            wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * Saves the network and returns its id, or -1 when it was refused.
     */
    public int addWifiInfo(String ssid, String password, int cipher)
    {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration takes a text SSID, WEP key or pre-shared key wrapped in double quotes;
        // an unquoted value would be read as hex.
        config.SSID = "\"" + ssid + "\"";
        // The cipher is compared with the enum ordinals, so any value other than 0 or 1 saves an
        // open network.
        if (cipher == WifiCipherType.WIFICIPHER_WEP.ordinal())
        {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        }
        else if (cipher == WifiCipherType.WIFICIPHER_WPA.ordinal())
        {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        else
        {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        int netId = wifiManager.addNetwork(config);
        Log.i(TAG, "addWifiInfo:" + ssid + ":" + netId);
        return netId;
    }

    /**
     * Turns Wi-Fi on, saves the network and joins it.
     */
    public boolean Connect(String ssid, String password, WifiCipherType type)
    {
        OpenWifi();
        int netId = addWifiInfo(ssid, password, type.ordinal());
        // The && short-circuits, so a refused network (-1) is never passed to enableNetwork.
        return netId >= 0 && wifiManager.enableNetwork(netId, true);
    }
}
