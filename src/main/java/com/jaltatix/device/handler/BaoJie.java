/*
 * Maps the device's hotkey broadcasts to PocService actions: PTT start and stop, confirming a
 * group, member or friend from the selection panel, and switching between those panels with a
 * spoken prompt. The interrupt field carries state from a p3 or p4 key-down to the next panel or
 * idle prompt. Each recognised action returns true so it counts as handled, and any other action
 * returns false.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;

import com.jaltatix.PocService;
import com.jaltatix.R;

public class BaoJie extends DeviceHandler
{
	/**
	 * Second argument for the next selection prompt; it is false only between a p3/p4 down that
	 * left a temporary group and the following prompt, which resets it to true.
	 */
	private boolean interrupt = true;

	public BaoJie(PocService service)
	{
		super(service);
	}

	/**
	 * Returns the main view, if one exists, to the simple login view and clears its last voiced
	 * item name; it runs after every selection broadcast and on idle.
	 */
	private void reset()
	{
		if (service.getMainView() != null)
		{
			service.getMainView().showSimpleLoginView();
			service.getMainView().resetLastVoiceItemName();
		}
	}

	@Override
	public boolean onReceive(String action, Context context, Intent intent)
	{
		// The unipro PTT broadcasts are swallowed with no action; talking is driven by the
		// android.intent.action.ptt ones below.
		if (action.equals("unipro.hotkey.ptt.down") || action.equals("unipro.hotkey.ptt.up"))
		{
			return true;
		} else if (action.equals("android.intent.action.ptt.down"))
		{
			service.OnStartPtt();
			return true;
		} else if (action.equals("android.intent.action.ptt.up"))
		{
			service.OnEndPtt();
			return true;
		} else if (action.equals("android.ppt.select.group"))
		{
			if (service.isOnLine())
			{
				// Confirms only when the panel shown matches this key: ShowType 1 here, 2 for
				// member, 3 for friend; reset still runs either way.
				if (PocService.ShowType == 1)
				{
					if (service.getMainView() != null)
					{
						service.getMainView().enterSelectedGroup();
					}
				}
			} else
			{
				service.voice(service.getString(R.string.nowIsNotLogged), true);
			}
			reset();
			return true;
		} else if (action.equals("android.ppt.select.member"))
		{
			if (service.isOnLine())
			{
				if (PocService.ShowType == 2)
				{
					if (service.getMainView() != null)
					{
						service.getMainView().singleCall();
					}
				}
			} else
			{
				service.voice(service.getString(R.string.nowIsNotLogged), true);
			}
			reset();
			return true;
		} else if (action.equals("android.ppt.select.friend"))
		{
			if (service.isOnLine())
			{
				if (PocService.ShowType == 3)
				{
					if (service.getMainView() != null)
					{
						service.getMainView().singleCall();
					}
				}
			} else
			{
				service.voice(service.getString(R.string.nowIsNotLogged), true);
			}
			reset();
			return true;
		} else if (action.equals("unipro.hotkey.p3.down") || action.equals("unipro.hotkey.p4.down"))
		{
			if (service.HasTmpGroup())
			{
				service.LeaveGroup();
				interrupt = false;
			} else
			{
				interrupt = true;
			}
			return true;
		} else if (action.equals("unipro.hotkey.p2.up"))
		{
			service.changeShowType(1, true, false);
			service.voice(service.getString(R.string.EnterGroupSelection), interrupt);
			interrupt = true;
			return true;
		} else if (action.equals("unipro.hotkey.p3.up"))
		{
			service.changeShowType(2, true, false);
			service.voice(service.getString(R.string.EnterUserSelection), interrupt);
			interrupt = true;
			return true;
		} else if (action.equals("unipro.hotkey.p4.up"))
		{
			service.changeShowType(3, true, false);
			service.voice(service.getString(R.string.EnterFriendSelection), interrupt);
			interrupt = true;
			return true;
		} else if (action.equals("android.ptt.select.idle"))
		{
			reset();
			service.voice(service.getString(R.string.ExitSelection), interrupt);
			interrupt = true;
			return true;
		}
		return false;
	}
}
