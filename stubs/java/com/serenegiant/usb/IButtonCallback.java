/*
 * Stand-in for the UVC camera library's Java API (a plain stand-in that lets the app run without a
 * USB camera or the native library; not that library's code): listener of the camera's buttons.
 */
package com.serenegiant.usb;

public interface IButtonCallback
{
    void onButton(int button, int state);
}
