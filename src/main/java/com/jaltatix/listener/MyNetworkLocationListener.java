/*
 * Handles network-provider fixes as a fallback for GPS. Each network fix first makes the service's
 * stop call. It is then forwarded only when no GPS fix has arrived for the configured GPS interval
 * plus one minute, the GPS-only upload setting is off, and the accuracy is within the stored
 * limit.
 */
package com.jaltatix.listener;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MyNetworkLocationListener implements LocationListener {

    private final static String TAG = MyNetworkLocationListener.class.getSimpleName();
    private PocService service;
    /**
     * Static timestamp of the last network fix, separate from the GPS one; nothing in this
     * listener reads it.
     */
    private static long LastLocationTime;
    public MyNetworkLocationListener(PocService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null&&location.getProvider().equals(LocationManager.NETWORK_PROVIDER)) {
            Log.e(TAG, "onLocationChanged");
            service.stopBaiduLocation();
            // Uses the GPS listener's static timestamp; if GPS has never fixed it is 0, so the gap
            // equals the current epoch time and far exceeds the threshold.
            long gpsLocationTimeInterval=System.currentTimeMillis()-MyGpsLocationListener.getLastLocationTime();
            Log.e(TAG, "gpsLocationTimeInterval:"+gpsLocationTimeInterval);
            // The interval is scaled by 1000, so it is taken as seconds; with 30 the threshold is
            // 30000 + 60000 = 90000 ms, so network fixes are used only after 90 s without a GPS
            // fix.
            if (gpsLocationTimeInterval>service.GetGpsInterval()*1000+60*1000){
                boolean UploadGPSOnly=AndroidUtil.loadSharedPreferences(service,"UploadGPSOnly",Constant.getDefaultUploadGPSOnly());
                if (UploadGPSOnly){
                    // This return skips the timestamp update below, so a fix dropped here leaves
                    // the network time unchanged.
                    return;
                }
                double altitude = location.getAltitude();
                float bearing = location.getBearing();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                double accuracy = location.getAccuracy();
                float speed = location.getSpeed();
                Log.e(TAG, "Altitude：" + altitude);
                Log.e(TAG, "Bearing：" + bearing);
                Log.e(TAG, "Latitude：" + latitude);
                Log.e(TAG, "Longitude：" + longitude);
                Log.e(TAG, "Speed：" + speed);
                Log.e(TAG, "Accuracy：" + accuracy);

                int availableAccuracy = AndroidUtil.loadSharedPreferences(service, Constant.AvailableAccuracy,
                        Constant.getDefaultAvailableAccuracy());

                if (accuracy <= availableAccuracy) {
                    Log.e(TAG, "onReceiveLocation:" + location.getLatitude() + "," + location.getLongitude());
                    service.onReceiveLocation(location);
                }
            }
            // Stamped both for fixes held back by a recent GPS fix and for those checked against
            // accuracy.
            LastLocationTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.e(TAG, "onStatusChanged");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.e(TAG, "onProviderEnabled");
        if(LocationManager.NETWORK_PROVIDER.equals(provider)) {

        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.e(TAG, "onProviderDisabled");
        if(LocationManager.NETWORK_PROVIDER.equals(provider)) {

        }
    }

    public static long getLastLocationTime() {
        return LastLocationTime;
    }

    public static void setLastLocationTime(long lastLocationTime) {
        LastLocationTime = lastLocationTime;
    }
}
