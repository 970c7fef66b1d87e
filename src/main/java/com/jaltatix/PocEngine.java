/*
 * Connects a native push-to-talk engine library to the Android service held in the static service
 * field. The engine calls the static methods back; they log and forward events to that service,
 * while the native methods are commands the app sends into the engine. On the sending side,
 * StartRecord opens the microphone, handlePCMData scales each PCM buffer and feeds it to
 * RecordData, and StopRecord closes the talk spurt. On the receiving side, OpenPlay starts a
 * PlayThread; StartPlay, PlayData and StopPlay are then queued onto that thread, which owns the
 * AudioTrack. Recording and playback share the SaveAudio flags and two byte streams, which
 * saveAudio turns into a saved clip. NotifyMsg and NotifyChat keep short per-sender lists so that
 * a text arriving by both routes is shown once.
 */
package com.jaltatix;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.peldazo.mode.ModeManager;
import com.peldazo.mode.config.GlobalConfig;
import com.tellavik.chatapp.jni.GpioUtil;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.device.handler.MAX11;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.manager.HangUpGroupManager;
import com.jaltatix.manager.T706Manager;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.google.webrtc.apm.WebRtcJni;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * All state is static, so every engine callback and every instance made with the constructor share
 * one service, one AudioTrack and one PlayThread.
 */
public class PocEngine
{
    private static final String TAG = "PocEngine";
    /**
     * Set only by the constructor; every static callback dereferences it, so an instance must be
     * built before the engine starts calling back.
     */
    private static PocService service;
    /**
     * Wall-clock milliseconds. StopRecord and ActStopPlay subtract these pairs to get a
     * whole-second duration for saveAudio.
     */
    private static long startRecordTime;
    private static long endRecordTime;
    private static long startPlayTime;
    private static long endPlayTime;
    /**
     * Worked out in ActStartPlay and reread in ActStopPlay, so the closing tone is only played for
     * spurts whose start allowed the opening tone.
     */
    private static boolean needPlayEndVoice;

    /**
     * The native library is loaded for every version type except the three listed; the native
     * methods below depend on it being loaded.
     */
    static
    {
        if ((Config.VersionType != 268) && (Config.VersionType != 272) && (Config.VersionType != 242)) {
            AndroidUtil.loadLibrary("poc");
        }
    }

    /**
     * Chosen from preferences at the start of each recording or playback and cleared by saveAudio.
     * It decides whether compressed or raw audio is collected for the current spurt.
     */
    private static boolean SaveAudio = false;
    private static boolean SaveAudioLocal;
    /**
     * Collects compressed frames from both NotifyRecordDataCompress and NotifyPlayDataCompress;
     * rawDataStream collects PCM instead. saveAudio uses one or the other and then resets both.
     */
    private static ByteArrayOutputStream codeDataStream = new ByteArrayOutputStream();  //音频流
    private static ByteArrayOutputStream rawDataStream = new ByteArrayOutputStream();   //音频流

    /**
     * True only between a StartRecord made outside a voice call and the next StopRecord.
     * handlePCMData reads it to decide whether to keep raw audio.
     */
    public static boolean isRecording = false;
    /**
     * Last non-zero talker id from SetTalker. It is compared with the service's own id to tell
     * outgoing from incoming speech when audio is saved or a talk spurt ends.
     */
    private static long lastSpeakUserId;
    private static String lastSpeakUserName;

    /**
     * Holds the talker's name only while someone other than this user is talking; set to null when
     * this user talks.
     */
    private static String lastOtherSpeakUserName;

    /**
     * Holds the last ten texts per sender (private) or per group, as filled by NotifyMsg.
     * NotifyChat checks these lists to drop a message already shown.
     */
    private static HashMap<Long, ArrayList<String>> receiveUserMessageMap = new HashMap<Long, ArrayList<String>>();
    private static HashMap<Long, ArrayList<String>> receiveGroupMessageMap = new HashMap<Long, ArrayList<String>>();

    /**
     * Written only on the PlayThread by ActStartPlay and ActStopPlay. SetTalker reads it to decide
     * whether a stop must be queued.
     */
    private static boolean hasStartPlay = false;

    /**
     * The format of the latest compressed frame, in either direction; it is passed along with the
     * saved clip.
     */
    private static int codeFormat;

    /**
     * Gain setting reloaded by each ActStartPlay. ActPlayData turns it into a PCM multiple or into
     * a LoudnessEnhancer gain.
     */
    private static int loudnessEnhance;
    private static boolean EnableWebRtcNsWhenPlay;
    /**
     * Created lazily on the play thread for the first frame played with noise suppression on, then
     * reused.
     */
    private static WebRtcJni.WebRtcNs webRtcNs;

    /**
     * Building any instance replaces the shared service for every static callback.
     */
    public PocEngine(PocService service)
    {
        PocEngine.service = service;
    }

    public static void TaskRunReturn()
    {
        Log.e(TAG, "onPocTaskRun");
        service.onPocTaskRun();
    }

    /**
     * PoC引擎回调，播放声音通知
     * @param soundid
     */
    public static void PlaySound(int soundid)
    {
        Log.e(TAG, "PlaySound:" + soundid);
        service.PlaySound(soundid);
    }

    public static void ShowUserListView()
    {
        Log.e(TAG, "ShowUserListView");
        service.ShowUserListView();
    }

    public static void ShowLogoutView()
    {
        Log.e(TAG, "ShowLogoutView");
        service.ShowLogoutView();
    }

    public static void ShowLoginView(String url, int errorCode)
    {
        Log.e(TAG, "ShowLoginView:" + url + "," + errorCode);
        service.ShowLoginView(errorCode, url);
    }

    public static void ShowLoginingView()
    {
        Log.e(TAG, "ShowLoginingView");
        service.ShowLoginingView();
    }

    public static void UpdateUserList()
    {
        Log.e(TAG, "UpdateUserList");
        service.UpdateUserList();
    }

    /**
     * 谁在讲话
     * @param id 发言者id，0表示没有人在讲话
     * @param tempGroupID
     * @param name 发言者姓名
     * @param auto
     */
    public static void SetTalker(long id, long tempGroupID, String name, boolean auto)
    {
        Log.e(TAG, "SetTalker:" + id + "," + tempGroupID + "," + name);
        // Ids at or below zero are treated as "nobody talking".
        if (id < 0)
        {
            id = 0;
        }

        // The 32-bit all-ones value, 4294967295, is also mapped to 0, just like a negative id.
        if (id == 0xFFFFFFFFL)
        {
            id = 0;
        }

        if (name == null)
        {
            name = "***";
        }
        // A real talker is remembered. If it is this user, the name comes from the service rather
        // than from the engine.
        if (id > 0)
        {
            lastSpeakUserId = id;
            if (lastSpeakUserId == service.GetId())
            {
                lastSpeakUserName = service.GetSelfName();
                lastOtherSpeakUserName = null;
            }
            else
            {
                lastSpeakUserName = name;
                lastOtherSpeakUserName = name;
            }
        }
        else
        {
            // The talk ended. If the last talker was someone else and playback had started, a stop
            // is queued so the PlayThread closes the track even without a StopPlay.
            if (PocEngine.lastSpeakUserId > 0)
            {
                if (PocEngine.lastSpeakUserId != service.GetId())
                {
                    Log.e("SetTalker", "hasStartPlay:" + hasStartPlay);
                    if (hasStartPlay)
                    {
                        playThread.stopPlay();
                    }
                }
            }
        }

        // While any bidirectional video session exists, the service is not told about talker
        // changes, but the state above has still been updated.
        if ((service.getMainView() != null) &&
                (service.getMainView().getVideoSessionManager() != null) &&
                (service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount() > 0))
        {
            return;
        }

        service.SetTalker(id, tempGroupID, name, auto);
    }

    /**
     * @param groupName
     * @param information 错误码
     */
    public static void SetInfo(String groupName, int information)
    {
        Log.e(TAG, "SetInfo:" + groupName + "," + information);
        service.SetInfo(information);
    }

    /**
     * 对讲组列表更新
     */
    public static void UpdateGroup()
    {
        Log.e(TAG, "UpdateGroup");
        service.UpdateGroup();
    }

    public static void UpdateName(String name)
    {
        Log.e(TAG, "UpdateName:" + name);
        service.UpdateName(name);
    }

