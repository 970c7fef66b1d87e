/*
 * Stand-in for the UVC camera library's Java API (a plain stand-in that lets the app run without a
 * USB camera or the native library; not that library's code). The stand-in machine has one UVC
 * camera plugged in (class 0xEF, subclass 0x02, serial "UVC0001"). register() reports it attached;
 * requestPermission() is granted at once and reports it connected. Callbacks run on the main
 * looper, after the call that caused them.
 */
package com.serenegiant.usb;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class USBMonitor
{
    public interface OnDeviceConnectListener
    {
        void onAttach(UsbDevice device);

        void onDettach(UsbDevice device);

        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);
    }

    /** The opened connection to a device, handed to UVCCamera.open. */
    public static final class UsbControlBlock
    {
        final UsbDevice device;

        UsbControlBlock(UsbDevice device)
        {
            this.device = device;
        }
    }

    private static final String CAMERA_SERIAL = "UVC0001";
    private static final UsbDevice CAMERA = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1d6b, 0x0102,
            0xEF, 0x02, 0x01, "Stand-in", "UVC Camera", "2.00", new UsbConfiguration[0], CAMERA_SERIAL,
            false, false, false, false, true).build(new IUsbSerialReader.Stub()
    {
        @Override
        public String getSerial(String packageName)
        {
            return CAMERA_SERIAL;
        }
    });

    private final OnDeviceConnectListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable attach = new Runnable()
    {
        @Override
        public void run()
        {
            listener.onAttach(CAMERA);
        }
    };
    private boolean registered;
    private UsbControlBlock ctrlBlock;

    public USBMonitor(Context context, OnDeviceConnectListener listener)
    {
        this.listener = listener;
    }

    public synchronized void register()
    {
        if (!registered)
        {
            registered = true;
            handler.post(attach);
        }
    }

    public synchronized void unregister()
    {
        registered = false;
        handler.removeCallbacks(attach);
    }

    public synchronized boolean isRegistered()
    {
        return registered;
    }

    public synchronized void destroy()
    {
        unregister();
        ctrlBlock = null;
    }

    /** The attached devices that match any of the filters (all of them when there is no filter). */
    public List<UsbDevice> getDeviceList(List<DeviceFilter> filters)
    {
        List<UsbDevice> devices = new ArrayList<>();
        boolean matches = filters == null || filters.isEmpty();
        if (!matches)
        {
            for (DeviceFilter filter : filters)
            {
                matches |= filter.matches(CAMERA);
            }
        }
        if (matches)
        {
            devices.add(CAMERA);
        }
        return devices;
    }

    /** Granted at once: the device is opened (once) and reported connected. */
    public void requestPermission(final UsbDevice device)
    {
        final boolean createNew;
        final UsbControlBlock block;
        synchronized (this)
        {
            createNew = ctrlBlock == null;
            if (createNew)
            {
                ctrlBlock = new UsbControlBlock(device);
            }
            block = ctrlBlock;
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onConnect(device, block, createNew);
            }
        });
    }
}
