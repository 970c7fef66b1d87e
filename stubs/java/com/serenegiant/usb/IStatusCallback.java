/*
 * Stand-in for the UVC camera library's Java API (a plain stand-in that lets the app run without a
 * USB camera or the native library; not that library's code): listener of the camera's status
 * interrupts.
 */
package com.serenegiant.usb;

import java.nio.ByteBuffer;

public interface IStatusCallback
{
    void onStatus(int statusClass, int event, int selector, int statusAttribute, ByteBuffer data);
}
