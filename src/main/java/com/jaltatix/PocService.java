/*
 * Runs as a started, sticky service that owns the PoC engine and turns the engine's callbacks
 * (ShowUserListView, UpdateGroup, SetTalker, the Notify and Handle methods) into its own state,
 * spoken prompts, LED changes and, when MainView.Self is set, screen updates. Input comes from one
 * dynamic broadcast receiver, from key events MainView passes to handleZfyKey, and from
 * KeepAliveUtil alarms that call back into methods such as EnterFirstGroup. The selection state
 * (selected group and user, their list indices, ShowType and single-call mode) lives here, and the
 * select, enter and call methods all read it. onCreate must run before anything else, because it
 * builds the engine, the main-thread handler, the device handler and the receiver. onDestroy tears
 * these down and clears Self last.
 */
package com.jaltatix;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.cyvolio.mcptt.update.IUpdateService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.device.handler.BaoJie;
import com.jaltatix.device.handler.CtyonGT;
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
import com.jaltatix.device.handler.OuBiao;
import com.jaltatix.device.handler.T3801;
import com.jaltatix.device.handler.ZfyHIKN1A1;
import com.jaltatix.device.handler.ZfyKLXM9;
import com.jaltatix.device.handler.ZfySyraren;
import com.jaltatix.device.handler.ZfyT11;
import com.jaltatix.device.handler.ZfyTianlongshiji;
import com.jaltatix.device.handler.ZfyV5A1;
import com.jaltatix.device.handler.ZfyVT980;
import com.jaltatix.device.handler.ZfyX300;
import com.jaltatix.device.handler.Ziver;
import com.jaltatix.entity.CountryMap;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.MyMessage;
import com.jaltatix.entity.SoundNormal;
import com.jaltatix.entity.User;
import com.jaltatix.listener.MyGpsLocationListener;
import com.jaltatix.listener.MyNetworkLocationListener;
import com.jaltatix.listener.MyOrientationEventListener;
import com.jaltatix.manager.DataMessageManager;
import com.jaltatix.manager.DeviceManager;
import com.jaltatix.manager.ExitSingleCallManager;
import com.jaltatix.manager.FloatWindowManager;
import com.jaltatix.manager.HangUpGroupManager;
import com.jaltatix.manager.LB01Manager;
import com.jaltatix.manager.LedManager;
import com.jaltatix.manager.LimitLocalFileMemoryManager;
import com.jaltatix.manager.SoundPlayManager;
import com.jaltatix.manager.UVCCameraManager;
import com.jaltatix.manager.UniproDeviceManager;
import com.jaltatix.manager.VibrationManager;
import com.jaltatix.manager.flydata.FlyDataManager;
import com.jaltatix.session.VideoSession;
import com.jaltatix.manager.VTZfyManager;
import com.jaltatix.manager.VoiceBroadcastManager;
import com.jaltatix.manager.zfyadapter.KeyCodeNameEnum;
import com.jaltatix.manager.zfyadapter.ServiceEventEnum;
import com.jaltatix.manager.zfyadapter.StateEnum;
import com.jaltatix.manager.zfyadapter.VersionZfyAdapterFactory;
import com.jaltatix.manager.zfyadapter.ZfyActiveSystemEventEnum;
import com.jaltatix.manager.zfyadapter.ZfyAdapter;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.FileUploadThread;
import com.jaltatix.util.HandlerPost;
import com.jaltatix.util.Log;
import com.jaltatix.util.MyTTS;
import com.jaltatix.util.MyGroupComparator;
import com.jaltatix.util.MyUserComparator;
import com.peldazo.mode.config.GlobalConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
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
    /** Ms after a hang-up or a temporary group before the first group is entered again. */
    private static final int Time_EnterFirstGroup = 30 * 1000;
    /** Ms of single-call mode without a selection or a single call before it ends. */
    private static final int Time_ExitSingleCallMode = 30 * 1000;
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

    /**
     * Package-private and created once in onCreate; every wrapper below assumes it exists, so no
     * method here may run before onCreate.
     */
    PocEngine engine;
    /**
     * Package-private because MainView.dispatchKeyEvent reads it directly to offer each key to the
     * device first; null when createDeviceHandler matches no model, board or Config check, so
     * every use is null-guarded.
     */
    DeviceHandler deviceHandler;
    /**
     * Bound to the main looper, so toasts, the debounced volume prompt and the repeated SOS prompt
     * run on the UI thread even when an engine thread posts them.
     */
    private Handler handler;
    private MyTTS myTTS;
    private BroadcastReceiver dynamicReceiver;
    /**
     * Set only after registerReceiver succeeds and cleared after unregistering, so onDestroy
     * unregisters exactly once; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean hasRegisteredDynamicBroadcastReceiver;

    /**
     * Managers below are created on first use by their getters and are never reset, so each getter
     * returns the same instance for the service's life.
     */
    private DataMessageManager dataMessageManager;
    private DeviceManager deviceManager;
    private ExitSingleCallManager exitSingleCallManager;
    private FloatWindowManager floatWindowManager;
    private LedManager ledManager;
    private SoundPlayManager soundPlayManager;

    /** Groups in engine order, the active group's users, and all users (friends); ids kept beside them. */
    private final ArrayList<Group> groupList = new ArrayList<Group>();
    /**
     * Keyed by the Group objects loadGroups creates; Group here carries only a name and 0, so the
     * id is found only through the same instance that is in groupList. A Group kept from before
     * the last reload is no longer a key.
     */
    private final HashMap<Group, Long> groupIds = new HashMap<Group, Long>();
    /**
     * The active group's users, including this account itself, because loadGroups does not filter
     * self out of this list.
     */
    private final ArrayList<User> userList = new ArrayList<User>();
    /**
     * Every other user seen in any group, once each (first occurrence wins), excluding this
     * account; getUserName searches only this list.
     */
    private final ArrayList<User> buddyList = new ArrayList<User>();
    /**
     * loadGroups makes a new User for each group membership, so one person in two groups has two
     * User objects that both map to the same id here.
     */
    private final HashMap<User, Long> userIds = new HashMap<User, Long>();
    /** Each group's users, sorted like userList, for the group panel. */
    private final HashMap<Group, ArrayList<User>> groupUsers = new HashMap<Group, ArrayList<User>>();
    /**
     * -1 means nothing selected; the select methods then start from the active group, or from the
     * first or last entry.
     */
    private int selectGroupIndex = -1;
    private int selectUserIndex = -1;
    private int selectBuddyIndex = -1;
    /**
     * 0 means no group selected; enterSelectedGroup and voiceNoSelect rely on that value.
     */
    private long selectGroupId;
    /**
     * 0 means no user selected; sendFile then targets the active group and singleCallSelectedUser
     * only speaks a prompt.
     */
    private long selectedUserId;

    /**
     * 0 when nobody talks, GetId() when this device talks, any other id for another member;
     * updateLed and TTSSpeak branch on these three cases.
     */
    private long speakerId;
    /**
     * The group of the last talk: its temporary group when it had one, else the group that was
     * active when the talk began.
     */
    private long lastSpeakerGroupId;
    /**
     * Set only by OnStartPtt after its checks pass, so OnEndPtt sends EndPTT only for a talk this
     * service started.
     */
    private boolean pttDown;
    /**
     * When false, OnStartPtt does nothing; setEnablePTT(false) also ends a talk in progress.
     */
    private boolean enablePTT = true;
    private boolean singleCallMode;
    /**
     * Raised by sendSOSData and lowered by the next OnStartPtt; isSOSStatus reports it.
     */
    private boolean sosStatus;
    /**
     * True from execTimedTask until the engine calls onPocTaskRun, and canReleaseCpu refuses while
     * it is set.
     */
    private boolean taskRunning;
    /**
     * Sender id to the wall-clock ms of their last SOS message, written by NotifyMsg.
     */
    private final HashMap<Long, Long> lastReceiveSOSTime = new HashMap<Long, Long>();
    /**
     * Incremented before use in sendMessage, so the first message of a service run gets id 1.
     */
    private long lastMsgId;
    /** The text being spoken, not spoken again over itself (checkRepeat); MainView.resetLastVoiceItemName clears it. */
    String speakingText;

    /**
     * -1 until the first ACTION_BATTERY_CHANGED arrives; getCurrentPowerPercent passes the -1 on
     * and isLowBattery treats it as not low.
     */
    private int batteryLevel = -1;
    private int batteryScale = 100;
    private int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private int batteryPlugged;
    /**
     * Wall-clock ms of the last SetGps call, whichever provider it came from.
     */
    private long lastGpsTime;
    /** Folder the engine writes received files to, and received photos are kept in. */
    private String downFilePath;
    /**
     * Started lazily by the first uploadFile and reused for every later file.
     */
    private FileUploadThread fileUploadThread;
    /** The last punched card and its result, shown as the check-in reply. */
    private String punchCardResult;
    /** The patrol that is due (NotifyTimeToPatrol) until a punched card reports it done. */
    private String patrolCheckInId;
    /**
     * Both listeners are replaced by requestLocationUpdates and removed by stopLocationUpdates, so
     * at most one pair is registered at a time.
     */
    private MyGpsLocationListener gpsLocationListener;
    private MyNetworkLocationListener networkLocationListener;

    private boolean laserOn;
    private boolean nightVisionOn;
    /** The body camera's adapter, where VersionZfyAdapterFactory names one (else null). */
    private ZfyAdapter zfyAdapter;
    /**
     * Non-null only while takePhoto holds the camera, which makes a second takePhoto return at
     * once until endTakePhoto releases it.
     */
    private Camera camera;
    /**
     * Non-null only while switchRecordAudio's recording runs; canReleaseCpu and isRecordingAudio
     * read it.
     */
    private MediaRecorder audioRecorder;
    private MyOrientationEventListener orientationEventListener;
    /**
     * Released and replaced on each playVoiceFile, so only one saved talk plays at a time.
     */
    private MediaPlayer voicePlayer;
    /**
     * Index into the oldest-first file list of getVoiceFiles; -1 until the first play, which makes
     * playPreviousVoice start at the newest file.
     */
    private int voiceIndex = -1;
    /**
     * A single instance so postPlayVolumeChangeVoiceCallBack can remove a pending run before
     * posting it again.
     */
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
        // Only started, never bound; MainView and others reach the service through the static
        // Self.
        return null;
    }

    @Override
    public void onCreate()
    {
        // The order below matters: Self and the handler first, then the engine and its download
        // folder, then devices and the receiver, and the login last, so no engine callback finds a
        // missing field.
        super.onCreate();
        Log.i(TAG, "onCreate");
        Self = this;
        handler = new Handler(Looper.getMainLooper());
        engine = new PocEngine(this);
        engine.Init();
        // The folder where received files and photos land; SetDownFilePath tells the engine, and
        // showReceivedPhoto writes into the same path.
        downFilePath = getExternalFilesDir("Download").getAbsolutePath();
        engine.SetDownFilePath(downFilePath);
        myTTS = new MyTTS(this);
        VoiceBroadcastManager.getInstance(this);
        // Made before the receiver is registered, because the receiver offers each broadcast to
        // the handler before anything else.
        deviceHandler = createDeviceHandler();
        Log.i(TAG, "deviceHandler:" + deviceHandler);
        if (deviceHandler != null)
        {
            // Runs for the service's life: each tick reads the NightVision setting (2 automatic).
            deviceHandler.startInfraredLightTimer();
        }
        else if (Build.MODEL.equals("LB01"))
        {
            // LB01 has no handler: its manager polls the light sensor the same way.
            LB01Manager.getInstance(this).startInfraredLightTimer();
        }
        // May be null; every later use checks for null or is gated by a VersionZfyAdapterFactory
        // flag.
        zfyAdapter = VersionZfyAdapterFactory.getInstance(this).getZfyAdapter();
        // The value 2 of NightVision is the automatic mode, as the timer comment above also reads
        // it.
        if (zfyAdapter instanceof VTZfyManager && AndroidUtil.loadSharedPreferences(this, "NightVision", Constant.getDefaultNightVision()) == 2)
        {
            // Automatic night vision follows the device's IR enable node.
            ((VTZfyManager) zfyAdapter).dealNight();
        }
        // Registered before OnLogin so hardware PTT and SOS broadcasts reach the service from the
        // start.
        registerDynamicBroadcastReceiver();
        // Must precede OnLogin and any postEnterFirstGroup or postExitSingleCallMode, which build
        // their pending intents through KeepAliveUtil.
        KeepAliveUtil.init(this);
        startVideoDevices();
        // When MainView was created first, it found no service and showed the logged-out screen;
        // it is brought in line here. When the service is first, MainView.onCreate calls
        // showServiceState itself.
        if (getMainView() != null)
        {
            getMainView().showServiceState();
        }
        // Login runs last, after every field the engine callbacks touch has been set.
        OnLogin();
    }

    /**
     * Runs on every startService, including the first one after onCreate.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The static receiver starts the service with showUI false; any other start may bring up
        // the main view.
        if (intent != null && intent.getBooleanExtra("showUI", true) && getMainView() == null)
        {
            AndroidUtil.startMainActivity(getApplicationContext(), getPackageName());
        }
        // START_STICKY asks the system to recreate the service after it is killed; the redelivered
        // intent is then null, so the view is not brought up for a restart.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy");
        // Guarded so a failed or skipped registration does not make unregisterReceiver throw.
        if (hasRegisteredDynamicBroadcastReceiver)
        {
            unregisterReceiver(dynamicReceiver);
            hasRegisteredDynamicBroadcastReceiver = false;
        }
        KeepAliveUtil.unregisterReceiver();
        if (deviceHandler instanceof MAX11)
        {
            ((MAX11) deviceHandler).unRegister();
        }
        // Stops the timers the handler started, the light-sensor timer being the one onCreate
        // started; LB01 without a handler gets the same from its manager.
        if (deviceHandler != null)
        {
            deviceHandler.stopInfraredLightTimer();
            deviceHandler.stopWarningLightTimer();
            deviceHandler.stopLedTimer();
        }
        else if (Build.MODEL.equals("LB01"))
        {
            LB01Manager.getInstance(this).stopInfraredLightTimer();
        }
        if (deviceHandler instanceof T3801)
        {
            ((T3801) deviceHandler).release();
        }
        if (zfyAdapter instanceof VTZfyManager)
        {
            ((VTZfyManager) zfyAdapter).removeLightCallBack();
        }
        if (deviceHandler instanceof ZfyVT980)
        {
            VTZfyManager.getInstance(this).stopLedTimer();
        }
        // Drops every pending toast, SOS repeat and volume prompt, so none runs against a
        // destroyed service.
        handler.removeCallbacksAndMessages(null);
        stopVideoDevices();
        stopLocationUpdates();
        endTakePhoto();
        myTTS.destroy();
        // Logout before Destroy so the server sees the account go offline before the engine is
        // freed.
        engine.Logout();
        engine.Destroy();
        // Cleared last, so static callers such as isRecording still find the service while it
        // shuts down.
        Self = null;
        super.onDestroy();
    }

    /**
     * MAX11 checks its own model; the others are chosen by the model (for the DJ0xx handsets the
     * board) that the code compares for that device elsewhere, else by the class name.
     */
    private DeviceHandler createDeviceHandler()
    {
        // The first match wins: models are checked before boards, and the Config device checks
        // come last. For example, a Build.MODEL of "n96" gives JJCCN96 whatever the board is, and
        // no match at all returns null.
        String model = Build.MODEL;
        String board = Build.BOARD;
        if (model.equals("MAX11")) return new MAX11(this);
        if (model.equals("BaoJie")) return new BaoJie(this);
        if (model.equals("CtyonGT")) return new CtyonGT(this);
        if (model.equals("D03")) return new D03(this);
        if (model.equals("E690")) return new E690(this);
        if (model.equals("G715")) return new G715(this);
        if (model.equals("G750")) return new G750(this);
        if (model.equals("GaoDaE320")) return new GaoDaE320(this);
        if (model.equals("n96")) return new JJCCN96(this);
        if (model.equals("MPT320")) return new MPT320(this);
        if (model.equals("OuBiao")) return new OuBiao(this);
        if (model.equals("T3801")) return new T3801(this);
        if (model.equals("Ziver")) return new Ziver(this);
        if (model.equals("ZfyHIKN1A1")) return new ZfyHIKN1A1(this);
        if (model.equals("HD201")) return new ZfySyraren(this);
        if (model.equals("T11")) return new ZfyT11(this);
        if (model.equals("ZfyTianlongshiji")) return new ZfyTianlongshiji(this);
        if (model.equals("ZfyVT980")) return new ZfyVT980(this);
        if (model.equals("X300")) return new ZfyX300(this);
        // The DJ0xx handsets are told apart by Build.BOARD, not Build.MODEL.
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
        // DEVICE_ACTIONS is split on single spaces, so each space-separated token becomes one
        // action; an extra space would add an empty action.
        for (String action : DEVICE_ACTIONS.split(" "))
        {
            filter.addAction(action);
        }
        filter.addAction("android.intent.action.PTT.down");
        filter.addAction("android.intent.action.PTT.up");
        filter.addAction("android.intent.action.SOS");
        filter.addAction("com.jaltatix.voice.last");
        filter.addAction("com.jaltatix.voice.info");
        filter.addAction("com.jaltatix.set.account");
        filter.addAction("com.jaltatix.send.file");
        filter.addAction("com.jaltatix.send.message");
        filter.addAction("com.jaltatix.punch.card");
        filter.addAction("unipro.netmode");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The adapter's own broadcast actions are added only when the factory reports the new
        // adapter listening to intents; zfyAdapter is taken as non-null under that flag.
        if (VersionZfyAdapterFactory.isNewZfyAdapterVersionAndListenIntent())
        {
            for (String action : zfyAdapter.getIntentConfig().keySet())
            {
                filter.addAction(action);
            }
        }
        dynamicReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Dispatch order: the device handler may consume the broadcast, then the body
                // camera adapter's mapping, then the app's own actions; anything left unmatched is
                // ignored.
                String action = intent.getAction();
                Log.i(TAG, "onReceive:" + action);
                // A handler that returns true consumes the broadcast, so the same action name is
                // never handled twice.
                if (deviceHandler != null && deviceHandler.onReceive(action, context, intent))
                {
                    return;
                }
                // The mapping from broadcast action to ServiceEventEnum comes from the adapter,
                // and onZfyEvent carries out the event.
                if (VersionZfyAdapterFactory.isNewZfyAdapterVersionAndListenIntent() && zfyAdapter.getIntentConfig().containsKey(action))
                {
                    onZfyEvent(zfyAdapter.getIntentConfig().get(action));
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
                else if ("com.jaltatix.voice.info".equals(action))
                {
                    // extras, spoken where present: user, group, batery, volume, time, voicestr
                    VoiceBroadcastManager.getInstance(PocService.this).voiceInfo(intent);
                }
                else if ("com.jaltatix.set.account".equals(action))
                {
                    // A missing extra gives null, which setAccount treats like empty and so keeps
                    // the saved value.
                    setAccount(intent.getStringExtra("account"), intent.getStringExtra("password"), null, 0);
                }
                else if ("com.jaltatix.send.message".equals(action))
                {
                    // extras: text, and groupId (long) for a group or userId (long) for a user
                    long groupId = intent.getLongExtra("groupId", 0);
                    sendMessage((groupId > 0) ? groupId : intent.getLongExtra("userId", 0), groupId > 0, intent.getStringExtra("text"));
                }
                else if ("com.jaltatix.send.file".equals(action))
                {
                    sendFile(intent.getStringExtra("path"));
                }
                else if ("com.jaltatix.punch.card".equals(action))
                {
                    punchCard(intent.getStringExtra("cardId"));
                }
                else if ("unipro.netmode".equals(action))
                {
                    // The handset's answer to UniproDeviceManager's unipro.netmode.get, with the
                    // index that unipro.netmode.set takes.
                    UniproDeviceManager.getInstance(PocService.this).voiceNetMode(intent.getIntExtra("index", -1));
                }
                else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) && deviceHandler != null)
                {
                    // Only a change to WIFI_STATE_ENABLED reports true; enabling, disabling and
                    // unknown all report false.
                    deviceHandler.notifyWifiStatusChanged(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_ENABLED);
                }
                else if (Intent.ACTION_BATTERY_CHANGED.equals(action))
                {
                    // This sticky broadcast is also delivered once at registration, so the battery
                    // fields fill in soon after onCreate.
                    batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                    batteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                }
            }
        };
        // Registered with the service's context; onDestroy unregisters it through the flag set
        // next.
        registerReceiver(dynamicReceiver, filter);
        hasRegisteredDynamicBroadcastReceiver = true;
    }

    public boolean hasRegisteredDynamicBroadcastReceiver()
    {
        return hasRegisteredDynamicBroadcastReceiver;
    }

    public static int getCountryIndex(MyApplication application)
    {
        // The country comes only from CountryMap; the application argument is not read.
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
        // The wrappers below read the engine's current values on each call; nothing is cached
        // here.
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
        // isOnLine, isInGroup and MainView.showServiceState compare against these values.
        return engine.GetCurrentState();
    }

    public int GetGpsInterval()
    {
        return engine.GetGpsInterval();
    }

    public boolean HasTmpGroup()
    {
        // The engine reports an int, and any non-zero value means a temporary (single call) group
        // exists.
        return engine.HasTmpGroup() != 0;
    }

    public void LeaveGroup()
    {
        // Leaving arms the alarm that re-enters the first group Time_EnterFirstGroup later, unless
        // another group is entered first.
        engine.LeaveGroup();
        postEnterFirstGroup(true);
    }

    public void LeaveTmpGroup()
    {
        // Only a temporary group is left, so a normal group survives leaving single-call mode.
        if (HasTmpGroup())
        {
            LeaveGroup();
        }
    }

    public void SendVideoData(byte[] data, int length)
    {
        engine.SendVideoData(data, length);
    }

    public void SetGps(float latitude, float longitude, double altitude, float bearing, float speed)
    {
        Log.i(TAG, "SetGps:" + latitude + "," + longitude + "," + altitude + "," + bearing + "," + speed);
        // The time is stamped for every fix, though only latitude and longitude reach the engine.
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
        // Online with an active group id above 0; sendSOSData relies on this check.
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
        // Account and Password come from the same preferences setAccount and the set.account
        // broadcast write.
        String account = AndroidUtil.loadSharedPreferences(this, "Account", "");
        String password = AndroidUtil.loadSharedPreferences(this, "Password", "");
        Log.i(TAG, "OnLogin:" + account);
        // Without an account the engine is not asked to log in; the login screen is shown as
        // logged out with error 0.
        if (TextUtils.isEmpty(account))
        {
            ShowLoginView(0, null);
            return;
        }
        String ip = AndroidUtil.loadSharedPreferences(this, "Ip", "");
        // An empty Ip leaves the engine's current URL; setIP stores a new one for the next login.
        if (!TextUtils.isEmpty(ip))
        {
            engine.SetUrl(ip);
        }
        engine.SetParam("Account", "Login", account);
        // A null password is passed as an empty string, so the engine never gets null.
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
    public void setAccount(String account, String password, Object extra, int type)
    {
        // Empty or null values keep what was saved, so one broadcast can change the password
        // alone.
        if (!TextUtils.isEmpty(account))
        {
            AndroidUtil.saveSharedPreferences(this, "Account", account);
        }
        if (!TextUtils.isEmpty(password))
        {
            AndroidUtil.saveSharedPreferences(this, "Password", password);
        }
        // Any state other than offline is logged out first, so the new account replaces a session
        // that is logging in or online.
        if (GetCurrentState() != 0)
        {
            engine.Logout();
        }
        OnLogin();
    }

    public void setIP(String ip)
    {
        // Saved for the next OnLogin and applied to the engine at once; the current session is not
        // restarted.
        AndroidUtil.saveSharedPreferences(this, "Ip", ip);
        engine.SetUrl(ip);
    }

    public void ShowLoginView(int errorCode, String url)
    {
        Log.i(TAG, "ShowLoginView:" + errorCode + "," + url);
        // A failed or ended login clears the talker, so the LED returns to the no-talk state.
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
        // The lists are emptied so the group panel and dialogs show nothing while logged out.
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
        // Lists are loaded before showMainView, so the title and dialogs read the new groups.
        loadGroups();
        updateLed();
        if (getMainView() != null)
        {
            getMainView().showMainView();
        }
        // Location listeners start only when the server has given a GPS interval; see
        // needLocation.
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
        // A name change is shown only when online; offline screens have no title to refresh.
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
        // The engine's report that the TaskRun started by execTimedTask has finished, which lets
        // canReleaseCpu return true again.
        taskRunning = false;
    }

    public void OnBootComplete()
    {
        Log.i(TAG, "OnBootComplete");
    }

    public void OnShutDown()
    {
        Log.i(TAG, "OnShutDown");
        // Logs out so the account goes offline before the device powers down.
        engine.Logout();
    }

    public void closeApplication()
    {
        if (getMainView() != null)
        {
            // The view is finished before stopSelf, so it cannot reach a service that is shutting
            // down.
            getMainView().finish();
        }
        stopSelf();
    }

    // ---------------------------------------------------------------- groups and users

    /** Reads the group list and the active group's users from the engine. */
    private void loadGroups()
    {
        // Every list and map is rebuilt from scratch, so Group and User objects from an earlier
        // load are no longer keys in groupIds or userIds.
        groupList.clear();
        groupIds.clear();
        userList.clear();
        buddyList.clear();
        userIds.clear();
        groupUsers.clear();
        // Keyed by user id in insertion order, so a person in several groups becomes one friend,
        // taken from the first group that lists them.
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
            ArrayList<User> users = new ArrayList<User>();
            groupUsers.put(group, users);
            int userCount = engine.GroupUserCount(i);
            for (int j = 0; j < userCount; j++)
            {
                long userId = engine.GetGroupUserId(i, j);
                User user = new User(engine.GetGroupUserName(i, j), engine.GetGroupUserStatus(i, j));
                userIds.put(user, userId);
                users.add(user);
                // The active group's members go into userList, self included. For example, groups
                // 10 (active: self, 2) and 20 (2, 3) give userList self and 2, and buddies 2 and
                // 3.
                if (groupId == activeGroupId)
                {
                    userList.add(user);
                }
                if (userId != selfId && !buddies.containsKey(userId))
                {
                    buddies.put(userId, user);
                }
            }
            // Sorts this group's own users for the group panel, using the same comparator as
            // userList.
            Collections.sort(users, new MyUserComparator());
        }
        // After this sort, groupList follows MyGroupComparator and not the engine's index order,
        // so an engine index i must never be used as a groupList index; getUserCountString and
        // getFirstOnlineUserId query the engine by id instead.
        Collections.sort(groupList, new MyGroupComparator());
        buddyList.addAll(buddies.values());
        Collections.sort(userList, new MyUserComparator());
        Collections.sort(buddyList, new MyUserComparator());
        // User indices point into lists that were just rebuilt, so they restart; the next select
        // begins at the first or last user.
        selectUserIndex = -1;
        selectBuddyIndex = -1;
        // A group index still in range is kept, together with selectGroupId, even though the
        // reloaded list may hold another group at that position.
        if (selectGroupIndex >= groupList.size())
        {
            selectGroupIndex = -1;
            selectGroupId = 0;
            notifySelectCleared(false);
        }
    }

    public void UpdateGroup()
    {
        loadGroups();
        // A single call's temporary group has begun or ended.
        postExitSingleCallMode();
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
        // Code 0 is a successful entry: the selection is dropped, the pending return to the first
        // group is cancelled and the new group is spoken.
        if (code == 0)
        {
            selectGroupId = 0;
            selectGroupIndex = -1;
            notifySelectCleared(false);
            postEnterFirstGroup(false);
            voiceGroup(true);
        }
        if (getMainView() != null)
        {
            getMainView().updateTitle();
        }
    }

    private int getActiveGroupIndex()
    {
        // Compares the active id with each stored group id; returns -1 when not in a group or when
        // the active group is not in the loaded list.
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
        // Does nothing when the list is empty or when the first group is already active, so an
        // alarm firing late does not enter it again.
        if (!groupList.isEmpty() && getActiveGroupIndex() != 0)
        {
            engine.EnterGroup(groupIds.get(groupList.get(0)));
        }
    }

    /**
     * After a hang-up (LeaveGroup) or a single call's temporary group, KeepAliveUtil's
     * Action_EnterFirstGroup enters the first group Time_EnterFirstGroup later; entering a group
     * before that cancels it.
     */
    private void postEnterFirstGroup(boolean arm)
    {
        // The same action and request code each time, so arming and cancelling act on the same
        // pending intent.
        PendingIntent pendingIntent = KeepAliveUtil.getPendingIntent(KeepAliveUtil.Action_EnterFirstGroup, KeepAliveUtil.RequestCode_EnterFirstGroup);
        if (arm)
        {
            KeepAliveUtil.setAlarm(pendingIntent, Time_EnterFirstGroup);
        }
        else
        {
            KeepAliveUtil.cancelPendingIntent(pendingIntent);
        }
    }

    private void enterGroupByStep(int step)
    {
        // Offline or without groups, a group key does nothing.
        if (!isOnLine() || groupList.isEmpty())
        {
            return;
        }
        // Outside any group, next is the first group and previous the last.
        int active = getActiveGroupIndex();
        // The step wraps around the list. For example, with 4 groups and index 0 active, a step of
        // -1 gives (0-1+4)%4 = 3; with no active group, step 1 gives 0.
        int index = active < 0 ? (step > 0 ? 0 : groupList.size() - 1) : (active + step + groupList.size()) % groupList.size();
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
        // With nothing selected, the prompt asks the user to choose, in the wording of the current
        // ShowType.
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
        // An empty list returns 0, which callers read as no selection, since real results are
        // 1-based.
        if (groupList.isEmpty())
        {
            return 0;
        }
        // The first step starts from the active group, or from index 0 outside any group. For
        // example, with no selection, 5 groups, active index 2 and step 1, index 3 is selected and
        // 4 is returned.
        int start = selectGroupIndex >= 0 ? selectGroupIndex : Math.max(getActiveGroupIndex(), 0);
        selectGroupIndex = (start + step + groupList.size()) % groupList.size();
        Group group = groupList.get(selectGroupIndex);
        selectGroupId = groupIds.get(group);
        voice(group.getGroupName(), true);
        if (deviceHandler != null)
        {
            deviceHandler.notifySelectGroupId(selectGroupId);
        }
        if (getMainView() != null)
        {
            getMainView().updateGroupView();
        }
        // 1-based, so the device handler or display can show the position directly.
        return selectGroupIndex + 1;
    }

    /** Tells the device handler that the selected group, and with user the selected user, is no more. */
    private void notifySelectCleared(boolean user)
    {
        if (deviceHandler != null)
        {
            // 0 tells the device that nothing is selected.
            deviceHandler.notifySelectGroupId(0);
            if (user)
            {
                deviceHandler.notifySelectUserId(0);
            }
        }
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
        // Wraps like enterGroupByStep. For example, with 3 users and no selection, step -1 gives
        // index 2; from index 2, step 1 gives 0.
        index = index < 0 ? (step > 0 ? 0 : list.size() - 1) : (index + step + list.size()) % list.size();
        User user = list.get(index);
        // The id comes from userIds via the User object, so the list must be one loadGroups built.
        selectedUserId = userIds.get(user);
        voice(user.getName(), true);
        if (deviceHandler != null)
        {
            deviceHandler.notifySelectUserId(selectedUserId);
        }
        // A selection restarts the single-call mode timer.
        postExitSingleCallMode();
        if (getMainView() != null)
        {
            getMainView().updateGroupView();
        }
        // -1 only for an empty list, which the 1-based wrappers below turn into 0.
        return index;
    }

    public int selectNextUser()
    {
        // The returned value is 1-based, and 0 means the active group has no users.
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
        // The id is narrowed to int for callers that take an int.
        return (int) selectedUserId;
    }

    public ArrayList<Group> getGroupList()
    {
        // Returns the field itself, so the caller sees each later reload and must not keep indices
        // across one.
        return groupList;
    }

    public ArrayList<User> getGroupUserList(Group group)
    {
        // Null for a Group that is not from the current load.
        return groupUsers.get(group);
    }

    public long getGroupId(Group group)
    {
        return groupIds.get(group);
    }

    public long getUserId(User user)
    {
        return userIds.get(user);
    }

    /** The active group's users. */
    public ArrayList<User> getUserList()
    {
        return userList;
    }

    public void enterGroup(int index)
    {
        // index is a position in getGroupList's order, which MainView.chooseGroup uses to build
        // its list, so the row clicked maps to the right group.
        engine.EnterGroup(groupIds.get(groupList.get(index)));
    }

    /** Selects the active group's user at index and calls it (single call). */
    public void singleCallUser(int index)
    {
        // index follows getUserList's order, as in MainView.chooseUser's dialog; the call replaces
        // any earlier selection.
        selectedUserId = userIds.get(userList.get(index));
        singleCallSelectedUser();
    }

    private String getGroupName(long groupId)
    {
        for (Group group : groupList)
        {
            if (groupIds.get(group) == groupId)
            {
                return group.getGroupName();
            }
        }
        // An empty string when the id matches no loaded group; NotifyRecGroupPhoto passes it on to
        // DownLowPhoto.
        return "";
    }

    /** Single call: a temporary group with the selected user. */
    public void singleCallSelectedUser()
    {
        if (selectedUserId == 0)
        {
            voiceNoSelect(true);
            return;
        }
        // The engine builds a temporary group from the one-element id array; UpdateGroup follows
        // when it exists.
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
        // Falls back to this account's own name, or to the id as digits for a user not in any
        // loaded group.
        return userId == GetId() ? GetSelfName() : String.valueOf(userId);
    }

    /** "(online/total)" for the group, appended to its name by the title. */
    public String getUserCountString(long groupId)
    {
        // Reads the engine directly by id rather than groupList, so it works right after a group
        // change. For example, 3 of 5 members online gives "(3/5)"; an unknown id gives "".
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
        // Flips the mode. For example, turning it on with type 3 shows the friend panel and speaks
        // EnterFriendSelection, while turning it off returns to ShowType 1 and speaks
        // EnterGroupSelection.
        singleCallMode = !singleCallMode;
        postExitSingleCallMode();
        changeShowType(singleCallMode ? type : 1);
        voice(getString(singleCallMode ? (type == 3 ? R.string.EnterFriendSelection : R.string.EnterUserSelection)
                : R.string.EnterGroupSelection), true);
    }

    public void switchSingleCallMode()
    {
        // Flips only the mode, without touching the panel or the selection, and drops the
        // temporary group when leaving.
        singleCallMode = !singleCallMode;
        postExitSingleCallMode();
        if (!singleCallMode)
        {
            LeaveTmpGroup();
        }
    }

    public void exitSingleMode()
    {
        // Forces the mode off whatever it was, cancels the alarm, leaves any temporary group and
        // returns to the group panel with the selection cleared.
        singleCallMode = false;
        postExitSingleCallMode();
        LeaveTmpGroup();
        changeShowType(1);
    }

    public boolean isSingleCallMode()
    {
        return singleCallMode;
    }

    /**
     * Single-call mode ends (KeepAliveUtil's Action_ExitSingleCallMode) Time_ExitSingleCallMode
     * after it began, its last selection or its last single call; a single call in progress is
     * ended by ExitSingleCallManager instead.
     */
    private void postExitSingleCallMode()
    {
        PendingIntent pendingIntent = KeepAliveUtil.getPendingIntent(KeepAliveUtil.Action_ExitSingleCallMode, KeepAliveUtil.RequestCode_ExitSingleCallMode);
        // The timer runs only while the mode is on and no single call is in progress; in every
        // other case it is cancelled.
        if (singleCallMode && !HasTmpGroup())
        {
            KeepAliveUtil.setAlarm(pendingIntent, Time_ExitSingleCallMode);
        }
        else
        {
            KeepAliveUtil.cancelPendingIntent(pendingIntent);
        }
    }

    public void changeShowType(int showType)
    {
        // Shows the panel and restarts the selection from the active group.
        changeShowType(showType, true, false);
    }

    /**
     * showView brings up the selection panel; keepSelection leaves the current selection (a knob
     * that just moved it) and shows it directly on the panel, otherwise the selection starts again
     * from the active group.
     */
    public void changeShowType(int showType, boolean showView, boolean keepSelection)
    {
        ShowType = showType;
        // The whole selection is cleared, and the device handler is told, unless the caller keeps
        // it.
        if (!keepSelection)
        {
            selectGroupIndex = -1;
            selectGroupId = 0;
            selectUserIndex = -1;
            selectBuddyIndex = -1;
            selectedUserId = 0;
            notifySelectCleared(true);
        }
        // Keeping the selection also shows the panel even when showView is false, so the moved
        // selection is visible.
        if ((showView || keepSelection) && getMainView() != null)
        {
            getMainView().showGroupView();
        }
    }

    // ---------------------------------------------------------------- talk

    public void OnStartPtt()
    {
        Log.i(TAG, "OnStartPtt");
        // A disabled PTT ignores the press silently, before the online check.
        if (!enablePTT)
        {
            return;
        }
        if (!isOnLine())
        {
            // Offline, the press only speaks the not-logged-in prompt; pttDown stays false, so the
            // release does nothing.
            voice(getString(R.string.nowIsNotLogged), true);
            return;
        }
        pttDown = true;
        // Talking clears the SOS state raised by sendSOSData.
        sosStatus = false;
        engine.StartPTT();
    }

    public void OnEndPtt()
    {
        Log.i(TAG, "OnEndPtt");
        // A release without a matching accepted press is ignored, so stray up events never reach
        // the engine.
        if (pttDown)
        {
            pttDown = false;
            engine.EndPTT();
        }
    }

    /** True while this service holds push-to-talk. */
    public static boolean isRecording()
    {
        // Static, so callers without a service reference can check for a talk; it is false while
        // no service runs.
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
        // Another member's talk in a hung-up group is not shown, from its start to its end.
        long talker = id > 0 ? id : speakerId;
        speakerId = id;
        if (id > 0)
        {
            // Only a start records the group; an end leaves the last value for
            // getLastSpeakerGroupId.
            lastSpeakerGroupId = tempGroupID > 0 ? tempGroupID : GetActiveGroupId();
        }
        updateLed();
        // Hidden only when the talker is someone else, the HangUpGroup setting is on, and the
        // manager reports the current group as hung up.
        boolean hungUp = talker > 0 && talker != GetId()
                && AndroidUtil.loadSharedPreferences(this, Constant.HangUpGroup, Constant.getDefaultHangUpGroup())
                && HangUpGroupManager.getInstance(this).isHangUpGroup();
        if (getMainView() != null && !hungUp)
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
            // The argument is not read; the name comes from the current speakerId.
            getMainView().setTalker(speakerId > 0 ? getUserName(speakerId) : null);
        }
    }

    /** Bluetooth playback goes over SCO. */
    public void checkPlay()
    {
        // Only with a connected Bluetooth device is the audio mode updated and SCO started.
        if (BluetoothUtil.isBluetoothConnected(this))
        {
            AndroidUtil.updateAudioMode(this);
            BluetoothUtil.startBluetoothSco(this);
        }
    }

    /** Voice calls are reported to the video layer as mode 26. */
    public boolean existVoiceCallSession()
    {
        return getMainView() != null && getMainView().getVideoSessionManager().getVideoSessionByMode(VideoSession.Mode_VoiceCall) != null;
    }

    private void updateLed()
    {
        // The adapter looks up the LED state configured for no talk, own talk or another's talk
        // and applies it.
        if (zfyAdapter != null)
        {
            ZfyActiveSystemEventEnum talk = speakerId == 0 ? ZfyActiveSystemEventEnum.NO_TALK
                    : speakerId == GetId() ? ZfyActiveSystemEventEnum.SELF_TALK : ZfyActiveSystemEventEnum.OTHER_TALK;
            zfyAdapter.led(zfyAdapter.getStateConfig().get(talk.getState()), null);
        }
        if (deviceHandler != null)
        {
            deviceHandler.updateLed();
        }
    }

    public void sendSOSData()
    {
        Log.i(TAG, "sendSOSData");
        // SOS goes only to the active group, so outside one only a prompt is spoken.
        if (!isInGroup())
        {
            voice(getString(R.string.notInGroup), true);
            return;
        }
        sosStatus = true;
        // The same literal "SOS" that NotifyMsg checks for on a received message.
        engine.SendGroupData(GetActiveGroupId(), "SOS".getBytes());
        updateLed();
    }

    public boolean isSOSStatus()
    {
        return sosStatus;
    }

    public Long getLastReceiveSOSTime(long userId)
    {
        // Null when that user has sent no SOS since the service started.
        return lastReceiveSOSTime.get(userId);
    }

    /**
     * Sends a text to a user, or to a group when group is set: at once (SendUserMsgEx or
     * SendGroupMsgEx, acknowledged by NotifyMsgAck) and as a chat record (SendChat, text type 1001),
     * which PocEngine.NotifyChat does not show again to an addressee who got it at once.
     */
    public void sendMessage(long to, boolean group, String text)
    {
        // An empty or null text sends nothing and uses no message id.
        if (TextUtils.isEmpty(text))
        {
            return;
        }
        // For example, the first message gets id 1 and the next 2; NotifyMsgAck reports these ids
        // back.
        long msgId = ++lastMsgId;
        if (group)
        {
            engine.SendGroupMsgEx(to, msgId, text);
        }
        else
        {
            engine.SendUserMsgEx(to, msgId, text);
        }
        // 1 marks a group chat and 0 a private one, matching the group flag.
        engine.SendChat(to, text, group ? 1 : 0, 1001);
    }

    // ---------------------------------------------------------------- sounds and speech

    public void PlaySound(int soundId)
    {
        playVoice(soundId);
    }

    public void playVoice(int voiceType)
    {
        // The voice type is mapped to a raw sound by SoundNormal before playing.
        getSoundPlayManager().playRaw(SoundNormal.getVoiceId(voiceType));
    }

    public void postPlayVolumeChangeVoiceCallBack()
    {
        // A debounce: presses within 500 ms remove the earlier post, so one announcement follows
        // 500 ms after the last press.
        handler.removeCallbacks(volumeVoiceCallBack);
        handler.postDelayed(volumeVoiceCallBack, 500);
    }

    public void TTSSpeak(String content, boolean isSpeakInterrupt, boolean checkRepeat, boolean ignoreAudio)
    {
        // A repeat check skips text equal to what is still being spoken; a null content is never
        // treated as a repeat.
        if (checkRepeat && content != null && content.equals(speakingText))
        {
            return;
        }
        // Without ignoreAudio nothing is spoken over a talk in progress.
        if (!ignoreAudio && (pttDown || speakerId > 0))
        {
            return;
        }
        // MyTTS reports the end of an interrupted utterance before the new text is kept.
        myTTS.speak(content, isSpeakInterrupt);
        // Kept only after speak returns, so a callback from the interrupted utterance does not
        // clear the new text.
        speakingText = content;
    }

    public void TTSStop(String from)
    {
        Log.i(TAG, "TTSStop:" + from);
        // Cleared before stopping, so the next text is spoken even if it repeats.
        speakingText = null;
        myTTS.stop();
    }

    public void onPlayTTSEnd(String text)
    {
        // Clears only when the finished text is the current one, so a late end of an older
        // utterance leaves the new text in place.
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
        // VoiceBroadcastManager decides, from its settings, whether and how the text reaches
        // TTSSpeak.
        VoiceBroadcastManager.getInstance(this).voice(content, isSpeakInterrupt);
    }

    public void voice(String content, boolean isSpeakInterrupt, boolean checkRepeat, boolean checkSetting, boolean ignoreAudio)
    {
        VoiceBroadcastManager.getInstance(this).voice(content, isSpeakInterrupt, checkRepeat, checkSetting, ignoreAudio);
    }

    public void voiceBattery(boolean isSpeakInterrupt)
    {
        VoiceBroadcastManager.getInstance(this).voiceBattery(isSpeakInterrupt);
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
        // Speaks the account name as the engine reports it.
        voice(GetAccount(), isSpeakInterrupt);
    }

    public void voiceNoSelect(boolean isSpeakInterrupt)
    {
        // The prompt follows the panel: ChooseGroup for groups (1), ChooseContact for friends (3),
        // ChooseUser otherwise.
        voice(getString(ShowType == 1 ? R.string.ChooseGroup : (ShowType == 3 ? R.string.ChooseContact : R.string.ChooseUser)),
                isSpeakInterrupt);
    }

    public void voiceVersion(boolean isSpeakInterrupt)
    {
        String versionName = "";
        // A failed package lookup still speaks the version label, with an empty value after the
        // colon.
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
        // "0" is spoken when there is no connected network; otherwise the type name, such as WIFI
        // or MOBILE.
        voice(getString(R.string.NetworkStatus) + ":" + (info != null && info.isConnected() ? info.getTypeName() : "0"),
                isSpeakInterrupt);
    }

    public void ShowToast(final String tip)
    {
        // Posted to the main handler, so engine threads may call it; the toast shows on the UI
        // thread.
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
        // The standard 44-byte RIFF/WAVE header in little-endian, with the RIFF size set to 36
        // plus the data length.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        // PCM, 1 channel, a byte rate of twice the sample rate and a block align of 2 for 16-bit
        // mono. At a rate of 8000, for example, 16000 bytes hold one second.
        header.putInt(Config.Frequency).putInt(Config.Frequency * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes()).putInt(pcm.length);
        // try-with-resources closes the stream even when a write fails.
        try (FileOutputStream out = new FileOutputStream(filePath))
        {
            out.write(header.array());
            out.write(pcm);
        }
        catch (IOException e)
        {
            Log.e(TAG, "saveWavFile:" + e.getMessage());
        }
    }

    /** Saved talk files of the active group, oldest first. */
    private File[] getVoiceFiles()
    {
        // One folder per account and active group, so after a group change the saved talks of the
        // new group play.
        File dir = new File(Config.getAudioPath(this) + "/" + GetAccount() + "-group-" + GetActiveGroupId());
        File[] files = dir.listFiles();
        // A missing folder lists as null and becomes an empty array, so callers only check the
        // length.
        if (files == null)
        {
            return new File[0];
        }
        // Oldest first by modification time, so the newest file has the last index.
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
        // Clamped to the list. For example, with 5 files, Integer.MAX_VALUE plays index 4, next
        // from 4 replays 4, and previous from 0 stays at 0.
        voiceIndex = Math.max(0, Math.min(index, files.length - 1));
        Log.i(TAG, "playVoiceFile:" + files[voiceIndex].getPath());
        if (voicePlayer != null)
        {
            // Releases the earlier player before a new one, so two saved talks never play
            // together.
            voicePlayer.release();
        }
        // A file that fails to prepare is logged; voiceIndex still points at it.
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
        // With nothing played yet, previous starts at the newest file like playLastVoice.
        playVoiceFile(voiceIndex < 0 ? Integer.MAX_VALUE : voiceIndex - 1);
    }

    // ---------------------------------------------------------------- keep alive

    public void execTimedTask(boolean firstInit)
    {
        // Marked as running until the engine calls onPocTaskRun, so the CPU is held through the
        // engine's periodic work.
        taskRunning = true;
        engine.TaskRun();
        updateLed();
        VoiceBroadcastManager.getInstance(this).voiceLowBattery();
    }

    /** The CPU may sleep when the engine task is done and nothing is talking or recording. */
    public boolean canReleaseCpu()
    {
        // Each condition that needs the CPU blocks the release: the engine task, any talker, own
        // PTT, audio recording and video saving.
        return !taskRunning && speakerId == 0 && !pttDown && audioRecorder == null && !isRecordingVideo();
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
        // For example, level 45 with scale 50 gives 90; an unknown level stays -1.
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
        // 15 percent or less counts as low; an unknown level (-1) never does.
        return percent >= 0 && percent <= 15;
    }

    public Object getCurrentSignalLevel()
    {
        SignalStrength signalStrength = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength();
        // The level ranges 0 to 4, and 0 is also returned when no strength is available.
        return signalStrength == null ? 0 : signalStrength.getLevel();
    }

    /** Location is needed when the server gives a GPS interval. */
    public boolean needLocation()
    {
        // The server's interval in seconds; 0 or less turns location off.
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
        // Old listeners are removed first, so a repeated call does not register a second pair.
        stopLocationUpdates();
        gpsLocationListener = new MyGpsLocationListener(this);
        networkLocationListener = new MyNetworkLocationListener(this);
        try
        {
            // The server interval is in seconds, and the location manager takes ms; the minimum
            // distance of 0 reports every fix due.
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
        // Each listener is removed only if it exists, so this is harmless before any request.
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
        // Both providers' listeners end here, narrowed to float as SetGps takes.
        SetGps((float) location.getLatitude(), (float) location.getLongitude(), location.getAltitude(),
                location.getBearing(), location.getSpeed());
    }

    /** No Baidu location client runs in this app, so there is nothing to stop. */
    public void stopBaiduLocation()
    {
        Log.i(TAG, "stopBaiduLocation");
    }

    /** The vehicle has rolled over (tilt of value degrees): the SOS alarm goes to the group. */
    public void notify_rollover(int value)
    {
        Log.i(TAG, "notify_rollover:" + value);
        // A rollover raises the same group SOS as the SOS key, with the same in-group check.
        sendSOSData();
    }

    // ---------------------------------------------------------------- camera, recording, lights

    public UVCCameraManager getUVCCameraManager()
    {
        return UVCCameraManager.getInstance(this);
    }

    /** Called from UVCCameraManager's constructor too, so the manager is not asked for here. */
    public void updateUVCCameraStatus()
    {
        Log.i(TAG, "updateUVCCameraStatus");
    }

    /** A session or recording waiting for the camera gets its frames from the USB camera. */
    public void notifyUvcCameraConnect(boolean connected)
    {
        Log.i(TAG, "notifyUvcCameraConnect:" + connected);
        if (getMainView() != null)
        {
            // The recorder manager chooses again where its frames come from, now that the USB
            // camera has come or gone.
            getMainView().getVideoRecoderManager().updateCamera();
        }
    }

    /** The USB camera is gone and the device has no other camera. */
    public void endVideoSessionNeedCamera()
    {
        Log.i(TAG, "endVideoSessionNeedCamera");
        if (getMainView() != null)
        {
            getMainView().getVideoSessionManager().endVideoSessionNeedCamera();
        }
    }

    /** The camera of a video call (chat) or of a recording: the device's own choice, else CameraUtil's. */
    public int getCameraId(boolean chat)
    {
        // The device handler's camera wins when it gives 0 or more; -1, or no handler, falls back
        // to CameraUtil.
        int cameraId = deviceHandler == null ? -1 : (chat ? deviceHandler.getDefaultChatCameraId() : deviceHandler.getDefaultRecordCameraId());
        if (cameraId >= 0)
        {
            return cameraId;
        }
        return chat ? CameraUtil.getPriorityFrontCameraId() : CameraUtil.getFirstBackCameraId();
    }

    /**
     * At start: the USB camera monitor, the drone's data and video on UAV builds (367 AEE, 373
     * PuZhou), the rollover watch on T706 devices and VersionType 309, and a storage check.
     */
    private void startVideoDevices()
    {
        // The USB camera monitor is registered for the service's life; stopVideoDevices
        // unregisters it.
        getUVCCameraManager().Register(this);
        if (isDroneBuild())
        {
            FlyDataManager.getInstance(this).startVideoReceiveThread();
        }
        if (Config.isT706Device() || Config.VersionType == 309)
        {
            orientationEventListener = new MyOrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL);
            orientationEventListener.enable();
        }
        // Checks local storage once at start; the photo and recorder paths check it again after
        // each new file.
        LimitLocalFileMemoryManager.getInstance(this).startLimitLocalFile();
    }

    private void stopVideoDevices()
    {
        getUVCCameraManager().Unregister();
        if (isDroneBuild())
        {
            FlyDataManager.getInstance(this).stopVideoReceiveThread();
        }
        // Only set on the device types that enabled it in startVideoDevices.
        if (orientationEventListener != null)
        {
            orientationEventListener.disable();
        }
    }

    /** The drone builds, whose camera is the drone's video (FlyDataManager). */
    public static boolean isDroneBuild()
    {
        // VersionType and ChildVersionType are both checked, so either field marks a drone build.
        return Config.VersionType == 367 || Config.ChildVersionType == 367 || Config.VersionType == 373 || Config.ChildVersionType == 373;
    }

    /** A new file in dir (made if missing), named by the time, e.g. 20240101120000.jpg. */
    String newMediaPath(String dir, String suffix)
    {
        CommonUtil.makeDir(dir);
        // One file per second of the clock; two captures in the same second get the same name.
        return dir + "/" + CommonUtil.getTimeString("yyyyMMddHHmmss", Calendar.getInstance()) + suffix;
    }

    public void takePhoto()
    {
        // A photo in progress holds the camera, so a second press is ignored until it is released.
        if (camera != null)
        {
            return;
        }
        try
        {
            // The device handler's record camera when it gives one, else camera 0.
            int cameraId = deviceHandler != null && deviceHandler.getDefaultRecordCameraId() >= 0
                    ? deviceHandler.getDefaultRecordCameraId() : 0;
            camera = Camera.open(cameraId);
            // Without a view there is no display to read the orientation from, so the JPEG keeps
            // the camera's default rotation.
            if (getMainView() != null)
            {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setRotation(CameraUtil.getCameraOrientation(getMainView(), cameraId));
                camera.setParameters(parameters);
            }
            CameraUtil.setColorEffect(camera, AndroidUtil.loadSharedPreferences(this, "ColorEffect", "none"));
            // A preview must run before takePicture; an unattached SurfaceTexture gives it a
            // target without any view.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            // The path is fixed before capture, so the file is named for the press and not for
            // when the data arrives.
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
                        uploadFile(path);
                    }
                    catch (IOException e)
                    {
                        Log.e(TAG, "takePhoto:" + e.getMessage());
                    }
                    // The camera is released once the data is handled, whether or not the write
                    // succeeded, which lets the next takePhoto run.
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
            // Any failure while opening or capturing releases the camera, so the guard at the top
            // does not stay set.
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
            // Applies only to the camera a photo currently holds; the next photo reads the setting
            // in takePhoto anyway.
            CameraUtil.setColorEffect(camera, AndroidUtil.loadSharedPreferences(this, "ColorEffect", "none"));
        }
    }

    public void switchRecordAudio()
    {
        // A running recording is stopped and the field cleared, so the next call starts a new
        // file.
        if (audioRecorder != null)
        {
            stopRecorder(audioRecorder);
            audioRecorder = null;
        }
        else
        {
            // The setters run in the order MediaRecorder requires: source, output format, encoder,
            // then the output file.
            audioRecorder = new MediaRecorder();
            audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            audioRecorder.setOutputFile(newMediaPath(Config.getAudioPath(this), ".m4a"));
            // startRecorder releases the recorder on failure, so the field is cleared rather than
            // keeping a dead one.
            if (!startRecorder(audioRecorder))
            {
                audioRecorder = null;
            }
        }
        // The LED is refreshed after both starting and stopping.
        updateLed();
    }

    /** The local video recording is MainView's recording session (VideoSession.Mode_Record). */
    public void switchRecordVideo()
    {
        // Video recording lives in MainView's session manager, so without a view nothing happens.
        if (getMainView() == null)
        {
            return;
        }
        VideoSession recordSession = getMainView().getVideoSessionManager().getVideoSessionByMode(VideoSession.Mode_Record);
        if (recordSession != null)
        {
            // The two false flags are the values this method passes when ending its own recording;
            // inviteVideo's upload path passes true for both.
            getMainView().getVideoSessionManager().endVideoSession(recordSession, false, false);
        }
        else
        {
            getMainView().recordVideo();
        }
        updateLed();
    }

    private boolean startRecorder(MediaRecorder recorder)
    {
        try
        {
            // prepare must succeed before start; either one throwing sends the recorder to
            // release.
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
            // stop throws when nothing was recorded; the recorder is still released, and the
            // storage limit is checked either way.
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
        // Video counts as recording while MainView's muxer is saving; without a view it is false.
        return getMainView() != null && getMainView().getMediaMuxerManager().isSaving();
    }

    /** The video being recorded is kept with an "-important" name. */
    public void markImportantVideo()
    {
        if (getMainView() != null)
        {
            getMainView().getMediaMuxerManager().markImportant();
        }
    }

    /** Starts sending this device's video to the first online member of the group, or stops it. */
    public void switchUploadVideo()
    {
        Log.i(TAG, "switchUploadVideo");
        if (getMainView() == null)
        {
            return;
        }
        VideoSession uploadSession = getMainView().getVideoSessionManager().getVideoSessionByMode(VideoSession.Mode_UploadVideo);
        if (uploadSession != null)
        {
            getMainView().getVideoSessionManager().endVideoSession(uploadSession, true, true);
        }
        else
        {
            // With no other online member, the id is 0, and inviteVideo returns without starting
            // anything.
            inviteVideo(getFirstOnlineUserId(), VideoSession.Mode_UploadVideo);
        }
    }

    public void switchLaser()
    {
        // The flag flips even without a handler, so the next call is the opposite command.
        laserOn = !laserOn;
        if (deviceHandler != null)
        {
            deviceHandler.setLaser(laserOn ? 1 : 0);
        }
    }

    /** The adapter's night switch flips its nodes, so it is only told of a change. */
    public void openNightVision(boolean showToast)
    {
        // The adapter is told only on a change from off to on, while the device handler gets 1 on
        // every call.
        if (zfyAdapter != null && !nightVisionOn)
        {
            zfyAdapter.night(StateEnum.ON, zfyAdapter.getCommandConfig().get(ServiceEventEnum.NIGHT.name()));
        }
        nightVisionOn = true;
        if (deviceHandler != null)
        {
            deviceHandler.setNightVision(1);
        }
    }

    public void closeNightVision(boolean showToast)
    {
        // Mirrors openNightVision: the adapter only on a change from on to off, the handler 0
        // every time.
        if (zfyAdapter != null && nightVisionOn)
        {
            zfyAdapter.night(StateEnum.OFF, zfyAdapter.getCommandConfig().get(ServiceEventEnum.NIGHT.name()));
        }
        nightVisionOn = false;
        if (deviceHandler != null)
        {
            deviceHandler.setNightVision(0);
        }
    }

    /** A body camera broadcast, as its adapter maps it (getIntentConfig). */
    private void onZfyEvent(ServiceEventEnum event)
    {
        Log.i(TAG, "onZfyEvent:" + event);
        // Events not listed here are ignored.
        switch (event)
        {
            case PTT_START:
                OnStartPtt();
                break;
            case PTT_END:
                OnEndPtt();
                break;
            case PICTURE:
                takePhoto();
                break;
            case SWITCH_NIGHTVISION:
                if (nightVisionOn)
                {
                    closeNightVision(true);
                }
                else
                {
                    openNightVision(true);
                }
                break;
            case AUDIO:
                switchRecordAudio();
                break;
            case MARK_IMPORTANT_VIDEO:
                markImportantVideo();
                break;
            case SOS:
                sendSOSData();
                break;
            case VIDEO_RECORD_START:
            case VIDEO_RECORD_END:
                // The start and end events only move toward their state. For example,
                // VIDEO_RECORD_START while already recording does nothing, and it starts a
                // recording otherwise.
                if (isRecordingVideo() != (event == ServiceEventEnum.VIDEO_RECORD_START))
                {
                    switchRecordVideo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Where the app listens to the body camera's keys: the code its adapter gives the release of
     * a long press on the picture key ends the photo, as a long photo press does on the other
     * body cameras.
     */
    public boolean handleZfyKey(KeyEvent event)
    {
        // Without the adapter's key listening, or for a key other than its LONG_PICTURE_END code
        // (the map may have none, giving null), the event is left to the next handler.
        if (!VersionZfyAdapterFactory.isNewZfyAdapterVersionAndListenKeyEvent()
                || !Integer.valueOf(event.getKeyCode()).equals(zfyAdapter.getKeyCodeConfig().get(KeyCodeNameEnum.LONG_PICTURE_END)))
        {
            return false;
        }
        // Both the down and the up are consumed, and only the up ends the photo.
        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            endTakePhoto();
        }
        return true;
    }

    // ---------------------------------------------------------------- managers

    public DataMessageManager getDataMessageManager()
    {
        // Each getter creates its manager on first use and keeps it for the service's life.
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

    /**
     * A text from another user (groupId 0 for a private one): shown and felt; an SOS is
     * spoken and vibrated three times, 3 s apart.
     */
    public void NotifyMsg(String message, long from, String time, long groupId, String msgTime)
    {
        Log.i(TAG, "NotifyMsg:" + from + "," + groupId + "," + message);
        // Looked up once and captured final, because the SOS prompt below runs later from the
        // handler.
        final String name = getUserName(from);
        if (deviceHandler instanceof MAX11)
        {
            // The MAX11 system shows the handset's unread message count.
            GlobalConfig.setUnreadCount(this, GlobalConfig.getUnreadCount(this) + 1);
        }
        if ("SOS".equals(message))
        {
            // Stamped before the alerts start, so getLastReceiveSOSTime is current while they run.
            lastReceiveSOSTime.put(from, System.currentTimeMillis());
            VibrationManager.getInstance(this).startTimer(1000, 3000, 3);
            // Three posts 3000 ms apart, the first at once; each speaks "name:SOS" with the repeat
            // check off, so the same text is spoken every time.
            new HandlerPost(handler, 3000, 3, new HandlerPost.HandlerCallBack()
            {
                @Override
                public void run()
                {
                    // ignoreAudio is true, so the prompt is spoken even during a talk.
                    voice(name + ":SOS", true, false, true, true);
                }

                @Override
                public void onEnd()
                {
                    Log.i(TAG, "SOS alert end:" + name);
                }
            }).postDelayed(0);
        }
        else
        {
            VibrationManager.getInstance(this).startTimer(500, 1000, 1);
        }
        // Every message, SOS included, is also shown as a toast.
        ShowToast(name + ":" + message);
    }

    /** A saved talk (type 2); own talk comes as user 0. */
    public void NotifyData(byte[] data, long userId, String userName, int type, String filePath, String useTime, int codeFormat)
    {
        Log.i(TAG, "NotifyData:" + userId + "," + userName + "," + type + "," + filePath + "," + useTime + "," + codeFormat);
    }

    public void NotifyConnectFileServe(long times)
    {
        // The engine waits for this answer before using the file server.
        engine.ConnectFileServeAck(times);
    }

    /** The addressee got the sent text msgId. */
    public void NotifyMsgAck(long userId, long msgId, int extend)
    {
        Log.i(TAG, "NotifyMsgAck:" + userId + "," + msgId + "," + extend);
    }

    /** A "pttcmd:" command from another user: "voice" speaks its content. */
    public void NotifyPocCmd(long from, String cmd, String content)
    {
        Log.i(TAG, "NotifyPocCmd:" + from + "," + cmd + "," + content);
        // Any other command is only logged.
        if ("voice".equals(cmd))
        {
            voice(content, true);
        }
    }

    /** Tells the sender that its command ran by sending the command back as a data message. */
    public void notifyPocCmdSuccess(long from, String message)
    {
        Log.i(TAG, "notifyPocCmdSuccess:" + from + "," + message);
        // The command text goes back as UTF-8 bytes through the user data channel.
        SendUserData(from, message.getBytes(StandardCharsets.UTF_8));
    }

    public void HandleSendChat(int code)
    {
        Log.i(TAG, "HandleSendChat:" + code);
    }

    public void HandleSendFile(int code)
    {
        Log.i(TAG, "HandleSendFile:" + code);
        // Code 0 is success and shows nothing; any other code shows the rejected tip with the
        // code.
        if (code != 0)
        {
            ShowToast(getString(R.string.RequestIsRejected) + ":" + code);
        }
    }

    public void updateMessage(MyMessage message)
    {
        DataBaseManager.getInstance(this).updateMessage(message);
    }

    public void NotifyFileProgressBar(int progress)
    {
        ShowToast(progress + "%");
    }

    /** The engine has written the file to the SetDownFilePath folder. */
    public void NotifyRecFile(long userId, String filePath, int fileType)
    {
        // Only the file name is shown, without its folder.
        ShowToast(getUserName(userId) + ":" + new File(filePath).getName());
    }

    public void NotifyRecGroupFile(long fromMemID, long groupId, String fileName, int fileType)
    {
        ShowToast(getUserName(fromMemID) + ":" + new File(fileName).getName());
    }

    public void NotifyRecPhoto(long userId, String nickname, byte[] picData)
    {
        showReceivedPhoto(userId, nickname, picData);
    }

    /** Without data only the photo's name came: its low-resolution data is fetched (DownLowPhoto). */
    public void NotifyRecGroupPhoto(long fromMemID, long groupId, String picName, byte[] picData)
    {
        if (picData == null)
        {
            // The engine is asked for the low-resolution data by group name; the photo arrives
            // later in another call that carries the data.
            engine.DownLowPhoto(getGroupName(groupId), picName, 0, fromMemID);
        }
        else
        {
            showReceivedPhoto(fromMemID, picName, picData);
        }
    }

    /** A received photo is kept in the download folder as "sender-name" and shown. */
    private void showReceivedPhoto(long from, String picName, byte[] picData)
    {
        try
        {
            // For example, sender "Tom" and picName "a/b.jpg" are written to downFilePath as
            // "Tom-b.jpg"; an existing file of that name is replaced.
            FileOutputStream out = new FileOutputStream(new File(downFilePath, getUserName(from) + "-" + new File(picName).getName()));
            out.write(picData);
            out.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "showReceivedPhoto:" + e.getMessage());
        }
        // The file is saved even when no view is shown; only the display needs MainView.
        if (getMainView() != null)
        {
            getMainView().showImage(BitmapFactory.decodeByteArray(picData, 0, picData.length));
        }
    }

    public void NotifyUnAcceptPhoto(String userName, String picName)
    {
        ShowToast(userName + ":" + picName + ":" + getString(R.string.RequestIsRejected));
    }

    /**
     * Sends a file (com.jaltatix.send.file) to the selected user, or else to the active group: a
     * JPEG as a photo (SendPhotoToUser, then NotifyPhotoToUser or NotifyPhotoToGroup), any other
     * file by SendFile; a path that names no file is answered by a toast.
     */
    public void sendFile(String filePath)
    {
        // A selected user wins over the group. For example, with no user selected and active group
        // 12, the file goes to group 12.
        boolean toUser = selectedUserId != 0;
        long to = toUser ? selectedUserId : GetActiveGroupId();
        // The path is checked before the target, so a missing file is reported even when nothing
        // is selected.
        if (filePath == null || !new File(filePath).isFile())
        {
            ShowToast(getString(R.string.FileNotFound) + (filePath == null ? "" : ":" + filePath));
        }
        else if (to == 0)
        {
            voiceNoSelect(true);
        }
        else if (!filePath.endsWith(".jpg"))
        {
            engine.SendFile(to, filePath, toUser ? 0 : 1);
        }
        else
        {
            try
            {
                byte[] data = java.nio.file.Files.readAllBytes(new File(filePath).toPath());
                // The photo goes to either a user or a group: the user argument is 0 for a group
                // send and the group argument 0 for a user send.
                engine.SendPhotoToUser(toUser ? to : 0, new File(filePath).getName(), data, 0, toUser ? 0 : to,
                        System.currentTimeMillis());
                if (toUser)
                {
                    engine.NotifyPhotoToUser(to);
                }
                else
                {
                    engine.NotifyPhotoToGroup(to);
                }
            }
            catch (IOException e)
            {
                Log.e(TAG, "sendFile:" + e.getMessage());
            }
        }
    }

    /** Queues a saved file for upload to the file server, with its database row. */
    public void uploadFile(String filePath)
    {
        // The upload thread is made and started on the first file, as a daemon so it does not hold
        // the process.
        if (fileUploadThread == null)
        {
            fileUploadThread = new FileUploadThread(this);
            fileUploadThread.setDaemon(true);
            fileUploadThread.start();
        }
        // The database row is made first so the thread can update the message by its id once the
        // upload ends.
        long sqlId = DataBaseManager.getInstance(this).insertMessage(new MyMessage(GetId(), filePath, 1));
        fileUploadThread.addFile(new File(filePath), sqlId, false);
    }

    /**
     * Hands a downloaded APK to the device's update service (IUpdateService of package
     * com.cyvolio.mcptt.update, which GaoDaE320's handler keeps bound) where the device has one,
     * else to the device handler's installer.
     */
    public void installApk(final String filePath)
    {
        // The connection serves one install only and unbinds itself after its one
        // onServiceConnected.
        ServiceConnection connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                // asInterface returns null for a null binder, which is the case when the
                // connection is called directly below.
                IUpdateService updateService = IUpdateService.Stub.asInterface(binder);
                try
                {
                    if (deviceHandler instanceof GaoDaE320)
                    {
                        // The handler bound the same service as it was made, so it is connected now too.
                        ((GaoDaE320) deviceHandler).updateApk(filePath);
                    }
                    else if (updateService != null)
                    {
                        updateService.silentInstall(filePath);
                    }
                    else if (deviceHandler != null)
                    {
                        deviceHandler.installApk(filePath);
                    }
                }
                catch (RemoteException e)
                {
                    Log.e(TAG, "installApk:" + e.getMessage());
                }
                // The binding is dropped after one install. In the fallback path nothing was
                // bound, and unbinding a connection that is not bound throws
                // IllegalArgumentException.
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
            }
        };
        // An explicit action and package, so only that update service can match the bind.
        Intent intent = new Intent("com.cyvolio.mcptt.update.updateservice_aidl").setPackage("com.cyvolio.mcptt.update");
        if (!bindService(intent, connection, Context.BIND_AUTO_CREATE))
        {
            // No such service on this device: no binder, so the handler installs.
            connection.onServiceConnected(null, null);
        }
    }

    public int SendUserData(long to, byte[] data)
    {
        // The engine's result is passed back to the caller unchanged.
        return engine.SendUserData(to, data);
    }

    /** A card read at a patrol point (com.jaltatix.punch.card); the engine answers handlePunchCard and showCheckIn. */
    public void punchCard(String cardId)
    {
        // The engine answers through handlePunchCard, and the patrol that is due is reported from
        // there.
        engine.PunchCard(cardId, 0);
    }

    /** The check-in reply: the last punched card and its result. */
    public void showCheckIn()
    {
        ShowToast(punchCardResult);
    }

    /** state 0: punched; a patrol that is due is then reported done. */
    public void handlePunchCard(String cardId, int state)
    {
        // Kept for showCheckIn, for example "A12:0" for card A12 punched with state 0.
        punchCardResult = cardId + ":" + state;
        // Only a successful punch reports a due patrol, which then stays set until
        // HandlePatrolEvent confirms it.
        if (state == 0 && patrolCheckInId != null)
        {
            engine.PatrolEvent(patrolCheckInId, 0);
        }
    }

    public void NotifyPointInfo(int type, String data)
    {
        ShowToast(data);
    }

    public void NotifyPointInfo(String info)
    {
        ShowToast(info);
    }

    /** mcuResult 0: the patrol is recorded, so its alarm is cancelled. */
    public void HandlePatrolEvent(int mcuResult, String checkInID)
    {
        Log.i(TAG, "HandlePatrolEvent:" + mcuResult + "," + checkInID);
        // A failed record keeps the patrol due, so the next successful punch reports it again.
        if (mcuResult == 0)
        {
            engine.PatrolAlarmCancel(checkInID);
            patrolCheckInId = null;
        }
    }

    public void HandlePatrolList(String pointInfo)
    {
        ShowToast(pointInfo);
    }

    /** A patrol is due: it is announced, and the next card punched reports it done. */
    public void NotifyTimeToPatrol(String checkInID)
    {
        // Replaces any earlier due patrol; only the latest is reported.
        patrolCheckInId = checkInID;
        voice(checkInID, true);
    }

    public void UpdateVideoPrivilege(long userId, int privilege)
    {
        Log.i(TAG, "UpdateVideoPrivilege:" + userId + "," + privilege);
    }

    // ---------------------------------------------------------------- video and voice calls

    /** Control data of a video session: the receiver lost packets and asks for an I-frame. */
    private static final byte VideoControl_RequestIFrame = 1;

    /**
     * Invites the member to a video call (VideoSession.Mode_VideoCall), a voice call (Mode_VoiceCall)
     * or to receive this device's video (Mode_UploadVideo, one-way).
     */
    public void inviteVideo(long userId, int mode)
    {
        Log.i(TAG, "inviteVideo:" + userId + "," + mode);
        // No view, user 0, or an existing session with that user cancels the invitation, so each
        // user has at most one session.
        if (getMainView() == null || userId == 0 || getMainView().getVideoSessionManager().getVideoSession(userId) != null)
        {
            return;
        }
        // The second flag is false only for an upload and the third only for a voice call;
        // NotifyInviteVideo builds its sessions the same way.
        getMainView().getVideoSessionManager().addVideoSession(new VideoSession(userId, mode, mode != VideoSession.Mode_UploadVideo, mode != VideoSession.Mode_VoiceCall, false));
        if (mode == VideoSession.Mode_VoiceCall)
        {
            // Voice calls use the engine's voice-call commands, and every other mode its video
            // invitation.
            engine.VoiceCallInvite(userId);
        }
        else
        {
            engine.InviteVideo(userId, mode);
        }
    }

    /** Accepts an invitation; null accepts the first one waiting. */
    public void acceptVideoSession(VideoSession videoSession)
    {
        // A null session is looked up in MainView's waiting invitation; without a view or a
        // waiting one, nothing happens.
        if (videoSession == null && getMainView() != null)
        {
            videoSession = getMainView().getVideoSessionManager().getWaitingAcceptVideoSession();
        }
        if (videoSession == null)
        {
            return;
        }
        Log.i(TAG, "acceptVideoSession:" + videoSession.getUserId());
        if (videoSession.getMode() == VideoSession.Mode_VoiceCall)
        {
            // The voice call is accepted on the voice-call audio stream; video types answer 1
            // through ReplyVideo.
            engine.VoiceCallAccept(AudioManager.STREAM_VOICE_CALL);
        }
        else
        {
            engine.ReplyVideo(videoSession.getUserId(), 1);
        }
    }

    /** Tells the other side that the session ended here. */
    public void endVideo(VideoSession videoSession)
    {
        // Voice calls end through the engine's voice-call command, which names no user; video
        // sessions end by user id.
        if (videoSession.getMode() == VideoSession.Mode_VoiceCall)
        {
            engine.VoiceCallEnd();
        }
        else
        {
            engine.EndVideo(videoSession.getUserId());
        }
    }

    /** The first online member of the active group other than this account, or 0. */
    public long getFirstOnlineUserId()
    {
        // Walks the engine's own order, not groupList's sorted order, and skips this account.
        for (int i = 0; i < engine.GroupCount(); i++)
        {
            if (engine.GetGroupId(i) == GetActiveGroupId())
            {
                for (int j = 0; j < engine.GroupUserCount(i); j++)
                {
                    if (engine.GetGroupUserId(i, j) != GetId() && engine.GetGroupUserStatus(i, j) > 0)
                    {
                        return engine.GetGroupUserId(i, j);
                    }
                }
            }
        }
        return 0;
    }

    private VideoSession getVideoSession(long userId)
    {
        // Null without a view, so every Notify method below needs no view check of its own.
        return getMainView() == null ? null : getMainView().getVideoSessionManager().getVideoSession(userId);
    }

    /**
     * An invitation waits for acceptVideoSession, a call on the video screen; the one-way types
     * ask this device for its video.
     */
    public void NotifyInviteVideo(long userId, String userName, int videoType)
    {
        Log.i(TAG, "NotifyInviteVideo:" + userId + "," + userName + "," + videoType);
        // An invitation from a user who already has a session is ignored.
        if (getMainView() == null || getVideoSession(userId) != null)
        {
            return;
        }
        // A video or voice call sends both ways; any other type is one-way.
        boolean bidirectional = videoType == VideoSession.Mode_VideoCall || videoType == VideoSession.Mode_VoiceCall;
        VideoSession videoSession = new VideoSession(userId, videoType, bidirectional, videoType != VideoSession.Mode_VoiceCall, false);
        getMainView().getVideoSessionManager().addVideoSession(videoSession);
        getMainView().getVideoSessionManager().showVideoView(videoSession);
        // The inviter's name is spoken so the user hears who is calling.
        voice(userName, true);
    }

    public void NotifyVideoStart(long userId, int videoType)
    {
        Log.i(TAG, "NotifyVideoStart:" + userId + "," + videoType);
        VideoSession videoSession = getVideoSession(userId);
        if (videoSession != null)
        {
            // Only a session already known here is connected; a start for an unknown user is
            // ignored.
            getMainView().getVideoSessionManager().connectVideoSession(videoSession);
        }
    }

    /** Ended by the other side or refused; notify: the end is spoken. */
    public void NotifyVideoEnd(long userId, boolean notify)
    {
        Log.i(TAG, "NotifyVideoEnd:" + userId + "," + notify);
        VideoSession videoSession = getVideoSession(userId);
        if (videoSession != null)
        {
            // The first flag is false because the end came from the other side.
            getMainView().getVideoSessionManager().endVideoSession(videoSession, false, notify);
        }
    }

    public void NotifyReceiveVideoData(long userId, byte[] data)
    {
        VideoSession videoSession = getVideoSession(userId);
        // Data before the session is connected, or for an unknown user, is dropped.
        if (videoSession != null && videoSession.isConnected())
        {
            videoSession.receiveVideoData(this, data);
        }
    }

    /** The engine has already restored the frame with its fec packets. */
    public void NotifyReceiveFecVideoData(long userId, byte[] data, char fec)
    {
        // The fec argument is not read.
        NotifyReceiveVideoData(userId, data);
    }

    /** No data from the other side for too long: the session is ended. */
    public void NotifyVideoDataTimeOut(long userId)
    {
        Log.i(TAG, "NotifyVideoDataTimeOut:" + userId);
        VideoSession videoSession = getVideoSession(userId);
        if (videoSession != null)
        {
            // Ended as if from this side, so the other side is told.
            getMainView().getVideoSessionManager().endVideoSession(videoSession, true, true);
        }
    }

    /** The sender asked for an I-frame gets it at once; the request is acknowledged. */
    public void NotifyVideoControl(long userId, byte[] data)
    {
        Log.i(TAG, "NotifyVideoControl:" + userId);
        // The length check guards the first byte; the ack is sent for every control message, known
        // or not.
        if (data.length > 0 && data[0] == VideoControl_RequestIFrame && getMainView() != null)
        {
            getMainView().getVideoRecoderManager().requestIFrame();
        }
        engine.SendVideoControlDataAck(data, data.length, userId);
    }

    public void NotifyVideoControlAck(long userId, byte[] data)
    {
        Log.i(TAG, "NotifyVideoControlAck:" + userId);
    }

    /** Frames are dropped until the next I-frame, which the sender is asked for. */
    public void NotifyVideoLostPak(long userId)
    {
        Log.i(TAG, "NotifyVideoLostPak:" + userId);
        VideoSession videoSession = getVideoSession(userId);
        if (videoSession != null)
        {
            // The session drops frames until the next I-frame, which the request sent next asks
            // for.
            videoSession.waitIFrame();
            engine.SendVideoControlData(new byte[]{VideoControl_RequestIFrame}, 1, userId);
        }
    }

    /** The invitation failed: as for a voice call, a tip for refused, busy or encryption, and the session ends. */
    public void HandleInviteVideo(long userId, int code, int videoType)
    {
        Log.i(TAG, "HandleInviteVideo:" + userId + "," + code + "," + videoType);
        if (code != 0)
        {
            // Code 2 gives OtherIsBusy, 6 gives EncryptionNotMatch, and any other non-zero code
            // RequestIsRejected.
            String tip = getString(code == 2 ? R.string.OtherIsBusy : (code == 6 ? R.string.EncryptionNotMatch : R.string.RequestIsRejected));
            ShowToast(tip);
            voice(tip, true, false, true, true);
            // notify is false because the tip was already spoken.
            NotifyVideoEnd(userId, false);
        }
    }

    /** Our answer to an invitation did not reach the other side: the session ends. */
    public void HandleReplyVideo(long userId, char reply, int code)
    {
        // reply is a char and is logged as its number.
        Log.i(TAG, "HandleReplyVideo:" + userId + "," + (int) reply + "," + code);
        if (code != 0)
        {
            // Any failure code ends the session and speaks the end.
            NotifyVideoEnd(userId, true);
        }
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
        // Without a view there is no screen to show.
        if (getMainView() != null)
        {
            getMainView().showSimpleLoginView();
        }
    }
}
