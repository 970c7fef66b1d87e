/*
 * Stand-in for the UVC camera library's Java API (a plain stand-in that lets the app run without a
 * USB camera or the native library; not that library's code): receiver of preview frames. The
 * frame is a direct ByteBuffer that is valid only during the call.
 */
package com.serenegiant.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback
{
    void onFrame(ByteBuffer frame);
}
