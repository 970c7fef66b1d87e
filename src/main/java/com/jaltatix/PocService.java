package com.jaltatix;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltatix.common.Config;
import com.jaltatix.device.handler.D03;
import com.jaltatix.device.handler.DJ010;
import com.jaltatix.device.handler.DJ015;
import com.jaltatix.device.handler.DJ035;
import com.jaltatix.device.handler.DeviceHandler;
import com.jaltatix.device.handler.E690;
import com.jaltatix.device.handler.G715;
import com.jaltatix.device.handler.G750;
import com.jaltatix.device.handler.GaoDaE320;
import com.jaltatix.device.handler.JJCCN96;
import com.jaltatix.device.handler.MAX11;
import com.jaltatix.device.handler.MPT320;
import com.jaltatix.device.handler.T3801;
import com.jaltatix.device.handler.ZfyHIKN1A1;
import com.jaltatix.device.handler.ZfyKLXM9;
import com.jaltatix.device.handler.ZfySyraren;
import com.jaltatix.device.handler.ZfyT11;
import com.jaltatix.device.handler.ZfyV5A1;
import com.jaltatix.device.handler.ZfyVT980;
import com.jaltatix.device.handler.ZfyX300;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.SoundNormal;
import com.jaltatix.entity.User;
import com.jaltatix.listener.MyGpsLocationListener;
import com.jaltatix.listener.MyNetworkLocationListener;
import com.jaltatix.manager.DataMessageManager;
import com.jaltatix.manager.DeviceManager;
import com.jaltatix.manager.ExitSingleCallManager;
import com.jaltatix.manager.FloatWindowManager;
import com.jaltatix.manager.LedManager;
import com.jaltatix.manager.LimitLocalFileMemoryManager;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.manager.UVCCameraManager;
import com.jaltatix.manager.VoiceBroadcastManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyTTS;
import com.jaltatix.util.MyUserComparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The running PoC service: owns the engine, the group/user model read from it, the device
 * handler and the dynamic broadcast receiver, and passes engine callbacks on to MainView.
 */
public class PocService extends Service
{
    private static final String TAG = "PocService";
    /** The running service; set in onCreate, cleared in onDestroy. */
    public static PocService Self;
    /** Selection panel shown: 1 groups, 2 users of the active group, 3 friends (all users). */
    public static int ShowType = 1;

    /** Broadcast actions the device handlers' onReceive take. */
    private static final String DEVICE_ACTIONS = "alk.hotkey.ptt.down alk.hotkey.ptt.up alk.hotkey.ear.ptt.down "
            + "alk.hotkey.ear.ptt.up alk.hotkey.headset.ptt.down alk.hotkey.headset.ptt.up alk.hotkey.group.down.left "
            + "alk.hotkey.group.down.right alk.hotkey.p1.down alk.hotkey.p1.long alk.hotkey.p1.up alk.hotkey.p2.down "
            + "alk.hotkey.p2.long alk.hotkey.p2.up alk.hotkey.rotary.down alk.hotkey.rotary.left alk.hotkey.rotary.long "
            + "alk.hotkey.rotary.right alk.hotkey.rotary.up alk.hotkey.sos.down alk.hotkey.sos.long alk.hotkey.sos.up "
            + "android.intent.action.DOWN_BUTTON_DOWN android.intent.action.DOWN_BUTTON_UP "
            + "android.intent.action.EMERGENCY_BUTTON_DOWN android.intent.action.EMERGENCY_BUTTON_UP "
            + "android.intent.action.GLOBAL_BUTTON android.intent.action.MENU_BUTTON_DOWN android.intent.action.MENU_BUTTON_UP "
            + "android.intent.action.PTT_BUTTON_DOWN android.intent.action.PTT_BUTTON_UP android.intent.action.UP_BUTTON_DOWN "
            + "android.intent.action.UP_BUTTON_UP android.intent.action.ext_fun.down android.intent.action.ext_fun.up "
            + "android.intent.action.ext_p3.down android.intent.action.ext_p3.up android.intent.action.ptt.down "
            + "android.intent.action.ptt.up android.ppt.select.friend android.ppt.select.group android.ppt.select.member "
            + "android.ptt.select.idle com.android.knob.add com.android.knob.sub com.android.phone.NETWORK_MODE_CHANGE "
            + "com.ctyon.getunlock.by.dpad com.dfl.a9.camdown com.dfl.a9.camup com.evdenor.action.ACTION_KEYEVENT "
            + "com.hda.multidown com.hda.multilongpress com.hda.multiup com.hda.photodown com.hda.photolongpress "
            + "com.hda.photoup com.hda.powerdown com.hda.powerup com.hda.recorddown com.hda.recordlongpress com.hda.recordup "
            + "com.hda.sosdown com.hda.soslongpress com.hda.sosup com.hda.tagdown com.hda.taglongpress com.hda.tagup "
            + "com.hda.videodown com.hda.videolongpress com.hda.videoup com.hikvision.keyevent.ALARM "
            + "com.hikvision.keyevent.AUDIO com.hikvision.keyevent.AUDIO_LONG com.hikvision.keyevent.CAPTURE "
            + "com.hikvision.keyevent.PPTConn com.hikvision.keyevent.PPTDisConn com.hikvision.keyevent.RECORD "
            + "com.hikvision.keyevent.RECORD_LONG com.lamy.intent.action.GLOBAL_BUTTON tangwei.intent.action.key_down "
            + "tangwei.intent.action.key_up unipro.hotkey.home.down unipro.hotkey.menu.down unipro.hotkey.p1.down "
            + "unipro.hotkey.p1.long unipro.hotkey.p1.up unipro.hotkey.p2.down unipro.hotkey.p2.long unipro.hotkey.p2.up "
            + "unipro.hotkey.p3.down unipro.hotkey.p3.long unipro.hotkey.p3.up unipro.hotkey.p4.down unipro.hotkey.p4.up "
            + "unipro.hotkey.ptt.down unipro.hotkey.ptt.up unipro.hotkey.sos.down unipro.hotkey.sos.long unipro.hotkey.sos.up "
            + "unipro.hotkey.vb.down unipro.hotkey.vb.long unipro.hotkey.vb.up unipro.hotkey.volumedown.down "
            + "unipro.hotkey.volumedown.long unipro.hotkey.volumedown.up unipro.hotkey.volumeup.down "
            + "unipro.hotkey.volumeup.long unipro.hotkey.volumeup.up";

