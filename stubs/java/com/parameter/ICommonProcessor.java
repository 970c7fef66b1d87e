/*
 * Stand-in for the device's parameter service binder interface (a plain stand-in that lets the app
 * run without the device; not the vendor's code). Only in-process binding is served: Stub has no
 * Proxy, so asInterface returns the local object of a binder made by a Stub and null for any
 * other binder. com.parameter.service.CommonService is the stand-in service behind it.
 */
package com.parameter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Declares the calls of the device parameter service: getters and setters for device, user, media,
 * watermark, network and UI settings, each declared to throw RemoteException. Callers reach an
 * implementation through the abstract Stub, which registers itself under its descriptor when it is
 * built, so asInterface can later hand that same object back within the process.
 */
public interface ICommonProcessor extends IInterface
{
    /**
     * Unlike a Stub generated from AIDL, this one does not override onTransact, so Binder's
     * default handling applies to incoming transactions and none of them reach the methods below.
     */
    abstract class Stub extends Binder implements ICommonProcessor
    {
        private static final String DESCRIPTOR = "com.parameter.ICommonProcessor";

        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICommonProcessor asInterface(IBinder obj)
        {
            return obj == null ? null : (ICommonProcessor) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }
    }

    void enableSlient(boolean enable) throws RemoteException;
    boolean getAirplaneShowUiEnable() throws RemoteException;
    int getAntiFlicker() throws RemoteException;
    boolean getAutoBrightnessAdj() throws RemoteException;
    int getBatteryCapacity() throws RemoteException;
    int getBatteryStatus() throws RemoteException;
    boolean getBigBatteryState() throws RemoteException;
    String getBootKey() throws RemoteException;
    boolean getBtShowUiEnable() throws RemoteException;
    boolean getCertificateShowUiEnable() throws RemoteException;
    String getConfigVersion() throws RemoteException;
    String getCustomWaterMark() throws RemoteException;
    String getDemCollectStartTime() throws RemoteException;
    String getDemCollectStopTime() throws RemoteException;
    int getDemCollectWay() throws RemoteException;
    String getDemServerIp() throws RemoteException;
    String getDemServerPort() throws RemoteException;
    boolean getDemShowUiEnable() throws RemoteException;
    String getDevBusinessId() throws RemoteException;
    int getDevCustomerCode() throws RemoteException;
    int getDeviceVolume() throws RemoteException;
    String getDevIMEI() throws RemoteException;
    String getDevMeid() throws RemoteException;
    String getDevModelNumber() throws RemoteException;
    String getDevName() throws RemoteException;
    int getDevSalseArea() throws RemoteException;
    String getDevSerial() throws RemoteException;
    int getExternalStorageState() throws RemoteException;
    int getGsensorSensitive() throws RemoteException;
    boolean getHotspotShowUiEnable() throws RemoteException;
    int getIrSensitive() throws RemoteException;
    int getKeyEventFunction(int key) throws RemoteException;
    boolean getMdmControlMode() throws RemoteException;
    String getMdmServerIp() throws RemoteException;
    String getMdmServerPort() throws RemoteException;
    boolean getMdmShowUiEnable() throws RemoteException;
    boolean getMdmUpdate() throws RemoteException;
    String getMdmUpdateServerIp() throws RemoteException;
    String getMdmUpdateServerPort() throws RemoteException;
    String getMediaPlayBackKey() throws RemoteException;
    String getMpttDomainName() throws RemoteException;
    int getMpttEmergencyCallPriority() throws RemoteException;
    String getMpttEmergencyGroupNumber() throws RemoteException;
    String getMpttEmergencyNumber() throws RemoteException;
    int getMpttFoaoroacsuMode() throws RemoteException;
    int getMpttLoginMode() throws RemoteException;
    String getMpttPort() throws RemoteException;
    String getMpttServerIP() throws RemoteException;
    int getmpttShortMsgIconPrompt() throws RemoteException;
    int getmpttShortMsgOtherPrompt() throws RemoteException;
    String getMpttUserKey() throws RemoteException;
    String getMpttUserName() throws RemoteException;
    int getNightVisionStatus() throws RemoteException;
    int getOriginAirplaneMode() throws RemoteException;
    String getOriginalApnId() throws RemoteException;
    int getOriginalLcdBrightness() throws RemoteException;
    boolean getOriginalScreenBrightnessAutoMode() throws RemoteException;
    int getOriginalVolume() throws RemoteException;
    int getPhotoQuality() throws RemoteException;
    int[] getPhotoResolution() throws RemoteException;
    int getPhotoResolutionIndex() throws RemoteException;
    int getPocType() throws RemoteException;
    int getPostRecordTime() throws RemoteException;
    int getPostRecordTimeIndex() throws RemoteException;
    boolean getPre2PostRecShowUiEnable() throws RemoteException;
    int getPreRecordTime() throws RemoteException;
    int getPreRecordTimeIndex() throws RemoteException;
    String getProductID() throws RemoteException;
    String getProductModelCode() throws RemoteException;
    String getProductSerial() throws RemoteException;
    int[] getRealTimeVideoResolution() throws RemoteException;
    String getSavedWiFiKey(int index) throws RemoteException;
    String getSavedWiFiSsid(int index) throws RemoteException;
    String getSmartEyeServerIp() throws RemoteException;
    String getSmartEyeServerPort() throws RemoteException;
    int getSplitTime() throws RemoteException;
    int getSplitTimeIndex() throws RemoteException;
    String getUnitName() throws RemoteException;
    String getUnitNumber() throws RemoteException;
    String getUnsavedFilePath() throws RemoteException;
    String getUserLevel() throws RemoteException;
    String getUserLoginKey(int index) throws RemoteException;
    String getUserName() throws RemoteException;
    String getUserNumber() throws RemoteException;
    String getUserPosition() throws RemoteException;
    int getVideoEncoder() throws RemoteException;
    int getVideoFps() throws RemoteException;
    int getVideoQuality() throws RemoteException;
    int[] getVideoResolution() throws RemoteException;
    int getVideoResolutionIndex() throws RemoteException;
    int getWaterMark() throws RemoteException;
    int getWirelessUpgradeRemindCounter() throws RemoteException;
    int getWirelessUpgradeRemindCounterIndex() throws RemoteException;
    int getWirelessUpgradeRemindIntervalTime() throws RemoteException;
    int getWirelessUpgradeRemindIntervalTimeIndex() throws RemoteException;
    boolean getWlanShowUiEnable() throws RemoteException;
    boolean isAutoRecordEnable() throws RemoteException;
    boolean isBootKeyEnable() throws RemoteException;
    boolean isCustomWaterMarkEnable() throws RemoteException;
    boolean isDateTimeWaterMarkEnable() throws RemoteException;
    boolean isDebugModeEnable() throws RemoteException;
    boolean isEncryptionEnable() throws RemoteException;
    boolean isGpsWaterMarkEnable() throws RemoteException;
    boolean isLoopRecordEnable() throws RemoteException;
    boolean isMediaFileSaved() throws RemoteException;
    boolean isMpttAudioRecordEnable() throws RemoteException;
    boolean isMpttShortMsgPromptEnable() throws RemoteException;
    boolean isProductIdWaterMarkEnable() throws RemoteException;
    boolean isSilentModeEnable() throws RemoteException;
    boolean isUsbModeAdbEnable() throws RemoteException;
    boolean isUserIdWaterMarkEnable() throws RemoteException;
    boolean isWirelessDataAutoAcquisitionEnable() throws RemoteException;
    boolean isWirelessDataEncryptionEnable() throws RemoteException;
    boolean localUpdateSystem(String path) throws RemoteException;
    void logRecordDevStatus(int type, boolean status) throws RemoteException;
    void logRecordUserOperation(int type, String info) throws RemoteException;
    int readProgramming(String path) throws RemoteException;
    boolean saveCurrentApnId(String apnId) throws RemoteException;
    boolean saveCurrentLcdBrightness(int value) throws RemoteException;
    boolean saveCurrentScreenBrightnessAutoMode(boolean enable) throws RemoteException;
    boolean saveCurrentVolume(int value) throws RemoteException;
    boolean setAirplaneShowUiEnable(boolean enable) throws RemoteException;
    boolean setAntiFlicker(int type) throws RemoteException;
    boolean setAutoBrightnessAdj(boolean mode) throws RemoteException;
    boolean setAutoRecordEnable(boolean enable) throws RemoteException;
    boolean setBootKey(String bootKey) throws RemoteException;
    boolean setBootKeyEnable(boolean enable) throws RemoteException;
    boolean setBtShowUiEnable(boolean enable) throws RemoteException;
    boolean setCertificateShowUiEnable(boolean enable) throws RemoteException;
    boolean setCurrentAirplaneMode(int mode) throws RemoteException;
    boolean setCustomWaterMark(String customWaterMark) throws RemoteException;
    boolean setCustomWaterMarkEnable(boolean enable) throws RemoteException;
    boolean setDateTimeWaterMarkEnable(boolean enable) throws RemoteException;
    boolean setDebugModeEnable(boolean enable) throws RemoteException;
    boolean setDemCollectStartTime(String time) throws RemoteException;
    boolean setDemCollectStopTime(String time) throws RemoteException;
    boolean setDemCollectWay(int way) throws RemoteException;
    boolean setDemServerIp(String ip) throws RemoteException;
    boolean setDemServerPort(String port) throws RemoteException;
    boolean setDemShowUiEnable(boolean enable) throws RemoteException;
    void setDeviceVolume(int volume, boolean showUi) throws RemoteException;
    boolean setEncryptionEnable(boolean enable) throws RemoteException;
    boolean setGpsWaterMarkEnable(boolean enable) throws RemoteException;
    boolean setGsensorSensitive(int status) throws RemoteException;
    boolean setHotspotShowUiEnable(boolean enable) throws RemoteException;
    boolean setIrSensitive(int status) throws RemoteException;
    boolean setKeyEventFunction(int key, int function) throws RemoteException;
    boolean setLedFlashingMode(int which, boolean mode) throws RemoteException;
    boolean setLoopRecordEnable(boolean enable) throws RemoteException;
    boolean setMdmControlMode(boolean enable) throws RemoteException;
    boolean setMdmServerIp(String ip) throws RemoteException;
    boolean setMdmServerPort(String port) throws RemoteException;
    boolean setMdmShowUiEnable(boolean enable) throws RemoteException;
    boolean setMdmUpdate(boolean enable) throws RemoteException;
    boolean setMdmUpdateServerIp(String ip) throws RemoteException;
    boolean setMdmUpdateServerPort(String port) throws RemoteException;
    boolean setMediaFileSaved(boolean enable) throws RemoteException;
    boolean setMediaPlayBackKey(String map) throws RemoteException;
    void setMotorState(boolean value) throws RemoteException;
    boolean setMpttAudioRecordEnable(boolean enable) throws RemoteException;
    boolean setMpttDomainName(String domainName) throws RemoteException;
    boolean setMpttEmergencyCallPriority(int priority) throws RemoteException;
    boolean setMpttEmergencyGroupNumber(String groupNumber) throws RemoteException;
    boolean setMpttEmergencyNumber(String number) throws RemoteException;
    boolean setMpttFoaoroacsuMode(int mode) throws RemoteException;
    boolean setMpttLoginMode(int value) throws RemoteException;
    boolean setMpttPort(String port) throws RemoteException;
    boolean setMpttServerIP(String ip) throws RemoteException;
    boolean setmpttShortMsgIconPrompt(int value) throws RemoteException;
    boolean setmpttShortMsgOtherPrompt(int value) throws RemoteException;
    boolean setMpttShortMsgPromptEnable(boolean enable) throws RemoteException;
    boolean setMpttUserKey(String key) throws RemoteException;
    boolean setMpttUserName(String userName) throws RemoteException;
    boolean setNightVisionStatus(int status) throws RemoteException;
    boolean setPhotoQuality(int value) throws RemoteException;
    boolean setPhotoResolution(int length, int width) throws RemoteException;
    boolean setPhotoResolutionIndex(int index) throws RemoteException;
    void setPlaySound(int value) throws RemoteException;
    boolean setPocType(int pocType) throws RemoteException;
    boolean setPostRecordTime(int time) throws RemoteException;
    boolean setPostRecordTimeIndex(int index) throws RemoteException;
    boolean setPre2PostRecShowUiEnable(boolean enable) throws RemoteException;
    boolean setPreRecordTime(int time) throws RemoteException;
    boolean setPreRecordTimeIndex(int index) throws RemoteException;
    boolean setProductIdWaterMarkEnable(boolean enable) throws RemoteException;
    boolean setRealTimeVideoResolution(int length, int width) throws RemoteException;
    boolean setSavedWiFiKey(int index, String key) throws RemoteException;
    boolean setSavedWiFiSsid(int index, String ssid) throws RemoteException;
    boolean setSilentModeEnable(boolean enable) throws RemoteException;
    boolean setSmartEyeServerIp(String ip) throws RemoteException;
    boolean setSmartEyeServerPort(String port) throws RemoteException;
    boolean setSplitTime(int time) throws RemoteException;
    boolean setSplitTimeIndex(int index) throws RemoteException;
    boolean setUnitName(String unitName) throws RemoteException;
    boolean setUnitNumber(String unitNumber) throws RemoteException;
    boolean setUnsavedFilePath(String path) throws RemoteException;
    boolean setUsbModeAdbEnable(boolean enable) throws RemoteException;
    boolean setUserIdWaterMarkEnable(boolean enable) throws RemoteException;
    boolean setUserLevel(String userLevel) throws RemoteException;
    boolean setUserLoginKey(int index, String key) throws RemoteException;
    boolean setUserName(String userName) throws RemoteException;
    boolean setUserNumber(String userNumber) throws RemoteException;
    boolean setUserPosition(String userPosition) throws RemoteException;
    boolean setVideoEncoder(int value) throws RemoteException;
    boolean setVideoFps(int fps) throws RemoteException;
    boolean setVideoQuality(int value) throws RemoteException;
    boolean setVideoResolution(int length, int width) throws RemoteException;
    boolean setVideoResolutionIndex(int index) throws RemoteException;
    boolean setWaterMark(int value) throws RemoteException;
    boolean setWirelessDataAutoAcquisitionEnable(boolean enable) throws RemoteException;
    boolean setWirelessDataEncryptionEnable(boolean enable) throws RemoteException;
    boolean setWirelessUpgradeRemindCounter(int counter) throws RemoteException;
    boolean setWirelessUpgradeRemindCounterIndex(int index) throws RemoteException;
    boolean setWirelessUpgradeRemindIntervalTime(int interval) throws RemoteException;
    boolean setWirelessUpgradeRemindIntervalTimeIndex(int index) throws RemoteException;
    boolean setWlanShowUiEnable(boolean enable) throws RemoteException;
    boolean userParamReset(int type) throws RemoteException;
    boolean userParamSave() throws RemoteException;
    int writeProgramming(String config) throws RemoteException;
}
