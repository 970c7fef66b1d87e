/*
 * Lets the user hang up the active group for a while. hangUpGroup asks for confirmation,
 * OkListener records the group's hang-up time, and isHangUpGroup reports whether the last
 * speaker's group is still within the configured hang-up period. The singleton holds both the
 * dialog flag and the time map, and it keeps the first PocService passed to getInstance.
 */
package com.jaltatix.manager;

import android.content.DialogInterface;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.HashMap;

public class HangUpGroupManager{
	private static final String TAG = HangUpGroupManager.class.getSimpleName();
	private static HangUpGroupManager instance;
	private PocService service;
	/**
	 * Set before the dialog opens and cleared on dismiss, so repeated calls do not stack dialogs.
	 */
	private boolean isShowingHangUpGroupDialog = false;
	/**
	 * Maps a group ID to the last time, in milliseconds, that it was hung up or found still hung
	 * up. Created on the first confirmation.
	 */
	private HashMap<Long, Long> hangUpGroupMap;
	
	public static HangUpGroupManager getInstance(PocService service) {
		if (instance == null) {
			instance = new HangUpGroupManager(service);
		}
		return instance;
	}
	
	private HangUpGroupManager(PocService service) {
		this.service = service;
	}
	
	public void hangUpGroup(){
		if(service.isInGroup()&&service.getMainView()!=null){
			if(!isShowingHangUpGroupDialog){
				String message = String.format(service.getString(R.string.ConfirmHangUpGroup),":"+service.GetActiveGroupName());
				isShowingHangUpGroupDialog = true;
        		AndroidUtil.alert(service.getMainView(), service.getString(R.string.HangUpGroup), message,
        				R.string.ok, new OkListener(), 0, null,
        				R.string.cancel, null, new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								isShowingHangUpGroupDialog = false;
							}
						});
			}
        }
	}
	
	public boolean isHangUpGroup(){
		boolean HangUpGroup = false;
		long lastSpeakerGroupId = service.getLastSpeakerGroupId();
		if(hangUpGroupMap!=null){
			Long hangUpTime = hangUpGroupMap.get(lastSpeakerGroupId);
			if(hangUpTime!=null){
				int hangUpGroupTime = AndroidUtil.loadSharedPreferences(service, Constant.HangUpGroupTime, Constant.getDefaultHangUpGroupTime());
				long time = System.currentTimeMillis() - hangUpTime;
				Log.i(TAG, "isHangUpGroup:time:" + (time / 1000));
				Log.i(TAG, "isHangUpGroup:HangUpGroupTime:" + hangUpGroupTime);
				// The period is in seconds. With 60 configured and a hang-up 45 s ago, 45000 <
				// 60000 holds, so the time is reset to now and the period restarts from this
				// check.
				if (time < hangUpGroupTime * 1000) {
					hangUpGroupMap.put(lastSpeakerGroupId, System.currentTimeMillis());
					HangUpGroup = true;
				}
			}
		}
		Log.i(TAG, "isHangUpGroup:" + HangUpGroup);
		return HangUpGroup;
	}
	
	class OkListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(service.isInGroup()){
				long groupId = service.GetActiveGroupId();
				if(hangUpGroupMap==null){
					hangUpGroupMap = new HashMap<Long, Long>();
				}
				hangUpGroupMap.put(groupId, System.currentTimeMillis());
				Log.i(TAG, "hangUpGroup:groupId:" + groupId);
				// Removes the speaker view only when someone other than this user is speaking in
				// the group just hung up.
				if(service.getSpeakerId()>0&&service.getSpeakerId()!=service.GetId()&&service.getLastSpeakerGroupId()==groupId){
					service.getFloatWindowManager().removeSpeakerView();
				}
			}
		}
	}
	
}
