/*
 * Drives device settings through broadcast intents with unipro actions: language, network mode,
 * Bluetooth, Wi-Fi and the location indicator colour. The colour is set to red, then changed back
 * to white by a delayed runnable on the service handler. voiceNetMode speaks a network-mode index
 * through the service.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class UniproDeviceManager {
    private static UniproDeviceManager instance;
    private static final String TAG = UniproDeviceManager.class.getSimpleName();
    private PocService service;
    private SetGpsColorCallback setGpsColorCallback = new SetGpsColorCallback();

    /**
     * Lazy, unlocked singleton. Once the instance exists, the service passed to later calls is
     * ignored.
     */
    public static UniproDeviceManager getInstance(PocService service) {
        if (instance == null) {
            instance = new UniproDeviceManager(service);
        }
        return instance;
    }

    private UniproDeviceManager(PocService service) {
        this.service = service;
    }

    public void setUniproLanguage(final String language) {
        Log.e("setLanguage_unipro", "language:" + language);
        Intent intent = new Intent("unipro.language.set");
        intent.putExtra("language", language);
        service.sendBroadcast(intent);
    }

    public void setGpsColor() {
        Log.i(TAG, "setGpsColor");
        String action = "unipro.location.color.set";
        String key = "location_color";
        String value = "red";
        AndroidUtil.sendBroadcast(service, action, key, value);
        // Removing the pending revert first means repeated calls extend the red period. For
        // example, calls at 0 s and 4 s give white at 14 s.
        service.getHandler().removeCallbacks(setGpsColorCallback);
        service.getHandler().postDelayed(setGpsColorCallback, 10000);
    }

    /**
     * Sent through the given context rather than the service, with the mode as the int extra
     * index.
     */
    public void setNetMode(Context context,int index) {
        Log.i(TAG, "setNetMode:index:" + index);
        String action = "unipro.netmode.set";
        Intent intent = new Intent(action);
        intent.putExtra("index", index);
        context.sendBroadcast(intent);
    }

    /**
     * Only broadcasts the request. No reply is handled here.
     */
    public void getNetMode(Context context) {
        Log.i(TAG, "getNetMode");
        String action = "unipro.netmode.get";
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }
    public void voiceNetMode(int index) {
        Log.i(TAG, "voiceNetMode:index:" + index);
        // Indexes 0 to 4 speak R.string.Auto and then the AndroidUtil 2G3G, 2G, 3G and 4G strings.
        // Any other index speaks nothing.
        if (index == 0) {
            service.voice(service.getString(R.string.Auto));
        } else
        if (index == 1) {
            service.voice(AndroidUtil.get2G3GString());
        }else
        if (index == 2) {
            service.voice(AndroidUtil.get2GString());
        }else
        if (index == 3) {
            service.voice(AndroidUtil.get3GString());
        }else
        if (index == 4) {
            service.voice(AndroidUtil.get4GString());
        }
    }
    public void setBluetooth(Context context,int open) {
        Log.i(TAG, "setBluetooth:open:" + open);
        String action = "unipro.bluetooth.set";
        Intent intent = new Intent(action);
        // open is sent as an int extra, not a boolean. setWifi does the same.
        intent.putExtra("open", open);
        context.sendBroadcast(intent);
    }

    public void setWifi(Context context, int open) {
        Log.i(TAG, "setWifi:open:" + open);
        String action = "unipro.wifi.set";
        Intent intent = new Intent(action);
        intent.putExtra("open", open);
        context.sendBroadcast(intent);
    }

    /**
     * Sets the location colour back to white. setGpsColor posts it with a 10 second delay.
     */
    class SetGpsColorCallback implements Runnable {

        @Override
        public void run() {
            String action = "unipro.location.color.set";
            String key = "location_color";
            String value = "white";
            AndroidUtil.sendBroadcast(service, action, key, value);
        }
    }
}
