/*
 * Maps alk hotkey broadcasts to group switching and headset PTT, logging every action first: right
 * enters the next group, left the previous, and headset PTT down and up start and end talking.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * E690 
 * 
 */
public class E690 extends DeviceHandler
{
	private final static String TAG = E690.class.getSimpleName();

	public E690(PocService service)
	{
		super(service);
	}

	@Override
	public boolean onReceive(String action, Context context, Intent intent)
	{
		Log.i(TAG, "action" + action);
		if (action.equals("alk.hotkey.group.down.right"))
		{
			service.enterNextGroup();
			return true;
		} else if (action.equals("alk.hotkey.group.down.left"))
		{
			service.enterPreviousGroup();
			return true;
		} else if (action.equals("alk.hotkey.headset.ptt.down"))
		{
			service.OnStartPtt();
			return true;
		} else if (action.equals("alk.hotkey.headset.ptt.up"))
		{
			service.OnEndPtt();
			return true;
		}
		// Unlisted actions return false and stay unhandled.
		return false;
	}
}
