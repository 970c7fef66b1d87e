/*
 * Stand-in for the UVC camera library's Java API (a plain stand-in that lets the app run without a
 * USB camera or the native library; not that library's code): a preview size the camera supports.
 */
package com.serenegiant.usb;

public class Size
{
    public final int width;
    public final int height;

    public Size(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString()
    {
        return width + "x" + height;
    }
}
