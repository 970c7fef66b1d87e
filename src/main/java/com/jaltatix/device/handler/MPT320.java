/*
 * Turns a GLOBAL_BUTTON broadcast into PTT, voice status and video upload actions by reading the
 * KeyEvent from its extra. A press starts PTT, and releases handle everything else.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

public class MPT320 extends DeviceHandler{

    private static final String TAG=MPT320.class.getSimpleName();
    public MPT320(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String actionName, Context context, Intent intent) {
        if ("com.lamy.intent.action.GLOBAL_BUTTON".equals(actionName)) {

            KeyEvent keyEvent = intent.getParcelableExtra("com.lamy.intent.extra.KEY_EVENT");
            // An event-less broadcast is still claimed but does nothing.
            if(keyEvent==null)
                return true;
            int keyCode = keyEvent.getKeyCode();
            int keyAction = keyEvent.getAction();
            int repeatCount=keyEvent.getRepeatCount();

            Log.i(TAG,"keyCode:"+keyCode);
            Log.i(TAG,"keyAction:"+keyAction);

            if(keyAction==KeyEvent.ACTION_DOWN)
            {
                // Only the first down event counts, so auto-repeats while PTT is held do not start
                // it again.
                if(repeatCount==0)
                {
                    if(keyCode==762)
                    {

                    }
                    else if(keyCode==752)
                    {
                        service.OnStartPtt();
                    }
                }
            }
            else
            {
                // Any action other than ACTION_DOWN is a release. Key 762 voices the name, group
                // and battery, 752 ends PTT and 763 switches video upload.
                if(keyCode==762)
                {
                    service.voiceNameAndGroup(true);
                    service.voiceBattery(false);
                }
                else if(keyCode==752)
                {
                    service.OnEndPtt();
                }
                else if(keyCode==763)
                {
                    service.switchUploadVideo();
                }

            }
            return true;
        }
        return false;
    }
}
