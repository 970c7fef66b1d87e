/*
 * Drives the device hardware by writing integers to sysfs files through LightFilePathUtils, by
 * using the camera torch, vibrator and location services, and by sending broadcasts for other
 * components to handle. Construction registers a headset-plug receiver on the given context
 * straight away. The torch keeps its Camera between calls, so setflash(1) has to come before
 * setflash(0). openGps starts and stops GPS, and its stored callback receives each NMEA sentence
 * through NmeaListenClass.
 */
package com.veltedex.syraren;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.hardware.usb.UsbManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;

/**
 * HD201
 *硬件服务类
 *
 */
public class HdaDeviceManager implements LightInterface{
	private Context context;
    /**
     * setflash(1) opens this and setflash(0) releases it and clears it to null.
     */
    private Camera camera;
    private Camera.Parameters mParameters;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private LocationManager mLocationManager;
    private GpsInterface gpsInterface;
    private GpsStatus.NmeaListener mNmeaListener;
    private MediaRecorder mediaRecorder;
    private UsbManager usbManager;
    public HdaDeviceManager(Context context) {
    	this.context = context;
    	// Runs during construction, so the receiver is live on the passed-in context as soon as
    	// the object exists.
    	registerHeadsetPlugReceiver();
    }

    /**
     * 注册headsetPlugReceiver监听器
     */
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(headsetPlugReceiver, intentFilter);
    }

    /**
     * 返回电量
     * @return
     */
    @Override
    public int getVoltage(){
       // Parses the first line of the voltage file. Read gives -1 when the file can't be opened or
       // is empty, and non-numeric content throws NumberFormatException to the caller.
       return  LightFilePathUtils.Read(LightPath.VBAT_ADC);
    }
    //激光灯
    @Override
    public void setlaserLight(int lighttype){
        // Only 0 and 1 write anything. Any other value leaves the laser file unchanged.
        if (lighttype == 0){
            LightFilePathUtils.Write(LightPath.LASER, 0);
        }else if (lighttype == 1){
            LightFilePathUtils.Write(LightPath.LASER, 1);

        }
    }
     //红外灯
     @Override
    public void setinfraredLight(int lighttype){
         // Both branches write lighttype itself, so any value reaches the file; for example, 2
         // writes "2".
         if (lighttype == 0){
             LightFilePathUtils.Write(LightPath.IRDA, 0);
         }else{
             LightFilePathUtils.Write(LightPath.IRDA, lighttype);

         }
    }
    //指示灯
    @Override
    public  void  setIndicatorLight(int lighttype){
        // Only case 0 switches lights off. The other cases turn one light on without clearing the
        // rest, so 11 followed by 12 leaves red and green both on. Unlisted values do nothing.
        switch(lighttype){
            case 0:
                Log.d("haokai", "------>lighttype"+lighttype);
                LightFilePathUtils.Write(LightPath.REDLIGHT,0);
                LightFilePathUtils.Write(LightPath.GREENLIGHT,0);
                LightFilePathUtils.Write(LightPath.BLUELIGHT,0);
                LightFilePathUtils.Write(LightPath.RED2LIGHT,0);
                LightFilePathUtils.Write(LightPath.GREEN2LIGHT,0);
                LightFilePathUtils.Write(LightPath.YELLOWLIGHT,0);
                break;
            case 11:
                Log.d("haokai", "------>lighttype"+lighttype);
                LightFilePathUtils.Write(LightPath.REDLIGHT,255);
                break;
            case 12:
                Log.d("haokai", "------>lighttype"+lighttype);
                LightFilePathUtils.Write(LightPath.GREENLIGHT,255);
                break;
            case 21:
                Log.d("haokai", "------>lighttype"+lighttype);
                LightFilePathUtils.Write(LightPath.BLUELIGHT,255);
                break;
            case 31:
                LightFilePathUtils.Write(LightPath.RED2LIGHT,255);
                break;
            case 32:
                Log.d("haokai", "------>lighttype"+lighttype);
                LightFilePathUtils.Write(LightPath.GREEN2LIGHT,255);
            // Case 32 has no break, so it sets green2 and then falls into this case to set yellow
            // too, which matches the interface's meaning for 32.
            case 33:
                Log.d("haokai", "------>lighttype"+lighttype);
                LightFilePathUtils.Write(LightPath.YELLOWLIGHT,255);

                break;
            default:
                break;
        }
    }

    //ircut
    @Override
    public void setIrcut(int lighttype){
        if (lighttype==0){
            Log.d("haokai", "------>ircut"+lighttype);
            LightFilePathUtils.Write(LightPath.IRCUT,0);
        }else if (lighttype==1){
            Log.d("haokai","------>ircut1"+lighttype);
            LightFilePathUtils.Write(LightPath.IRCUT,1);
        }
    }
    //散光灯号
    @Override
    public void setflash(int type){
        try {
            if (type ==0){
                // Turning off uses the Camera opened by an earlier setflash(1). If none is open,
                // camera is null and the resulting exception lands in the empty catch below.
                mParameters = camera.getParameters();
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(mParameters);
                // Clearing the field after release makes the next setflash(1) open a fresh Camera.
                camera.release();
                camera = null;
            }else if (type ==1){
                // If the camera is busy or unavailable, the exception goes to the empty catch and
                // the torch stays off.
                camera =Camera.open();
                // A local, so the field mParameters is only set on the off path.
                Camera.Parameters  parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {

        }
        }
        //震动
        @Override
        public void setVibrate(long time){
            VibratorHelper.Vibrate(context,time);
        }
        //切换USB模式
        @Override
        public void changeUsbMode(int type){
            // Only 0 and 1 send a broadcast; whatever receives these actions carries out the mode
            // change.
            if (type == 0){
                Intent intent =new   Intent ("com.android.setting.charge");
                context.sendBroadcast(intent);
            }else if (type == 1){
                Intent intent =new   Intent ("com.android.setting.filetransfer");
                context.sendBroadcast(intent);
            }
        }
    /**
     * 启动或者关闭GPS获取数据
     * @param gpsInterface GpsInterface
     * @param isOpen 是否开启GPS
     * @param gpsInterval GPS回调时间间隔
     * @param nmeaType NMEA类型
     */
    public void openGps(GpsInterface gpsInterface,boolean isOpen,long gpsInterval, String nmeaType) {
    	// Stored on both open and close. NmeaListenClass reads this field for each sentence, so
    	// the most recent callback receives the data.
    	this.gpsInterface = gpsInterface;
		if (isOpen) {
			//启动GPS
            Intent it = new Intent("com.hda.gps.turnOn");
            context.sendBroadcast(it);
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Bundle bundle = new Bundle();
            mLocationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, nmeaType, bundle);
            if (mLocationManager != null) {
                // The listener is created once and reused, so later opens register the same object
                // again rather than a new one.
                if (mNmeaListener == null) {
                    mNmeaListener = new NmeaListenClass();
                }
                // gpsInterval is the minimum time between updates in milliseconds, and the minimum
                // distance is 0. mLocListener's callbacks are empty, so sentences reach the caller
                // only through the NMEA listener.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, gpsInterval, 0, mLocListener);
                mLocationManager.addNmeaListener(mNmeaListener);

            }

        } else {
			// 退出不用时关掉GPS
            Intent closeit = new Intent("com.hda.gps.turnOff");
            context.sendBroadcast(closeit);
            if (mLocationManager != null) {
                // Unregisters the two listeners the open branch added. mLocationManager stays null
                // if GPS was never opened, and then this is skipped.
                mLocationManager.removeUpdates(mLocListener);
                mLocationManager.removeNmeaListener(mNmeaListener);
            }
        }
    }
    
    /**
     * 写入设备ID
     */
    @Override
    public void writeDeviceId(String deviceId) {
    	Intent it = new Intent("com.hda.write.deviceid");
    	// The id travels as the deviceid extra, and no result comes back to this method.
    	it.putExtra("deviceid", deviceId);
        context.sendBroadcast(it);
    }
    
    /**
     * 读取设备ID
     */
    @Override
    public void readDeviceId(int numb) {
    	Intent it = new Intent("com.hda.read.deviceid");
    	// Like writeDeviceId, this only broadcasts, with numb as an extra; the read result is not
    	// returned here.
    	it.putExtra("numb", numb);
        context.sendBroadcast(it);
    }
  
    /**
     * 设置水印
     */
    @Override
    public void setWaterMark(String waterMark, String needReset){
    	Intent it = new Intent("com.hda.watermark");
        // Both strings are passed unchanged under the watermarkdata and watermarktime keys.
        it.putExtra("watermarkdata",waterMark);//watermarkdata
        it.putExtra("watermarktime",needReset);//watermarktime
        context.sendBroadcast(it);
    }
    /**
     * Forwards every raw NMEA sentence to whatever callback openGps last stored.
     */
    public class NmeaListenClass implements GpsStatus.NmeaListener {
        @Override
        public void onNmeaReceived(long timestamp, String nmea) {
            // Sentences that arrive while no callback is set are dropped.
            if (gpsInterface!=null) {
            	gpsInterface.getGpsMessage(timestamp, nmea);
            }
        }
    }

    public void getGpsMessage() {

    }
    
    /**
     * All its callbacks are empty; it serves only as the listener object for
     * requestLocationUpdates and removeUpdates.
     */
    public final LocationListener mLocListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status,
                Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {

        }
    };
}
