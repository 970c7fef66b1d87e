/*
 * Polls an ambient-light reading once per second while started, and when the night-vision setting
 * is 2 it turns night vision on or off through PocService. The Timer thread only posts the work to
 * the service handler, so the reading and switching happen on that handler's thread.
 * stopInfraredLightTimer cancels the timer, so a later start creates a new one.
 */
package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class LB01Manager {
	private static final String TAG = LB01Manager.class.getSimpleName();
	private static LB01Manager instance;
	private PocService service;
	private Timer infraredLightTimer;
	
	public static LB01Manager getInstance(PocService service) {
		if (instance == null) {
			instance = new LB01Manager(service);
		}
		return instance;
	}
	
	private LB01Manager(PocService service) {
		this.service = service;
	}
	
	public void startInfraredLightTimer(){
		Log.i(TAG, "startInfraredLightTimer");
		// A second start while the timer is running does nothing.
		if(infraredLightTimer==null){
			infraredLightTimer = new Timer();
			infraredLightTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					service.getHandler().post(new Runnable() {
						@Override
						public void run() {
							try {
								String light_adc = AndroidUtil.readFromDevice("/sys/bus/spmi/devices/qpnp-vadc-15/light_adc");
								Log.e(TAG, "light_adc:" + light_adc);
								// Takes the first space-separated token, then the text between its
								// first and second colon, divided by 100: a token "adc:612345"
								// gives 6123. A missing colon or non-numeric text throws, and the
								// catch below logs it.
								String[] split = light_adc.split(" ");
								String result = split[0];
								split = result.split(":");
								int light_value = Integer.parseInt(split[1])/100;
								Log.e(TAG, "light_value:" + light_value);
								int nightVisionMode = AndroidUtil.loadSharedPreferences(service, "NightVision", Constant.getDefaultNightVision());
								// Mode 2: switch night vision automatically by ambient light
								if(nightVisionMode==2){
									// Between 500 and 5000 nothing changes, so a reading near one
									// threshold does not toggle the mode back and forth.
									if(light_value>=5000){
										service.closeNightVision(false);
									}else if(light_value<=500){
										service.openNightVision(false);
									}
								}
							} catch (Exception e) {
								Log.e(TAG, "startInfraredLightTimer:" + e.getMessage());
							}
						}
					});
				}
			}, 0, 1000);
		}
	}
	
	public void stopInfraredLightTimer() {
		Log.i(TAG, "stopInfraredLightTimer");
		if (infraredLightTimer != null) {
			infraredLightTimer.cancel();
			infraredLightTimer = null;
		}
	}
	
}
