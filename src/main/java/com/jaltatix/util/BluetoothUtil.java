/*
 * Helpers a PocService uses to check for a connected Bluetooth headset and to switch the headset's
 * SCO voice link on and off through AudioManager. The start and stop methods are mirror images,
 * each fetching the audio service from the given service.
 */
package com.jaltatix.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.jaltatix.PocService;

public class BluetoothUtil
{
    private static final String TAG = "BluetoothUtil";

    /**
     * True while a Bluetooth headset is connected. A device without Bluetooth has no adapter.
     */
    public static boolean isBluetoothConnected(PocService service)
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Only STATE_CONNECTED counts, so a headset that is still connecting or disconnecting
        // gives false.
        return adapter != null && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    /**
     * A voice call keeps using the headset after PTT recording ends.
     */
    public static boolean needKeepSco(PocService service)
    {
        return service.existVoiceCallSession();
    }

    public static void startBluetoothSco(PocService service)
    {
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        Log.i(TAG, "startBluetoothSco");
        // The SCO link is requested before audio is routed to it.
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
    }

    public static void stopBluetoothSco(PocService service)
    {
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        Log.i(TAG, "stopBluetoothSco");
        // Routing is switched off before the link is stopped, the reverse of the start order.
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }
}
