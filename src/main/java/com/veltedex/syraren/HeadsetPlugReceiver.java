/*
 * Turns the system headset-plug broadcast into one of two custom broadcasts: OUT for state 0 and
 * INSERT for state 1.
 */
package com.veltedex.syraren;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * HD201 耳机状态接收类
 *
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without a state extra are ignored, and a state other than 0 or 1 sends nothing.
        if (intent.hasExtra("state")) {
            String deviceid = intent.getStringExtra("deviceid");
            int numb = intent.getIntExtra("numb",0);
            if (intent.getIntExtra("state", 0) == 0) {
                Intent it = new Intent("com.android.headset.OUT");
                context.sendBroadcast(it);
            } else if(intent.getIntExtra("state", 0) == 1){
                Intent it = new Intent("com.android.headset.INSERT");
                context.sendBroadcast(it);
            }
        }
    }
}
