/*
 * Turns orientation readings into rollover notices for the service. Each known angle goes to the
 * fall-detection manager, then snaps to 0, 90, 180 or 270 degrees. On the listed device types, a
 * snapped value strictly between the stored minimum and maximum sends one notice, and another is
 * sent only after the value has left that range.
 */
package com.jaltatix.listener;

import android.view.OrientationEventListener;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.FallDetectionManager2;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MyOrientationEventListener extends OrientationEventListener {
	private PocService service;
	private static final String TAG = MyOrientationEventListener.class.getSimpleName();
	private boolean needSendCarRollover = true;
	/**
	 * Both bounds are read once at construction, so later preference changes need a new listener.
	 */
	private int CarRolloverMax;
	private int CarRolloverMin;
	public MyOrientationEventListener(PocService service, int rate) {
		super(service, rate);
		this.service = service;
		CarRolloverMax = AndroidUtil.loadSharedPreferences(service, Constant.CarRolloverMax, Constant.getDefaultCarRolloverMax());
		CarRolloverMin = AndroidUtil.loadSharedPreferences(service, Constant.CarRolloverMin, Constant.getDefaultCarRolloverMin());
	}

	@Override
	public void onOrientationChanged(int orientation) {
		Log.i(TAG, "onOrientationChanged:" + orientation);
		if (orientation == ORIENTATION_UNKNOWN) {
			return;
		}
		FallDetectionManager2.setOrientation(orientation);
		int value = 0;
		// Angles below 10 or above 350 keep value 0 (upright); other angles not within 10 degrees
		// of 90, 180 or 270, such as 45, return without touching the rearm flag.
		if (orientation <= 350 && orientation >= 10) {
			if (orientation > 80 && orientation < 100) {
				value = 90;
			} else if (orientation > 170 && orientation < 190) {
				value = 180;
			} else if (orientation > 260 && orientation < 280) {
				value = 270;
			} else {
				return;
			}
		}
		if (Config.isT706Device() || (Config.VersionType == 309)) {
			if (value > CarRolloverMin && value < CarRolloverMax) {
				// With bounds 45 and 200, turning to 90 sends one notice, moving on to 180 stays
				// silent, and only a value outside the range, such as 0, rearms.
				if (needSendCarRollover) {
					service.notify_rollover(value);
					needSendCarRollover = false;
				}
			} else {
				needSendCarRollover = true;
			}
		}
	}
}