    PocEngine engine;
    DeviceHandler deviceHandler;
    private Handler handler;
    private MyTTS myTTS;
    private BroadcastReceiver dynamicReceiver;
    private boolean hasRegisteDynamicBroadcastReceiver;

    private DataMessageManager dataMessageManager;
    private DeviceManager deviceManager;
    private ExitSingleCallManager exitSingleCallManager;
    private FloatWindowManager floatWindowManager;
    private LedManager ledManager;
    private SoundPlayManager soundPlayManager;

    /** Groups in engine order, the active group's users, and all users (friends); ids kept beside them. */
    private final ArrayList<Group> groupList = new ArrayList<Group>();
    private final HashMap<Group, Long> groupIds = new HashMap<Group, Long>();
    private final ArrayList<User> userList = new ArrayList<User>();
    private final ArrayList<User> buddyList = new ArrayList<User>();
    private final HashMap<User, Long> userIds = new HashMap<User, Long>();
    private int selectGroupIndex = -1;
    private int selectUserIndex = -1;
    private int selectBuddyIndex = -1;
    private long selectGroupId;
    private long selectedUserId;

    private long speakerId;
    private long lastSpeakerGroupId;
    private boolean pttDown;
    private boolean enablePTT = true;
    private boolean singleCallMode;
    private boolean sosStatus;
    private boolean taskRunning;
    private final HashMap<Long, Long> lastReceiveSOSTime = new HashMap<Long, Long>();
    private String speakingText;

    private int batteryLevel = -1;
    private int batteryScale = 100;
    private int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private int batteryPlugged;
    private long lastGpsTime;
    private MyGpsLocationListener gpsLocationListener;
    private MyNetworkLocationListener networkLocationListener;

    private boolean laserOn;
    private Camera camera;
    private MediaRecorder audioRecorder;
    private MediaRecorder videoRecorder;
    private String videoFilePath;
    private boolean importantVideo;
    private MediaPlayer voicePlayer;
    private int voiceIndex = -1;
    private final Runnable volumeVoiceCallBack = new Runnable()
    {
        @Override
        public void run()
        {
            VoiceBroadcastManager.getInstance(PocService.this).voiceVolume(true);
        }
    };

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(TAG, "onCreate");
        Self = this;
        handler = new Handler(Looper.getMainLooper());
        engine = new PocEngine(this);
        engine.Init();
        myTTS = new MyTTS(this);
        VoiceBroadcastManager.getInstance(this);
        deviceHandler = createDeviceHandler();
        Log.i(TAG, "deviceHandler:" + deviceHandler);
        registerDynamicBroadcastReceiver();
        KeepAliveUtil.init(this);
        if (getMainView() != null)
        {
            getMainView().showServiceState();
        }
        OnLogin();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The static receiver starts the service with showUI false; any other start may bring up
        // the main view.
        if (intent != null && intent.getBooleanExtra("showUI", true) && getMainView() == null)
        {
            AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy");
        if (hasRegisteDynamicBroadcastReceiver)
        {
            unregisterReceiver(dynamicReceiver);
            hasRegisteDynamicBroadcastReceiver = false;
        }
        if (deviceHandler instanceof MAX11)
        {
            ((MAX11) deviceHandler).unRegister();
        }
        handler.removeCallbacksAndMessages(null);
        stopLocationUpdates();
        endTakePhoto();
        myTTS.destroy();
        engine.Logout();
        engine.Destroy();
        Self = null;
        super.onDestroy();
    }

    private DeviceHandler createDeviceHandler()
    {
        String model = Build.MODEL;
        String board = Build.BOARD;
        if (model.equals("MAX11")) return new MAX11(this);
        if (model.equals("G715")) return new G715(this);
        if (model.equals("G750")) return new G750(this);
        if (model.equals("D03")) return new D03(this);
        if (model.equals("E690")) return new E690(this);
        if (model.equals("E320")) return new GaoDaE320(this);
        if (model.equals("n96")) return new JJCCN96(this);
        if (model.equals("MPT320")) return new MPT320(this);
        if (model.equals("T3801")) return new T3801(this);
        if (model.equals("VT980")) return new ZfyVT980(this);
        if (model.equals("X300")) return new ZfyX300(this);
        if (model.equals("T11")) return new ZfyT11(this);
        if (model.equals("N1A1")) return new ZfyHIKN1A1(this);
        if (model.equals("HD201")) return new ZfySyraren(this);
        if (board.equals("DJ010")) return new DJ010(this);
        if (board.equals("DJ015")) return new DJ015(this);
        if (board.equals("DJ035")) return new DJ035(this);
        if (Config.isEvdenorDevice()) return new ZfyV5A1(this);
        if (Config.isKlxM9Device()) return new ZfyKLXM9(this);
        return null;
    }

