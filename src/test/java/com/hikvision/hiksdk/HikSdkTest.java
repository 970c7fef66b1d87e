/*
 * Checks that HikSdk's media client passes start-record, picture and start-audio-record
 * notifications to the registered callback as (code, path) pairs, and that nothing arrives after
 * the callback is unregistered.
 */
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
 * The device's multimedia service reports a finished file by a message id; HikSdk's media client
 * hands it on as the matching media result, until the callback is unregistered.
 */
@RunWith(RobolectricTestRunner.class)
public class HikSdkTest
{
    @Test
    public void serviceMessagesComeBackAsMediaResults()
    {
        // This clears the singleton so that getInstance builds a new one on this test's
        // application and content resolver, not one left over from an earlier test.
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

        media.startRecordAddNotify(HikSdk.CAMERA_IN, 0, "/videosd/1.mp4");
        media.stopRecordDelNotify(HikSdk.CAMERA_IN);
        media.takePicture(HikSdk.CAMERA_IN, 0, 0, "/videosd/1.jpg");
        media.startAudioRecordAddNotify(0, "/videosd/1.aac");
        media.stopAudioRecordDelNotity();
        // Each of the three start and picture calls yields exactly one result, in call order, and
        // the two stop calls yield none.
        assertEquals(Arrays.asList(HikSdk.MediaClient.RESULT_REC_PATH + ":/videosd/1.mp4",
                HikSdk.MediaClient.RESULT_PIC_PATH + ":/videosd/1.jpg", "401:/videosd/1.aac"), results);
        media.unregisterMediaResultCallback();
        media.takePicture(HikSdk.CAMERA_IN, 0, 0, "/videosd/2.jpg");
        // The count stays at 3 because the picture taken after unregistering reaches no callback.
        assertEquals(3, results.size());
    }
}
