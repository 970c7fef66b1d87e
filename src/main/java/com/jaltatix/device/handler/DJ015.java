/*
 * Tells short from long presses on the p1 and p2 keys with the shared isShortPress flag, maps a
 * long SOS press to sending SOS data and menu-down to the settings screen, and feeds digit keys
 * into the user list filter.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.util.AndroidUtil;

/**
 * DJ015 三防机
 * 
 */
public class DJ015 extends DeviceHandler
{
	public DJ015(PocService service)
	{
		super(service);
	}

	@Override
	public boolean onReceive(String action, Context context, Intent intent)
	{
		if (action.equals("unipro.hotkey.p2.down"))
		{
			isShortPress = true;
			return true;
		} else if (action.equals("unipro.hotkey.p2.long"))
		{
			isShortPress = false;
			service.voiceAccount(true);
			service.voiceBattery(false);
			return true;
		} else if (action.equals("unipro.hotkey.p2.up"))
		{
			// A long press clears the flag before release, so only a press with no long event
			// between down and up switches to ShowType 1.
			if (isShortPress)
			{
				service.changeShowType(1);
			}
			return true;
		} else if (action.equals("unipro.hotkey.p1.down"))
		{
			isShortPress = true;
			return true;
		} else if (action.equals("unipro.hotkey.p1.long"))
		{
			isShortPress = false;
			service.changeShowType(2);
			return true;
		} else if (action.equals("unipro.hotkey.p1.up"))
		{
			if (isShortPress)
			{
				service.changeShowType(3);
			}
			return true;
		} else if (action.equals("unipro.hotkey.sos.down"))
		{
			return true;
		} else if (action.equals("unipro.hotkey.sos.long"))
		{
			service.sendSOSData();
			return true;
		} else if (action.equals("unipro.hotkey.sos.up"))
		{
			return true;
		} else if (action.equals("unipro.hotkey.menu.down"))
		{
			AndroidUtil.openUniproSetting(context);
			return true;
		}
		return false;
	}

	@Override
	public boolean handleKey(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_UP)
		{
			// Digits count only on release and only in ShowType 2 or 3 with a main view present;
			// otherwise they return false and stay unhandled.
			if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9)
			{
				if (PocService.ShowType == 3 || PocService.ShowType == 2)
				{
					if (service.getMainView() != null)
					{
						// 48 is the ASCII code of '0', so KEYCODE_5 gives 48 + 5 = 53, the
						// character '5'.
						char c = (char) (48 + (event.getKeyCode() - KeyEvent.KEYCODE_0));
						service.getMainView().addUserListFilterCode(c);
						return true;
					}
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_F2)
			{
				service.changeShowType(2);
				return true;
			}
		}
		return false;
	}
}
