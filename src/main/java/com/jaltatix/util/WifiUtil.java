package com.jaltatix.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.jaltatix.PocService;

import java.util.List;

public class WifiUtil
{
    /**
     * Saved Wi-Fi networks; the list is null while Wi-Fi is off, which counts as none.
     */
    public static int getConfiguredWifiCount(PocService service)
    {
        WifiManager wifiManager = (WifiManager) service.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        return configurations == null ? 0 : configurations.size();
    }
}
