/*
 * Gathers the static helpers the app calls from its service and activities. They cover
 * preferences, intents and activity starts, audio focus, mode and volume, wake locks, and
 * device-node reads and writes. They also cover hidden system calls reached through reflection,
 * codec queries, text checks, view sizing and dialog setup. The only state is two wake locks, made
 * on first use and reused so that each acquire and its release act on the same lock. One focus
 * listener is shared by requestAudioFocus and abandonAudioFocus. Many of the helpers that call
 * into the system catch their failures and log them, so callers get null, 0, false or nothing
 * instead of an exception.
 */
package com.jaltatix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatix.MainView;
import com.jaltatix.MyAccessibilityService;
import com.jaltatix.MyApplication;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.manager.LimitLocalFileMemoryManager;
import com.serenegiant.usb.Size;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndroidUtil
{
    private static final String TAG = "AndroidUtil";
    /**
     * Made by the first keepCPU and kept for the life of the process. It is not reference counted,
     * so one releaseCPU ends any number of keepCPU calls.
     */
    private static PowerManager.WakeLock cpuWakeLock;
    /**
     * Made by the first ScreenOn(PocService, boolean) and reused in the same way as cpuWakeLock.
     */
    private static PowerManager.WakeLock screenWakeLock;
    /**
     * A single instance is needed because abandonAudioFocus only drops a focus requested with the
     * same listener object. Focus changes are only logged; nothing is paused here.
     */
    private static final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            Log.i(TAG, "onAudioFocusChange:" + focusChange);
        }
    };

    // ---- preferences: the result has the type of the default; saving null removes the key

    public static String loadSharedPreferences(Context context, String key, String defaultValue)
    {
        // getString throws ClassCastException when the key holds another type, e.g. a value saved
        // as a Boolean.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static Integer loadSharedPreferences(Context context, String key, int defaultValue)
    {
        // The result is boxed to Integer, and the default comes back when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static Boolean loadSharedPreferences(Context context, String key, boolean defaultValue)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Booleans and Integers keep their type. Every other value is stored as its toString, so a
     * Long 5 is read back as the String "5", and only by the String overload.
     */
    public static void saveSharedPreferences(Context context, String key, Object value)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (value == null)
        {
            editor.remove(key);
        }
        else if (value instanceof Boolean)
        {
            editor.putBoolean(key, (Boolean) value);
        }
        else if (value instanceof Integer)
        {
            editor.putInt(key, (Integer) value);
        }
        else
        {
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // load right after this already sees the new value.
        editor.apply();
    }

    // ---- broadcasts and activities

    public static void sendBroadcast(Context context, String action)
    {
        context.sendBroadcast(new Intent(action));
    }

    public static void sendBroadcast(PocService service, String action, String key, String value)
    {
        service.sendBroadcast(new Intent(action).putExtra(key, value));
    }

    /**
     * Each extra is printed with its key; Bundle.get returns it untyped, so extras of any kind can
     * be logged.
     */
    public static void LogIntent(Intent intent)
    {
        Log.i(TAG, "intent:" + intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            for (String key : extras.keySet())
            {
                Log.i(TAG, "extra:" + key + "=" + extras.get(key));
            }
        }
    }

    public static void startActivity(Context context, String action)
    {
        // NEW_TASK is required when the context is not an activity, e.g. the service.
        context.startActivity(new Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startActivity(Context context, String packageName, String className)
    {
        // Starts an explicit class by package and class name, which need not belong to this app.
        context.startActivity(new Intent().setClassName(packageName, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void startMainActivity(Context context, String packageName)
    {
        // Starts the activity the package declares for the launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the device's settings.
     */
    public static void openUniproSetting(Context context)
    {
        startActivity(context, Settings.ACTION_SETTINGS);
    }

    public static void callPhone(Context context, String number)
    {
        // ACTION_CALL dials at once, with no dialer step in between, and needs the CALL_PHONE
        // permission.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * True when the home screen is the task in front.
     */
    public static boolean IsHome(Context context)
    {
        // Only the front task is asked for; with no task the answer is false.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (tasks.isEmpty())
        {
            return false;
        }
        String topPackage = tasks.get(0).topActivity.getPackageName();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Every app that answers the home intent counts, not only the default launcher.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY))
        {
            if (info.activityInfo.packageName.equals(topPackage))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The default home app, or null when none is chosen (the system resolver would ask).
     */
    public static ActivityInfo getDefaultHomeLauncherApp(MainView mainView)
    {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = mainView.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // No answer at all gives null too, besides the system resolver (package android).
        if (info == null || "android".equals(info.activityInfo.packageName))
        {
            return null;
        }
        return info.activityInfo;
    }

    public static boolean isPackageExist(PocService service, String packageName)
    {
        try
        {
            // Flags 0: only whether the package is present matters, and NameNotFoundException
            // means it is not installed.
            service.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static int getVersionCode(MainView mainView)
    {
        try
        {
            return mainView.getPackageManager().getPackageInfo(mainView.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "getVersionCode:" + e.getMessage());
            // 0 stands for an unknown version.
            return 0;
        }
    }

    /**
     * From Android O on, installing a downloaded update needs the user's permission.
     */
    public static void checkHasInstallPermissionWithO(MainView mainView)
    {
        // canRequestPackageInstalls exists only from O on; the && keeps it from being called on
        // older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mainView.getPackageManager().canRequestPackageInstalls())
        {
            // Opens this app's own page of the unknown-sources setting; the user's choice is not
            // awaited.
            mainView.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mainView.getPackageName())));
        }
    }

    /**
     * Adds or removes the app's accessibility service in the system setting (needs
     * WRITE_SECURE_SETTINGS, which only a system or adb-granted app has).
     */
    public static void enableAccessibilityService(PocService service, boolean enable)
    {
        String component = new ComponentName(service, MyAccessibilityService.class).flattenToString();
        ContentResolver resolver = service.getContentResolver();
        String enabled = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        ArrayList<String> services = new ArrayList<String>();
        if (!TextUtils.isEmpty(enabled))
        {
            // The setting is a colon-separated list of flattened component names, empty or null
            // when no service is on.
            services.addAll(Arrays.asList(enabled.split(":")));
        }
        // Removing before adding keeps the component in the list once. For example, "a/.S:pkg/.My"
        // with enable stays "a/.S:pkg/.My", and without enable it becomes "a/.S".
        services.remove(component);
        if (enable)
        {
            services.add(component);
        }
        try
        {
            Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, TextUtils.join(":", services));
            if (enable)
            {
                // The master switch is only ever turned on. On disable it stays as it is, so other
                // enabled services keep running.
                Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
            }
        }
        catch (SecurityException e)
        {
            // A missing WRITE_SECURE_SETTINGS ends up here; it is only logged and the caller is
            // not told.
            Log.e(TAG, "enableAccessibilityService:" + e.getMessage());
        }
    }

    // ---- audio

    public static void requestAudioFocus(PocService service)
    {
        AudioManager audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // AUDIOFOCUS_GAIN_TRANSIENT asks other players to pause for a short use; the result is
        // logged, not acted on.
        int result = audioManager.requestAudioFocus(audioFocusListener, Config.getCurrentStreamType(service), AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        Log.i(TAG, "requestAudioFocus:" + result);
    }

    public static void abandonAudioFocus(PocService service)
    {
        ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    }

    /**
     * Bluetooth SCO needs the communication mode; without a headset the mode is normal.
     */
    public static void updateAudioMode(PocService service)
    {
        // The mode is decided at the time of the call, so this must be called again when a headset
        // connects or leaves.
        int mode = BluetoothUtil.isBluetoothConnected(service) ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL;
        Log.i(TAG, "updateAudioMode:" + mode);
        ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setMode(mode);
    }

    /**
     * False while the phone rings or a phone call is going on.
     */
    public static boolean IsCallStateIDLE(PocService service)
    {
        int mode = ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getMode();
        // MODE_IN_COMMUNICATION, which updateAudioMode itself sets for Bluetooth, still counts as
        // idle.
        return mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_RINGTONE;
    }

    /**
     * Stops and releases a track; null (no track yet) is ignored.
     */
    public static void closeAudioTrack(AudioTrack audioTrack)
    {
        if (audioTrack == null)
        {
            return;
        }
        // stop throws IllegalStateException on a track that never initialized, so only an
        // initialized track is stopped; release runs in both cases.
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED)
        {
            audioTrack.stop();
        }
        audioTrack.release();
    }

    public static int getVolumeLevel(PocService service)
    {
        // Reads Config.getDefaultStreamType, not the current stream type that AACDecoder plays on
        // and audio focus is requested for.
        return ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(Config.getDefaultStreamType());
    }

    public static int getMaxVolumeLevel(PocService service)
    {
        // The top of the same default stream's range, i.e. the highest value getVolumeLevel can
        // return.
        return ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(Config.getDefaultStreamType());
    }

    public static void setStreamVolume(PocService service, int volume, int streamType)
    {
        ((AudioManager) service.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(streamType, volume, 0);
    }

    public static void RaiseVolume(Context context, int steps)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // One step per pass, each showing the volume panel; steps of 0 or less change nothing.
        for (int i = 0; i < steps; i++)
        {
            audioManager.adjustStreamVolume(Config.getDefaultStreamType(), AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    public static void LowerVolume(Context context, int steps)
    {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < steps; i++)
        {
            // Like RaiseVolume, one step down per pass on the default stream.
            audioManager.adjustStreamVolume(Config.getDefaultStreamType(), AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Before a recording is saved locally, frees storage if it runs short.
     */
    public static void CheckAudioMemory(PocService service)
    {
        LimitLocalFileMemoryManager.getInstance(service).startLimitLocalFile();
    }

    // ---- power, screen, vibration

    public static void keepCPU(Context context)
    {
        if (cpuWakeLock == null)
        {
            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen may turn off.
            cpuWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jaltatix:cpu");
            cpuWakeLock.setReferenceCounted(false);
        }
        // There is no timeout, so the lock is held until releaseCPU; a repeated call keeps the
        // single hold.
        cpuWakeLock.acquire();
    }

    public static void releaseCPU()
    {
        // Does nothing before the first keepCPU or while the lock is not held.
        if (isHeldCPU())
        {
            cpuWakeLock.release();
        }
    }

    public static boolean isHeldCPU()
    {
        return cpuWakeLock != null && cpuWakeLock.isHeld();
    }

    public static boolean isScreenOn(Context context)
    {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
    }

    /**
     * Wakes the screen; it then stays on for the system's screen timeout.
     */
    public static void ScreenOn(Context context)
    {
        // A new lock is made on each call and freed by its 1000 ms timeout, so nothing needs
        // releasing. ON_AFTER_RELEASE restarts the screen timeout when it ends.
        PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "jaltatix:wake");
        wakeLock.acquire(1000);
    }

    /**
     * Lights the screen, held until releaseScreen, or for 10 s when autoRelease is set.
     */
    public static void ScreenOn(PocService service, boolean autoRelease)
    {
        if (screenWakeLock == null)
        {
            screenWakeLock = ((PowerManager) service.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "jaltatix:screen");
            screenWakeLock.setReferenceCounted(false);
        }
        if (autoRelease)
        {
            // A timed hold of 10000 ms, after which the lock frees itself.
            screenWakeLock.acquire(10000);
        }
        else
        {
            // Held until releaseScreen.
            screenWakeLock.acquire();
        }
    }

    public static void releaseScreen()
    {
        if (screenWakeLock != null && screenWakeLock.isHeld())
        {
            // Also ends a timed hold before its 10 s are up.
            screenWakeLock.release();
        }
    }

    /**
     * Turns the screen off through the system's hidden call (system apps only).
     */
    public static void goToSleep(Context context)
    {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        try
        {
            // goToSleep(long) is hidden, so it is found by reflection and given a time on the
            // uptime clock. A missing method or a refused call ends in the catch and is only
            // logged.
            PowerManager.class.getMethod("goToSleep", long.class).invoke(powerManager, SystemClock.uptimeMillis());
        }
        catch (Exception e)
        {
            Log.e(TAG, "goToSleep:" + e);
        }
    }

    public static void VibratorOnce(PocService service, int milliseconds)
    {
        ((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }

    /**
     * Injects a key press on a worker thread (injection may not run on the main thread and needs
     * INJECT_EVENTS, which only system apps have).
     */
    public static void sendKeyDownUpSync(final int keyCode)
    {
        // A new thread is started on each call, and the caller returns before the key is sent.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Waits until the down and up events are handled, blocking only this worker
                    // thread.
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                }
                catch (SecurityException e)
                {
                    Log.e(TAG, "sendKeyDownUpSync:" + e.getMessage());
                }
            }
        }).start();
    }

    // ---- device files and system

    /**
     * A device node (a sysfs path, absolute or relative to the root) as a file: under the folder
     * of System property device.dir when that is set, else where the path names it.
     */
    private static File deviceNode(String path)
    {
        // For example, with device.dir set to /tmp/dev, "/sys/a/b" becomes /tmp/dev/sys/a/b, since
        // File joins even an absolute child onto the parent.
        String dir = System.getProperty("device.dir");
        return dir == null ? new File(path) : new File(dir, path);
    }

    /**
     * First line of a sysfs node, trimmed; null when it cannot be read.
     */
    public static String readFromDevice(String path)
    {
        // try-with-resources closes the reader on every path, also after a failed read.
        try (BufferedReader reader = new BufferedReader(new FileReader(deviceNode(path))))
        {
            String line = reader.readLine();
            // An empty node gives null; "1\n" gives "1".
            return line == null ? null : line.trim();
        }
        catch (IOException e)
        {
            Log.e(TAG, "readFromDevice:" + path + ":" + e.getMessage());
            return null;
        }
    }

    public static void writeToDevice(String value, String path)
    {
        try (FileOutputStream out = new FileOutputStream(deviceNode(path)))
        {
            // Writes the text exactly as given, with no newline, e.g. "1" is the single byte 0x31.
            // A failure is only logged, so the caller cannot tell that the value was not set.
            out.write(value.getBytes());
        }
        catch (IOException e)
        {
            Log.e(TAG, "writeToDevice:" + path + ":" + e.getMessage());
        }
    }

    public static void writeToDevice(int value, String path)
    {
        // The value is written as decimal text, e.g. 255 as "255".
        writeToDevice(String.valueOf(value), path);
    }

    /**
     * Sets a system property through the system's hidden call (system apps only).
     */
    public static void setSystemProperty(String key, String value)
    {
        try
        {
            // set is static, so invoke takes null as its target; a missing class or method, or an
            // exception thrown by the call, is only logged.
            Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class).invoke(null, key, value);
        }
        catch (Exception e)
        {
            Log.e(TAG, "setSystemProperty:" + key + ":" + e);
        }
    }

    /**
     * Stops Android P from showing its dialog about calls to hidden APIs.
     */
    public static void closeAndroidPDialog()
    {
        try
        {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            // The flag belongs to the current ActivityThread instance.
            Object activityThread = activityThreadClass.getDeclaredMethod("currentActivityThread").invoke(null);
            java.lang.reflect.Field field = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            // True marks the warning as already shown, so it is not shown again; where the field
            // does not exist the catch logs that and nothing else changes.
            field.setBoolean(activityThread, true);
        }
        catch (Exception e)
        {
            Log.i(TAG, "closeAndroidPDialog:" + e);
        }
    }

    /**
     * Native libraries are missing on hosts without them; the failure is only logged.
     */
    public static void loadLibrary(String name)
    {
        try
        {
            // When this fails the library is simply not loaded, and its native methods throw
            // UnsatisfiedLinkError only when called.
            System.loadLibrary(name);
        }
        catch (UnsatisfiedLinkError e)
        {
            Log.e(TAG, "loadLibrary:" + name + ":" + e.getMessage());
        }
    }

    public static void RefreshSystemAlbumFile(Context context, String path)
    {
        // Null MIME types let the scanner go by the file extension; with no callback the caller is
        // not told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static int getCameraCount()
    {
        return Camera.getNumberOfCameras();
    }

    /**
     * Logs every decoder and the types it handles.
     */
    public static void getDecoders()
    {
        // REGULAR_CODECS lists the codecs meant for normal buffer-to-buffer use.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos())
        {
            if (!info.isEncoder())
            {
                Log.i(TAG, "decoder:" + info.getName() + ":" + Arrays.toString(info.getSupportedTypes()));
            }
        }
    }

    /**
     * The camera sizes an H.264 encoder takes; sizes are turned for an orientation of 90 or 270.
     */
    public static List<Size> getMediacodecSupportedUVCPreviewSizes(List<Size> sizes, int orientation)
    {
        MediaCodecInfo.VideoCapabilities capabilities = null;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos())
        {
            // Only the first H.264 encoder found decides. With none, every size is rejected and
            // the list comes back empty.
            if (capabilities == null && info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains("video/avc"))
            {
                capabilities = info.getCapabilitiesForType("video/avc").getVideoCapabilities();
            }
        }
        List<Size> result = new ArrayList<Size>();
        for (Size size : sizes)
        {
            boolean turned = orientation % 180 != 0;
            // For 90 or 270 the size is checked with width and height swapped, e.g. 1280x720 at 90
            // is checked as 720x1280; the size itself is returned unturned.
            if (capabilities != null && capabilities.isSizeSupported(turned ? size.height : size.width, turned ? size.width : size.height))
            {
                result.add(size);
            }
        }
        return result;
    }

    // ---- text

    public static String get2GString()
    {
        return "2G";
    }

    public static String get3GString()
    {
        return "3G";
    }

    public static String get4GString()
    {
        return "4G";
    }

    public static String get2G3GString()
    {
        return "2G/3G";
    }

    /**
     * Name for Chinese speech: digits become Chinese numerals, so numbers are read digit by digit.
     */
    public static String getZhName(String name)
    {
        StringBuilder builder = new StringBuilder();
        for (char c : name.toCharArray())
        {
            // Only ASCII digits change, e.g. "A12" becomes "A一二"; all other characters are kept.
            builder.append(c >= '0' && c <= '9' ? "零一二三四五六七八九".charAt(c - '0') : c);
        }
        return builder.toString();
    }

    public static boolean IsIpAddress(String ip)
    {
        return ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    /**
     * True when the IMEI of any of the phone's slots is the given one (needs READ_PHONE_STATE).
     */
    public static boolean isLocalMachine(MainView mainView, String imei)
    {
        android.telephony.TelephonyManager telephonyManager = (android.telephony.TelephonyManager) mainView.getSystemService(Context.TELEPHONY_SERVICE);
        try
        {
            // Every slot is compared; a slot whose IMEI cannot be read gives null, which never
            // equals the given string.
            for (int slot = 0; slot < telephonyManager.getPhoneCount(); slot++)
            {
                if (imei.equals(telephonyManager.getImei(slot)))
                {
                    return true;
                }
            }
        }
        catch (SecurityException e)
        {
            // Without READ_PHONE_STATE the answer is false, the same as for another device.
            Log.e(TAG, "isLocalMachine:" + e.getMessage());
        }
        return false;
    }

    // ---- views and screen

    public static int getDrawableResourceId(String name)
    {
        Context context = MyApplication.getContext();
        // getIdentifier looks the drawable up by name in this app's package and gives 0 when no
        // drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getDp(Context context, int dimenId)
    {
        // The result is in pixels, rounded, and at least 1 for a non-zero size.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getScreenWidthPixels(MainView mainView)
    {
        // Follows the current orientation; getPortScreenWidthPixels gives a side that does not
        // change with rotation.
        return mainView.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPixels(MainView mainView)
    {
        return mainView.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Screen width in portrait, i.e. the shorter side.
     */
    public static int getPortScreenWidthPixels(MainView mainView)
    {
        DisplayMetrics metrics = mainView.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getStatusBarHeight(MainView mainView)
    {
        Resources resources = mainView.getResources();
        // Looked up by name among the platform's resources; 0 when the platform has no such
        // resource.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isSmallScreen(MainView mainView)
    {
        // The mask keeps only the size bits, so SCREENLAYOUT_SIZE_UNDEFINED (0) counts as small
        // too.
        int size = mainView.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size <= Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /**
     * Degrees the display is turned from its natural orientation.
     */
    public static int getDisplayRotation(Activity activity)
    {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation())
        {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                // ROTATION_0 and any other value give 0.
                return 0;
        }
    }

    public static boolean isVisible(TextView view)
    {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Margins in pixels.
     */
    public static void setViewMargin(TextView view, int left, int top, int right, int bottom)
    {
        // The view's parent must give it layout parameters that carry margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public static void updateViewSize(View view, int width, int height)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        // Values are pixels or MATCH_PARENT/WRAP_CONTENT; setLayoutParams asks for a new layout.
        view.setLayoutParams(params);
    }

    public static void setSelection(ListView listView, int position)
    {
        listView.setSelection(position);
    }

    /**
     * Shown on the main thread, so any thread may call it.
     */
    public static void showToast(final Context context, final String text)
    {
        // Posted to the main thread, so the toast appears after this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // ---- dialogs

    /**
     * Shows the image in a dialog; the same view can be shown again after the last dialog closed.
     */
    public static void alert(MainView mainView, ImageView imageView)
    {
        // A view can have only one parent, so it is taken out of the dialog it was last shown in
        // before being set into the new one.
        if (imageView.getParent() != null)
        {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        AlertDialog dialog = new AlertDialog.Builder(mainView).setView(imageView).create();
        setAlertDialogWindow(dialog);
        dialog.show();
    }

    /**
     * A message dialog; a button is shown only when its text id is not 0.
     */
    public static void alert(MainView mainView, String title, String message,
                             int positiveTextId, DialogInterface.OnClickListener positiveListener,
                             int neutralTextId, DialogInterface.OnClickListener neutralListener,
                             int negativeTextId, DialogInterface.OnClickListener negativeListener,
                             DialogInterface.OnDismissListener dismissListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainView).setTitle(title).setMessage(message);
        if (positiveTextId != 0)
        {
            builder.setPositiveButton(positiveTextId, positiveListener);
        }
        if (neutralTextId != 0)
        {
            builder.setNeutralButton(neutralTextId, neutralListener);
        }
        if (negativeTextId != 0)
        {
            builder.setNegativeButton(negativeTextId, negativeListener);
        }
        builder.setOnDismissListener(dismissListener);
        AlertDialog dialog = builder.create();
        setAlertDialogWindow(dialog);
        dialog.show();
        // The buttons exist only once the dialog is shown, so the focus setup comes after show.
        setAlertDialogButton(dialog);
    }

    /**
     * Dialogs take the full screen width (called before show).
     */
    public static void setAlertDialogWindow(AlertDialog dialog)
    {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void setAlertDialogButton(AlertDialog dialog)
    {
        setAlertDialogButton(dialog, true);
    }

    /**
     * Makes the shown buttons reachable by keys (called after show). With requestFocus the first
     * of them takes the focus; without it the focus stays in the dialog's own view, such as a
     * list or a text field.
     */
    public static void setAlertDialogButton(AlertDialog dialog, boolean requestFocus)
    {
        // With requestFocus, the first visible button in this order (negative, neutral, positive)
        // takes the focus.
        int[] whichButtons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE};
        for (int which : whichButtons)
        {
            Button button = dialog.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE)
            {
                button.setFocusable(true);
                if (requestFocus)
                {
                    button.requestFocus();
                    // Cleared so that no later button takes the focus from the first one.
                    requestFocus = false;
                }
            }
        }
    }

    /**
     * Message and buttons in 18 sp (called after show).
     */
    public static void setAlertDialogTextSize(AlertDialog dialog)
    {
        // android.R.id.message is the dialog's message view; it is null when the dialog has no
        // message.
        TextView message = dialog.findViewById(android.R.id.message);
        if (message != null)
        {
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        int[] whichButtons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE};
        for (int which : whichButtons)
        {
            Button button = dialog.getButton(which);
            // Buttons that were never set up come back null and are skipped.
            if (button != null)
            {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
    }

    /**
     * Closes a showing dialog from any thread; a dialog never built (null) is ignored.
     */
    public static void dismissDialog(AlertDialog dialog)
    {
        // A second call after the dialog has closed does nothing.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
}
