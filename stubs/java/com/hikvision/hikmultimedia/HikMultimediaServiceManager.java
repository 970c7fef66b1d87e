/*
 * Stand-in for the device vendor's multimedia service SDK (a plain stand-in that lets the app run
 * without the device; not the vendor's code). Every manager talks to the one service of the
 * device, so the state is static. The stand-in service records no media: it keeps what is
 * recording, previewing and switched on, answers the status queries from that, and reports the
 * file path of a finished notified recording, audio recording or picture to the registered
 * callbacks (message type 100; id 201 video path, 401 audio path, 501 picture path).
 */
package com.hikvision.hikmultimedia;

import android.os.RemoteException;
import android.view.Surface;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class HikMultimediaServiceManager
{
    private static final int MESSAGE_TYPE_INFO = 100;
    private static final int MESSAGE_RECORD_PATH = 201;
    private static final int MESSAGE_AUDIO_PATH = 401;
    private static final int MESSAGE_PIC_PATH = 501;
    /** Stand-in light sensor reading: 50000 is daylight enough that automatic night vision keeps its state. */
    private static final int ADC_VALUE = 50000;

    private static final List<HikMultimediaCallBack> callBacks = new CopyOnWriteArrayList<>();
    /** Camera id to the path being recorded. */
    private static final Map<Integer, String> recordings = new HashMap<>();
    private static final Set<Integer> notifiedRecordings = new HashSet<>();
    private static String audioPath;
    private static boolean audioNotified;
    private static final Map<String, String> parameters = new HashMap<>();
    private static final Map<Integer, Surface> previewSurfaces = new HashMap<>();
    private static final Set<Integer> previewing = new HashSet<>();
    /** Light board switch name ("laser", "torch", "ir", "led0".."led3") to OFF 0 / ON 1. */
    private static final Map<String, Integer> lightBoard = new HashMap<>();

    public void registerHikMultimediaCallBack(HikMultimediaCallBack callBack)
    {
        if (!callBacks.contains(callBack))
        {
            callBacks.add(callBack);
        }
    }

    public void unregisterHikMultimediaCallBack(HikMultimediaCallBack callBack)
    {
        callBacks.remove(callBack);
    }

    private static void sendInfo(int messageId, String info)
    {
        for (HikMultimediaCallBack callBack : callBacks)
        {
            callBack.Message(MESSAGE_TYPE_INFO, messageId, info, 0, null);
        }
    }

    public int startRecord(int cameraId, int recordingSet, String outPath) throws RemoteException
    {
        return beginRecord(cameraId, outPath, false);
    }

    public int startRecordAddNotify(int cameraId, int recordingSet, String outPath) throws RemoteException
    {
        return beginRecord(cameraId, outPath, true);
    }

    private static synchronized int beginRecord(int cameraId, String outPath, boolean notify)
    {
        if (recordings.containsKey(cameraId))
        {
            return -1;
        }
        recordings.put(cameraId, outPath);
        if (notify)
        {
            notifiedRecordings.add(cameraId);
        }
        return 0;
    }

    public int stopRecord(int cameraId) throws RemoteException
    {
        return stopRecordOf(cameraId);
    }

    public int stopRecordDelNotify(int cameraId) throws RemoteException
    {
        return stopRecordOf(cameraId);
    }

    private static int stopRecordOf(int cameraId)
    {
        String path;
        boolean notify;
        synchronized (HikMultimediaServiceManager.class)
        {
            path = recordings.remove(cameraId);
            notify = notifiedRecordings.remove(cameraId);
        }
        if (path == null)
        {
            return -1;
        }
        if (notify)
        {
            sendInfo(MESSAGE_RECORD_PATH, path);
        }
        return 0;
    }

    /** 1 when any of the cameras records, else 0. */
    public int queryRecordStatus(int[] cameraIds) throws RemoteException
    {
        synchronized (HikMultimediaServiceManager.class)
        {
            for (int cameraId : cameraIds)
            {
                if (recordings.containsKey(cameraId))
                {
                    return 1;
                }
            }
        }
        return 0;
    }

    public int takePicture(int cameraId, int type, int quality, String path) throws RemoteException
    {
        sendInfo(MESSAGE_PIC_PATH, path);
        return 0;
    }

    public int setParameter(int cameraId, int parameterType, String value) throws RemoteException
    {
        synchronized (HikMultimediaServiceManager.class)
        {
            parameters.put(cameraId + ":" + parameterType, value);
        }
        return 0;
    }

    /** The value set as a number, -1 when it is not set or not a number. */
    public int getParameter(int cameraId, int parameterType) throws RemoteException
    {
        String value;
        synchronized (HikMultimediaServiceManager.class)
        {
            value = parameters.get(cameraId + ":" + parameterType);
        }
        try
        {
            return Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    public int startAudioRecord(int type, String path) throws RemoteException
    {
        return beginAudio(path, false);
    }

    public int startAudioRecordAddNotify(int type, String path) throws RemoteException
    {
        return beginAudio(path, true);
    }

    private static synchronized int beginAudio(String path, boolean notify)
    {
        if (audioPath != null)
        {
            return -1;
        }
        audioPath = path;
        audioNotified = notify;
        return 0;
    }

    public int stopAudioRecord() throws RemoteException
    {
        return stopAudio();
    }

    public int stopAudioRecordDelNotity() throws RemoteException
    {
        return stopAudio();
    }

    private static int stopAudio()
    {
        String path;
        boolean notify;
        synchronized (HikMultimediaServiceManager.class)
        {
            path = audioPath;
            notify = audioNotified;
            audioPath = null;
        }
        if (path == null)
        {
            return -1;
        }
        if (notify)
        {
            sendInfo(MESSAGE_AUDIO_PATH, path);
        }
        return 0;
    }

    /** 1 while audio records, else 0. */
    public int queryAudioStatus() throws RemoteException
    {
        synchronized (HikMultimediaServiceManager.class)
        {
            return audioPath != null ? 1 : 0;
        }
    }

    /** 1 while the file is being recorded, else 0. */
    public int checkFileUseStatus(String path) throws RemoteException
    {
        synchronized (HikMultimediaServiceManager.class)
        {
            return path.equals(audioPath) || recordings.containsValue(path) ? 1 : 0;
        }
    }

    /** Tags are metadata of the device's media index, which the stand-in does not have. */
    public int setFileTags(int type, String catg, String weekSeconds) throws RemoteException
    {
        return 0;
    }

    public int setPreviewSurface(int cameraId, Surface surface) throws RemoteException
    {
        synchronized (HikMultimediaServiceManager.class)
        {
            previewSurfaces.put(cameraId, surface);
        }
        return 0;
    }

    /** -1 when no preview surface was set for the camera first. */
    public int startPreview(int cameraId) throws RemoteException
    {
        synchronized (HikMultimediaServiceManager.class)
        {
            if (previewSurfaces.get(cameraId) == null)
            {
                return -1;
            }
            previewing.add(cameraId);
        }
        return 0;
    }

    /** -1 when the camera was not previewing. */
    public int stopPreview(int cameraId) throws RemoteException
    {
        synchronized (HikMultimediaServiceManager.class)
        {
            return previewing.remove(cameraId) ? 0 : -1;
        }
    }

    /** The stand-in camera produces no preview data; the request is accepted. */
    public int startGetPreviewData(int cameraId, int dataType) throws RemoteException
    {
        return 0;
    }

    public int stopGetPreviewData(int cameraId) throws RemoteException
    {
        return 0;
    }

    /** The stand-in device has no speech engine; the text is accepted. */
    public int hikTTSSpeak(String text) throws RemoteException
    {
        return 0;
    }

    public void hikTTSStop() throws RemoteException
    {
    }

    public int setLBCLaserSwitch(int value) throws RemoteException
    {
        return setLightBoard("laser", value);
    }

    public int setLBCTorchSwitch(int value) throws RemoteException
    {
        return setLightBoard("torch", value);
    }

    public int setLBCIRSwitch(int value) throws RemoteException
    {
        return setLightBoard("ir", value);
    }

    public int setLBCLEDSwitch(int ledId, int value) throws RemoteException
    {
        return setLightBoard("led" + ledId, value);
    }

    private static synchronized int setLightBoard(String name, int value)
    {
        lightBoard.put(name, value);
        return 0;
    }

    /** Stand-in read-back for tests: the switch state set ("laser", "torch", "ir", "led0".."led3"), 0 (OFF) when never set. */
    public static synchronized int getLightBoardSwitch(String name)
    {
        Integer value = lightBoard.get(name);
        return value == null ? 0 : value;
    }

    public int getAdcValue() throws RemoteException
    {
        return ADC_VALUE;
    }
}