    public static void UpdateMonitor(long groupId, int isMonitor)
    {
        Log.e(TAG, "UpdateMonitor:" + groupId + "," + isMonitor);
        service.UpdateMonitor(groupId, isMonitor);
    }

    public static void NotifyMsg(String msg, long userId, String timeStr)
    {
        Log.e(TAG, "NotifyMsg:" + userId + "," + msg);
        NotifyMsg(msg, userId, 0, timeStr);
    }

    /**
     * PoC引擎回调，已接收到用户数据
     * @param data 数据包
     * @param userId 用户id
     * @param timeStr
     */
    public static void NotifyData(byte[] data, long userId, String timeStr)
    {
        Log.e(TAG, "NotifyData:" + data.length + "," + userId + "," + timeStr);
        try
        {
            // A RemoteFileControlData packet ('M','S', then binary fields) keeps one char a byte.
            String msg = new String(data, (data.length > 1 && data[0] == 'M' && data[1] == 'S') ? "ISO-8859-1" : "utf-8");
            Log.e(TAG, "NotifyData:" + timeStr + "," + msg);

            // The SOS test ignores case. A second SOS from the same user within 500 ms of the last
            // one the service recorded is dropped. For example, one 300 ms later is skipped and
            // one 600 ms later is passed on.
            if (msg.toUpperCase().startsWith("SOS"))
            {
                Long lastTime = service.getLastReceiveSOSTime(userId);
                if (lastTime != null)
                {
                    if ((System.currentTimeMillis() - lastTime) < 500)
                    {
                        Log.i(TAG, "NotifyData:sos already exist");
                        return;
                    }
                }

                service.NotifyMsg("SOS", userId, timeStr, 0, null);
            }
            else
            {
                // Any payload that is not an SOS goes to the data message manager, together with
                // its decoded text.
                service.getDataMessageManager().handleMessage(msg, userId, timeStr);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "NotifyData:" + e.getMessage());
        }
    }

    public static native void OutNeedDataNotify(int length);

    /**
     * 将录音数据送入引擎
     * @param sourcedata 录音音频
     */
    public static native void RecordData(byte[] sourcedata, int size);

    public native int ReceiveUart(String readStr);

    /**
     * The reply is not sent to the engine but broadcast under the app's package name plus
     * ".ACT_AT_COMMAND", with the text in the "resp" extra.
     */
    public static void SendUart(String url)
    {
        Log.i(TAG, "SendUart:" + url);

        AndroidUtil.sendBroadcast(service, service.getPackageName() + ".ACT_AT_COMMAND", "resp", url);
    }

    /**
     * 发送GPS数据
     */
    public native void SetGps(float x, float y);

    /**
     * PoC引擎回调，录音压缩数据
     *
     * @param buf    录音数据
     * @param format 数据格式
     */
    public static void NotifyRecordDataCompress(byte[] buf, int format)
    {
        Log.e(TAG, "NotifyRecordDataCompress:" + buf.length + ",format：" + format);
        // Every outgoing compressed frame updates the stored format, whether or not it is saved.
        PocEngine.codeFormat = format;

        // Frames are appended only while SaveAudio is set. saveAudio later sends the whole stream
        // when local WAV saving is off.
        if (SaveAudio)
        {
            try
            {
                codeDataStream.write(buf);
            }
            catch (IOException e)
            {
                Log.e(TAG, "NotifyRecordDataCompress:" + e.getMessage());
            }
        }
    }

    public static void NotifyPlayDataCompress(byte[] buffer, int format)
    {
        Log.i(TAG, "NotifyPlayDataCompress:data:" + buffer.length + ",format：" + format);
        // Incoming compressed frames go into the same stream as outgoing ones, so a saved clip
        // holds whichever direction was active.
        PocEngine.codeFormat = format;

        if (SaveAudio)
        {
            try
            {
                codeDataStream.write(buffer);
            }
            catch (IOException e)
            {
                Log.e(TAG, "NotifyRecordDataCompress:" + e.getMessage());
            }
        }
    }

    /**
     * 创建临时组结果
     * @param stateCode
     */
    public static void HandleInviteTmpGroup(int stateCode)
    {
        Log.i(TAG, "HandleInviteTmpGroup:" + stateCode);
    }

    /**
     * 拉入临时组结果
     * @param stateCode
     */
    public static void HandlePullUsersToGroup(int stateCode)
    {
        Log.i(TAG, "HandlePullUsersToGroup:" + stateCode);
    }

    public static void HandleDisJoinUser(int stateCode)
    {
        Log.i(TAG, "HandleDisJoinUser:" + stateCode);
    }

    /**
     * 进入组回应
     * @param groupId 组id
     * @param code 错误码
     */
    public static void HandleEnterGroup(long groupId, int code)
    {
        Log.i(TAG, "HandleEnterGroup:" + code);
        service.HandleEnterGroup(groupId, code);
    }

    public static void HandleLeaveGroup(long tmpGroupID, int stateCode)
    {
        Log.i(TAG, "HandleLeaveGroup:" + stateCode);
    }

    public static void HandleStartPTT(int stateCode)
    {
        Log.i(TAG, "HandleStartPTT:" + stateCode);
    }

    public static void HandleForceUserExit(int stateCode)
    {
        Log.i(TAG, "HandleForceUserExit:" + stateCode);
    }

    public static void TTSStop()
    {
        Log.i(TAG, "TTSStop");
        service.TTSStop("PocEngine");
    }

    public static void TTSSpk(String text)
    {
        Log.i(TAG, "TTSSpk:" + text);
        service.voice(text, true);
    }

    public static void HandleSendPhotoToUser(int infoType, long picLen)
    {
        Log.e(TAG, "HandleSendPhotoToUser:" + infoType + ",id:" + picLen);

    }

    public native void NotifyPhotoToUser(long id);

    public native void NotifyPhotoToGroup(long groupID);

    public native void PunchCard(String cardId, int state);

    public native void PatrolStatus(int enable, int mcuOnline);

    public static void HandleDownLowPhoto(int code, long picLen)
    {
        Log.d(TAG, "HandleDownLowPhoto code:" + code + " id:" + picLen);
    }

    public static void NotifyUnAcceptPhoto(String userName, String picName)
    {
        Log.d(TAG, "NotifyUnAcceptPhoto:" + userName);
        service.NotifyUnAcceptPhoto(userName, picName);
    }

    /**
     * @param state 打卡结果码
     * @param cardId 卡片id
     */
    public static void HandlePunchCard(int state, String cardId)
    {
        Log.e("PocEngine", "HandlePunchCard code:" + state);
        service.handlePunchCard(cardId, state);
    }

    public static void HandleSendCmdTime(int disConnectTimes)
    {
        service.HandleSendCmdTime(disConnectTimes);
    }

    public native int TaskCancel();

    public native int TaskRun();

    public static void UpdatePrivilege(long privilege)
    {
        service.UpdatePrivilege(privilege);
    }

    /**
     * PoC引擎回调，对方发来文件
     * @param userId   用户id
     * @param filePath 文件名
     */
    public static void NotifyRecFile(long userId, String filePath, int fileType)
    {
        Log.i(TAG, "NotifyRecFile:userId:" + userId + ",fileName:" + filePath);
        service.NotifyRecFile(userId, filePath, fileType);
    }

    public static void NotifyRecGroupFile(long fromMemID, long groupId, String fileName, int fileType)
    {
        Log.i(TAG, "NotifyRecGroupFile:userId:" + fromMemID + ",fileName:" + fileName);
        service.NotifyRecGroupFile(fromMemID, groupId, fileName, fileType);
    }

    public static void NotifyRecPhoto(long userId, String nickname, byte[] picData)
    {
        Log.i(TAG, "NotifyRecPhoto:userId:" + userId + ",fileName:" + nickname);
        service.NotifyRecPhoto(userId, nickname, picData);
    }

    public static void NotifyRecGroupPhoto(long fromMemID, long groupID, String picName, byte[] picData)
    {
        Log.i(TAG, "NotifyRecGroupPhoto:userId:" + fromMemID + ",userName:" + picName + ",groupid:" + groupID);
        service.NotifyRecGroupPhoto(fromMemID, groupID, picName, picData);
    }

    public native long GetID();

    public native String GetSelfName();

    public native long GetActiveGroupId();

    public native String GetActiveGroupName();

    public native long GetGroupUserId(int nGroupIndex, int nUserIndex);

    public native String GetGroupUserName(int nGroupIndex, int nUserIndex);

