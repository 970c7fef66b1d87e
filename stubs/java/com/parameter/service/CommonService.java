/*
 * Stand-in for the device's parameter service (a plain stand-in that lets the app run without the
 * device; not the vendor's code). ParameterManager binds to it by the component
 * com.parameter/com.parameter.service.CommonService. Its binder keeps every parameter in a
 * key/value store, so what a setter sets its getter returns (0, false or null until set); the
 * device volume is the music stream volume of AudioManager and the battery values come from the
 * sticky ACTION_BATTERY_CHANGED intent.
 * Robolectric host (the service belongs to another package, so it is not declared in the app's
 * manifest): shadowOf(application).setComponentNameAndServiceForBindService(
 *     new ComponentName("com.parameter", "com.parameter.service.CommonService"),
 *     Robolectric.setupService(CommonService.class).onBind(null));
 */
package com.parameter.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.parameter.ICommonProcessor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class CommonService extends Service
{
    private static final String TAG = "CommonService";

    private final CommonProcessor binder = new CommonProcessor();

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    private Intent battery()
    {
        return registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private AudioManager audioManager()
    {
        return (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    private class CommonProcessor extends ICommonProcessor.Stub
    {
        private final Map<String, Object> values = new HashMap<>();

        private boolean put(String key, Object value)
        {
            synchronized (values)
            {
                values.put(key, value);
            }
            return true;
        }

        private Object get(String key)
        {
            synchronized (values)
            {
                return values.get(key);
            }
        }

        private int getInt(String key)
        {
            Object value = get(key);
            return value == null ? 0 : (Integer) value;
        }

        private boolean getBoolean(String key)
        {
            Object value = get(key);
            return value != null && (Boolean) value;
        }

        private String getString(String key)
        {
            return (String) get(key);
        }

        private int[] getInts(String key)
        {
            return (int[]) get(key);
        }

        /** Battery level in percent. */
        @Override
        public int getBatteryCapacity()
        {
            Intent battery = battery();
            return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        }

        /** A BatteryManager.BATTERY_STATUS_ value. */
        @Override
        public int getBatteryStatus()
        {
            Intent battery = battery();
            return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        }

        @Override
        public int getDeviceVolume()
        {
            return audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public void setDeviceVolume(int volume, boolean showUi)
        {
            audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, volume, showUi ? AudioManager.FLAG_SHOW_UI : 0);
        }

        /** 1 when external storage is mounted, else 0. */
        @Override
        public int getExternalStorageState()
        {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0;
        }

        /** The stand-in device cannot install a system update. */
        @Override
        public boolean localUpdateSystem(String path)
        {
            return false;
        }

        @Override
        public void logRecordDevStatus(int type, boolean status)
        {
            Log.i(TAG, "device status " + type + ": " + status);
        }

        @Override
        public void logRecordUserOperation(int type, String info)
        {
            Log.i(TAG, "user operation " + type + ": " + info);
        }

        /** Writes the configuration to the device; returns its length in characters. */
        @Override
        public int writeProgramming(String config)
        {
            put("Programming", config);
            return config.length();
        }

        /** Writes the configuration read from the file; -1 when the file cannot be read. */
        @Override
        public int readProgramming(String path)
        {
            try
            {
                return writeProgramming(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            }
            catch (IOException e)
            {
                return -1;
            }
        }

        /** The values are kept in memory, which is all the stand-in has to save to. */
        @Override
        public boolean userParamSave()
        {
            return true;
        }

        /** Every value returns to its default (0, false or null). */
        @Override
        public boolean userParamReset(int type)
        {
            synchronized (values)
            {
                values.clear();
            }
            return true;
        }

        // The stored parameters. enableSlient sets what isSilentModeEnable reads; saveCurrentX and
        // setCurrentAirplaneMode set what getOriginalX and getOriginAirplaneMode read.
        @Override public void enableSlient(boolean enable) { put("SilentModeEnable", enable); }
        @Override public boolean getAirplaneShowUiEnable() { return getBoolean("AirplaneShowUiEnable"); }
        @Override public int getAntiFlicker() { return getInt("AntiFlicker"); }
        @Override public boolean getAutoBrightnessAdj() { return getBoolean("AutoBrightnessAdj"); }
        @Override public boolean getBigBatteryState() { return getBoolean("BigBatteryState"); }
        @Override public String getBootKey() { return getString("BootKey"); }
        @Override public boolean getBtShowUiEnable() { return getBoolean("BtShowUiEnable"); }
        @Override public boolean getCertificateShowUiEnable() { return getBoolean("CertificateShowUiEnable"); }
        @Override public String getConfigVersion() { return getString("ConfigVersion"); }
        @Override public String getCustomWaterMark() { return getString("CustomWaterMark"); }
        @Override public String getDemCollectStartTime() { return getString("DemCollectStartTime"); }
        @Override public String getDemCollectStopTime() { return getString("DemCollectStopTime"); }
        @Override public int getDemCollectWay() { return getInt("DemCollectWay"); }
        @Override public String getDemServerIp() { return getString("DemServerIp"); }
        @Override public String getDemServerPort() { return getString("DemServerPort"); }
        @Override public boolean getDemShowUiEnable() { return getBoolean("DemShowUiEnable"); }
        @Override public String getDevBusinessId() { return getString("DevBusinessId"); }
        @Override public int getDevCustomerCode() { return getInt("DevCustomerCode"); }
        @Override public String getDevIMEI() { return getString("DevIMEI"); }
        @Override public String getDevMeid() { return getString("DevMeid"); }
        @Override public String getDevModelNumber() { return getString("DevModelNumber"); }
        @Override public String getDevName() { return getString("DevName"); }
        @Override public int getDevSalseArea() { return getInt("DevSalseArea"); }
        @Override public String getDevSerial() { return getString("DevSerial"); }
        @Override public int getGsensorSensitive() { return getInt("GsensorSensitive"); }
        @Override public boolean getHotspotShowUiEnable() { return getBoolean("HotspotShowUiEnable"); }
        @Override public int getIrSensitive() { return getInt("IrSensitive"); }
        @Override public int getKeyEventFunction(int key) { return getInt("KeyEventFunction" + key); }
        @Override public boolean getMdmControlMode() { return getBoolean("MdmControlMode"); }
        @Override public String getMdmServerIp() { return getString("MdmServerIp"); }
        @Override public String getMdmServerPort() { return getString("MdmServerPort"); }
        @Override public boolean getMdmShowUiEnable() { return getBoolean("MdmShowUiEnable"); }
        @Override public boolean getMdmUpdate() { return getBoolean("MdmUpdate"); }
        @Override public String getMdmUpdateServerIp() { return getString("MdmUpdateServerIp"); }
        @Override public String getMdmUpdateServerPort() { return getString("MdmUpdateServerPort"); }
        @Override public String getMediaPlayBackKey() { return getString("MediaPlayBackKey"); }
        @Override public String getMpttDomainName() { return getString("MpttDomainName"); }
        @Override public int getMpttEmergencyCallPriority() { return getInt("MpttEmergencyCallPriority"); }
        @Override public String getMpttEmergencyGroupNumber() { return getString("MpttEmergencyGroupNumber"); }
        @Override public String getMpttEmergencyNumber() { return getString("MpttEmergencyNumber"); }
        @Override public int getMpttFoaoroacsuMode() { return getInt("MpttFoaoroacsuMode"); }
        @Override public int getMpttLoginMode() { return getInt("MpttLoginMode"); }
        @Override public String getMpttPort() { return getString("MpttPort"); }
        @Override public String getMpttServerIP() { return getString("MpttServerIP"); }
        @Override public int getmpttShortMsgIconPrompt() { return getInt("mpttShortMsgIconPrompt"); }
        @Override public int getmpttShortMsgOtherPrompt() { return getInt("mpttShortMsgOtherPrompt"); }
        @Override public String getMpttUserKey() { return getString("MpttUserKey"); }
        @Override public String getMpttUserName() { return getString("MpttUserName"); }
        @Override public int getNightVisionStatus() { return getInt("NightVisionStatus"); }
        @Override public int getOriginAirplaneMode() { return getInt("OriginAirplaneMode"); }
        @Override public String getOriginalApnId() { return getString("OriginalApnId"); }
        @Override public int getOriginalLcdBrightness() { return getInt("OriginalLcdBrightness"); }
        @Override public boolean getOriginalScreenBrightnessAutoMode() { return getBoolean("OriginalScreenBrightnessAutoMode"); }
        @Override public int getOriginalVolume() { return getInt("OriginalVolume"); }
        @Override public int getPhotoQuality() { return getInt("PhotoQuality"); }
        @Override public int[] getPhotoResolution() { return getInts("PhotoResolution"); }
        @Override public int getPhotoResolutionIndex() { return getInt("PhotoResolutionIndex"); }
        @Override public int getPocType() { return getInt("PocType"); }
        @Override public int getPostRecordTime() { return getInt("PostRecordTime"); }
        @Override public int getPostRecordTimeIndex() { return getInt("PostRecordTimeIndex"); }
        @Override public boolean getPre2PostRecShowUiEnable() { return getBoolean("Pre2PostRecShowUiEnable"); }
        @Override public int getPreRecordTime() { return getInt("PreRecordTime"); }
        @Override public int getPreRecordTimeIndex() { return getInt("PreRecordTimeIndex"); }
        @Override public String getProductID() { return getString("ProductID"); }
        @Override public String getProductModelCode() { return getString("ProductModelCode"); }
        @Override public String getProductSerial() { return getString("ProductSerial"); }
        @Override public int[] getRealTimeVideoResolution() { return getInts("RealTimeVideoResolution"); }
        @Override public String getSavedWiFiKey(int index) { return getString("SavedWiFiKey" + index); }
        @Override public String getSavedWiFiSsid(int index) { return getString("SavedWiFiSsid" + index); }
        @Override public String getSmartEyeServerIp() { return getString("SmartEyeServerIp"); }
        @Override public String getSmartEyeServerPort() { return getString("SmartEyeServerPort"); }
        @Override public int getSplitTime() { return getInt("SplitTime"); }
        @Override public int getSplitTimeIndex() { return getInt("SplitTimeIndex"); }
        @Override public String getUnitName() { return getString("UnitName"); }
        @Override public String getUnitNumber() { return getString("UnitNumber"); }
        @Override public String getUnsavedFilePath() { return getString("UnsavedFilePath"); }
        @Override public String getUserLevel() { return getString("UserLevel"); }
        @Override public String getUserLoginKey(int index) { return getString("UserLoginKey" + index); }
        @Override public String getUserName() { return getString("UserName"); }
        @Override public String getUserNumber() { return getString("UserNumber"); }
        @Override public String getUserPosition() { return getString("UserPosition"); }
        @Override public int getVideoEncoder() { return getInt("VideoEncoder"); }
        @Override public int getVideoFps() { return getInt("VideoFps"); }
        @Override public int getVideoQuality() { return getInt("VideoQuality"); }
        @Override public int[] getVideoResolution() { return getInts("VideoResolution"); }
        @Override public int getVideoResolutionIndex() { return getInt("VideoResolutionIndex"); }
        @Override public int getWaterMark() { return getInt("WaterMark"); }
        @Override public int getWirelessUpgradeRemindCounter() { return getInt("WirelessUpgradeRemindCounter"); }
        @Override public int getWirelessUpgradeRemindCounterIndex() { return getInt("WirelessUpgradeRemindCounterIndex"); }
        @Override public int getWirelessUpgradeRemindIntervalTime() { return getInt("WirelessUpgradeRemindIntervalTime"); }
        @Override public int getWirelessUpgradeRemindIntervalTimeIndex() { return getInt("WirelessUpgradeRemindIntervalTimeIndex"); }
        @Override public boolean getWlanShowUiEnable() { return getBoolean("WlanShowUiEnable"); }
        @Override public boolean isAutoRecordEnable() { return getBoolean("AutoRecordEnable"); }
        @Override public boolean isBootKeyEnable() { return getBoolean("BootKeyEnable"); }
        @Override public boolean isCustomWaterMarkEnable() { return getBoolean("CustomWaterMarkEnable"); }
        @Override public boolean isDateTimeWaterMarkEnable() { return getBoolean("DateTimeWaterMarkEnable"); }
        @Override public boolean isDebugModeEnable() { return getBoolean("DebugModeEnable"); }
        @Override public boolean isEncryptionEnable() { return getBoolean("EncryptionEnable"); }
        @Override public boolean isGpsWaterMarkEnable() { return getBoolean("GpsWaterMarkEnable"); }
        @Override public boolean isLoopRecordEnable() { return getBoolean("LoopRecordEnable"); }
        @Override public boolean isMediaFileSaved() { return getBoolean("MediaFileSaved"); }
        @Override public boolean isMpttAudioRecordEnable() { return getBoolean("MpttAudioRecordEnable"); }
        @Override public boolean isMpttShortMsgPromptEnable() { return getBoolean("MpttShortMsgPromptEnable"); }
        @Override public boolean isProductIdWaterMarkEnable() { return getBoolean("ProductIdWaterMarkEnable"); }
        @Override public boolean isSilentModeEnable() { return getBoolean("SilentModeEnable"); }
        @Override public boolean isUsbModeAdbEnable() { return getBoolean("UsbModeAdbEnable"); }
        @Override public boolean isUserIdWaterMarkEnable() { return getBoolean("UserIdWaterMarkEnable"); }
        @Override public boolean isWirelessDataAutoAcquisitionEnable() { return getBoolean("WirelessDataAutoAcquisitionEnable"); }
        @Override public boolean isWirelessDataEncryptionEnable() { return getBoolean("WirelessDataEncryptionEnable"); }
        @Override public boolean saveCurrentApnId(String apnId) { return put("OriginalApnId", apnId); }
        @Override public boolean saveCurrentLcdBrightness(int value) { return put("OriginalLcdBrightness", value); }
        @Override public boolean saveCurrentScreenBrightnessAutoMode(boolean enable) { return put("OriginalScreenBrightnessAutoMode", enable); }
        @Override public boolean saveCurrentVolume(int value) { return put("OriginalVolume", value); }
        @Override public boolean setAirplaneShowUiEnable(boolean enable) { return put("AirplaneShowUiEnable", enable); }
        @Override public boolean setAntiFlicker(int type) { return put("AntiFlicker", type); }
        @Override public boolean setAutoBrightnessAdj(boolean mode) { return put("AutoBrightnessAdj", mode); }
        @Override public boolean setAutoRecordEnable(boolean enable) { return put("AutoRecordEnable", enable); }
        @Override public boolean setBootKey(String bootKey) { return put("BootKey", bootKey); }
        @Override public boolean setBootKeyEnable(boolean enable) { return put("BootKeyEnable", enable); }
        @Override public boolean setBtShowUiEnable(boolean enable) { return put("BtShowUiEnable", enable); }
        @Override public boolean setCertificateShowUiEnable(boolean enable) { return put("CertificateShowUiEnable", enable); }
        @Override public boolean setCurrentAirplaneMode(int mode) { return put("OriginAirplaneMode", mode); }
        @Override public boolean setCustomWaterMark(String customWaterMark) { return put("CustomWaterMark", customWaterMark); }
        @Override public boolean setCustomWaterMarkEnable(boolean enable) { return put("CustomWaterMarkEnable", enable); }
        @Override public boolean setDateTimeWaterMarkEnable(boolean enable) { return put("DateTimeWaterMarkEnable", enable); }
        @Override public boolean setDebugModeEnable(boolean enable) { return put("DebugModeEnable", enable); }
        @Override public boolean setDemCollectStartTime(String time) { return put("DemCollectStartTime", time); }
        @Override public boolean setDemCollectStopTime(String time) { return put("DemCollectStopTime", time); }
        @Override public boolean setDemCollectWay(int way) { return put("DemCollectWay", way); }
        @Override public boolean setDemServerIp(String ip) { return put("DemServerIp", ip); }
        @Override public boolean setDemServerPort(String port) { return put("DemServerPort", port); }
        @Override public boolean setDemShowUiEnable(boolean enable) { return put("DemShowUiEnable", enable); }
        @Override public boolean setEncryptionEnable(boolean enable) { return put("EncryptionEnable", enable); }
        @Override public boolean setGpsWaterMarkEnable(boolean enable) { return put("GpsWaterMarkEnable", enable); }
        @Override public boolean setGsensorSensitive(int status) { return put("GsensorSensitive", status); }
        @Override public boolean setHotspotShowUiEnable(boolean enable) { return put("HotspotShowUiEnable", enable); }
        @Override public boolean setIrSensitive(int status) { return put("IrSensitive", status); }
        @Override public boolean setKeyEventFunction(int key, int function) { return put("KeyEventFunction" + key, function); }
        @Override public boolean setLedFlashingMode(int which, boolean mode) { return put("LedFlashingMode" + which, mode); }
        @Override public boolean setLoopRecordEnable(boolean enable) { return put("LoopRecordEnable", enable); }
        @Override public boolean setMdmControlMode(boolean enable) { return put("MdmControlMode", enable); }
        @Override public boolean setMdmServerIp(String ip) { return put("MdmServerIp", ip); }
        @Override public boolean setMdmServerPort(String port) { return put("MdmServerPort", port); }
        @Override public boolean setMdmShowUiEnable(boolean enable) { return put("MdmShowUiEnable", enable); }
        @Override public boolean setMdmUpdate(boolean enable) { return put("MdmUpdate", enable); }
        @Override public boolean setMdmUpdateServerIp(String ip) { return put("MdmUpdateServerIp", ip); }
        @Override public boolean setMdmUpdateServerPort(String port) { return put("MdmUpdateServerPort", port); }
        @Override public boolean setMediaFileSaved(boolean enable) { return put("MediaFileSaved", enable); }
        @Override public boolean setMediaPlayBackKey(String map) { return put("MediaPlayBackKey", map); }
        @Override public void setMotorState(boolean value) { put("MotorState", value); }
        @Override public boolean setMpttAudioRecordEnable(boolean enable) { return put("MpttAudioRecordEnable", enable); }
        @Override public boolean setMpttDomainName(String domainName) { return put("MpttDomainName", domainName); }
        @Override public boolean setMpttEmergencyCallPriority(int priority) { return put("MpttEmergencyCallPriority", priority); }
        @Override public boolean setMpttEmergencyGroupNumber(String groupNumber) { return put("MpttEmergencyGroupNumber", groupNumber); }
        @Override public boolean setMpttEmergencyNumber(String number) { return put("MpttEmergencyNumber", number); }
        @Override public boolean setMpttFoaoroacsuMode(int mode) { return put("MpttFoaoroacsuMode", mode); }
        @Override public boolean setMpttLoginMode(int value) { return put("MpttLoginMode", value); }
        @Override public boolean setMpttPort(String port) { return put("MpttPort", port); }
        @Override public boolean setMpttServerIP(String ip) { return put("MpttServerIP", ip); }
        @Override public boolean setmpttShortMsgIconPrompt(int value) { return put("mpttShortMsgIconPrompt", value); }
        @Override public boolean setmpttShortMsgOtherPrompt(int value) { return put("mpttShortMsgOtherPrompt", value); }
        @Override public boolean setMpttShortMsgPromptEnable(boolean enable) { return put("MpttShortMsgPromptEnable", enable); }
        @Override public boolean setMpttUserKey(String key) { return put("MpttUserKey", key); }
        @Override public boolean setMpttUserName(String userName) { return put("MpttUserName", userName); }
        @Override public boolean setNightVisionStatus(int status) { return put("NightVisionStatus", status); }
        @Override public boolean setPhotoQuality(int value) { return put("PhotoQuality", value); }
        @Override public boolean setPhotoResolution(int length, int width) { return put("PhotoResolution", new int[]{length, width}); }
        @Override public boolean setPhotoResolutionIndex(int index) { return put("PhotoResolutionIndex", index); }
        @Override public void setPlaySound(int value) { put("PlaySound", value); }
        @Override public boolean setPocType(int pocType) { return put("PocType", pocType); }
        @Override public boolean setPostRecordTime(int time) { return put("PostRecordTime", time); }
        @Override public boolean setPostRecordTimeIndex(int index) { return put("PostRecordTimeIndex", index); }
        @Override public boolean setPre2PostRecShowUiEnable(boolean enable) { return put("Pre2PostRecShowUiEnable", enable); }
        @Override public boolean setPreRecordTime(int time) { return put("PreRecordTime", time); }
        @Override public boolean setPreRecordTimeIndex(int index) { return put("PreRecordTimeIndex", index); }
        @Override public boolean setProductIdWaterMarkEnable(boolean enable) { return put("ProductIdWaterMarkEnable", enable); }
        @Override public boolean setRealTimeVideoResolution(int length, int width) { return put("RealTimeVideoResolution", new int[]{length, width}); }
        @Override public boolean setSavedWiFiKey(int index, String key) { return put("SavedWiFiKey" + index, key); }
        @Override public boolean setSavedWiFiSsid(int index, String ssid) { return put("SavedWiFiSsid" + index, ssid); }
        @Override public boolean setSilentModeEnable(boolean enable) { return put("SilentModeEnable", enable); }
        @Override public boolean setSmartEyeServerIp(String ip) { return put("SmartEyeServerIp", ip); }
        @Override public boolean setSmartEyeServerPort(String port) { return put("SmartEyeServerPort", port); }
        @Override public boolean setSplitTime(int time) { return put("SplitTime", time); }
        @Override public boolean setSplitTimeIndex(int index) { return put("SplitTimeIndex", index); }
        @Override public boolean setUnitName(String unitName) { return put("UnitName", unitName); }
        @Override public boolean setUnitNumber(String unitNumber) { return put("UnitNumber", unitNumber); }
        @Override public boolean setUnsavedFilePath(String path) { return put("UnsavedFilePath", path); }
        @Override public boolean setUsbModeAdbEnable(boolean enable) { return put("UsbModeAdbEnable", enable); }
        @Override public boolean setUserIdWaterMarkEnable(boolean enable) { return put("UserIdWaterMarkEnable", enable); }
        @Override public boolean setUserLevel(String userLevel) { return put("UserLevel", userLevel); }
        @Override public boolean setUserLoginKey(int index, String key) { return put("UserLoginKey" + index, key); }
        @Override public boolean setUserName(String userName) { return put("UserName", userName); }
        @Override public boolean setUserNumber(String userNumber) { return put("UserNumber", userNumber); }
        @Override public boolean setUserPosition(String userPosition) { return put("UserPosition", userPosition); }
        @Override public boolean setVideoEncoder(int value) { return put("VideoEncoder", value); }
        @Override public boolean setVideoFps(int fps) { return put("VideoFps", fps); }
        @Override public boolean setVideoQuality(int value) { return put("VideoQuality", value); }
        @Override public boolean setVideoResolution(int length, int width) { return put("VideoResolution", new int[]{length, width}); }
        @Override public boolean setVideoResolutionIndex(int index) { return put("VideoResolutionIndex", index); }
        @Override public boolean setWaterMark(int value) { return put("WaterMark", value); }
        @Override public boolean setWirelessDataAutoAcquisitionEnable(boolean enable) { return put("WirelessDataAutoAcquisitionEnable", enable); }
        @Override public boolean setWirelessDataEncryptionEnable(boolean enable) { return put("WirelessDataEncryptionEnable", enable); }
        @Override public boolean setWirelessUpgradeRemindCounter(int counter) { return put("WirelessUpgradeRemindCounter", counter); }
        @Override public boolean setWirelessUpgradeRemindCounterIndex(int index) { return put("WirelessUpgradeRemindCounterIndex", index); }
        @Override public boolean setWirelessUpgradeRemindIntervalTime(int interval) { return put("WirelessUpgradeRemindIntervalTime", interval); }
        @Override public boolean setWirelessUpgradeRemindIntervalTimeIndex(int index) { return put("WirelessUpgradeRemindIntervalTimeIndex", index); }
        @Override public boolean setWlanShowUiEnable(boolean enable) { return put("WlanShowUiEnable", enable); }
    }
}