    private void registerDynamicBroadcastReceiver()
    {
        IntentFilter filter = new IntentFilter();
        for (String action : DEVICE_ACTIONS.split(" "))
        {
            filter.addAction(action);
        }
        filter.addAction("android.intent.action.PTT.down");
        filter.addAction("android.intent.action.PTT.up");
        filter.addAction("android.intent.action.SOS");
        filter.addAction("com.jaltatix.voice.last");
        filter.addAction("com.jaltatix.set.account");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        dynamicReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                String action = intent.getAction();
                Log.i(TAG, "onReceive:" + action);
                if (deviceHandler != null && deviceHandler.onReceive(action, context, intent))
                {
                    return;
                }
                if ("android.intent.action.PTT.down".equals(action))
                {
                    OnStartPtt();
                }
                else if ("android.intent.action.PTT.up".equals(action))
                {
                    OnEndPtt();
                }
                else if ("android.intent.action.SOS".equals(action))
                {
                    sendSOSData();
                }
                else if ("com.jaltatix.voice.last".equals(action))
                {
                    playLastVoice();
                }
                else if ("com.jaltatix.set.account".equals(action))
                {
                    setV2(intent.getStringExtra("account"), intent.getStringExtra("password"), null, 0);
                }
                else if (Intent.ACTION_BATTERY_CHANGED.equals(action))
                {
                    batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    batteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                }
            }
        };
        registerReceiver(dynamicReceiver, filter);
        hasRegisteDynamicBroadcastReceiver = true;
    }

    public boolean hasRegisteDynamicBroadcastReceiver()
    {
        return hasRegisteDynamicBroadcastReceiver;
    }

    public static int getCountryIndex(MyApplication application)
    {
        return CountryMap.getCountry().getDefaultCountry();
    }

    public Handler getHandler()
    {
        return handler;
    }

    public MainView getMainView()
    {
        return MainView.Self;
    }

    // ---------------------------------------------------------------- engine wrappers

    public long GetId()
    {
        return engine.GetID();
    }

    public String GetSelfName()
    {
        return engine.GetSelfName();
    }

    public String GetAccount()
    {
        return engine.GetAccount();
    }

    public long GetActiveGroupId()
    {
        return engine.GetActiveGroupId();
    }

    public String GetActiveGroupName()
    {
        return engine.GetActiveGroupName();
    }

    /** 2 online, 1 logging in, 0 offline. */
    public int GetCurrentState()
    {
        return engine.GetCurrentState();
    }

    public int GetGpsInterval()
    {
        return engine.GetGpsInterval();
    }

    public boolean HasTmpGroup()
    {
        return engine.HasTmpGroup() != 0;
    }

    public void LeaveGroup()
    {
        engine.LeaveGroup();
    }

    public void LeaveTmpGroup()
    {
        if (HasTmpGroup())
        {
            engine.LeaveGroup();
        }
    }

    public void SendVideoData(byte[] data, int length)
    {
        engine.SendVideoData(data, length);
    }

    public void SetGps(float latitude, float longitude, double altitude, float bearing, float speed)
    {
        Log.i(TAG, "SetGps:" + latitude + "," + longitude + "," + altitude + "," + bearing + "," + speed);
        lastGpsTime = System.currentTimeMillis();
        engine.SetGps(latitude, longitude);
    }

    public void handlePCMData(byte[] data, int length)
    {
        engine.handlePCMData(data, length);
    }

    public boolean isOnLine()
    {
        return GetCurrentState() == 2;
    }

    public boolean isInGroup()
    {
        return isOnLine() && GetActiveGroupId() > 0;
    }

    public boolean isNotInGroup()
    {
        return !isInGroup();
    }

    // ---------------------------------------------------------------- login

    /** Logs in with the saved Account and Password preferences. */
    public void OnLogin()
    {
        String account = AndroidUtil.loadSharedPreferences(this, "Account", "");
        String password = AndroidUtil.loadSharedPreferences(this, "Password", "");
        Log.i(TAG, "OnLogin:" + account);
        if (TextUtils.isEmpty(account))
        {
            ShowLoginView(0, null);
            return;
        }
        String ip = AndroidUtil.loadSharedPreferences(this, "Ip", "");
        if (!TextUtils.isEmpty(ip))
        {
            engine.SetUrl(ip);
        }
        engine.SetParam("Account", "Login", account);
        engine.SetParam("Password", "Login", password == null ? "" : password);
        engine.Login();
    }

    public void CancelLogin()
    {
        engine.CancelLogin();
    }

    public void LogOut()
    {
        engine.Logout();
    }

    /** 写入帐号信息: saves the account and logs in again with it. */
    public void setV2(String account, String password, Object extra, int type)
    {
        if (!TextUtils.isEmpty(account))
        {
            AndroidUtil.saveSharedPreferences(this, "Account", account);
        }
        if (!TextUtils.isEmpty(password))
        {
            AndroidUtil.saveSharedPreferences(this, "Password", password);
        }
        if (GetCurrentState() != 0)
        {
            engine.Logout();
        }
        OnLogin();
    }

    public void setIP(String ip)
    {
        AndroidUtil.saveSharedPreferences(this, "Ip", ip);
        engine.SetUrl(ip);
    }

    public void ShowLoginView(int errorCode, String url)
    {
        Log.i(TAG, "ShowLoginView:" + errorCode + "," + url);
        speakerId = 0;
        updateLed();
        if (getMainView() != null)
        {
            getMainView().showLoginView(errorCode);
        }
    }

    public void ShowLoginingView()
    {
        if (getMainView() != null)
        {
            getMainView().showLoginingView();
        }
    }

    public void ShowLogoutView()
    {
        groupList.clear();
        userList.clear();
        buddyList.clear();
        speakerId = 0;
        updateLed();
        if (getMainView() != null)
        {
            getMainView().showLoginView(0);
        }
    }

    /** Login succeeded. */
    public void ShowUserListView()
    {
        loadGroups();
        updateLed();
        if (getMainView() != null)
        {
            getMainView().showMainView();
        }
        if (needLocation())
        {
            requestLocationUpdates();
        }
    }

    public void SetInfo(int information)
    {
        Log.i(TAG, "SetInfo:" + information);
        if (getMainView() != null)
        {
            getMainView().showInfo(information);
        }
    }

    public void UpdateName(String name)
    {
        if (getMainView() != null && isOnLine())
        {
            getMainView().showMainView();
        }
    }

    public void UpdatePrivilege(long privilege)
    {
        Log.i(TAG, "UpdatePrivilege:" + privilege);
    }

    public void UpdateMonitor(long groupId, int isMonitor)
    {
        Log.i(TAG, "UpdateMonitor:" + groupId + "," + isMonitor);
    }

    public void HandleSendCmdTime(int disConnectTimes)
    {
        Log.i(TAG, "HandleSendCmdTime:" + disConnectTimes);
    }

    public void HandleBillExpireTime(String epochTime)
    {
        Log.i(TAG, "HandleBillExpireTime:" + epochTime);
    }

    public void onPocTaskRun()
    {
        taskRunning = false;
    }

    public void OnBootComplete()
    {
        Log.i(TAG, "OnBootComplete");
    }

    public void OnShutDown()
    {
        Log.i(TAG, "OnShutDown");
        engine.Logout();
    }

    public void closeApplication()
    {
        if (getMainView() != null)
        {
            getMainView().finish();
        }
        stopSelf();
    }

    // ---------------------------------------------------------------- groups and users

    /** Reads the group list and the active group's users from the engine. */
    private void loadGroups()
    {
        groupList.clear();
        groupIds.clear();
        userList.clear();
        buddyList.clear();
        userIds.clear();
        LinkedHashMap<Long, User> buddies = new LinkedHashMap<Long, User>();
        long activeGroupId = GetActiveGroupId();
        long selfId = GetId();
        int count = engine.GroupCount();
        for (int i = 0; i < count; i++)
        {
            long groupId = engine.GetGroupId(i);
            Group group = new Group(engine.GetGroupName(i), 0);
            groupList.add(group);
            groupIds.put(group, groupId);
            int userCount = engine.GroupUserCount(i);
            for (int j = 0; j < userCount; j++)
            {
                long userId = engine.GetGroupUserId(i, j);
                User user = new User(engine.GetGroupUserName(i, j), engine.GetGroupUserStatus(i, j));
                userIds.put(user, userId);
                if (groupId == activeGroupId)
                {
                    userList.add(user);
                }
                if (userId != selfId && !buddies.containsKey(userId))
                {
                    buddies.put(userId, user);
                }
            }
        }
        buddyList.addAll(buddies.values());
        Collections.sort(userList, new MyUserComparator());
        Collections.sort(buddyList, new MyUserComparator());
        selectUserIndex = -1;
        selectBuddyIndex = -1;
        if (selectGroupIndex >= groupList.size())
        {
            selectGroupIndex = -1;
            selectGroupId = 0;
        }
    }

    public void UpdateGroup()
    {
        loadGroups();
        if (getMainView() != null)
        {
            getMainView().updateTitle();
        }
    }

    public void UpdateUserList()
    {
        loadGroups();
        if (getMainView() != null)
        {
            getMainView().updateTitle();
        }
    }

    public void HandleEnterGroup(long groupId, int code)
    {
        Log.i(TAG, "HandleEnterGroup:" + groupId + "," + code);
        if (code == 0)
        {
            selectGroupId = 0;
            selectGroupIndex = -1;
            voiceGroup(true);
        }
        if (getMainView() != null)
        {
            getMainView().updateTitle();
        }
    }

    private int getActiveGroupIndex()
    {
        long activeGroupId = GetActiveGroupId();
        for (int i = 0; i < groupList.size(); i++)
        {
            if (groupIds.get(groupList.get(i)) == activeGroupId)
            {
                return i;
            }
        }
        return -1;
    }

    public void EnterFirstGroup()
    {
        if (!groupList.isEmpty() && getActiveGroupIndex() != 0)
        {
            engine.EnterGroup(groupIds.get(groupList.get(0)));
        }
    }

    private void enterGroupByStep(int step)
    {
        if (!isOnLine() || groupList.isEmpty())
        {
            return;
        }
        int index = (getActiveGroupIndex() + step + groupList.size()) % groupList.size();
        engine.EnterGroup(groupIds.get(groupList.get(index)));
    }

    public void enterNextGroup()
    {
        enterGroupByStep(1);
    }

    public void enterPreviousGroup()
    {
        enterGroupByStep(-1);
    }

    /** checkActive: announce instead of entering when the selected group is already active. */
    public void enterSelectedGroup(boolean checkActive)
    {
        if (selectGroupId == 0)
        {
            voiceNoSelect(true);
        }
        else if (checkActive && selectGroupId == GetActiveGroupId())
        {
            voiceAlreadyInTheGroup(true);
        }
        else
        {
            engine.EnterGroup(selectGroupId);
        }
    }

    private int selectGroup(int step)
    {
        if (groupList.isEmpty())
        {
            return 0;
        }
        int start = selectGroupIndex >= 0 ? selectGroupIndex : Math.max(getActiveGroupIndex(), 0);
        selectGroupIndex = (start + step + groupList.size()) % groupList.size();
        Group group = groupList.get(selectGroupIndex);
        selectGroupId = groupIds.get(group);
        voice(group.getGroupName(), true);
        if (deviceHandler != null)
        {
            deviceHandler.notifySelectGroupId(selectGroupId);
        }
        return selectGroupIndex + 1;
    }

    public int selectNextGroup()
    {
        return selectGroup(1);
    }

    public int selectPreviousGroup()
    {
        return selectGroup(-1);
    }

    /** Steps through list from index; returns the new index, or -1 for an empty list. */
    private int selectUser(ArrayList<User> list, int index, int step)
    {
        if (list.isEmpty())
        {
            return -1;
        }
        index = index < 0 ? (step > 0 ? 0 : list.size() - 1) : (index + step + list.size()) % list.size();
        User user = list.get(index);
        selectedUserId = userIds.get(user);
        voice(user.getName(), true);
        if (deviceHandler != null)
        {
            deviceHandler.notifySelectUserId(selectedUserId);
        }
        return index;
    }

    public int selectNextUser()
    {
        selectUserIndex = selectUser(userList, selectUserIndex, 1);
        return selectUserIndex + 1;
    }

    public int selectPreviousUser()
    {
        selectUserIndex = selectUser(userList, selectUserIndex, -1);
        return selectUserIndex + 1;
    }

    public int selectNextBuddy()
    {
        selectBuddyIndex = selectUser(buddyList, selectBuddyIndex, 1);
        return selectBuddyIndex + 1;
    }

    public int selectPreviousBuddy()
    {
        selectBuddyIndex = selectUser(buddyList, selectBuddyIndex, -1);
        return selectBuddyIndex + 1;
    }

    public long getSelectGroupId()
    {
        return selectGroupId;
    }

    public int getSelectedUserId()
    {
        return (int) selectedUserId;
    }

    /** Single call: a temporary group with the selected user. */
    public void singleCallSelectedUser()
    {
        if (selectedUserId == 0)
        {
            voiceNoSelect(true);
            return;
        }
        engine.InviteTmpGroup(new long[]{selectedUserId});
    }

    public String getUserName(long userId)
    {
        for (User user : buddyList)
        {
            if (userIds.get(user) == userId)
            {
                return user.getName();
            }
        }
        return userId == GetId() ? GetSelfName() : String.valueOf(userId);
    }

    /** "(online/total)" for the group, appended to its name by the title. */
    public String getUserCountString(long groupId)
    {
        int count = engine.GroupCount();
        for (int i = 0; i < count; i++)
        {
            if (engine.GetGroupId(i) == groupId)
            {
                int total = engine.GroupUserCount(i);
                int online = 0;
                for (int j = 0; j < total; j++)
                {
                    if (engine.GetGroupUserStatus(i, j) > 0)
                    {
                        online++;
                    }
                }
                return "(" + online + "/" + total + ")";
            }
        }
        return "";
    }

    /** type is the panel of single mode: 2 users, 3 friends. */
    public void toggleSingleMode(int type)
    {
        singleCallMode = !singleCallMode;
        changeShowType(singleCallMode ? type : 1);
        voice(getString(singleCallMode ? (type == 3 ? R.string.EnterFriendSelection : R.string.EnterUserSelection)
                : R.string.EnterGroupSelection), true);
    }

    public void switchSingleCallMode()
    {
        singleCallMode = !singleCallMode;
        if (!singleCallMode)
        {
            LeaveTmpGroup();
        }
    }

    public void exitSingleMode()
    {
        singleCallMode = false;
        LeaveTmpGroup();
        changeShowType(1);
    }

    public boolean isSingleCallMode()
    {
        return singleCallMode;
    }

    public void changeShowType(int showType)
    {
        changeShowType(showType, true, false);
    }

    /**
     * showView brings up the selection panel; keepSelection leaves the current selection (a knob
     * that just moved it), otherwise the selection starts again from the active group.
     */
    public void changeShowType(int showType, boolean showView, boolean keepSelection)
    {
        ShowType = showType;
        if (!keepSelection)
        {
            selectGroupIndex = -1;
            selectGroupId = 0;
            selectUserIndex = -1;
            selectBuddyIndex = -1;
            selectedUserId = 0;
        }
        if (showView && getMainView() != null)
        {
            getMainView().showGroupView();
        }
    }

    // ---------------------------------------------------------------- talk

    public void OnStartPtt()
    {
        Log.i(TAG, "OnStartPtt");
        if (!enablePTT)
        {
            return;
        }
        if (!isOnLine())
        {
            voice(getString(R.string.nowIsNotLogged), true);
            return;
        }
        pttDown = true;
        sosStatus = false;
        engine.StartPTT();
    }

    public void OnEndPtt()
    {
        Log.i(TAG, "OnEndPtt");
        if (pttDown)
        {
            pttDown = false;
            engine.EndPTT();
        }
    }

    /** True while this service holds push-to-talk. */
    public static boolean isRecording()
    {
        return Self != null && Self.pttDown;
    }

    public boolean isPTTDown()
    {
        return pttDown;
    }

    public void setEnablePTT(boolean enable)
    {
        enablePTT = enable;
        if (!enable)
        {
            OnEndPtt();
        }
    }

    public void SetTalker(long id, long tempGroupID, String name, boolean auto)
    {
        speakerId = id;
        if (id > 0)
        {
            lastSpeakerGroupId = tempGroupID > 0 ? tempGroupID : GetActiveGroupId();
        }
        updateLed();
        if (getMainView() != null)
        {
            getMainView().setTalker(id > 0 ? name : null);
        }
    }

    public long getSpeakerId()
    {
        return speakerId;
    }

    public long getLastSpeakerGroupId()
    {
        return lastSpeakerGroupId;
    }

    public String getLastOtherSpeakerName()
    {
        return engine.getLastOtherSpeakUserName();
    }

    public void showSpeakerView(Object speaker)
    {
        if (getMainView() != null)
        {
            getMainView().setTalker(speakerId > 0 ? getUserName(speakerId) : null);
        }
    }

    /** Bluetooth playback goes over SCO. */
    public void checkPlay()
    {
        if (BluetoothUtil.isBluetoothConnected(this))
        {
            AndroidUtil.updateAudioMode(this);
            BluetoothUtil.startBluetoothSco(this);
        }
    }

    /** Voice calls are reported to the video layer as mode 26. */
    public boolean existVoiceCallSession()
    {
        return getMainView() != null && getMainView().getVideoSessionManager().getVideoSessionByMode(26) != null;
    }

    private void updateLed()
    {
        if (deviceHandler != null)
        {
            deviceHandler.updateLed();
        }
    }

    public void sendSOSData()
    {
        Log.i(TAG, "sendSOSData");
        if (!isInGroup())
        {
            voice(getString(R.string.notInGroup), true);
            return;
        }
        sosStatus = true;
        engine.SendGroupData(GetActiveGroupId(), "SOS".getBytes());
        updateLed();
    }

    public boolean isSOSStatus()
    {
        return sosStatus;
    }

    public Long getLastReceiveSOSTime(long userId)
    {
        return lastReceiveSOSTime.get(userId);
    }

    // ---------------------------------------------------------------- sounds and speech

    public void PlaySound(int soundId)
    {
        playVoice(soundId);
    }

    public void playVoice(int voiceType)
    {
        getSoundPlayManager().playRaw(SoundNormal.getVoiceId(voiceType));
    }

    public void postPlayVolumeChangeVoiceCallBack()
    {
        handler.removeCallbacks(volumeVoiceCallBack);
        handler.postDelayed(volumeVoiceCallBack, 500);
    }

    public void TTSSpeak(String content, boolean isSpeakInterrupt, boolean checkRepeat, boolean ignoreAudio)
    {
        if (checkRepeat && content != null && content.equals(speakingText))
        {
            return;
        }
        // Without ignoreAudio nothing is spoken over a talk in progress.
        if (!ignoreAudio && (pttDown || speakerId > 0))
        {
            return;
        }
        // MyTTS reports an interrupted utterance with the new text, so the new text is kept after.
        myTTS.speak(content, isSpeakInterrupt);
        speakingText = content;
    }

    public void TTSStop(String from)
    {
        Log.i(TAG, "TTSStop:" + from);
        speakingText = null;
        myTTS.stop();
    }

    public void onPlayTTSEnd(String text)
    {
        if (text != null && text.equals(speakingText))
        {
            speakingText = null;
        }
    }

    public void voice(String content)
    {
        voice(content, true);
    }

    public void voice(String content, boolean isSpeakInterrupt)
    {
        VoiceBroadcastManager.getInstance(this).voice(content, isSpeakInterrupt);
    }

    public void voice(String content, boolean isSpeakInterrupt, boolean checkRepeat, boolean checkSetting, boolean ignoreAudio)
    {
        VoiceBroadcastManager.getInstance(this).voice(content, isSpeakInterrupt, checkRepeat, checkSetting, ignoreAudio);
    }

    public void voiceBatery(boolean isSpeakInterrupt)
    {
        VoiceBroadcastManager.getInstance(this).voiceBatery(isSpeakInterrupt);
    }

    public void voiceNameAndGroup(boolean isSpeakInterrupt)
    {
        VoiceBroadcastManager.getInstance(this).voiceNameAndGroup(isSpeakInterrupt);
    }

    public void voiceGpsState(boolean isSpeakInterrupt)
    {
        VoiceBroadcastManager.getInstance(this).voiceGpsState(isSpeakInterrupt);
    }

    public void voiceGroup(boolean isSpeakInterrupt)
    {
        VoiceBroadcastManager.getInstance(this).voiceGroup(isSpeakInterrupt);
    }

    public void voiceName(boolean isSpeakInterrupt)
    {
        VoiceBroadcastManager.getInstance(this).voiceName(isSpeakInterrupt);
    }

    public void voiceAlreadyInTheGroup(boolean isSpeakInterrupt)
    {
        VoiceBroadcastManager.getInstance(this).voiceAlreadyInTheGroup(isSpeakInterrupt);
    }

    public void voiceAccount(boolean isSpeakInterrupt)
    {
        voice(GetAccount(), isSpeakInterrupt);
    }

    public void voiceNoSelect(boolean isSpeakInterrupt)
    {
        voice(getString(ShowType == 1 ? R.string.ChooseGroup : (ShowType == 3 ? R.string.ChooseContact : R.string.ChooseUser)),
                isSpeakInterrupt);
    }

    public void voiceVersion(boolean isSpeakInterrupt)
    {
        String versionName = "";
        try
        {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            Log.e(TAG, "voiceVersion:" + e.getMessage());
        }
        voice(getString(R.string.version) + ":" + versionName, isSpeakInterrupt);
    }

    public void voiceNetworkState(boolean isSpeakInterrupt)
    {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        voice(getString(R.string.NetworkStatus) + ":" + (info != null && info.isConnected() ? info.getTypeName() : "0"),
                isSpeakInterrupt);
    }

    public void ShowToast(final String tip)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                AndroidUtil.showToast(PocService.this, tip);
            }
        });
    }

    // ---------------------------------------------------------------- saved talk audio

    /** Writes 16-bit mono PCM at Config.Frequency as a WAV file. */
    public void saveWavFile(byte[] pcm, String filePath)
    {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        header.putInt(Config.Frequency).putInt(Config.Frequency * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(pcm.length);
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(filePath);
            out.write(header.array());
            out.write(pcm);
        }
        catch (IOException e)
        {
            Log.e(TAG, "saveWavFile:" + e.getMessage());
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException e)
            {
                Log.e(TAG, "saveWavFile:" + e.getMessage());
            }
        }
    }

    /** Saved talk files of the active group, oldest first. */
    private File[] getVoiceFiles()
    {
        File dir = new File(Config.getAudioPath(this) + "/" + GetAccount() + "-group-" + GetActiveGroupId());
        File[] files = dir.listFiles();
        if (files == null)
        {
            return new File[0];
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        return files;
    }

    private void playVoiceFile(int index)
    {
        File[] files = getVoiceFiles();
        if (files.length == 0)
        {
            return;
        }
        voiceIndex = Math.max(0, Math.min(index, files.length - 1));
        if (voicePlayer != null)
        {
            voicePlayer.release();
        }
        try
        {
            voicePlayer = new MediaPlayer();
            voicePlayer.setDataSource(files[voiceIndex].getPath());
            voicePlayer.prepare();
            voicePlayer.start();
        }
        catch (Exception e)
        {
            Log.e(TAG, "playVoiceFile:" + e.getMessage());
        }
    }

    public void playLastVoice()
    {
        playVoiceFile(Integer.MAX_VALUE);
    }

    public void playNextVoice()
    {
        playVoiceFile(voiceIndex + 1);
    }

    public void playPreviousVoice()
    {
        playVoiceFile(voiceIndex < 0 ? Integer.MAX_VALUE : voiceIndex - 1);
    }

    // ---------------------------------------------------------------- keep alive

    public void execTimedTask(boolean firstInit)
    {
        taskRunning = true;
        engine.TaskRun();
        updateLed();
        VoiceBroadcastManager.getInstance(this).voiceLowBattery();
    }

    /** The CPU may sleep when the engine task is done and nothing is talking or recording. */
    public boolean canReleaseCpu()
    {
        return !taskRunning && speakerId == 0 && !pttDown && audioRecorder == null && videoRecorder == null;
    }

    public int getSleepTime()
    {
        return KeepAliveUtil.Time_WakeUp;
    }

    public void stopPrivateCallWarn()
    {
        TTSStop("stopPrivateCallWarn");
    }

    // ---------------------------------------------------------------- battery, signal, location

    public int getCurrentPowerPercent()
    {
        return batteryLevel < 0 ? -1 : batteryLevel * 100 / batteryScale;
    }

    public int getLastBatteryStatus()
    {
        return batteryStatus;
    }

    public boolean isBatteryCharging()
    {
        return batteryPlugged != 0;
    }

    public boolean isLowBattery()
    {
        int percent = getCurrentPowerPercent();
        return percent >= 0 && percent <= 15;
    }

    public Object getCurrentSignalLevel()
    {
        SignalStrength signalStrength = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength();
        return signalStrength == null ? 0 : signalStrength.getLevel();
    }

    /** Location is needed when the server gives a GPS interval. */
    public boolean needLocation()
    {
        return GetGpsInterval() > 0;
    }

    public long getLastGpsTime()
    {
        return lastGpsTime;
    }

    public void requestLocationUpdates()
    {
        if (!needLocation())
        {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        stopLocationUpdates();
        gpsLocationListener = new MyGpsLocationListener(this);
        networkLocationListener = new MyNetworkLocationListener(this);
        try
        {
            long interval = GetGpsInterval() * 1000L;
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, gpsLocationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0, networkLocationListener);
        }
        catch (Exception e)
        {
            Log.e(TAG, "requestLocationUpdates:" + e.getMessage());
        }
    }

    private void stopLocationUpdates()
    {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (gpsLocationListener != null)
        {
            locationManager.removeUpdates(gpsLocationListener);
            gpsLocationListener = null;
        }
        if (networkLocationListener != null)
        {
            locationManager.removeUpdates(networkLocationListener);
            networkLocationListener = null;
        }
    }

    public void onReceiveLocation(Location location)
    {
        SetGps((float) location.getLatitude(), (float) location.getLongitude(), location.getAltitude(),
                location.getBearing(), location.getSpeed());
    }

    /** No Baidu location client runs in this app, so there is nothing to stop. */
    public void stopBaiduLocation()
    {
        Log.i(TAG, "stopBaiduLocation");
    }

    public void notify_rollover(int value)
    {
        Log.i(TAG, "notify_rollover:" + value);
    }

    // ---------------------------------------------------------------- camera, recording, lights

    public UVCCameraManager getUVCCameraManager()
    {
        return UVCCameraManager.getInstance(this);
    }

    public void updateUVCCameraStatus()
    {
        Log.i(TAG, "updateUVCCameraStatus:" + getUVCCameraManager().getStatus());
    }

    public void notifyUvcCameraConnect(boolean connected)
    {
        Log.i(TAG, "notifyUvcCameraConnect:" + connected);
    }

    public void endVideoSessionNeedCamera()
    {
        Log.i(TAG, "endVideoSessionNeedCamera");
    }

    private String newMediaPath(String dir, String suffix)
    {
        CommonUtil.makeDir(dir);
        return dir + "/" + CommonUtil.getTimeString("yyyyMMddHHmmss", Calendar.getInstance()) + suffix;
    }

    public void takePhoto()
    {
        if (camera != null)
        {
            return;
        }
        try
        {
            int cameraId = deviceHandler != null && deviceHandler.getDefaultRecordCameraId() >= 0
                    ? deviceHandler.getDefaultRecordCameraId() : 0;
            camera = Camera.open(cameraId);
            CameraUtil.setColorEffect(camera, AndroidUtil.loadSharedPreferences(this, "ColorEffect", "none"));
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            final String path = newMediaPath(Config.getPicturePath(this), ".jpg");
            camera.takePicture(null, null, new Camera.PictureCallback()
            {
                @Override
                public void onPictureTaken(byte[] data, Camera c)
                {
                    try
                    {
                        FileOutputStream out = new FileOutputStream(path);
                        out.write(data);
                        out.close();
                    }
                    catch (IOException e)
                    {
                        Log.e(TAG, "takePhoto:" + e.getMessage());
                    }
                    endTakePhoto();
                    if (deviceHandler != null)
                    {
                        deviceHandler.onPictureTaken();
                    }
                    LimitLocalFileMemoryManager.getInstance(PocService.this).startLimitLocalFile();
                }
            });
        }
        catch (Exception e)
        {
            Log.e(TAG, "takePhoto:" + e.getMessage());
            endTakePhoto();
        }
    }

    public void endTakePhoto()
    {
        if (camera != null)
        {
            camera.release();
            camera = null;
        }
    }

    public void updateCameraColorEffect()
    {
        if (camera != null)
        {
            CameraUtil.setColorEffect(camera, AndroidUtil.loadSharedPreferences(this, "ColorEffect", "none"));
        }
    }

    public void switchRecordAudio()
    {
        if (audioRecorder != null)
        {
            stopRecorder(audioRecorder);
            audioRecorder = null;
        }
        else
        {
            audioRecorder = new MediaRecorder();
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            audioRecorder.setOutputFile(newMediaPath(Config.getAudioPath(this), ".m4a"));
            if (!startRecorder(audioRecorder))
            {
                audioRecorder = null;
            }
        }
        updateLed();
    }

    public void switchRecordVideo()
    {
        if (videoRecorder != null)
        {
            stopRecorder(videoRecorder);
            videoRecorder = null;
            if (importantVideo)
            {
                new File(videoFilePath).renameTo(new File(videoFilePath.replace(".mp4", "-important.mp4")));
                importantVideo = false;
            }
        }
        else
        {
            videoFilePath = newMediaPath(Config.getVideoPath(this), ".mp4");
            videoRecorder = new MediaRecorder();
            videoRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            videoRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            videoRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            videoRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            videoRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            videoRecorder.setOutputFile(videoFilePath);
            if (!startRecorder(videoRecorder))
            {
                videoRecorder = null;
            }
        }
        updateLed();
    }

    private boolean startRecorder(MediaRecorder recorder)
    {
        try
        {
            recorder.prepare();
            recorder.start();
            return true;
        }
        catch (Exception e)
        {
            Log.e(TAG, "startRecorder:" + e.getMessage());
            recorder.release();
            return false;
        }
    }

    private void stopRecorder(MediaRecorder recorder)
    {
        try
        {
            recorder.stop();
        }
        catch (Exception e)
        {
            Log.e(TAG, "stopRecorder:" + e.getMessage());
        }
        recorder.release();
        LimitLocalFileMemoryManager.getInstance(this).startLimitLocalFile();
    }

    public boolean isRecordingAudio()
    {
        return audioRecorder != null;
    }

    public boolean isRecordingVideo()
    {
        return videoRecorder != null;
    }

    /** The video being recorded is kept with an "-important" name. */
    public void markImportantVideo()
    {
        importantVideo = videoRecorder != null;
    }

    /** Uploading needs a send session of the video session layer, which offers none to start. */
    public void switchUploadVideo()
    {
        Log.i(TAG, "switchUploadVideo");
    }

    public void switchLaser()
    {
        laserOn = !laserOn;
        if (deviceHandler != null)
        {
            deviceHandler.setLaser(laserOn ? 1 : 0);
        }
    }

    public void openNightVision(boolean showToast)
    {
        if (deviceHandler != null)
        {
            deviceHandler.setNightVision(1);
        }
    }

    public void closeNightVision(boolean showToast)
    {
        if (deviceHandler != null)
        {
            deviceHandler.setNightVision(0);
        }
    }

    // ---------------------------------------------------------------- managers

    public DataMessageManager getDataMessageManager()
    {
        if (dataMessageManager == null)
        {
            dataMessageManager = new DataMessageManager(this);
        }
        return dataMessageManager;
    }

    public DeviceManager getDeviceManager()
    {
        if (deviceManager == null)
        {
            deviceManager = new DeviceManager(this);
        }
        return deviceManager;
    }

    public ExitSingleCallManager getExitSingleCallManager()
    {
        if (exitSingleCallManager == null)
        {
            exitSingleCallManager = new ExitSingleCallManager(this);
        }
        return exitSingleCallManager;
    }

    public FloatWindowManager getFloatWindowManager()
    {
        if (floatWindowManager == null)
        {
            floatWindowManager = new FloatWindowManager(this);
        }
        return floatWindowManager;
    }

    public LedManager getLedManager()
    {
        if (ledManager == null)
        {
            ledManager = new LedManager(this);
        }
        return ledManager;
    }

    public SoundPlayManager getSoundPlayManager()
    {
        if (soundPlayManager == null)
        {
            soundPlayManager = new SoundPlayManager(this);
        }
        return soundPlayManager;
    }

    // ---------------------------------------------------------------- engine notices without an app action here

    public void NotifyMsg(String message, long from, String time, long groupId, String msgTime)
    {
        Log.i(TAG, "NotifyMsg:" + from + "," + groupId + "," + message);
        String name = getUserName(from);
        if ("SOS".equals(message))
        {
            lastReceiveSOSTime.put(from, System.currentTimeMillis());
            voice(name + ":SOS", true);
        }
        ShowToast(name + ":" + message);
    }

    public void NotifyData(byte[] data, long userId, String userName, int type, String filePath, String useTime, int codeFormat)
    {
        Log.i(TAG, "NotifyData:" + userId + "," + userName + "," + type + "," + filePath + "," + useTime + "," + codeFormat);
    }

    public void NotifyConnectFileServe(long times)
    {
        engine.ConnectFileServeAck(times);
    }

    public void NotifyMsgAck(long userId, long msgId, int extend)
    {
        Log.i(TAG, "NotifyMsgAck:" + userId + "," + msgId + "," + extend);
    }

    public void NotifyPocCmd(long from, String cmd, String content)
    {
        Log.i(TAG, "NotifyPocCmd:" + from + "," + cmd + "," + content);
    }

    public void notifyPocCmdSuccess(long from, String message)
    {
        Log.i(TAG, "notifyPocCmdSuccess:" + from + "," + message);
    }

    public void HandleSendChat(int code)
    {
        Log.i(TAG, "HandleSendChat:" + code);
    }

    public void HandleSendFile(int code)
    {
        Log.i(TAG, "HandleSendFile:" + code);
    }

    public void updateMessage(MyMessage message)
    {
        Log.i(TAG, "updateMessage:" + message.getId() + "," + message.getState());
    }

    public void NotifyFileProgressBar(int progress)
    {
        Log.i(TAG, "NotifyFileProgressBar:" + progress);
    }

    public void NotifyRecFile(long userId, String filePath, int fileType)
    {
        Log.i(TAG, "NotifyRecFile:" + userId + "," + filePath + "," + fileType);
    }

    public void NotifyRecGroupFile(long fromMemID, long groupId, String fileName, int fileType)
    {
        Log.i(TAG, "NotifyRecGroupFile:" + fromMemID + "," + groupId + "," + fileName + "," + fileType);
    }

    public void NotifyRecPhoto(long userId, String nickname, byte[] picData)
    {
        Log.i(TAG, "NotifyRecPhoto:" + userId + "," + nickname);
    }

    public void NotifyRecGroupPhoto(long fromMemID, long groupId, String picName, byte[] picData)
    {
        Log.i(TAG, "NotifyRecGroupPhoto:" + fromMemID + "," + groupId + "," + picName);
    }

    public void NotifyUnAcceptPhoto(String userName, String picName)
    {
        Log.i(TAG, "NotifyUnAcceptPhoto:" + userName + "," + picName);
    }

    public void showCheckIn()
    {
        Log.i(TAG, "showCheckIn");
    }

    public void handlePushCard(String cardId, int state)
    {
        Log.i(TAG, "handlePushCard:" + cardId + "," + state);
    }

    public void NotifyPointInfo(int type, String data)
    {
        Log.i(TAG, "NotifyPointInfo:" + type + "," + data);
    }

    public void NotifyPointInfo(String info)
    {
        Log.i(TAG, "NotifyPointInfo:" + info);
    }

    public void HandlePatrolEvent(int mcuResult, String checkInID)
    {
        Log.i(TAG, "HandlePatrolEvent:" + mcuResult + "," + checkInID);
    }

    public void HandlePatrolList(String pointInfo)
    {
        Log.i(TAG, "HandlePatrolList:" + pointInfo);
    }

    public void NotifyTimeToPatrol(String checkInID)
    {
        Log.i(TAG, "NotifyTimeToPatrol:" + checkInID);
    }

    public void UpdateVideoPrivilege(long userId, int privilege)
    {
        Log.i(TAG, "UpdateVideoPrivilege:" + userId + "," + privilege);
    }

    public void NotifyInviteVideo(long userId, String userName, int videoType)
    {
        Log.i(TAG, "NotifyInviteVideo:" + userId + "," + userName + "," + videoType);
    }

    public void NotifyVideoStart(long userId, int videoType)
    {
        Log.i(TAG, "NotifyVideoStart:" + userId + "," + videoType);
    }

    public void NotifyVideoEnd(long userId, boolean notify)
    {
        Log.i(TAG, "NotifyVideoEnd:" + userId + "," + notify);
    }

    public void NotifyReceiveVideoData(long userId, byte[] data)
    {
        Log.i(TAG, "NotifyReceiveVideoData:" + userId + "," + data.length);
    }

    public void NotifyReceiveFecVideoData(long userId, byte[] data, char fec)
    {
        Log.i(TAG, "NotifyReceiveFecVideoData:" + userId + "," + data.length);
    }

    public void NotifyVideoDataTimeOut(long userId)
    {
        Log.i(TAG, "NotifyVideoDataTimeOut:" + userId);
    }

    public void NotifyVideoControl(long userId, byte[] data)
    {
        Log.i(TAG, "NotifyVideoControl:" + userId);
    }

    public void NotifyVideoControlAck(long userId, byte[] data)
    {
        Log.i(TAG, "NotifyVideoControlAck:" + userId);
    }

    public void NotifyVideoLostPak(long userId)
    {
        Log.i(TAG, "NotifyVideoLostPak:" + userId);
    }

    public void HandleInviteVideo(long userId, int code, int videoType)
    {
        Log.i(TAG, "HandleInviteVideo:" + userId + "," + code + "," + videoType);
    }

    public void HandleReplyVideo(long userId, char reply, int code)
    {
        Log.i(TAG, "HandleReplyVideo:" + userId + "," + reply + "," + code);
    }

    public void HandleSendVideoControl(long userId, int code, int type)
    {
        Log.i(TAG, "HandleSendVideoControl:" + userId + "," + code + "," + type);
    }

    public void HandleEndVideo(long userId, int code)
    {
        Log.i(TAG, "HandleEndVideo:" + userId + "," + code);
    }

    public void showSimpleLoginView()
    {
        if (getMainView() != null)
        {
            getMainView().showSimpleLoginView();
        }
    }
}
