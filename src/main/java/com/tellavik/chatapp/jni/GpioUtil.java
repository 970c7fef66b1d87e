/*
 * Loads the native setGPIO library once and exposes its pin-setting call.
 */
package com.tellavik.chatapp.jni;

public class GpioUtil {
    static {
        System.loadLibrary("setGPIO");
    }
    public static native int nativeSetGPIO(int selectPin, int pinState);
}
