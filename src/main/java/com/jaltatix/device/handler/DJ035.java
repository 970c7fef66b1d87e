/*
 * Maps SOS, vb, menu and home hotkeys: a short SOS press voices the group and shows ShowType 1, a
 * long one sends SOS data, and vb release shows ShowType 3.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;

/**
 * DJ035 
 * 
 */
public class DJ035 extends DeviceHandler
{
	public DJ035(PocService service)
	{
		super(service);
	}

	@Override
	public boolean onReceive(String action, Context context, Intent intent)
	{
		if (action.equals("unipro.hotkey.sos.down"))
		{
			isShortPress = true;
			// Sets the short-press flag but returns false, so the down event is left unhandled by
			// this method; vb.long does the same.
			return false;
		} else if (action.equals("unipro.hotkey.sos.long"))
		{
			isShortPress = false;
			service.sendSOSData();
			return true;
		} else if (action.equals("unipro.hotkey.sos.up"))
		{
			if(isShortPress){
				service.voiceGroup(true);
				service.changeShowType(1);
			}
			return true;
		}else if (action.equals("unipro.hotkey.vb.down"))
		{
			isShortPress = true;
			return true;
		} else if (action.equals("unipro.hotkey.vb.long"))
		{
			isShortPress = false;
			return false;
		} else if (action.equals("unipro.hotkey.vb.up"))
		{
			// Switches on every release, whether or not a long press came first.
			service.changeShowType(3);
			return true;
		}
		else if (action.equals("unipro.hotkey.menu.down"))
		{
			AndroidUtil.openUniproSetting(context);
			return true;
		}
		else if ("unipro.hotkey.home.down".equals(action))
		{
			service.showSimpleLoginView();
			return true;
		}
		return false;
	}
		
}
