/*
 * Maps knob and side-key broadcasts to group switching, replaying the last voice and speaking the
 * battery level.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;

public class D03 extends DeviceHandler
{
	public D03(PocService service)
	{
		super(service);
	}

	@Override
	public boolean onReceive(String action, Context context, Intent intent)
	{
		if (action.equals("com.android.knob.add"))
		{
			service.enterNextGroup();
			return true;
		} else if (action.equals("com.android.knob.sub"))
		{
			service.enterPreviousGroup();
			return true;
		} else if (action.equals("android.intent.action.ext_p3.down"))
		{
			return true;
		} else if (action.equals("android.intent.action.ext_p3.up"))
		{
			service.playLastVoice();
			return true;
		} else if (action.equals("com.dfl.a9.camdown") || action.equals("com.dfl.a9.camup"))
		{
			return true;
		} else if (action.equals("android.intent.action.ext_fun.down"))
		{
			return true;
		} else if (action.equals("android.intent.action.ext_fun.up"))
		{
			service.voiceBattery(true);
			return true;
		}
		return false;
	}
}