    public native int GetGroupUserStatus(int nGroupIndex, int nUserIndex);

    public native int SetHeartTime(int heartTime);

    public native void SetHeartbeatMode(int mode);

    public native void SetSpkAddGroupName();

    public native int SetLanguage(int mode);

    public native int SetParam(String key, String section, String value);

    public native int SetParamEncode(String key, String section, String value);

    public native void SetLocation(String location);

    public native void SetDeviceIMEI(String imei);

    public native void SetDeviceICCID(String iccid);

    public native int GroupCount();

    public native String GetGroupName(int nGroupIndex);

    public native long GetGroupId(int nGroupIndex);

    public native int GroupUserCount(int nGroupIndex);

    public native int GroupIsTmpGroup(int nGroupIndex);

    public native int GroupIsMonitor(int nGroupIndex);

    /**
     * 发送带消息ID的文本消息
     * @param nTo 用户ID
     * @param nMsgID 消息ID
     * @param pBuff 消息内容
     * @return
     */
    public native int SendUserMsgEx(long nTo, long nMsgID, String pBuff);

    public native int SendUserData(long nTo, byte[] data);

    public native int SendGroupData(long nTo, byte[] data);

    /**
     * 发送带消息ID的文本消息
     * @param nTo 群组ID
     * @param nMsgID 消息ID
     * @param pBuff 消息内容
     * @return
     */
    public native int SendGroupMsgEx(long nTo, long nMsgID, String pBuff);

    public native int GetPrivilege();

    public native String GetIp();

    public native String GetAccount();

    public native String GetPwd();

    public native String GetUrl();

    public native int SetUrl(String url);

    public native int GetGpsInterval();

    public native int CancelLogin();

    public native void SendFile(long to, String fileName, int bGroup);

    /**
     * Starts a push-to-talk transmission. It requests audio focus first, then either does nothing
     * more during a voice call or starts a PTT capture and records its start time.
     */
    public static void StartRecord()
    {
        Log.i(TAG, "PTT:StartRecord:requestAudioFocus");

        AndroidUtil.requestAudioFocus(service);

        Log.i(TAG, "PTT:StartRecord:existVoiceCallSession:" + service.existVoiceCallSession());
        // During a voice call the microphone is already in use by the call, so no PTT capture
        // starts and nothing is saved; isRecording stays false, so the next StopRecord does
        // nothing.
        if (service.existVoiceCallSession())
        {
            SaveAudio = false;
            SaveAudioLocal = false;
        }
        else
        {
            isRecording = true;
            AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.startrecord");
            // Both save flags are read from preferences when each transmission starts, so a change
            // in settings applies from the next spurt.
            SaveAudio = AndroidUtil.loadSharedPreferences(service, "RecordAudio", Constant.getDefaultSaveAudio());
            SaveAudioLocal = AndroidUtil.loadSharedPreferences(service, "SaveAudioLocal", Constant.getDefaultSaveAudioLocal());
            startRecordTime = System.currentTimeMillis(); //获取开始时间

            // The manager delivers captured PCM to handlePCMData under the "PTT" tag.
            AudioRecordManager.getInstance(service).StartRecord("PTT", 0);

            Log.i(TAG, "PTT:StartRecord:END");
        }
    }

    public native void VoiceCallInvite(long to);

    public native void VoiceCallEnd();

    public native void VoiceCallAccept(int stream);

    public native void UserUploadMsg(int type, String msg);

    public native void Patrol(String id, int flag);

    public native void PatrolAlarmCancel(String id);

    public native void PatrolAlarmCancel(int ignore);

    public native void SetAutoPatrol(int patrolType);

    /**
     * Ends a transmission started by StartRecord. It releases focus, stops capture, saves the clip
     * and tells the service PTT ended.
     */
    public static void StopRecord()
    {
        Log.i(TAG, "PTT:StopRecord:existVoiceCallSession:" + service.existVoiceCallSession());
        // The guard makes repeat calls harmless: only the first call after StartRecord does the
        // work.
        if (isRecording)
        {
            isRecording = false;
            endRecordTime = System.currentTimeMillis(); //获取结束时间
            AndroidUtil.abandonAudioFocus(service);
            AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.stoprecord");

            AudioRecordManager.getInstance(service).StopRecord("PTT");

            // Integer seconds, rounded down and never below 1. For example, 2700 ms gives 2 and
            // 400 ms gives 0, which is raised to 1.
            long useTime = (endRecordTime - startRecordTime) / 1000; //录音时长
            if (useTime == 0) //判断录音时长,如果为0则设置为1
            {
                useTime = 1;
            }

            saveAudio(useTime);

            // The service is told only if its own recording state is still set.
            if (PocService.isRecording())
            {
                service.OnEndPtt();
            }
        }
    }

    /**
     * Finishes one talk spurt from either direction. It writes a WAV from raw PCM or hands over
     * compressed bytes, then clears both streams and both flags in all cases.
     */
    private static void saveAudio(long useTime)
    {
        Log.e(TAG, "SaveAudio：" + SaveAudio);
        if (SaveAudio)
        {
            Log.e("RecordThread", "StartTimeRecord：" + startRecordTime);
            Log.e("RecordThread", "EndTimeRecord：" + endRecordTime);

            // In local mode the raw PCM is written as a WAV file and only its path is passed on.
            // In the other mode the compressed bytes themselves are passed with no path.
            if (SaveAudioLocal)
            {
                AndroidUtil.CheckAudioMemory(service);
                byte[] rawData = rawDataStream.toByteArray();
                Log.e(TAG, "rawData：" + rawData.length);
                String filePath = getSaveAudioPath();
                service.saveWavFile(rawData, filePath);

                // When the last talker is this user, the sender is passed as id 0 with no name;
                // otherwise it is the remote talker's id and name.
                if (lastSpeakUserId == service.GetId())
                {
                    service.NotifyData(null, 0, null, 2, filePath, useTime + "", codeFormat);

                }
                else
                {
                    service.NotifyData(null, lastSpeakUserId, lastSpeakUserName, 2, filePath, useTime + "", codeFormat);
                }
            }
            else
            {
                byte[] codeData = codeDataStream.toByteArray();
                Log.e(TAG, "codeData：" + codeData.length);
                if (lastSpeakUserId == service.GetId())
                {
                    service.NotifyData(codeData, 0, null, 2, null, useTime + "", codeFormat);
                }
                else
                {
                    service.NotifyData(codeData, lastSpeakUserId, lastSpeakUserName, 2, null, useTime + "", codeFormat);
                }
            }
        }

        // The reset runs even when SaveAudio is false, so audio from an unsaved spurt never leaks
        // into the next one.
        codeDataStream.reset();
        rawDataStream.reset();

        SaveAudio = false;
        SaveAudioLocal = false;
    }

    /**
     * The path has the form audio dir/account-group-activeGroupId/talker-yyyyMMddHHmmss.wav, and
     * the directory is created if needed. For example, talker "Ann" at 14:03:07 gives
     * ".../Ann-20xx..140307.wav" under that group folder.
     */
    public static String getSaveAudioPath()
    {
        String timeStr = CommonUtil.getTimeString("yyyyMMddHHmmss", Calendar.getInstance());
        String dirPath = Config.getAudioPath(service) + "/" + service.GetAccount() + "-group-" + service.GetActiveGroupId();
        CommonUtil.makeDir(dirPath);
        return dirPath + "/" + toFileNamePart(lastSpeakUserName) + "-" + timeStr + ".wav";
    }

    /**
     * String.valueOf turns a null name into "null". Both kinds of slash become underscores, so
     * "a/b\c" gives "a_b_c" and the name cannot add directory levels.
     */
    private static String toFileNamePart(String name)
    {
        return String.valueOf(name).replace('/', '_').replace('\\', '_');
    }

    public native int EndPTT();

    public native void DownLowPhoto(String groupName, String photoName, long photoType, long fromId);

    public native void ConnectFileServeAck(long times);

    public static void OpenRecord()
    {
        Log.e("poc", "OpenRecord");
    }

    public native int StartPTT();

