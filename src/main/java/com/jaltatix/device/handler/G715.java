/*
 * Maps three hardware keys to group and user navigation and reports talk and online state to the
 * system. handleKey gets each key event and uses the inherited isShortPress flag to tell a tap
 * from a hold. The flag is set on the first down event and cleared on the first auto-repeat.
 * updateLed turns the service's speaker and online state into one broadcast.
 */
package com.jaltatix.device.handler;

import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class G715 extends  DeviceHandler{

    private static final String TAG=G715.class.getSimpleName();

    public G715(PocService service){
        super(service);
    }

    /**
     * Returns true only for keys 135, 136 and 137, so every other key is left to the caller. Any
     * action other than ACTION_DOWN is handled as the release.
     */
    @Override
    public boolean handleKey(KeyEvent event) {

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        int repeatCount=event.getRepeatCount();

        Log.i(TAG, "keyCode:" +keyCode);
        Log.i(TAG, "action:" +action);
        Log.i(TAG, "repeatCount:" +repeatCount);

        // Worked case for key 135. A tap gives down with repeat 0, which sets isShortPress, then
        // the release moves the selection back. A hold gives down with repeat 0, then down with
        // repeat 1, which clears the flag and calls toggleSingleMode(3). Later repeats match
        // neither branch, and the release then does nothing.
        if(keyCode==135)
        {
            if(action==KeyEvent.ACTION_DOWN)
            {
                if(event.getRepeatCount()==0)
                    isShortPress=true;
                else if(event.getRepeatCount()==1)
                {
                    isShortPress=false;
                    service.toggleSingleMode(3);
                }
            }
            else if(isShortPress)
            {
                // User navigation is used only in single-call mode with no temporary group. In
                // every other case the group selection moves instead.
                if(service.isSingleCallMode()&&!service.HasTmpGroup())
                    service.selectPreviousUser();
                else
                    service.selectPreviousGroup();
            }
            return true;
        }
        else if(keyCode==136)
        {
            // Key 136 has no long-press action. A hold only clears isShortPress, so its release
            // does not confirm the selection.
            if(action==KeyEvent.ACTION_DOWN)
            {
                if(event.getRepeatCount()==0)
                    isShortPress=true;
                else if(event.getRepeatCount()==1)
                {
                    isShortPress=false;
                }
            }
            else if(isShortPress)
            {
                if(service.isSingleCallMode()&&!service.HasTmpGroup())
                    service.singleCallSelectedUser();
                else
                    service.enterSelectedGroup(false);
            }
            return true;
        }
        else if(keyCode==137)
        {
            // Key 137 works like key 135, but moves forward and passes 2 to toggleSingleMode on a
            // hold.
            if(action==KeyEvent.ACTION_DOWN)
            {
                if (event.getRepeatCount() == 0) {
                    isShortPress=true;
                } else if (event.getRepeatCount() == 1) {
                    isShortPress=false;
                    service.toggleSingleMode(2);
                }
            }
            else if(isShortPress)
            {
                if(service.isSingleCallMode()&&!service.HasTmpGroup())
                    service.selectNextUser();
                else
                    service.selectNextGroup();
            }

            return true;
        }
        return false;
    }

    /**
     * The checks run in order of priority, so own speech wins over someone else's. A speaker id of
     * zero or less counts as nobody talking. Exactly one of the four broadcasts is sent on each
     * call.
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
