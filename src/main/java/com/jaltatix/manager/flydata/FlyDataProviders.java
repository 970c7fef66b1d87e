/*
 * Builds the content Uri that FlyDataManager observes and queries, and names the columns it reads.
 */
package com.jaltatix.manager.flydata;

import android.net.Uri;

import com.jaltatix.common.Config;

public class FlyDataProviders {
	public static final String FLYDATA_PATH = "flydata";
	public static final String AUTHORITIES_AEE = "com.aee.AeeContentProvider";
	public static final String AUTHORITIES_PUZHOU = "com.gdu.share.provider";
	
	public static class FlyDataField{
		public static final String LAT = "lat";
		public static final String LON = "lon";
		public static final String SPEED = "speed";
		public static final String HEIGHT = "height";
		public static final String YAW = "yaw";
		public static final String HIGHT = "hight";
	}
	
	public static Uri getURI(){
		Uri uri=null;
		if(Config.VersionType == 367 || Config.ChildVersionType == 367){
			uri = Uri.parse("content://"+AUTHORITIES_AEE);
		}else if(Config.VersionType == 373 || Config.ChildVersionType == 373){
			uri = Uri.parse("content://"+AUTHORITIES_PUZHOU);
		}
		return Uri.withAppendedPath(uri, FLYDATA_PATH);
	}
}
