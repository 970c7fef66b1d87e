/*
 * Answers questions about the device's cameras through the legacy android.hardware.Camera API. It
 * finds the first or second front- or back-facing camera by scanning ids from 0 up to
 * AndroidUtil.getCameraCount() and reading each CameraInfo.facing, tests a given id against those
 * results, and writes Camera.Parameters on an open camera. The two orientation methods combine the
 * camera's mounted orientation with the display rotation, then apply per-model and
 * per-Config.VersionType overrides, so the board and build settings decide the final angle. The
 * lookups return -1 when nothing matches, except getSecondBackCameraId, which returns 0. Nothing
 * is cached, so each call queries the camera service again.
 */
package com.jaltatix.util;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;

import com.jaltatix.common.Config;

public class CameraUtil {
	private static final String TAG = CameraUtil.class.getSimpleName();


    /**
     * True only when cameraId is non-negative and equals the lowest back-facing id; the >=0 guard
     * stops a -1 input from matching the -1 that getFirstBackCameraId returns when no back camera
     * exists.
     */
    public static boolean IsFirstBackCamera(int cameraId){
	    return cameraId>=0 && getFirstBackCameraId()==cameraId;
    }

    public static boolean IsFirstFrontCamera(int cameraId){
	    return cameraId>=0 && getFirstFrontCameraId()==cameraId;
    }

    /**
     * Uses >0 rather than >=0 because a second camera of one facing can never be id 0, as an
     * earlier id must hold the first; the guard also rejects the -1 and 0 not-found results of the
     * lookups.
     */
    public static boolean IsSecondFrontCamera(int cameraId){
        return cameraId>0 && getSecondFrontCameraId()==cameraId;
    }

    public static boolean IsSecondBackCamera(int cameraId){
        return cameraId>0 && getSecondBackCameraId()==cameraId;
    }

    /**
     * Falls back to the first back camera when no front camera exists, so the result is -1 only
     * when neither facing is found.
     */
    public static int getPriorityFrontCameraId(){
        int id = getFirstFrontCameraId();
        return id < 0 ? getFirstBackCameraId() : id;
    }
    
