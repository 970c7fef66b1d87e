package com.hikvision.hiksdk;

import com.jaltatix.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * HikSdk's media client and parameter wrappers reach the device's multimedia service and parameter
 * store, and the service's messages come back as media results.
 */
@RunWith(RobolectricTestRunner.class)
public class HikSdkTest
{
    @Test
    public void mediaAndParameterWrappersReachTheDeviceServices()
    {
        ReflectionHelpers.setStaticField(HikSdk.class, "sInstance", null);
        HikSdk sdk = HikSdk.getInstance(AppHost.application().getContentResolver(), AppHost.application());
        HikSdk.MediaClient media = sdk.getMediaInterface();
        final List<String> results = new ArrayList<String>();
        media.registerMediaResultCallback(new HikSdk.MediaResultCallback()
        {
            @Override
            public void onResultCallback(int result, String msg)
            {
                results.add(result + ":" + msg);
            }
        });

        assertEquals(0, media.startRecordAddNotify(HikSdk.CAMERA_IN, 0, "/videosd/1.mp4"));
        assertEquals(1, media.queryRecordStatus(HikSdk.CAMERA_IN));
        assertEquals(0, media.stopRecordDelNotify(HikSdk.CAMERA_IN));
        assertEquals(0, media.queryRecordStatus(HikSdk.CAMERA_IN));
        assertEquals(0, media.takePicture(HikSdk.CAMERA_IN, 0, 0, "/videosd/1.jpg"));
        assertEquals(0, media.startAudioRecordAddNotify(0, "/videosd/1.aac"));
        assertEquals(1, media.queryAudioStatus());
        assertEquals(0, media.stopAudioRecordDelNotity());
        assertEquals(Arrays.asList(HikSdk.MediaClient.RESULT_REC_PATH + ":/videosd/1.mp4",
                HikSdk.MediaClient.RESULT_PIC_PATH + ":/videosd/1.jpg", "401:/videosd/1.aac"), results);
        media.unregisterMediaResultCallback();
        media.takePicture(HikSdk.CAMERA_IN, 0, 0, "/videosd/2.jpg");
        assertEquals(3, results.size());

        assertEquals(0, media.setParameter(HikSdk.CAMERA_IN, HikSdk.MediaClient.PARAM_RECORD_FRAME_RATE, "25"));
        assertEquals(25, media.getParameter(HikSdk.CAMERA_IN, HikSdk.MediaClient.PARAM_RECORD_FRAME_RATE));

        HikSdk.Parameter parameter = sdk.getParameterInterface();
        parameter.setStrPara(HikSdk.Parameter.DEVICE_ID, "N1A1-7");
        parameter.setIntPara(HikSdk.Parameter.HIK_GPS_INTERVAL, 5);
        parameter.putLongPara(HikSdk.Parameter.MAX_REC_BPS, 4096L);
        assertEquals("N1A1-7", parameter.getStrPara(HikSdk.Parameter.DEVICE_ID));
        assertEquals(5, parameter.getIntPara(HikSdk.Parameter.HIK_GPS_INTERVAL));
        assertEquals(4096L, parameter.getLongPara(HikSdk.Parameter.MAX_REC_BPS));
        assertEquals(3, parameter.getIntPara(HikSdk.Parameter.DEVICE_NAME, 3));
    }
}
