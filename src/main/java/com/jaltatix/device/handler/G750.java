/*
 * Overrides only updateLed. It sends the same four broadcasts as G715, chosen in the same order:
 * own speech, another speaker, online, offline.
 */
package com.jaltatix.device.handler;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class G750 extends  DeviceHandler{

    private static final String TAG=G750.class.getSimpleName();

    public G750(PocService service){
        super(service);
    }

    /**
     * Own speech needs a positive speaker id that equals the service's own id. A positive id that
     * differs means another speaker.
     */
    @Override
    public boolean updateLed() {
        if(service.getSpeakerId()>0&&service.getSpeakerId()== service.GetId())
        {
            //本人在说话，发送本地广播
            Log.i(TAG,"updateLed:self talk");
            AndroidUtil.sendBroadcast(service,"android.ptt.send.start");
        }
        else if(service.getSpeakerId()>0)
        {
            //组中有人在说，发送本地广播
            Log.i(TAG,"updateLed:other talk");
            AndroidUtil.sendBroadcast(service,"android.ptt.recv.start");
        }
        else if(service.isOnLine())
        {
            //本人在线，没人说话，发送本地广播
            AndroidUtil.sendBroadcast(service,"android.ptt.online");
        }
        else{
            //本人离线，发送本地广播
            AndroidUtil.sendBroadcast(service,"android.ptt.offline");
        }
        return true;
    }
}
