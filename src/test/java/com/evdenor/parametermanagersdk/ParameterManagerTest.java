package com.evdenor.parametermanagersdk;

import android.os.Looper;

import com.jaltatix.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ParameterManager's setters and getters reach the device's parameter service once bound, for each
 * kind of value.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterManagerTest
{
    @Test
    public void settersAndGettersRoundTripThroughTheBoundServiceForEachKindOfValue() throws Exception
    {
        AppHost.installBodyCameraFirmware();
        ParameterManager parameters = new ParameterManager(AppHost.application());
        final boolean[] connected = new boolean[1];
        parameters.bindService(new ParameterManager.PmServiceConnection()
        {
            @Override
            public void onServiceConnected()
            {
                connected[0] = true;
            }

            @Override
            public void onServiceDisconnected()
            {
            }
        });
        // Before the connection the wrappers give their defaults.
        assertFalse(parameters.setVideoFps(25));
        assertEquals(0, parameters.getVideoFps());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connected[0]);

        assertNull(parameters.getUnitName());
        assertTrue(parameters.setAutoRecordEnable(true));
        assertTrue(parameters.setVideoFps(25));
        assertTrue(parameters.setUnitName("Unit 7"));
        assertTrue(parameters.setVideoResolution(1920, 1080));
        assertTrue(parameters.setSavedWiFiSsid(2, "depot"));
        assertTrue(parameters.isAutoRecordEnable());
        assertEquals(25, parameters.getVideoFps());
        assertEquals("Unit 7", parameters.getUnitName());
        assertArrayEquals(new int[]{1920, 1080}, parameters.getVideoResolution());
        assertEquals("depot", parameters.getSavedWiFiSsid(2));
        assertNull(parameters.getSavedWiFiSsid(1));
    }
}
