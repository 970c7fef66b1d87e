/*
 * Stand-in for the UVC camera library's Java API (a plain stand-in that lets the app run without a
 * USB camera or the native library; not that library's code). While previewing, the camera hands
 * the frame callback one YUV420SP (NV21) frame of the preview size about every 66 ms (15 fps) on
 * its own thread: a diagonal gray ramp that moves one step per frame, with neutral chroma. It
 * draws nothing on a preview surface.
 */
package com.serenegiant.usb;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UVCCamera
{
    public static final int FRAME_FORMAT_YUYV = 0;
    public static final int FRAME_FORMAT_MJPEG = 1;

    private static final int FRAME_INTERVAL_MS = 66;
    private static final List<Size> SUPPORTED_SIZES = Collections.unmodifiableList(Arrays.asList(
            new Size(320, 240), new Size(640, 480), new Size(1280, 720)));

    private UsbDevice device;
    private int previewWidth = 640;
    private int previewHeight = 480;
    private IFrameCallback frameCallback;
    private Thread previewThread;

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock)
    {
        device = ctrlBlock.device;
    }

    public synchronized UsbDevice getDevice()
    {
        return device;
    }

    /** The sizes of the opened camera; empty when it is not open. */
    public synchronized List<Size> getSupportedSizeList()
    {
        return device == null ? new ArrayList<Size>() : SUPPORTED_SIZES;
    }

    /** The camera has no focus motor to drive. */
    public void setAutoFocus(boolean autoFocus)
    {
    }

    /** The camera sends no status interrupts. */
    public void setStatusCallback(IStatusCallback callback)
    {
    }

    /** The camera has no buttons. */
    public void setButtonCallback(IButtonCallback callback)
    {
    }

    /** Frames go to the callback in YUV420SP whatever pixel format is asked for. */
    public synchronized void setFrameCallback(IFrameCallback callback, int pixelFormat)
    {
        frameCallback = callback;
    }

    /** Both MJPEG and YUYV are accepted; a size the camera does not support is refused. */
    public synchronized void setPreviewSize(int width, int height, int frameFormat)
    {
        for (Size size : getSupportedSizeList())
        {
            if (size.width == width && size.height == height)
            {
                previewWidth = width;
                previewHeight = height;
                return;
            }
        }
        throw new IllegalArgumentException("unsupported preview size " + width + "x" + height);
    }

    public void setPreviewDisplay(Surface surface)
    {
    }

    public void setPreviewDisplay(SurfaceHolder holder)
    {
    }

    public void setPreviewTexture(SurfaceTexture texture)
    {
    }

    public synchronized void startPreview()
    {
        if (previewThread != null)
        {
            return;
        }
        final int width = previewWidth;
        final int height = previewHeight;
        previewThread = new Thread("UVCCamera-preview")
        {
            @Override
            public void run()
            {
                for (int frameNo = 0; ; frameNo++)
                {
                    IFrameCallback callback;
                    synchronized (UVCCamera.this)
                    {
                        if (previewThread != this)
                        {
                            return;
                        }
                        callback = frameCallback;
                    }
                    if (callback != null)
                    {
                        callback.onFrame(frame(width, height, frameNo));
                    }
                    try
                    {
                        Thread.sleep(FRAME_INTERVAL_MS);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                }
            }
        };
        previewThread.start();
    }

    private static ByteBuffer frame(int width, int height, int frameNo)
    {
        ByteBuffer frame = ByteBuffer.allocateDirect(width * height * 3 / 2);
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                frame.put((byte) (x + y + frameNo));
            }
        }
        while (frame.hasRemaining())
        {
            frame.put((byte) 128);
        }
        frame.flip();
        return frame;
    }

    /** Returns at once: the preview thread delivers no further frame and ends within one frame interval. */
    public synchronized void stopPreview()
    {
        previewThread = null;
    }

    public synchronized void close()
    {
        stopPreview();
        device = null;
    }

    public synchronized void destroy()
    {
        close();
        frameCallback = null;
    }
}