    /**
     * Returns the lowest id whose facing is CAMERA_FACING_FRONT; an exception from the count or
     * from getCameraInfo is logged and ends in the -1 result below.
     */
    public static int getFirstFrontCameraId(){
        try {
            int cameraCount  = AndroidUtil.getCameraCount();
            Log.e("getFirstBackCameraId","cameraCount:"+cameraCount);
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(camIdx, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    Log.e(TAG,"getFirstFrontCameraId:"+camIdx);
                    return camIdx;
                } 
            }
        }
        catch (Exception e) {
            Log.e(TAG,"Exception:"+e.getMessage());
        }
        Log.e(TAG,"getFirstFrontCameraId:"+-1);
        return -1;
    }
    
    /**
     * 获取第二个前置摄像头Id，未找到时返回-1
     */
    public static int getSecondFrontCameraId(){
        try {
            int cameraCount  = AndroidUtil.getCameraCount();
            Log.e(TAG,"getSecondFrontCameraId,"+"cameraCount:"+cameraCount);
            int num=0;
            // Counts front-facing cameras in id order and returns the id of the second one; for
            // example, facings back, front, front at ids 0, 1, 2 return 2.
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();  
                Camera.getCameraInfo(camIdx, cameraInfo);  
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                	num++;
                	if(num==2){
                		Log.e(TAG,"getSecondFrontCameraId:"+camIdx);
                		return camIdx;
                	}
                }  
            }
        }
        catch (Exception e) {
        	Log.e(TAG,"getSecondFrontCameraId:"+e.getMessage());
        }

        Log.e(TAG,"getSecondFrontCameraId:"+-1);
        return -1;
    }
    
    public static boolean HasFrontAndBackCamera(){
        // Each lookup rescans every camera, so this check costs two full scans.
        int frontCameraId = CameraUtil.getFirstFrontCameraId();
        int backCameraId = CameraUtil.getFirstBackCameraId();
        return frontCameraId>=0 && backCameraId>=0;
    }

	/**
	 * Same scan as getFirstFrontCameraId but for CAMERA_FACING_BACK, with the same -1 result on no
	 * match or on an exception.
	 */
	public static int getFirstBackCameraId(){
		try {
            int cameraCount  = AndroidUtil.getCameraCount();
            Log.e("getFirstBackCameraId","cameraCount:"+cameraCount);
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();  
                Camera.getCameraInfo(camIdx, cameraInfo);  
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                	Log.e(TAG,"getFirstBackCameraId:"+camIdx);
                	return camIdx;
                }  
            }
		}
		catch (Exception e) {
            Log.e(TAG,"getFirstBackCameraId:"+e.getMessage());
        }

        Log.e(TAG,"getFirstBackCameraId:"+-1);
		return -1;
	}
	
	/**
	 * Has no try/catch, so an exception from getCameraInfo reaches the caller. Returns 0 when
	 * fewer than two back cameras exist, and IsSecondBackCamera's >0 guard keeps that 0 from
	 * matching camera 0.
	 */
	public static int getSecondBackCameraId(){
        int cameraCount  = AndroidUtil.getCameraCount();
        int num=0;
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();  
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            	num++;
            	if(num==2){
            		return camIdx;
            	}
            }  
        }

		return 0;
	}
	
	/**
	 * Does nothing for a null camera; a failure in getParameters or setParameters, such as a value
	 * the camera rejects, is logged and swallowed.
	 */
	public static void setColorEffect(Camera camera,String effect){
		try {
			if(camera!=null){
				Log.i(TAG,"setColorEffect:"+effect);
				Camera.Parameters parameters = camera.getParameters();
				parameters.setColorEffect(effect);
				camera.setParameters(parameters);
			}
		} catch (Exception e) {
			Log.i(TAG,"setColorEffect:"+e.getMessage());
		}
	}
	
	/**
	 * Any exception, such as an id out of range, yields false, so a false result does not prove
	 * the camera is back-facing.
	 */
	public static boolean isFrontCamera(int cameraId){
		try {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	public static boolean isBackCamera(int cameraId){
		try {
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, cameraInfo);
			if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
				return true;
			}
		}
		catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * One model gets 2 before any Config check. Otherwise the platform count is used only when
	 * Config.isUAVVersion() is false and Config.VersionType is not 391, and in that branch two
	 * models get 1 and one gets 0. Every other case reports 0. Catching Error as well as Exception
	 * also turns errors from the platform call into 0.
	 */
	public static int getNumberOfCameras(){
        try {
            if(android.os.Build.MODEL.equals("MPT320")){
                return 2;
            }
            else if(!Config.isUAVVersion() && Config.VersionType != 391){
                if(android.os.Build.MODEL.equals("C71") || android.os.Build.MODEL.equals("X300")){
                    return 1;
                }
                else if(android.os.Build.MODEL.equals("ch004_ek")){
                    return 0;
                }

                return Camera.getNumberOfCameras();
            }
        }
        catch (Exception e) {
            Log.i(TAG,"getNumberOfCameras:"+e.getMessage());
        }
        catch (Error e) {
            Log.i(TAG,"getNumberOfCameras:"+e.getMessage());
        }
		return 0;
	}
	
	/**
	 * Writes the raw key "uv_vs" = 1 into the parameters; if the camera rejects it, setParameters
	 * throws, and that is logged and ignored.
	 */
	public static void openShakeProof(Camera camera){
		if(camera!=null){
			try {
				Camera.Parameters parameters = camera.getParameters();
				parameters.set("uv_vs", 1);
				camera.setParameters(parameters);
				Log.e(TAG,"openShakeProof");
			} catch (Exception e) {
				Log.e(TAG,"openShakeProof:"+e.getMessage());
			}
		}
	}
	
	/**
	 * Which id counts as the night-vision camera depends on the model: the second back camera on
	 * one model, id 2 on another, and the first back camera everywhere else.
	 */
	public static boolean isSupportNightVision(int cameraId){
		boolean isSupport = false;
		if(android.os.Build.MODEL.equals("T11")){
			isSupport = IsSecondBackCamera(cameraId);
		}
		else if(android.os.Build.MODEL.equals("X300")){
            isSupport = cameraId==2;
        }
		else{
			isSupport = IsFirstBackCamera(cameraId);
		}
		
		Log.i(TAG,"isSupportNightVision:" + isSupport);
		return isSupport;
	}

    /**
     * Applies the same per-model rule as isSupportNightVision but without logging, so a change to
     * one rule needs the same change in the other.
     */
    public static boolean isSupportFlash(int cameraId){
        boolean isSupport;
        if(android.os.Build.MODEL.equals("T11")){
            isSupport = IsSecondBackCamera(cameraId);
        }
        else if(android.os.Build.MODEL.equals("X300")){
            isSupport = cameraId==2;
        }
        else{
            isSupport = IsFirstBackCamera(cameraId);
        }

        return isSupport;
    }
	
    /**
     * Get the camera orientation
     *
     * @param activity  the activity
     * @param cameraId the camera id
     */
    public static  int getCameraOrientation(Activity activity, int cameraId) {
    	Log.i(TAG,"getCameraOrientation:" + cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        // getCameraInfo is outside any try, so an invalid cameraId throws to the caller.
        Camera.getCameraInfo(cameraId, info);
        int degrees = AndroidUtil.getDisplayRotation(activity);
        int orientation = info.orientation;

        Log.i(TAG,"getCameraOrientation:"+"degrees："+degrees);
        Log.i(TAG, "getCameraOrientation:"+"orientation："+orientation);

        int result = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Worked example: a front camera mounted at 270 with a display rotation of 90 gives
            // (270+90)%360 = 0.
            result = (info.orientation + degrees) % 360;
            if(android.os.Build.MODEL.equals("DSJ-HISZ2A1")){
                result = 180;
            }

            // On these devices every front camera other than the first gets 270, overriding both
            // the formula and the model override above.
            if((Config.isDSJT1Devices() || android.os.Build.MODEL.equals("B350")) && cameraId !=getFirstFrontCameraId()){
                result = 270;
            }
        } else {  // back-facing
            // Adding 360 keeps the operand non-negative before the modulo: orientation 90 with
            // rotation 180 gives (90-180+360)%360 = 270.
            result = (info.orientation - degrees + 360) % 360;

            // Only the first matching branch of this chain applies, and each branch forces 0.
            if(android.os.Build.MODEL.equals("PTM9200")){
                result = 0;
            }
            else if(android.os.Build.MODEL.equals("DSJ-HISZ2A1")){
                result = 0;
            }
            else if(android.os.Build.MODEL.equals("5V") || Build.MODEL.equals("G5")){
                result = 0;
            }
            else if(Config.VersionType == 146){
                result = 0;
            }
            else if(Config.VersionType == 142){
                result = 0;
            }
            else if(Config.VersionType == 413 || Build.MODEL.equals("DSJ-5S")){
                result = 0;
            }
            else if(Config.VersionType == 348){
                result = 0;
            }
			else if(Config.VersionType == 362){
				result = 0;
			}

            // These checks run after the chain, so they override whatever it chose; X8L's 270 is
            // set last and wins over T8L's check.
            if((Config.isDSJT1Devices() || android.os.Build.MODEL.equals("B350")) && cameraId == getFirstBackCameraId()){
                result = 0;
            }

            if(Build.MODEL.equals("T8L")){
                result = 0;
            }
            if(Build.MODEL.equals("X8L")){
                result = 270;
            }
		}
        // This model returns here and skips the final override below.
        if(Build.MODEL.equals("Q878")){
            return result;
        }

        int finalResult = result;
        // Forces 0 for the listed models and version types, whatever the facing or any earlier
        // value.
        if(android.os.Build.MODEL.equals("PTMZ01") || Config.VersionType == 143 || Config.VersionType==199 || android.os.Build.MODEL.equals("PNC380") || android.os.Build.MODEL.equals("DSJ-U2-LP") || Config.isKlxM9Device() || Config.VersionType == 397 || android.os.Build.MODEL.equals("X300")){
            finalResult = 0;
        }

		return finalResult;
    }
    
    /**
     * Get the camera display orientation
     *
     * @param activity  the activity
     * @param cameraId the camera id
     */
    public static  int getCameraDisplayOrientation(Activity activity, int cameraId) {
    	Log.i(TAG,"getCameraDisplayOrientation:" + cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = AndroidUtil.getDisplayRotation(activity);
        int orientation = info.orientation;
    
        Log.i(TAG,"getCameraDisplayOrientation:"+"degrees:"+degrees);
        Log.i(TAG, "getCameraDisplayOrientation:"+"orientation:"+orientation);
        Log.i(TAG, "getCameraDisplayOrientation:"+"facing:"+info.facing);
      
        int result = 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The sum is subtracted from 360 for front cameras: orientation 270 with rotation 0
            // gives (360-270)%360 = 90, and with rotation 90 gives (360-0)%360 = 0.
            result = (360 - (info.orientation + degrees) % 360) % 360;
            if(android.os.Build.MODEL.equals("DSJ-HISZ2A1")){
                result = 180;
            }

            // Differs from getCameraOrientation: only the second front camera is forced here, and
            // to 90 rather than 270.
            if((Config.isDSJT1Devices() || android.os.Build.MODEL.equals("B350")) && cameraId ==getSecondFrontCameraId()){
                result = 90;
            }

            
        } else {  // back-facing
            // Uses the same back-camera formula as getCameraOrientation, but the override lists
            // differ: PTMZ01 is zeroed only for back cameras here, while getCameraOrientation
            // zeroes it for both facings in its final check.
            result = (info.orientation - degrees + 360) % 360;

            if(android.os.Build.MODEL.equals("PTM9200")){
                result = 0;
            }
            else if(android.os.Build.MODEL.equals("DSJ-HISZ2A1")){
                result = 0;
            }
            else if(android.os.Build.MODEL.equals("5V")){
                result = 0;
            }
            else if(android.os.Build.MODEL.equals("PTMZ01")){
                result = 0;
            }
            else if(Config.VersionType == 146 || Config.VersionType == 142){
                result = 0;
            }
            else if(Config.VersionType == 413 || Build.MODEL.equals("DSJ-5S")){
                result = 0;
            }
            else if(Config.VersionType == 348 || Config.VersionType == 362){
                result = 0;
            }
			else if(Build.MODEL.equals("G5")){
				result = 0;
			}
			
			if((Config.isDSJT1Devices() || android.os.Build.MODEL.equals("B350")) && cameraId == getFirstBackCameraId()){
                result = 0;
            }
			
			if(Build.MODEL.equals("T8L")){
				result = 0;
			}
			if(Build.MODEL.equals("X8L")){
				result = 270;
			}
            
		}
        if(Build.MODEL.equals("Q878")){
            return result;
        }

        int finalResult = result;
        // Forces 0 for the listed models and version types after all per-facing overrides.
        if(Config.VersionType == 199 || Config.VersionType==143 || android.os.Build.MODEL.equals("PNC380") || android.os.Build.MODEL.equals("DSJ-U2-LP") || Config.VersionType == 397 || Config.isKlxM9Device() || android.os.Build.MODEL.equals("X300")){
            finalResult = 0;
        }

		return finalResult;
    }
}
