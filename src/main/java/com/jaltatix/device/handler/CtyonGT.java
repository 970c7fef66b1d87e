/*
 * Handles a dpad-unlock broadcast and dpad key events to move through groups, and routes red and
 * green LED requests to one on/off light broadcast. The KnobFunction preference picks the mode: 0
 * moves the selection with selectPreviousGroup and selectNextGroup, while other values enter the
 * previous or next group. Key handling applies only while the group view shows with ShowType 1;
 * otherwise it defers to DeviceHandler.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class CtyonGT extends DeviceHandler
{
		private final static String TAG = CtyonGT.class.getSimpleName();

		public CtyonGT(PocService service)
		{
				super(service);
		}

		@Override
		public boolean onReceive(String action, Context context, Intent intent)
		{
				AndroidUtil.LogIntent(intent);
				if ("com.ctyon.getunlock.by.dpad".equals(action))
				{
						// The key code arrives as a string extra; "19" and "29" go to the previous
						// group, "20" and "30" to the next, and any other value changes nothing.
						String key = intent.getStringExtra("keyCode");
						Log.e(TAG, "key:" + key);

						if (service.isOnLine())
						{
								if (intent.hasExtra("keyCode"))
								{
										// An unset preference falls back to 0 here, so selection
										// mode applies, whereas handleKey falls back to
										// Constant.getDefaultKnobFunction(); values other than 0
										// or 1 move nothing in this method.
										int KnobFunction = AndroidUtil.loadSharedPreferences(context, Constant.KnobFunction, 0);
										Log.e(TAG, "KnobFunction:" + KnobFunction);

										if (KnobFunction == 0)
										{
												// 组内切换
												if (key.equals("19"))
												{
														service.selectPreviousGroup();
												} else if (key.equals("20"))
												{
														service.selectNextGroup();
												} else if (key.equals("29"))
												{
														service.selectPreviousGroup();
												} else if (key.equals("30"))
												{
														service.selectNextGroup();
												}

										} else if (KnobFunction == 1)
										{
												// 组间切换
												if (key.equals("19"))
												{
														service.enterPreviousGroup();
												} else if (key.equals("20"))
												{
														service.enterNextGroup();
												} else if (key.equals("29"))
												{
														service.enterPreviousGroup();
												} else if (key.equals("30"))
												{
														service.enterNextGroup();
												}
										}
								}
								// 标志直接是组面板
								service.changeShowType(1, false, true);
						}
						return true;
				}

				return false;
		}

		@Override
		public boolean handleKey(KeyEvent event)
		{
				if (service.getMainView() != null)
				{
						if (service.getMainView().isShowingGroupView() && PocService.ShowType == 1)
						{
								// Acts on key-down only, so each press moves once; the up event
								// falls through to super, which returns false.
								if (event.getAction() == KeyEvent.ACTION_DOWN)
								{
										int KnobFunction = AndroidUtil.loadSharedPreferences(service, Constant.KnobFunction, Constant.getDefaultKnobFunction());

										if (KnobFunction == 0)
										{
												// 组内切换
												if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
												{
														service.selectPreviousGroup();
														return true;
												} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
												{
														service.selectNextGroup();
														return true;
												}

										} else
										{
												// 组间切换
												if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
												{
														service.enterPreviousGroup();
														return true;
												} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
												{
														service.enterNextGroup();
														return true;
												}
										}
								}
						}
				}
				return super.handleKey(event);
		}

		@Override
		public boolean setRedLed(int state)
		{
				// Red and green both toggle the same light broadcast: state 1 turns it on, any
				// other state off, and the result is always true.
				if (state == 1)
				{
						AndroidUtil.sendBroadcast(service, "android.intent.action.light.on");
				} else
				{
						AndroidUtil.sendBroadcast(service, "android.intent.action.light.off");
				}

				return true;
		}

		@Override
		public boolean setGreenLed(int state)
		{
				if (state == 1)
				{
						AndroidUtil.sendBroadcast(service, "android.intent.action.light.on");
				} else
				{
						AndroidUtil.sendBroadcast(service, "android.intent.action.light.off");
				}

				return true;
		}
}
