/*
 * Maps DJ010 hotkey broadcasts to PocService actions: a volume-down press shows ShowType 1 and
 * volume-up ShowType 3, a long SOS press toggles video upload and a long p2 press sends SOS data.
 * Every other listed down, long or up broadcast is consumed without action, and unlisted actions
 * return false.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;

/**
 * DJ010 
 * 
 */
public class DJ010 extends DeviceHandler
{
	public DJ010(PocService service)
	{
		super(service);
	}

	@Override
	public boolean onReceive(String action, Context context, Intent intent)
	{
		if (action.equals("unipro.hotkey.vb.down"))
		{
			isShortPress = true;
			return true;
		} else if (action.equals("unipro.hotkey.vb.long"))
		{
			isShortPress = false;
			return true;
		} else if (action.equals("unipro.hotkey.vb.up"))
		{
			return true;
		} else if (action.equals("unipro.hotkey.sos.down"))
		{
			isShortPress = true;
			return true;
		} else if (action.equals("unipro.hotkey.sos.long"))
		{
			isShortPress = false;
			service.switchUploadVideo();
			return true;
		} else if (action.equals("unipro.hotkey.sos.up"))
		{
			return true;
		} else if(action.equals("unipro.hotkey.volumedown.down"))
		{
			// Acts on the down event, so the panel switches as soon as the key is pressed rather
			// than on release.
			service.changeShowType(1);
			return true;
		} else if(action.equals("unipro.hotkey.volumedown.long"))
		{
			return true;
		} else if(action.equals("unipro.hotkey.volumedown.up"))
		{
			return true;
		} else if(action.equals("unipro.hotkey.p2.down"))
		{
			return true;
		} else if(action.equals("unipro.hotkey.p2.long"))
		{
			service.sendSOSData();
			return true;
		} else if(action.equals("unipro.hotkey.p2.up"))
		{
			return true;
		}else if(action.equals("unipro.hotkey.volumeup.down"))
		{
			service.changeShowType(3);
			return true;
		} else if(action.equals("unipro.hotkey.volumeup.long"))
		{
			return true;
		} else if(action.equals("unipro.hotkey.volumeup.up"))
		{
			return true;
		}
		
		
		
		return false;
	}
	
	@Override
	public boolean handleKey(KeyEvent event)
	{
		// Consumes key codes 260 and 265 on every action, down and up alike, and passes every
		// other key on.
		return event.getKeyCode() == 260 || event.getKeyCode() == 265;
	}
}
