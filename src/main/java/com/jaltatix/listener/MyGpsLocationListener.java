/*
 * Listens to the device GPS provider and passes fixes within the stored accuracy limit to the
 * service. Satellite status events keep a running count of satellites with a positive
 * signal-to-noise ratio, which each fix logs. Each GPS fix, accepted or not, stamps a static time
 * shared by all instances, and the network listener reads it to judge whether GPS has gone quiet.
 * Status, provider, start and stop events are only logged.
 */
package com.jaltatix.listener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.jaltatix.PocService;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

import java.util.Iterator;

public class MyGpsLocationListener implements LocationListener, GpsStatus.Listener {
    private final static String TAG = MyGpsLocationListener.class.getSimpleName();
    /**
     * Static, so one epoch-millisecond timestamp covers every instance; it stays 0 until the first
     * GPS fix, which the network listener then treats as GPS long silent.
     */
    private static long LastLocationTime;
    private PocService service;
    /**
     * Written only by satellite-status events and cleared by reset; it is 0 until the first such
     * event.
     */
    private int lastAvailableSatelliteCount;

    public MyGpsLocationListener(PocService service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {

        // Fixes from any other provider are ignored and do not touch the timestamp.
        if (location != null&&location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
            Log.e(TAG, "onLocationChanged");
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
            Log.e(TAG, "lastAvailableSatelliteCount：" + lastAvailableSatelliteCount);

            // Both limits are read from shared preferences on every fix, so changed settings apply
            // at the next fix without recreating the listener.
            int availableSatelliteCount = AndroidUtil.loadSharedPreferences(service, Constant.AvailableSatelliteCount,
                    Constant.getDefaultAvailableSatelliteCount());
            int availableAccuracy = AndroidUtil.loadSharedPreferences(service, Constant.AvailableAccuracy,
                    Constant.getDefaultAvailableAccuracy());

            // With a stored accuracy limit of 50, a fix reporting an accuracy radius of 32.5
            // meters is forwarded to the service and one reporting 80 is dropped.
            if (availableSatelliteCount >= availableSatelliteCount && accuracy <= availableAccuracy) {
                Log.e(TAG, "onReceiveLocation:" + location.getLatitude() + "," + location.getLongitude());
                service.onReceiveLocation(location);
            }
            // Stamped whether or not the fix was forwarded, so a poor but live GPS fix still holds
            // back network fixes.
            LastLocationTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                Log.i(TAG, "当前GPS状态为服务区外状态");
                break;
            case LocationProvider.AVAILABLE:
                Log.i(TAG, "当前GPS状态为可见状态");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Log.i(TAG, "当前GPS状态为暂停服务状态");
                break;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        if(LocationManager.GPS_PROVIDER.equals(provider)) {

        }
    }

    @Override
    public void onProviderDisabled(String provider) {

        if(LocationManager.GPS_PROVIDER.equals(provider)) {

        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Passing null to getGpsStatus makes a new status object on each event, reflecting the
        // state at this callback.
        LocationManager locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        @SuppressLint("MissingPermission")
        GpsStatus gpsStatus = locationManager.getGpsStatus(null);

        switch (event) {
            case GpsStatus.GPS_EVENT_FIRST_FIX:
                Log.i(TAG, "第一次定位");
                int timetofix = gpsStatus.getTimeToFirstFix();
                Log.i(TAG, "自GPS系统模块被开启至第一次定位所消耗的时间：" + timetofix);
                break;
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                int maxSatellites = gpsStatus.getMaxSatellites();
                int availableSatelliteCount = 0;
                Iterable<GpsSatellite> iters = gpsStatus.getSatellites();
                Iterator<GpsSatellite> itr = iters.iterator();
                while (itr.hasNext()) {
                    GpsSatellite s = itr.next();
                    // A satellite counts as usable when its signal-to-noise ratio is above zero;
                    // with 12 satellites in view and 7 reporting a ratio, the count is 7.
                    if (s.getSnr() > 0.0f) {
                        availableSatelliteCount++;
                    }
                }
                // Overwritten on every status event, so the count reflects only the latest
                // snapshot.
                lastAvailableSatelliteCount = availableSatelliteCount;
                break;
            case GpsStatus.GPS_EVENT_STARTED:
                Log.i(TAG, "定位启动");
                break;
            case GpsStatus.GPS_EVENT_STOPPED:
                Log.i(TAG, "定位结束");
                break;
        }

    }

    /**
     * Clears the satellite count until the next satellite-status event refills it; the static
     * timestamp is left as is.
     */
    public void reset() {
        lastAvailableSatelliteCount = 0;
    }


    public static long getLastLocationTime() {
        return LastLocationTime;
    }

    /**
     * Lets callers move the shared GPS timestamp; setting 0 makes network fixes eligible again at
     * once, since the gap then exceeds any threshold.
     */
    public static void setLastLocationTime(long lastLocationTime) {
        LastLocationTime = lastLocationTime;
    }


}
