/*
 * Uses three programmable keys to move and confirm a selection that can target either groups or
 * users. The mode field records which list the keys act on. Down and long broadcasts set or clear
 * the inherited isShortPress flag, so a release acts only after a short press. A long p1 press
 * flips the mode, and SOS long sends SOS.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.R;

public class OuBiao extends DeviceHandler {
    private static final int Mode_Group = 1;
    private static final int Mode_User = 2;
    /**
     * Per instance, it starts in group selection. Only a long p1 press changes it.
     */
    private int mode = Mode_Group;

    public OuBiao(PocService service) {
        super(service);
    }

    @Override
    public boolean onReceive(String actionName, Context context, Intent intent) {
        if(actionName.equals("unipro.hotkey.p3.down"))
        {
            isShortPress=true;
            return true;
        }
        else if(actionName.equals("unipro.hotkey.p3.long"))
        {
            isShortPress=false;
            return true;
        }
        else if(actionName.equals("unipro.hotkey.p3.up"))
        {
            // p3 moves forward and p2 moves back, in whichever list the mode selects.
            if(isShortPress)
            {
                if (mode == Mode_Group)
                    service.selectNextGroup();
                else
                    service.selectNextUser();
            }
            return true;
        }
        else if(actionName.equals("unipro.hotkey.p2.down"))
        {
            isShortPress=true;
            return true;
        }
        else if(actionName.equals("unipro.hotkey.p2.long"))
        {
            isShortPress=false;
            return true;
        }
        else if(actionName.equals("unipro.hotkey.p2.up"))
        {
            if(isShortPress)
            {
                if (mode == Mode_Group)
                    service.selectPreviousGroup();
                else
                    service.selectPreviousUser();
            }
            return true;
        }
        else if(actionName.equals("unipro.hotkey.p1.down"))
        {
            isShortPress=true;
            return true;
        }
        else if(actionName.equals("unipro.hotkey.p1.long"))
        {
            // A long p1 press flips between group and user selection. If a temporary group exists,
            // single-call mode is switched first and the spoken notice does not interrupt.
            isShortPress=false;
            boolean interrupt = true;
            if (service.HasTmpGroup()) {
                service.switchSingleCallMode();
                interrupt = false;
            }
            if (mode == Mode_Group) {
                service.changeShowType(2);
                service.voice(service.getString(R.string.EnterUserSelection), interrupt);
                mode = Mode_User;
            } else {
                service.changeShowType(1);
                service.voice(service.getString(R.string.EnterGroupSelection), interrupt);
                mode = Mode_Group;
            }
            return true;
        }
        else if(actionName.equals("unipro.hotkey.p1.up"))
        {
            // A short p1 press confirms. In group mode, an id of 0 gives a "no selection" notice,
            // the active group gives an "already in group" notice, and otherwise the group is
            // entered. In user mode, an id of 0 gives the notice and any other id starts a single
            // call.
            if(isShortPress)
            {
                if (mode == Mode_Group) {
                    if (service.getSelectGroupId() == 0)
                        service.voiceNoSelect(true);
                    else if (service.getSelectGroupId() == service.GetActiveGroupId())
                        service.voiceAlreadyInTheGroup(true);
                    else
                        service.enterSelectedGroup(false);
                } else {
                    if (service.getSelectedUserId() == 0)
                        service.voiceNoSelect(true);
                    else
                        service.singleCallSelectedUser();
                }
            }
            return true;
        }
        else if(actionName.equals("unipro.hotkey.sos.long"))
        {
            // SOS is sent on the long event only; the SOS down and up events are not claimed here.
            service.sendSOSData();
            return true;
        }
        return false;
    }

}
