/*
 * Handles this device's keys from two sources. onReceive reads a KeyEvent out of a GLOBAL_BUTTON
 * broadcast for PTT and for a key that is either announced or, when held, sends SOS. That hold is
 * timed by a posted callback. handleKey covers two ordinary keys, each with a short and a long
 * action. Both paths share the inherited isShortPress flag.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class JJCCN96 extends DeviceHandler{
    /**
     * Holds the most recent pending long-press task, so a release can cancel it.
     */
    private LongClickCallback longClickCallback;

    private static final String TAG=JJCCN96.class.getSimpleName();
    public JJCCN96(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String actionName, Context context, Intent intent) {
        Log.i(TAG,"onReceive:"+actionName);
        if ("android.intent.action.GLOBAL_BUTTON".equals(actionName)) {
            AndroidUtil.LogIntent(intent);
            // The key event comes from the intent extra; the broadcast itself names no key.
            KeyEvent keyEvent = intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
            int keyCode = keyEvent.getKeyCode();
            int action = keyEvent.getAction();
            Log.i(TAG,"GLOBAL_BUTTON:keyCode:"+keyCode);
            Log.i(TAG,"GLOBAL_BUTTON:keyAction:"+action);

            // Key 265 is PTT: down starts the talk and up ends it.
            if (keyCode == 265) {
                if (action == KeyEvent.ACTION_DOWN)
                    service.OnStartPtt();
                else if (action == KeyEvent.ACTION_UP)
                    service.OnEndPtt();
            }
            else if(keyCode == 137)
            {
                // On press, the long-press timer starts. If the key is released within 1000 ms,
                // the timer is cancelled and the name, group and battery are voiced. If held
                // longer, LongClickCallback clears isShortPress and sends SOS, so the later
                // release voices nothing.
                if(action == KeyEvent.ACTION_DOWN)
                {
                    isShortPress=true;
                    postDelayedLongClick(intent);
                }
                else if(action == KeyEvent.ACTION_UP)
                {
                    removeLongClickCallback();

                    if(isShortPress)
                    {
                        service.voiceNameAndGroup(true);
                        service.voiceBattery(false);
                    }
                }
            }

            // Every GLOBAL_BUTTON broadcast is claimed, even for other key codes.
            return true;
        }

        return false;
    }

    public void postDelayedLongClick(Intent intent)
    {
        // Cancelling first keeps at most one long-press task pending.
        removeLongClickCallback();
        longClickCallback=new LongClickCallback(intent);
        service.getHandler().postDelayed(longClickCallback, 1000);
    }

    public void removeLongClickCallback()
    {
        service.getHandler().removeCallbacks(longClickCallback);
    }

    class LongClickCallback implements Runnable
    {
        private Intent intent;

        public LongClickCallback(Intent intent)
        {
            this.intent=intent;
        }

        @Override
        public void run() {
            isShortPress=false;

            service.sendSOSData();
        }
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        // Uses the auto-repeat count instead of a timer. Repeat 0 means a possible tap; repeat 1
        // means a hold.
        if(event.getAction()==KeyEvent.ACTION_DOWN)
        {
            if(event.getKeyCode()==135)
            {
                if(event.getRepeatCount()==0)
                    isShortPress=true;
                else if(event.getRepeatCount()==1)
                {
                    isShortPress=false;
                    // Holding key 135 opens the system settings screen by action name. Its release
                    // then does nothing.
                    AndroidUtil.startActivity(service.getApplicationContext(),"android.settings.SETTINGS");
                }
                return true;
            }
            else if(event.getKeyCode()==136)
            {
                if(event.getRepeatCount()==0)
                    isShortPress=true;
                else if(event.getRepeatCount()==1)
                    isShortPress=false;
                return true;
            }
        }
        else
        {
            // Releases act only after a tap: key 135 calls changeShowType(3) and key 136 calls
            // changeShowType(1).
            if(event.getKeyCode()==135)
            {
                if(isShortPress)
                    service.changeShowType(3);
                return true;
            }
            else if(event.getKeyCode()==136)
            {
                if(isShortPress)
                    service.changeShowType(1);
                return true;
            }
        }
        return false;
    }



}
