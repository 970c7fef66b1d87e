/*
 * Manages one USB video camera. A USBMonitor reports attach, permission, connect and disconnect
 * events to the inner listener, which asks for permission on qualifying devices, opens a UVCCamera
 * over the granted control block and closes it again on disconnect. Callers then configure the
 * open camera (preview size, surface, frame callback) and start or stop preview through methods
 * that lock the shared static mSync. Each device's progress is kept in usbDeviceStatusMap as idle,
 * requested or connected, and the coarse status field is pushed to PocService after it changes.
 * The monitor must be registered before device events arrive, and after Destroy it is gone for
 * good.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.IButtonCallback;
import com.serenegiant.usb.IStatusCallback;
import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UVCCameraManager {
    private static UVCCameraManager instance;
    private static final String TAG = UVCCameraManager.class.getSimpleName();
    private UVCCamera mUVCCamera;
    private USBMonitor mUSBMonitor;
    private USBMonitor.UsbControlBlock ctrlBlock;
    private boolean isPreviewing = false;
    /**
     * Static lock guarding mUVCCamera and the monitor. Java monitors are reentrant, so OpenCamera
     * can call CloseCamera, which takes the same lock, while already holding it.
     */
    private static Object mSync = new Object();
    private MyOnDeviceConnectListener onDeviceConnectListener = new MyOnDeviceConnectListener();
    private List<DeviceFilter> filter;
    private PocService service;

    /**
     * Written from outside through setHasPreviewData. StopPreview issues the native stopPreview
     * only while this is true.
     */
    private boolean hasPreviewData = false;
    /**
     * Device that holds the current connection. While it is non-null, onAttach and
     * requestPermission ask for no new permission.
     */
    private UsbDevice connectUsbDevice;
    /**
     * Per-device progress: IDLE after detach, disconnect or cancel, Requested after a permission
     * request, and Connected after onConnect. A device with no entry is handled like IDLE.
     */
    private HashMap<UsbDevice,Integer> usbDeviceStatusMap = new HashMap<>();
    private HashMap<UsbDevice,Integer> requestCountOnCancelMap = new HashMap<>();
    private static final int UsbDeviceStatus_IDLE = 0;
    private static final int UsbDeviceStatus_Requested = 1;
    private static final int UsbDeviceStatus_Connected = 2;
    /**
     * Set by retryRequestPermission and consumed by the next onDisconnect, which then asks for
     * permission again. onConnect clears it.
     */
    private boolean needRetryRequestPermission = false;
    public static final int STATUS_NOTCONNECTED = 0;
    public static final int STATUS_ALREADYCONNECTED = 1;
    public static final int STATUS_PERMISSIONDENIED = 2;
    /**
     * Coarse state reported to PocService: NOTCONNECTED at start and after a disconnect,
     * ALREADYCONNECTED after onConnect, and PERMISSIONDENIED after onCancel.
     */
    private int status;

    /**
     * Lazy singleton creation is not locked. Once the instance exists, the service passed to later
     * calls is ignored.
     */
    public static UVCCameraManager getInstance(PocService service) {
        if (instance == null) {
            instance = new UVCCameraManager(service);
        }
        return instance;
    }

    private UVCCameraManager(PocService service) {
        this.service = service;
        mUSBMonitor = new USBMonitor(service, onDeviceConnectListener);
        // Device filters from the device_filter XML resource. requestPermission uses them to
        // narrow the monitor's device list.
        filter = DeviceFilter.getDeviceFilters(service,R.xml.device_filter);

        status = STATUS_NOTCONNECTED;
        service.updateUVCCameraStatus();
    }

    public void Register(Context context) {
        if (!mUSBMonitor.isRegistered()) {
            // With VersionType 293 the monitor is never registered, so no USB device events reach
            // the listener.
            if (Config.VersionType == 293) {
                return;
            }
            synchronized (mSync) {
                Log.e(TAG, "register");
                try {
                    // A failing register is logged and swallowed, which leaves the monitor
                    // unregistered. A later Register or updateRegister call can try again.
                    mUSBMonitor.register();
                } catch (Exception e) {
                    Log.e(TAG, "register:Exception:" + e.getMessage());
                }
            }
        }
    }

    public void Unregister() {
        if (mUSBMonitor.isRegistered()) {
            synchronized (mSync) {
                Log.e(TAG, "unregister");
                mUSBMonitor.unregister();
            }
        }
    }

    public void Destroy() {

        synchronized (mSync) {
            Log.e(TAG, "destroy");
            // After this, mUSBMonitor is null, and requestPermission's null check turns it into a
            // no-op.
            mUSBMonitor.destroy();
            mUSBMonitor = null;
        }
    }

    public void SetMyIFrameCallback(VideoRecoderManager.MyIFrameCallback frameCallback) {
        synchronized (mSync) {
            if (mUVCCamera != null) {
                // Frames are always requested in VideoRecoderManager's YUV420SP format. With no
                // open camera, the callback is not installed.
                int format = VideoRecoderManager.PIXEL_FORMAT_YUV420SP;
                Log.e(TAG, "SetMyIFrameCallback");
                mUVCCamera.setFrameCallback(frameCallback, format);
                Log.e(TAG, "SetMyIFrameCallback:format:" + format);
            }
        }
    }

    public void CloseCamera() {
        // Preview is stopped before this method takes the lock, because StopPreview takes the same
        // lock itself.
        StopPreview();
        synchronized (mSync) {
            if (mUVCCamera != null) {
                // Closed and destroyed also when its open failed or it reports no sizes, so its
                // native camera and USB connection are released.
                Log.e(TAG, "CloseCamera");
                try {
                    mUVCCamera.setStatusCallback(null);
                    mUVCCamera.setButtonCallback(null);
                    mUVCCamera.close();
                    mUVCCamera.destroy();
                }
                catch (Exception e){
                    Log.e(TAG, "CloseCamera:" + e.getMessage());
                }
                // Cleared even when the close calls threw, so the manager always forgets the old
                // camera.
                mUVCCamera = null;
            }
        }
    }

    /**
     * Returns a device marked Requested, or null. Integer values unbox for the comparison. HashMap
     * order is unspecified, so if several devices were requested the one returned is arbitrary.
     * onAttach requests only when this returns null.
     */
    public UsbDevice getRequestedDevice() {
        for (Map.Entry<UsbDevice, Integer> entry : usbDeviceStatusMap.entrySet()) {
            if (entry.getValue() == UsbDeviceStatus_Requested) {
                return entry.getKey();
            }
        }
        return null;
    }

    public UVCCamera OpenCamera() {
        synchronized (mSync) {
            Log.e(TAG, "OpenCamera");
            // Any earlier camera is stopped and released first, so at most one UVCCamera is held
            // at a time.
            CloseCamera();
            mUVCCamera = new UVCCamera();
            // Opens over the control block stored by onConnect. An exception here propagates to
            // the caller after mUVCCamera already holds the new instance.
            mUVCCamera.open(ctrlBlock);
            Log.e(TAG, "open:" + mUVCCamera);
            Log.e(TAG, "DeviceName:" + GetDeviceName());
            Log.e(TAG, "ManufacturerName:" + GetManufacturerName());
            mUVCCamera.setAutoFocus(true);
            // The status and button callbacks only log. CloseCamera detaches both before closing.
            mUVCCamera.setStatusCallback(new IStatusCallback() {
                @Override
                public void onStatus(final int statusClass, final int event, final int selector,
                                     final int statusAttribute, final ByteBuffer data) {
                    Log.e(TAG, "onStatus(statusClass=" + statusClass
                            + "; "
                            + "event=" + event + "; "
                            + "selector=" + selector + "; "
                            + "statusAttribute=" + statusAttribute + "; "
                            + ")");
                }
            });
            mUVCCamera.setButtonCallback(new IButtonCallback() {
                @Override
                public void onButton(final int button, final int state) {
                    Log.e(TAG, "onButton(button=" + button + "; "
                            + "state=" + state + "; "
                            + ")");
                }
            });

            return mUVCCamera;
        }
    }

    public void SetPreviewSize(int width, int height) {

        synchronized (mSync) {
            Log.e(TAG, "SetPreviewSize:mUVCCamera:" + mUVCCamera);
            if (mUVCCamera != null) {
                Log.e(TAG, "SetPreviewSize width:" + width + ",height:" + height);
                try {
                    // MJPEG is tried first. If YUYV is rejected as well, both errors are only
                    // logged and nothing is reported to the caller.
                    mUVCCamera.setPreviewSize(width, height, UVCCamera.FRAME_FORMAT_MJPEG);
                } catch (Exception e) {
                    Log.e(TAG, "setPreviewSize:Exception:" + CommonUtil.getStackTrace(e));
                    // fall back to YUYV when MJPEG is not accepted
                    try {
                        mUVCCamera.setPreviewSize(width, height, UVCCamera.FRAME_FORMAT_YUYV);
                    }
                    catch (Exception e2) {
                        Log.e(TAG, "setPreviewSize:Exception:" + CommonUtil.getStackTrace(e2));
                    }
                }
            }
        }
    }

    public void StartPreview() {
        synchronized (mSync) {
            if (mUVCCamera != null) {
                // isPreviewing turns repeated calls into no-ops until StopPreview clears it.
                if (!isPreviewing) {
                    Log.e(TAG, "startPreview");
                    mUVCCamera.startPreview();
                    isPreviewing = true;
                }
            }
        }
    }

    public void StopPreview() {

        Log.e(TAG, "stopPreview,isPreviewing:" + isPreviewing);
        Log.e(TAG, "stopPreview,hasPreviewData:" + hasPreviewData);
        synchronized (mSync) {
            if (mUVCCamera != null) {
                // The native stop is issued only if hasPreviewData was set, but both flags are
                // reset either way, so a later StartPreview starts again. With no camera, the
                // flags are left unchanged.
                if (hasPreviewData) {
                    Log.e(TAG, "stopPreview");
                    mUVCCamera.stopPreview();
                }
                isPreviewing = false;
                hasPreviewData = false;
            }
        }
    }

    public boolean isConnected() {
        // Reflects the control block from onConnect, not whether OpenCamera succeeded.
        // onDisconnect clears it.
        return ctrlBlock != null;
    }

    public boolean IsPreviewing() {
        Log.e(TAG, "isPreviewing:" + isPreviewing);
        return isPreviewing;
    }

    public String GetDeviceName() {
        String deviceName = "";
        synchronized (mSync) {
            if (mUVCCamera != null) {
                try {
                    // Error is caught as well as Exception, so Errors thrown by the device lookup
                    // also fall back to the empty default.
                    deviceName = mUVCCamera.getDevice().getDeviceName();
                } catch (Error e) {
                    Log.e(TAG, "getDeviceName:" + e.getMessage());
                }
                catch (Exception e) {
                    Log.e(TAG, "getDeviceName:" + e.getMessage());
                }
            }
        }
        return deviceName;
    }

    public String GetManufacturerName() {
        String manufacturerName = "";
        synchronized (mSync) {
            if (mUVCCamera != null) {
                try {
                    manufacturerName = mUVCCamera.getDevice().getManufacturerName();
                }
                catch (Error e) {
                    Log.e(TAG, "getManufacturerName:" + e.getMessage());
                }
                catch (Exception e) {
                    Log.e(TAG, "getManufacturerName:" + e.getMessage());
                }
            }
        }
        return manufacturerName;
    }

    public void setPreviewTexture(SurfaceTexture surface) {

        synchronized (mSync) {
            if (mUVCCamera != null) {
                Log.e(TAG, "setPreviewTexture");
                // Ignored while no camera is open, so a surface must be set after OpenCamera has
                // run from onConnect. The same holds for both setPreviewDisplay overloads.
                mUVCCamera.setPreviewTexture(surface);
            }

        }
    }

    public void setPreviewDisplay(Surface surface) {

        synchronized (mSync) {
            if (mUVCCamera != null) {
                Log.e(TAG, "setPreviewDisplay");
                mUVCCamera.setPreviewDisplay(surface);
            }
        }
    }

    public void setPreviewDisplay(SurfaceHolder surface) {

        synchronized (mSync) {
            if (mUVCCamera != null) {
                Log.e(TAG, "setPreviewDisplay");
                mUVCCamera.setPreviewDisplay(surface);
            }
        }
    }

    class MyOnDeviceConnectListener implements USBMonitor.OnDeviceConnectListener {

        @Override
        public void onAttach(UsbDevice device) {
            Log.e(TAG, "onAttach:" + device.getDeviceName());
            try {
                int vendorId = device.getVendorId();
                int productId = device.getProductId();
                int deviceClass = device.getDeviceClass();
                int deviceSubclass = device.getDeviceSubclass();
                int deviceProtocol = device.getDeviceProtocol();
                String serialNumber = device.getSerialNumber();
                Log.e(TAG, "SerialNumber:" + serialNumber);
                Log.e(TAG, "Class:" + deviceClass);
                Log.e(TAG, "Subclass:" + deviceSubclass);
                Log.e(TAG, "Device:" + device);

                // Only devices with class 0xEF, subclass 0x02 and a serial are considered, and
                // only while nothing is connected or awaiting permission. For example, a new
                // device has no entry, so permission is requested and it becomes Requested. A
                // second device attached meanwhile is skipped, because getRequestedDevice now
                // returns the first.
                if (deviceClass == 0xEF
                        && deviceSubclass == 0x02
                        && serialNumber != null) {
                    if (connectUsbDevice == null && getRequestedDevice() == null) {
                        Integer status = usbDeviceStatusMap.get(device);
                        // The null check comes first, so a null Integer is never unboxed.
                        if (status == null || status == UsbDeviceStatus_IDLE) {
                            mUSBMonitor.requestPermission(device);
                            usbDeviceStatusMap.put(device, UsbDeviceStatus_Requested);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "onAttach:Exception:" + e.getMessage());
            }
        }

        @Override
        public void onDettach(UsbDevice device) {
            Log.e(TAG, "onDettach:" + device.getDeviceName());
            // Marking IDLE lets the device be requested again if it is plugged back in.
            usbDeviceStatusMap.put(device, UsbDeviceStatus_IDLE);
            // The video session that needs a camera is ended only when CameraUtil reports zero
            // cameras.
            if (CameraUtil.getNumberOfCameras() == 0) {
                service.endVideoSessionNeedCamera();
            }
            requestCountOnCancelMap.put(device, 0);
            // Registers the monitor again if a qualifying device is still attached. This path
            // never unregisters.
            updateRegister();
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock,
                              boolean createNew) {
            needRetryRequestPermission = false;
            usbDeviceStatusMap.put(device, UsbDeviceStatus_Connected);

            try {
                // The device and control block are stored before OpenCamera, which opens over
                // ctrlBlock. If opening throws, the service is not told of the connection, yet
                // status still becomes ALREADYCONNECTED and isConnected returns true.
                connectUsbDevice = device;
                Log.e(TAG, "onConnect:" + device.getDeviceName());
                UVCCameraManager.this.ctrlBlock = ctrlBlock;
                OpenCamera();
                service.notifyUvcCameraConnect(true);
            }
            catch (Exception e) {
                Log.e(TAG, "onConnect:" + e.getMessage());
            }
            status = STATUS_ALREADYCONNECTED;
            service.updateUVCCameraStatus();
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            Log.e(TAG, "onDisconnect:" + device.getDeviceName());
            usbDeviceStatusMap.put(device, UsbDeviceStatus_IDLE);
            // Cleared before requestPermission, whose posted task acts only when nothing is
            // connected.
            connectUsbDevice = null;
            UVCCameraManager.this.ctrlBlock = null;
            CloseCamera();
            service.notifyUvcCameraConnect(false);
            Log.e(TAG, "onDisconnect:needRetryRequestPermission:" + needRetryRequestPermission);
            // For example, retryRequestPermission sets the flag, and this disconnect then asks
            // again for the first matching device. Clearing the flag afterwards stops a later
            // disconnect from repeating the request.
            if (needRetryRequestPermission) {
                requestPermission();
            }
            needRetryRequestPermission = false;
            status = STATUS_NOTCONNECTED;
            service.updateUVCCameraStatus();
        }

        @Override
        public void onCancel(UsbDevice device) {
            Log.e(TAG, "onCancel:" + device.getDeviceName());
            // Resetting to IDLE lets a later attach or requestPermission ask for the same device
            // again.
            usbDeviceStatusMap.put(device, UsbDeviceStatus_IDLE);
            status = STATUS_PERMISSIONDENIED;
            service.updateUVCCameraStatus();
        }
    }

    public UVCCamera getCamera() {
        return mUVCCamera;
    }

    public List<com.serenegiant.usb.Size> getUVCCameraSupportedPreviewSizes() {
        synchronized (mSync) {
            if (mUVCCamera != null) {
                // Without an open camera this returns null. Otherwise the camera's size list and
                // getUVCOrientation are passed through
                // AndroidUtil.getMediacodecSupportedUVCPreviewSizes.
                return AndroidUtil.getMediacodecSupportedUVCPreviewSizes(mUVCCamera.getSupportedSizeList(),getUVCOrientation());
            }
        }
        return null;
    }

    public int getUVCOrientation(){
        // Returns 180 when VersionType is 343 or Config.isUnionHelmetDevice() is true, and 0
        // otherwise.
        return Config.VersionType==343 || Config.isUnionHelmetDevice()?180:0;
    }

    public void requestPermission() {

        // The search runs later on the service handler's thread, under mSync.
        service.getHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (mSync) {
                    Log.e(TAG, "requestPermission:connectUsbDevice:" + connectUsbDevice);
                    if ((connectUsbDevice == null) && mUSBMonitor != null
                            && mUSBMonitor.getDeviceList(filter).size() > 0) {
                        Log.e(TAG, "requestPermission");
                        List<UsbDevice> devices = mUSBMonitor.getDeviceList(filter);
                        Log.e(TAG, "requestPermission:devices:" + devices.size());
                        // Devices are checked in list order. The first one with class 0xEF,
                        // subclass 0x02 and a serial ends the loop: if it is Requested or
                        // Connected nothing is asked, otherwise permission is requested and it is
                        // marked Requested. A device that throws is logged and the next one is
                        // tried.
                        for (UsbDevice usbDevice : devices) {
                            try {
                                Log.e(TAG, "SerialNumber:" + usbDevice.getSerialNumber());
                                int deviceClass = usbDevice.getDeviceClass();
                                int deviceSubclass = usbDevice.getDeviceSubclass();
                                String serialNumber = usbDevice.getSerialNumber();
                                if (deviceClass == 0xEF
                                        && deviceSubclass == 0x02
                                        && serialNumber != null) {
                                    Integer status = usbDeviceStatusMap.get(usbDevice);
                                    Log.e(TAG, "requestPermission:status:" + status);
                                    // only the first UVC device is considered
                                    if (status != null && status != UsbDeviceStatus_IDLE) {
                                        break;
                                    }
                                    Log.e(TAG, "requestPermission:" + usbDevice.getDeviceName());
                                    mUSBMonitor.requestPermission(usbDevice);
                                    usbDeviceStatusMap.put(usbDevice, UsbDeviceStatus_Requested);
                                    break;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "requestPermission:Exception:" + e.getMessage());
                            }
                        }
                    }
                }
            }
        });

    }

    public void setHasPreviewData(boolean hasPreviewData) {
        this.hasPreviewData = hasPreviewData;
    }

    /**
     * Only closes the camera and sets the flag. Permission is asked again only if onDisconnect
     * runs afterwards.
     */
    public void retryRequestPermission() {
        needRetryRequestPermission = true;
        CloseCamera();
    }

    public int getStatus() {
        return status;
    }

    public void updateRegister() {
        // Scans UsbManager's device list directly, without the XML filters, for any class 0xEF,
        // subclass 0x02 device with a serial, and registers the monitor if one is found. An
        // exception during the scan is logged, and registration then depends on whether a match
        // was found before it.
        boolean hasUVCCamera = false;
        try {
            UsbManager usbManager = (UsbManager) service.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            if (deviceList != null) {
                Collection<UsbDevice> deviceSet = deviceList.values();
                for (UsbDevice usbDevice : deviceSet) {
                    Log.i(TAG, "updateRegister:usbDevice:" + usbDevice.toString());
                    int deviceClass = usbDevice.getDeviceClass();
                    int deviceSubclass = usbDevice.getDeviceSubclass();
                    if (deviceClass == 0xEF
                            && deviceSubclass == 0x02) {
                        String serialNumber = usbDevice.getSerialNumber();
                        Log.e(TAG, "updateRegister:SerialNumber:" + serialNumber);
                        if (serialNumber != null) {
                            hasUVCCamera = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "updateUVCManager:" + e.getMessage());
        }
        if (hasUVCCamera) {
            Register(service);
        }
    }
}
