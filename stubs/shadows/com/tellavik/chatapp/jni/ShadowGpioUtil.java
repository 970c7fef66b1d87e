/*
 * Robolectric shadow standing in for the device's native GPIO library (libsetGPIO.so) behind
 * GpioUtil.nativeSetGPIO (a plain stand-in, not the vendor's code). It keeps the state set on each
 * pin; tests read it with getPinState. List it in robolectric.properties shadows=.
 */
package com.tellavik.chatapp.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

@Implements(GpioUtil.class)
public class ShadowGpioUtil
{
    private static final Map<Integer, Integer> pins = new HashMap<>();

    /** Sets the pin and returns 0 (success). */
    @Implementation
    protected static synchronized int nativeSetGPIO(int selectPin, int pinState)
    {
        pins.put(selectPin, pinState);
        return 0;
    }

    /** The state last set on the pin, or -1 when it was never set. */
    public static synchronized int getPinState(int pin)
    {
        Integer state = pins.get(pin);
        return state == null ? -1 : state;
    }

    @Resetter
    public static synchronized void reset()
    {
        pins.clear();
    }
}