    /**
     * Called with each captured PCM buffer. It scales the volume, hands the audio to the engine,
     * and while a PTT is active keeps a raw copy and holds off the single-call exit timer.
     */
    public void handlePCMData(byte[] data, int length)
    {
        Log.i(TAG, "PTT:handlePCMData:" + length);

        if (!service.existVoiceCallSession())
        {
            int recordingVolume = AndroidUtil.loadSharedPreferences(service, "RecordingVolume", Constant.getDefaultRecordingVolume());
            // A setting of 10 means unity gain; any other value scales the samples by value/10, so
            // 15 gives 1.5 and 5 gives 0.5. Volume is not adjusted during a voice call.
            if (recordingVolume != 10)
            {
                Log.i(TAG, "PTT:handlePCMData:raisePCM");
                CommonUtil.raisePCM(data, ((float)recordingVolume / 10));
            }
        }

        // Every buffer reaches the engine, including during a voice call when isRecording is
        // false.
        RecordData(data, length);

        if (isRecording)
        {
            Log.i(TAG, "PTT:handlePCMData:RecordData");
            if (SaveAudio)
            {
                if (SaveAudioLocal)
                {
                    // Only the first length bytes are kept, so the unused tail of a reused buffer
                    // is not saved.
                    rawDataStream.write(data, 0, length);
                }
            }

            // Each PTT buffer pushes back the delayed exit from single call, so a long
            // transmission keeps the call open.
            service.getExitSingleCallManager().postDelayExitSingleCall();
        }
    }

    /**
     * Copies length bytes of decoded speech from the engine into audiodata. PlayData calls it
     * after the engine reports how much is ready.
     */
    public static native void GetAudioData(byte[] audiodata, int length);

    public native int SetAudioFormat(int format);

    /**
     * Created by CreateAudioTrack and closed by ActStopPlay, both on the PlayThread during normal
     * playback. It is null between talk spurts.
     */
    private static AudioTrack audioTrack;
    private static LoudnessEnhancer loudnessEnhancer;

    public String getLastOtherSpeakUserName()
    {
        return lastOtherSpeakUserName;
    }

    /**
     * Replaces any existing track with a new streaming AudioTrack for the given stream type and,
     * where supported and enabled, attaches a LoudnessEnhancer to its session.
     */
    public static void CreateAudioTrack(int streamType)
    {
        Log.e(TAG, "CreateAudioTrack:audioTrack:" + audioTrack);
        AndroidUtil.closeAudioTrack(audioTrack);
        audioTrack = null;

        // Resetting the cached gain makes the first setLoudnessEnhancerTargetGain call reach the
        // new enhancer even if the value matches the previous spurt's.
        lastLoudnessEnhancerTargetGain = 0;
        int recBufSize = AudioTrack.getMinBufferSize(Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding);
        Log.e(TAG, "CreateAudioTrack:recBufSize:" + recBufSize);

        // The buffer is at least 1600 bytes, even if the platform reports a smaller minimum; for
        // example, a reported 640 is raised to 1600.
        if (recBufSize < 1600)
        {
            recBufSize = 1600;
        }
        Log.e(TAG, "CreateAudioTrack:new AudioTrack");
        AudioTrack track = new AudioTrack(streamType,
                Config.Frequency,
                Config.ChannelConfiguration,
                Config.AudioEncoding,
                recBufSize, AudioTrack.MODE_STREAM);

        Log.e(TAG, "CreateAudioTrack:setStereoVolume");
        track.setStereoVolume(Config.getPTTStereoVolume(service), Config.getPTTStereoVolume(service));
        Log.e(TAG, "CreateAudioTrack:LoudnessEnhancer");
        // LoudnessEnhancer needs API 19 (KITKAT). The class lookup and the catch keep a failure
        // here from stopping the track being created; without an enhancer, ActPlayData scales PCM
        // instead.
        if (Config.EnableLoudnessEnhancer())
        {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
            {
                try
                {
                    Class c = Class.forName("android.media.audiofx.LoudnessEnhancer");

                    if (c != null)
                    {
                        loudnessEnhancer = new LoudnessEnhancer(track.getAudioSessionId());
                        loudnessEnhancer.setEnabled(true);
                    }
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "Exception" + ex.getMessage());
                }
            }
        }

        // The shared field is set only after the track is fully configured.
        audioTrack = track;
        Log.e(TAG, "CreateAudioTrack:end");
    }

    /**
     * The last gain sent to the enhancer, in millibels; it is used to skip repeat calls for every
     * frame.
     */
    private static int lastLoudnessEnhancerTargetGain;

    /**
     * Sets the enhancer's target gain in millibels only when it differs from the last value sent;
     * for example, a setting of 10 gives 1000 mB, or 10 dB. It does nothing without an enhancer.
     */
    public static void setLoudnessEnhancerTargetGain(int targetGain)
    {
        if (loudnessEnhancer != null)
        {
            try
            {
                if (lastLoudnessEnhancerTargetGain != targetGain)
                {
                    Log.e(TAG, "setLoudnessEnhancerTargetGain:" + targetGain);
                    loudnessEnhancer.setTargetGain(targetGain);
                    lastLoudnessEnhancerTargetGain = targetGain;
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Must run before StartPlay, StopPlay, PlayData or a talker-end in SetTalker, all of which
     * dereference playThread. Messages sent before the thread's looper is ready are dropped,
     * because handler is still null.
     */
    public static void OpenPlay()
    {
        playThread = new PlayThread();
        playThread.setPriority(Thread.MAX_PRIORITY);
        playThread.start();
    }

    /**
     * Each OpenPlay replaces this reference with a new thread; the earlier thread's looper is not
     * stopped here.
     */
    private static PlayThread playThread;

    /**
     * PoC引擎回调，通知APP开始播放收到的讲话数据
     */
    public static void StartPlay()
    {
        Log.i(TAG, "StartPlay");
        // Only queues the request; the track is created later on the PlayThread.
        playThread.startPlay();
    }

    public static void StopPlay()
    {
        Log.i(TAG, "StopPlay");
        playThread.stopPlay();
    }

    /**
     * PoC引擎回调，播放length字节数据
     * @param length
     */
    public static void PlayData(int length)
    {
        // Larger reports are neither fetched nor played, but the timing and exit-timer updates
        // below still run.
        Log.i(TAG, "PlayData:length:" + length);

        if (length <= 3200)
        {
            byte[] audiodata = new byte[length];
            GetAudioData(audiodata, length);
            playThread.playData(audiodata);
        }

        // A gap over 40 ms between calls is only logged, as a sign that data is arriving late.
        if (System.currentTimeMillis() - lastPlayDataTime > 40)
        {
            Log.i(TAG, "PlayData interval time:" + (System.currentTimeMillis() - lastPlayDataTime));
        }

        lastPlayDataTime = System.currentTimeMillis();

        // Each incoming chunk pushes back the single-call exit, the same as outgoing PCM in
        // handlePCMData.
        service.getExitSingleCallManager().postDelayExitSingleCall();
    }

    /**
     * Set after each PlayData call; used only to measure the gap to the next one.
     */
    public static long lastPlayDataTime;

    /**
     * 巡检结果
     * @param type
     * @param data
     */
    public static void HandlePatrol(int type, String data)
    {
        Log.i("HandlePatrol", "code:" + type + ",info:" + data);

        // Type 1 is the check-in reply; every other type is passed on as patrol point data.
        if (type == 1)
        {
            //检索打卡回应
            service.showCheckIn();
        }
        else
        {
            //巡检
            service.NotifyPointInfo(type, data);
        }
    }

    public static void NotifyPointInfo(String info)
    {
        Log.e(TAG, "NotifyPointInfo：" + info);
        service.NotifyPointInfo(info);
    }


    public static void NotifyFileProgressBar(int progress)
    {
        Log.i("NotifyFileProgressBar", "" + progress);
        service.NotifyFileProgressBar(progress);
    }

    public static void HandlePatrolEvent(int mcuResult, String checkInID)
    {
        Log.i("HandlePatrolEvent", "code:" + mcuResult + ",data:" + checkInID);

        service.HandlePatrolEvent(mcuResult, checkInID);
    }

    public static void HandlePatrolList(String pointInfo)
    {
        Log.i("HandlePatrolList", "info:" + pointInfo);
        service.HandlePatrolList(pointInfo);
    }

    public static void NotifyTimeToPatrol(String checkInID)
    {
        Log.e(TAG, "NotifyTimeToPatrol：" + checkInID);
        service.NotifyTimeToPatrol(checkInID);
    }

    /**
     * PoC引擎回调，文本消息
     * @param message 消息
     * @param from 用户id
     * @param groupId 群组id，0表示私信
     */
    public static void NotifyMsg(String message, long from, long groupId, String time)
    {
        Log.e(TAG, "NotifyMsg：" + time + "," + message);

        // An empty or null text is dropped before any handler sees it.
        if (TextUtils.isEmpty(message))
        {
            return;
        }

        // A text the data message manager handles is consumed here and is neither stored for
        // de-duplication nor shown.
        if (service.getDataMessageManager().handleMessage(message, from, time))
        {
            return;
        }

        long gmsgID = groupId;
        // The group id is normalised the same way as in SetTalker: negative or 32-bit all-ones
        // values become 0, which means a private message.
        if (gmsgID < 0)
        {
            gmsgID = 0;
        }

        if (gmsgID == 0xFFFFFFFFL)
        {
            gmsgID = 0;
        }

        if (gmsgID > 0)
        {
            // Each group keeps a list of its last ten texts, oldest first; adding an eleventh
            // drops the oldest.
            ArrayList<String> messageList = receiveGroupMessageMap.get(gmsgID);
            if (messageList == null)
            {
                messageList = new ArrayList<String>();
            }
            messageList.add(message);

            //最多存10条
            if (messageList.size() > 10)
            {
                messageList.remove(0);
            }

            receiveGroupMessageMap.put(gmsgID, messageList);
        }
        else
        {
            // Private texts are keyed by sender id, which is what NotifyChat looks up for chatType
            // 0.
            ArrayList<String> messageList = receiveUserMessageMap.get(from);
            if (messageList == null)
            {
                messageList = new ArrayList<String>();
            }
            messageList.add(message);

            if (messageList.size() > 10)
            {
                messageList.remove(0);
            }

            receiveUserMessageMap.put(from, messageList);
        }

        // The stored text is shown now; the list entry exists only so that NotifyChat can skip the
        // same text later.
        realNotifyMsg(message, from, gmsgID, time, null);
    }

    /**
     * PoC引擎回调，聊天消息
     * @param chatType 0：私聊，1：群聊
     * @param groupId 群组id
     * @param from 发送者id
     * @param time 发送时间（秒）
     * @param dataType 消息类型
     * @param data 消息内容
     */
    public static void NotifyChat(int chatType, long groupId, long from, long time, int dataType, String data)
    {
        Log.e(TAG, "NotifyChat：" + from);
        String msg = data;
        Log.e(TAG, "NotifyChat：data:" + data);
        Log.e(TAG, "NotifyChat：time:" + time);
        // time is in epoch seconds, so this is the message's age in seconds; it is also formatted
        // as local time for display.
        long timeDifferenceSecond = System.currentTimeMillis() / 1000 - time;
        Log.e(TAG, "NotifyChat：timeDifferenceSecond:" + timeDifferenceSecond);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        String timeStr = CommonUtil.getTimeString("yyyy-MM-dd HH:mm:ss", calendar);
        Log.e(TAG, "NotifyChat：timeStr:" + timeStr);

        // Only data types 1001 and 1002 are handled; any other chat type is logged and ignored.
        if (dataType == 1001 || dataType == 1002)
        {
            try
            {
                //1002为SOS，超过30分钟的忽略
                if (dataType != 1001)
                {
                    msg = "SOS";
                    // 1800 s is thirty minutes: an SOS sent 1801 s ago is dropped, while one sent
                    // 1799 s ago is shown as "SOS".
                    if (timeDifferenceSecond > 1800)
                    {
                        Log.e(TAG, "NotifyChat：invalid sos");
                        return;
                    }
                }

                Log.e(TAG, "NotifyChat：msg:" + msg);

                //已通过NotifyMsg收到的消息不再重复通知
                if (chatType == 0)
                {
                    ArrayList<String> messageList = receiveUserMessageMap.get(from);
                    if (messageList != null)
                    {
                        Log.i(TAG, "NotifyChat,receiveMessages:" + messageList.size());
                        // A match removes one copy from the list, so the same text received once
                        // more later is shown again rather than dropped for good.
                        if (messageList.contains(msg))
                        {
                            messageList.remove(msg);
                            Log.i(TAG, "NotifyChat,already exist:" + msg);
                            return;
                        }
                    }

                    // The sender's display name goes in the third argument and the formatted send
                    // time in the last, unlike in NotifyMsg, which passes its own time string
                    // third.
                    realNotifyMsg(msg, from, 0, service.getUserName(from), timeStr);
                }
                else if (chatType == 1)
                {
                    ArrayList<String> messageList = receiveGroupMessageMap.get(groupId);
                    if (messageList != null)
                    {
                        Log.i(TAG, "NotifyChat,receiveMessages:" + messageList.size());
                        if (messageList.contains(msg))
                        {
                            messageList.remove(msg);
                            Log.i(TAG, "NotifyChat,already exist:" + msg);
                            return;
                        }
                    }

                    realNotifyMsg(msg, from, groupId, service.getUserName(from), timeStr);
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "NotifyChat：" + from);
            }
        }
    }

    /**
     * Sends a text either to the command handler or to the message display. Any exception, such as
     * a null message, is logged and swallowed.
     */
    public static void realNotifyMsg(String message, long from, long groupID, String time, String msgtime)
    {
        try
        {
            if (message.startsWith("pttcmd:"))
            {
                // With a limit of 3, colons after the command stay in the content:
                // "pttcmd:vol:a:b" gives command "vol" and content "a:b". "pttcmd:vol" gives an
                // empty content. "pttcmd:" gives an empty command, since a positive limit keeps
                // trailing empty fields.
                String[]cmds = message.split(":", 3);

                if (cmds.length >= 2)
                {
                    String cmd = cmds[1];
                    String content = "";
                    if (cmds.length >= 3)
                    {
                        content = cmds[2];
                    }

                    // The command runs first, then success is reported with the full original
                    // text.
                    service.NotifyPocCmd(from, cmd, content);

                    service.notifyPocCmdSuccess(from, message);
                }
            }
            else
            {
                service.NotifyMsg(message, from, time, groupID, msgtime);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "realNotifyMsg：" + e.getMessage());
        }
    }

    public static void HandleSendChat(int code)
    {
        Log.i(TAG, "HandleSendChat:" + code);
        service.HandleSendChat(code);
    }

    /**
     * 计费到期时间
     */
    public static void HandleBillExpireTime(String epochTime)
    {
        service.HandleBillExpireTime(epochTime);
    }

    public native void BillExpireTime();

    public static void NotifyInviteVideo(long userId, String userName, int videoType)
    {
        Log.i(TAG, "NotifyInviteVideo:" + userId + "," + userName + "," + videoType);
        service.NotifyInviteVideo(userId, userName, videoType);
    }

    public static void NotifyVideoStart(long userId, int videoType)
    {
        Log.i(TAG, "NotifyVideoStart:" + userId + "," + videoType);
        service.NotifyVideoStart(userId, videoType);
    }

    public static void NotifyVideoEnd(long userId)
    {
        Log.i(TAG, "NotifyVideoEnd:" + userId);
        service.NotifyVideoEnd(userId, true);
    }

    public static void NotifyReceiveVideoData(long userId, byte[] data)
    {
        Log.i(TAG, "NotifyReceiveVideoData:" + userId + "," + data.length);
        service.NotifyReceiveVideoData(userId, data);
    }

    public static void NotifyVideoDataTimeOut(long userId)
    {
        Log.i(TAG, "NotifyVideoDataTimeOut:" + userId);
        service.NotifyVideoDataTimeOut(userId);
    }

    public static void NotifyVideoControl(long userId, byte[] data)
    {
        Log.i(TAG, "NotifyVideoControl:" + userId + "," + data.length);
        service.NotifyVideoControl(userId, data);
    }

    public static void NotifyVideoControlAck(long userId, byte[] data)
    {
        Log.i(TAG, "NotifyVideoControlAck:" + userId + "," + data.length);
        service.NotifyVideoControlAck(userId, data);
    }

    public static void NotifyReceiveFecVideoData(long userId, byte[] data, char fec)
    {
        Log.i(TAG, "NotifyReceiveFecVideoData:" + userId + "," + data.length + "," + (int) fec);
        service.NotifyReceiveFecVideoData(userId, data, fec);
    }

    public static void HandleInviteVideo(long userId, int code, int videoType)
    {
        Log.i(TAG, "HandleInviteVideo:" + userId + "," + code + "," + videoType);
        service.HandleInviteVideo(userId, code, videoType);
    }

    public static void HandleReplyVideo(long userId, char reply, int code)
    {
        Log.i(TAG, "HandleReplyVideo:" + userId + "," + reply + "," + code);
        service.HandleReplyVideo(userId, reply, code);
    }

    public static void HandleSendVideoControl(long userId, int code, int type)
    {
        Log.i(TAG, "HandleSendVideoControl:" + userId + "," + code + "," + type);
        service.HandleSendVideoControl(userId, code, type);
    }

    public static void HandleEndVideo(long userId, int code)
    {
        Log.i(TAG, "HandleEndVideo:" + userId + "," + code);
        service.HandleEndVideo(userId, code);
    }

    public static void HandleUpLoadVideo(int code)
    {
        Log.e(TAG, "HandleUpLoadVideo：" + code);
    }

    public static void HandleUsleep(long microseconds)
    {
        // Integer division truncates, so 20000 µs sleeps 20 ms and anything below 1000 µs sleeps 0
        // ms.
        Log.e(TAG, "HandleUsleep：" + microseconds);
        //微秒转为毫秒
        CommonUtil.sleep(microseconds / 1000);
    }

    public static void NotifyMsgAck(long userId, long msgId, int extend)
    {
        Log.e(TAG, "NotifyMsgAck：" + userId + ",msgId:" + msgId + ",extend:" + extend);
        service.NotifyMsgAck(userId, msgId, extend);
    }

    public static void NotifyVideoLostPak(long userId)
    {
        Log.e(TAG, "NotifyVideoLostPak：" + userId);
        service.NotifyVideoLostPak(userId);
    }

    /**
     * 语音通话发起结果，26为语音通话模式
     * @param code 0：成功，1：被拒绝，2：对方忙，6：加密不匹配
     */
    public static void HandleVoiceCallStart(int code)
    {
        Log.i(TAG, "Audio HandleVoiceCallStart:" + code);
        // Nothing happens unless the main view and its session manager exist, since the call's
        // user id is read from there.
        if ((service.getMainView() != null) && (service.getMainView().getVideoSessionManager() != null))
        {
            // Success is handled as a video start in voice-call mode for the call's user.
            if (code == 0)
            {
                NotifyVideoStart(service.getMainView().getVideoSessionManager().getVoiceCallSessionUserId(), VideoSession.Mode_VoiceCall);
            }
            else
            {
                String tip = null;
                if (code == 2)
                {
                    tip = service.getString(R.string.OtherIsBusy);
                }
                else if (code == 6)
                {
                    tip = service.getString(R.string.EncryptionNotMatch);
                }
                else if (code == 1)
                {
                    tip = service.getString(R.string.RequestIsRejected);
                }

                // Codes 1, 2 and 6 show and speak a tip, then end the session with false. Any
                // other failure code ends it with true and gives no tip.
                if (tip != null)
                {
                    service.ShowToast(tip);
                    service.voice(tip, true, false, true, true);
                    service.NotifyVideoEnd(service.getMainView().getVideoSessionManager().getVoiceCallSessionUserId(), false);
                }
                else
                {
                    service.NotifyVideoEnd(service.getMainView().getVideoSessionManager().getVoiceCallSessionUserId(), true);
                }
            }
        }
    }

    public static void NotifyVoiceCallStart(long userId)
    {
        Log.i(TAG, "Audio NotifyVoiceCallStart:" + userId);
        // An incoming voice call is shown like a video invite in voice-call mode, using the name
        // the service holds for that user.
        NotifyInviteVideo(userId, service.getUserName(userId), VideoSession.Mode_VoiceCall);
    }

    public static void NotifyVoiceCallEnd(int code)
    {
        Log.i(TAG, "Audio NotifyVoiceCallEnd:" + code);
        if ((service.getMainView() != null) && (service.getMainView().getVideoSessionManager() != null))
        {
            // The end code is only logged; the call's session ends whatever its value.
            NotifyVideoEnd(service.getMainView().getVideoSessionManager().getVoiceCallSessionUserId());
        }
    }

    public static void HandleSendFile(int code)
    {
        Log.i(TAG, "Audio HandleSendFile:" + code);
        service.HandleSendFile(code);
    }

    public static void UpdateVideoPrivilege(long userId, int privilege)
    {
        service.UpdateVideoPrivilege(userId, privilege);
    }

    public static void NotifyConnectFileServe(long times)
    {
        Log.i(TAG, "NotifyConnectFileServe:" + times);
        service.NotifyConnectFileServe(times);
    }

    /**
     * This callback and the others down to TTSSpkNote are accepted from the engine and ignored.
     */
    public static void CancelNote(long id, char type, String name, String content)
    {
    }

    public static void CancelNote(long id, char type, String name, String content, String time)
    {
    }

    public static void HandleCalFee(int code, int fee, int balance, char type)
    {
    }

    public static void HandleNoteDetail(long id, char type, String content, int length, int code)
    {
    }

    public static void HandleNoteVoice(long id, int code)
    {
    }

    public static void HandleNoteVoiceLength(long length)
    {
    }

    public static void HandleReportNote(long id, char type)
    {
    }

    public static void IncomeNote(long id, int type)
    {
    }

    public static void NotifyEventInfo(String info)
    {
    }

    public static void NotifyPassageLocation(long id, String location)
    {
    }

    public static void NotifyPendingNote(long id, char type)
    {
    }

    public static void NotifyPlayVoice(long id, char type)
    {
    }

    public static void TTSSpkNote(long id, String text)
    {
    }

    public native int Init();

    public native int Destroy();

    public native int SetLogType(int type);

    public native int Login();

    public native int Logout();

    public native int GetCurrentState();

    public native void SetDownFilePath(String downFilePath);

    public native int EnterGroup(long nGroupId);

    public native int LeaveGroup();

    public native int InviteTmpGroup(long[] users);

    public native int PullUsersToGroup(long[] users);

    public native int DisJoinUser(long[] users);

    public native int ForceUserExit(long[] users);

    public native void SetAudioAdaptive(int type);

    public native int GetVideoModeById(long userId);

    /**
     * 设置时区
     */
    public native void SetTimeZone(char serverOffset);

    public native void SetAttributes(int speakType, int speakState, int fastType, int space);

    public native void SetVoiceCallFec(char num);

    public native int AddMonitorGroup(long groupId);

    public native int RemoveMonitorGroup(long groupId);

    public native int EncodeTTS(String text, int voiceNo, byte[] outDataBuff);

    public native int HasTmpGroup();

    public native int SetPttTimeLimit(int second);

    public native int SetTTSStatus(int voiceState);

    public native int TTSAvailable();

    public native int SendCmd();

    public native int SendChat(long to, String msg, int chatType, int dataType);

    public native void PatrolEvent(String checkInID, int result);

    public native void SendPhotoToUser(long to, String photoName, byte[] photoData, int photoType, long groupId, long msgId);

    public native void InviteVideo(long userId, int videoType);

    public native void ReplyVideo(long toUser, int acceptOrReject);

    public native void EndVideo(long toUser);

    public native void SendVideoData(byte[] data, int length);

    public native void SendVideoControlData(byte[] data, int dataLength, long toUser);

    public native void SendVideoControlDataAck(byte[] data, int dataLength, long toUser);

    public native void SetVideoServer(String serverPath);

    public native void SetImageServer(String imgServeURL);

    /**
     * 播放线程，通过Handler串行处理开始、播放、停止
     */
    public static class PlayThread extends Thread
    {
        /**
         * Message codes handled in run(); the data message carries the PCM byte array in obj.
         */
        public static final int MSG_PLAY_DATA = 1;
        public static final int MSG_START_PLAY = 2;
        public static final int MSG_STOP_PLAY = 3;
        /**
         * Created inside run() once the looper is ready, and null until then. Every post method
         * checks it, so early requests are silently dropped.
         */
        public Handler handler;

        /**
         * Queues a chunk so that chunks play in arrival order on this thread.
         */
        public void playData(byte[] data)
        {
            if (handler != null)
            {
                handler.sendMessage(handler.obtainMessage(MSG_PLAY_DATA, data));
            }
        }

        public void startPlay()
        {
            if (handler != null)
            {
                handler.sendMessage(handler.obtainMessage(MSG_START_PLAY));
            }
        }

        public void stopPlay()
        {
            if (handler != null)
            {
                handler.sendMessage(handler.obtainMessage(MSG_STOP_PLAY));
            }
        }

        /**
         * Plays one decoded chunk as 160-byte frames. Each frame is scaled and optionally
         * noise-suppressed, then written as sound or silence depending on call and mode state.
         */
        public void ActPlayData(Message message)
        {
            Log.i(TAG, "ActPlayData:audioTrack:" + audioTrack);
            // A chunk that arrives without a StartPlay still opens playback, so the track exists
            // for it.
            if (!hasStartPlay)
            {
                ActStartPlay();
            }

            if (audioTrack == null)
            {
                return;
            }

            Log.i(TAG, "ActPlayData:IsCallStateIDLE:" + AndroidUtil.IsCallStateIDLE(service));
            // During a phone call the chunk is dropped without playing or saving anything.
            if (!AndroidUtil.IsCallStateIDLE(service))
            {
                return;
            }

            // On the MAX11 model, a mic/horn state of 2, or the message notify pattern in
            // multi-private mode, drops the chunk entirely.
            if (Build.MODEL.equals("MAX11"))
            {
                if (MAX11.getMicHornUse() == 2)
                {
                    return;
                }

                String notifyPattern = MAX11.getNotifyPattern();
                if ((MAX11.getCurrentMode() == ModeManager.Mode.MULTI_PRIVATE) && notifyPattern.equals("message"))
                {
                    return;
                }
            }

            try
            {
                // Playback is resumed for each chunk if the track is not already playing.
                if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
                {
                    Log.i(TAG, "ActPlayData:play");
                    audioTrack.play();
                }

                byte[] audioData = (byte[]) message.obj;
                //按160字节分帧处理
                int frameCount = audioData.length / 160;
                byte[] frame = new byte[160];
                // Only whole frames are played: a 3200-byte chunk gives 20 frames, and a 3250-byte
                // one also gives 20, leaving its last 50 bytes unplayed. All 3250 bytes are still
                // saved below.
                for (int index = 0; index < frameCount; index++)
                {
                    System.arraycopy(audioData, index * 160, frame, 0, 160);
                    boolean existVoiceCallSession = service.existVoiceCallSession();
                    boolean shouldPlay = true;
                    // A voice call uses its own volume rule. Otherwise, without an enhancer the
                    // PCM is multiplied, and with one the gain is set in millibels instead.
                    if (existVoiceCallSession)
                    {
                        adjustVolume(frame);
                    }
                    else if (loudnessEnhancer == null)
                    {
                        // On the L5 model with a wired headset, the setting is forced to 50. This
                        // lasts in the shared field until the next ActStartPlay reloads it.
                        if (((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn() && Build.MODEL.equals("L5"))
                        {
                            loudnessEnhance = 50;
                        }

                        // Integer division: a setting of 50 gives a 10x multiple, 12 gives 2x, and
                        // anything below 10 gives 0 or 1, so the frame is left as is. On the DJ016
                        // board the setting is used directly as the multiple.
                        int multiple = loudnessEnhance / 5;
                        if (Build.BOARD.equals("DJ016"))
                        {
                            multiple = loudnessEnhance;
                        }

                        if (multiple > 1)
                        {
                            CommonUtil.raisePCM(frame, multiple);
                        }
                    }
                    else
                    {
                        // For example, a setting of 10 gives a target gain of 1000 mB; repeats are
                        // filtered in setLoudnessEnhancerTargetGain.
                        setLoudnessEnhancerTargetGain(loudnessEnhance * 100);
                    }

                    // The frame becomes 16-bit samples here, because noise suppression and the
                    // far-end buffer work on shorts.
                    short[] pcm = ByteUtil.toShortArray(frame);
                    if (EnableWebRtcNsWhenPlay)
                    {
                        if (webRtcNs == null)
                        {
                            // The suppressor is built once and kept across spurts, until noise
                            // suppression is turned off and it is simply no longer used.
                            webRtcNs = new WebRtcJni.WebRtcNs(8000, 2);
                        }

                        if (webRtcNs != null)
                        {
                            // A null result leaves the unprocessed samples in place, so playback
                            // continues.
                            short[] processed = webRtcNs.process(pcm, 10);
                            if (processed != null)
                            {
                                pcm = processed;
                            }
                            Log.i(TAG, "ns process");
                        }
                    }

                    // Preferences are read for every frame, so a sound mode change takes effect
                    // mid-spurt; mode 2 writes silence instead of speech.
                    boolean displaySoundMode = AndroidUtil.loadSharedPreferences(service, "DisplaySoundMode", false);
                    Log.i(TAG, "ActPlayData:DisplaySoundMode:" + displaySoundMode);
                    if (displaySoundMode)
                    {
                        int soundMode = AndroidUtil.loadSharedPreferences(service, "SoundMode", 0);
                        Log.i(TAG, "ActPlayData:SoundMode:" + soundMode);
                        if (soundMode == 2)
                        {
                            shouldPlay = false;
                        }
                    }

                    //语音通话静音或存在双向视频时不播放
                    if ((service.getMainView() != null)
                            && (service.getMainView().getVideoSessionManager() != null)
                            && (service.existVoiceCallSession()
                            ? service.getMainView().getVideoSessionManager().getVideoSessionByMode(VideoSession.Mode_VoiceCall).isMute()
                            : service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount() > 0))
                    {
                        // A muted voice call, or any bidirectional video when not in a voice call,
                        // also writes silence instead of speech.
                        shouldPlay = false;
                    }

                    if (shouldPlay)
                    {
                        // When the hang-up-group setting is on and the group is hung up, the frame
                        // is not written at all. This differs from the silence branch, which still
                        // feeds the track.
                        if (!AndroidUtil.loadSharedPreferences(service, Constant.HangUpGroup, Constant.getDefaultHangUpGroup())
                                || !HangUpGroupManager.getInstance(service).isHangUpGroup())
                        {
                            audioTrack.write(pcm, 0, pcm.length);
                            Log.i(TAG, "ActPlayData:write zero");
                        }
                    }
                    else
                    {
                        // Writing zeros keeps the streaming track supplied at the same rate while
                        // speech is suppressed.
                        byte[] silence = new byte[160];
                        audioTrack.write(silence, 0, 160);
                        Log.i(TAG, "ActPlayData:write data");
                    }

                    // During a voice call the played samples are also handed to the record manager
                    // as the far-end signal, whatever was written to the track.
                    if (service.existVoiceCallSession())
                    {
                        AudioRecordManager.getInstance(PocService.Self).bufferFarend(pcm, pcm.length);
                    }
                }

                // The whole chunk is kept as received, before any scaling, for the local WAV file.
                if (SaveAudio && SaveAudioLocal)
                {
                    rawDataStream.write(audioData, 0, audioData.length);
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception:" + e.getMessage());
            }
        }

        /**
         * Adjusts a voice-call frame in place. XWELLT8 devices always scale to 1/8. Otherwise a
         * video volume above 10 adds (volume-10)*200 mB of enhancer gain, below 10 scales by
         * volume/10, and exactly 10 leaves the frame alone.
         */
        private void adjustVolume(byte[] data)
        {
            if (Config.isXWELLT8Devices())
            {
                CommonUtil.raisePCM(data, 0.125F);
                return;
            }

            if (Config.canControlVideoVolume())
            {
                int videoVolume = AndroidUtil.loadSharedPreferences(PocService.Self, "VideoVolume", Constant.getDefaultVideoVolume());
                if (videoVolume > 10)
                {
                    // For example, volume 15 gives 1000 mB; if there is no enhancer this has no
                    // effect, and the samples are not scaled either.
                    setLoudnessEnhancerTargetGain((videoVolume - 10) * 200);
                }
                else if (videoVolume < 10)
                {
                    // For example, volume 5 halves every sample.
                    CommonUtil.raisePCM(data, videoVolume / 10.0F);
                }
            }
        }

        /**
         * Opens a playback spurt once: it picks the save flags, plays the start tone if allowed,
         * builds the track, takes focus and loads the gain settings. A second call before
         * ActStopPlay returns at once.
         */
        public void ActStartPlay()
        {
            if (hasStartPlay)
            {
                return;
            }

            Log.e(TAG, "ActStartPlay");
            hasStartPlay = true;
            // Speech heard during a voice call is never saved and never gets a start or end tone.
            if (service.existVoiceCallSession())
            {
                SaveAudio = false;
                SaveAudioLocal = false;
            }
            else
            {
                SaveAudio = AndroidUtil.loadSharedPreferences(service, "RecordAudio", Constant.getDefaultSaveAudio());
                SaveAudioLocal = AndroidUtil.loadSharedPreferences(service, "SaveAudioLocal", Constant.getDefaultSaveAudioLocal());
                Log.e(TAG, "SaveAudio:" + SaveAudio);
                Log.e(TAG, "SaveAudioLocal:" + SaveAudioLocal);

                // The start tone defaults to on and is turned off by bidirectional video, the
                // MAX11 message pattern in multi-private mode, or a hung-up group.
                needPlayEndVoice = true;
                if ((service.getMainView() != null)
                        && (service.getMainView().getVideoSessionManager() != null)
                        && (service.getMainView().getVideoSessionManager().getBidirectionalVideoSessionCount() > 0))
                {
                    needPlayEndVoice = false;
                }

                if (Build.MODEL.equals("MAX11"))
                {
                    String notifyPattern = MAX11.getNotifyPattern();
                    if ((MAX11.getCurrentMode() == ModeManager.Mode.MULTI_PRIVATE) && notifyPattern.equals("message"))
                    {
                        needPlayEndVoice = false;
                    }
                }

                if (AndroidUtil.loadSharedPreferences(service, Constant.HangUpGroup, Constant.getDefaultHangUpGroup())
                        && HangUpGroupManager.getInstance(service).isHangUpGroup())
                {
                    needPlayEndVoice = false;
                }

                if (needPlayEndVoice)
                {
                    Log.e(TAG, "playVoice");
                    service.playVoice(2);
                }
            }

            Log.e(TAG, "checkBluetoothPlay");
            // Output routing is checked before the track is built, so the track is created for the
            // current route.
            service.checkPlay();
            Log.e(TAG, "CreateAudioTrack");
            // A new track and enhancer are made for every spurt, using the stream type currently
            // configured.
            CreateAudioTrack(Config.getCurrentStreamType(service));
            Log.e(TAG, "requestAudioFocus");
            AndroidUtil.requestAudioFocus(service);
            Log.e(TAG, "sendBroadcast");
            AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.startplay");
            T706Manager.getInstance(service).onReceivePTTStart();
            startPlayTime = System.currentTimeMillis();

            if (Build.MODEL.equals("MAX11"))
            {
                if (GlobalConfig.isWakeInCall(service))
                {
                    AndroidUtil.ScreenOn(service, false);
                }
            }
            else if (AndroidUtil.loadSharedPreferences(service, "BrightScreenWhenReceiving", Constant.getDefaultBrightScreenWhenReceiving()))
            {
                AndroidUtil.ScreenOn(service, false);
            }

            // The gain is reloaded on every start, which also undoes the L5 headset override from
            // the last spurt.
            loudnessEnhance = AndroidUtil.loadSharedPreferences(service, "LoudnessEnhance", Constant.getDefaultLoudnessEnhance());
            Log.t(service, TAG, "loudnessEnhance:" + loudnessEnhance);
            if (BluetoothUtil.isBluetoothConnected(service))
            {
                int bluetoothLoudnessEnhance = AndroidUtil.loadSharedPreferences(service, Constant.BluetoothLoudnessEnhance, Constant.getDefaultBluetoothLoudnessEnhance());
                Log.t(service, TAG, "setLoudnessEnhancerTargetGain:BluetoothLoudnessEnhance:" + bluetoothLoudnessEnhance);
                // With Bluetooth connected, the higher of the two settings wins; for example, 20
                // and a Bluetooth value of 30 give 30.
                if (loudnessEnhance < bluetoothLoudnessEnhance)
                {
                    loudnessEnhance = bluetoothLoudnessEnhance;
                }
            }

            // GPIO 18 is set to 1 here and set back to 0 in ActStopPlay, so it matches the
            // hasStartPlay state.
            GpioUtil.nativeSetGPIO(18, 1);
            // Read once per spurt; ActPlayData uses this cached value for every frame.
            EnableWebRtcNsWhenPlay = AndroidUtil.loadSharedPreferences(service, Constant.EnableWebRtcNsWhenPlay, Constant.getDefaultEnableWebRtcNsWhenPlay());

            // On MAX11, a state of 0 is switched to 1 for playback, and ActStopPlay puts back only
            // a 1, leaving other values untouched.
            if (Build.MODEL.equals("MAX11") && (MAX11.getMicHornUse() == 0))
            {
                MAX11.setMicHornUse(1);
            }
        }

        /**
         * Closes the spurt opened by ActStartPlay: it releases the track, enhancer and focus,
         * plays the end tone if allowed, saves the clip, and restores the screen, GPIO and MAX11
         * state. It does nothing if playback was not started.
         */
        public void ActStopPlay()
        {
            Log.e(TAG, "ActStopPlay");
            if (hasStartPlay)
            {
                hasStartPlay = false;
                endPlayTime = System.currentTimeMillis();
                Log.e(TAG, "closeAudioTrack：" + audioTrack);
                // The track is closed and its field nulled before anything else, so late frames
                // reach the null check in ActPlayData instead of a closed track.
                AndroidUtil.closeAudioTrack(audioTrack);
                audioTrack = null;
                // The next CreateAudioTrack makes a new enhancer for the new session; this one's
                // native effect is released.
                if (loudnessEnhancer != null)
                {
                    loudnessEnhancer.release();
                }
                loudnessEnhancer = null;
                AndroidUtil.abandonAudioFocus(service);
                AndroidUtil.sendBroadcast(service, "com.jaltatix.ptt.stopplay");

                if (Build.MODEL.equals("MAX11"))
                {
                    String notifyPattern = MAX11.getNotifyPattern();
                    if ((MAX11.getCurrentMode() == ModeManager.Mode.MULTI_PRIVATE) && notifyPattern.equals("message"))
                    {
                        needPlayEndVoice = false;
                    }
                }

                if (AndroidUtil.loadSharedPreferences(service, Constant.HangUpGroup, Constant.getDefaultHangUpGroup())
                        && HangUpGroupManager.getInstance(service).isHangUpGroup())
                {
                    needPlayEndVoice = false;
                }

                // The end tone plays only if the start-time checks allowed one and the MAX11 and
                // hang-up-group checks, repeated here, still do.
                if (needPlayEndVoice)
                {
                    Log.e(TAG, "playVoice");
                    if (BluetoothUtil.isBluetoothConnected(service))
                    {
                        // With Bluetooth connected, the tone is posted 300 ms later on this same
                        // thread's looper rather than played at once.
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                service.playVoice(3);
                            }
                        }, 300);
                    }
                    else
                    {
                        service.playVoice(3);
                    }
                }

                T706Manager.getInstance(service).onReceivePTTEnd();

                // For version type 237 with Bluetooth connected, the audio mode goes back to
                // MODE_NORMAL at the end of each received spurt.
                if ((Config.VersionType == 237) && BluetoothUtil.isBluetoothConnected(service))
                {
                    ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
                    Log.e(TAG, "setMode:MODE_NORMAL");
                }

                // Rounded down to whole seconds with a floor of 1, the same as in StopRecord; for
                // example, 3900 ms gives 3.
                long useTime = (endPlayTime - startPlayTime) / 1000;
                if (useTime == 0)
                {
                    useTime = 1;
                }
                // Saving happens while the flags from ActStartPlay are still set; saveAudio then
                // clears them.
                saveAudio(useTime);

                AndroidUtil.releaseScreen();
                GpioUtil.nativeSetGPIO(18, 0);

                if (Build.MODEL.equals("MAX11") && (MAX11.getMicHornUse() == 1))
                {
                    MAX11.setMicHornUse(0);
                }
            }
        }

        @Override
        public void run()
        {
            // The looper must be prepared before the Handler is built, because the no-argument
            // Handler constructor binds to the calling thread's looper.
            Looper.prepare();
            // All three message types run one at a time on this thread, so starting, playing and
            // stopping never overlap on the shared track.
            handler = new Handler()
            {
                @Override
                public void handleMessage(Message message)
                {
                    switch (message.what)
                    {
                        case MSG_PLAY_DATA:
                            ActPlayData(message);
                            break;
                        case MSG_START_PLAY:
                            ActStartPlay();
                            break;
                        case MSG_STOP_PLAY:
                            ActStopPlay();
                            break;
                    }
                }
            };
            // Blocks and handles messages for the rest of the thread's life; nothing here stops
            // the loop.
            Looper.loop();
        }
    }
}
