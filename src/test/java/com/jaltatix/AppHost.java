package com.jaltatix;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bozhou.BoZhouManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.mcptt.update.UpdateService;
import com.jaltatix.stubs.ShadowSurfaceView;
import com.parameter.ICommonProcessor;
import com.parameter.service.CommonService;
import com.veltedex.syraren.LightPath;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of Android that Robolectric leaves to the caller: it creates the application from
 * the manifest, the launcher activity, and each activity or service the app starts, runs the main
 * looper, gives the window on top the input focus and delivers keys as Android's input does. Used by
 * AppLauncher (the start command) and by the tests.
 */
public class AppHost
{
    /** The host that started the app last: Android's input, for the keys the app injects (ShadowHostInstrumentation). */
    static AppHost running;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private Activity activity;
    private MyAccessibilityService accessibilityService;
    private Window focusedWindow;
    /**
     * Whether Android's clock follows the real one, as on a device (the start command), rather than
     * passing only as waitMs or a test lets it (tests). The app's own code reads the real clock while
     * the classes Robolectric instruments (PocEngine) read Android's, so they agree only in real time.
     */
    public boolean realTime;
    private byte[] heard = new byte[0];
    private int heardPosition;
    /** Milliseconds of sound the app played (AudioTrack writes) since the last screen. */
    private final AtomicLong played = new AtomicLong();

    {
        // The microphone: what hear() gave it, then silence; a read blocks as long as the sound it
        // returns lasts, as a real one does. The media player: each sound plays for half a second.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource()
        {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking)
            {
                try {
                    Thread.sleep(size * 1000L / (record.getSampleRate() * record.getChannelCount() * 2));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                synchronized (AppHost.this) {
                    int count = Math.min(size, heard.length - heardPosition);
                    System.arraycopy(heard, heardPosition, audioData, offset, count);
                    Arrays.fill(audioData, offset + count, offset + size, (byte) 0);
                    heardPosition += count;
                }
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowAudioTrack.addAudioDataListener((track, data, format) ->
                played.addAndGet(data.length * 1000L / Math.max(1, format.getSampleRate() * format.getChannelCount() * 2)));
    }

    /** The microphone hears this 16-bit PCM next (at the recording's rate), then silence again. */
    public synchronized void hear(byte[] pcm)
    {
        heard = pcm.clone();
        heardPosition = 0;
    }

    /** Sets the device model and board (either may be null) before the application is created. */
    public static void setDevice(String model, String board)
    {
        if (model != null && !model.isEmpty()) {
            ShadowBuild.setModel(model);
        }
        if (board != null && !board.isEmpty()) {
            ShadowBuild.setBoard(board);
        }
    }

    public static Application application()
    {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app as the launcher icon does. */
    public Activity start()
    {
        running = this;
        application();
        // The device firmware's light service that MAX11 asks for (stand-in, stubs/java/android/bozhou).
        ((ShadowContextImpl) Shadow.extract(application().getBaseContext())).setSystemService("peldazo", new BoZhouManager());
        startActivity(com.syraren.m4w.FaceWelcomActivity.class, null);
        pump();
        return activity;
    }

    /**
     * The sysfs nodes that the body cameras' handlers write and read (AndroidUtil.writeToDevice,
     * readFromDevice), with the value each holds at boot: lights off, the light sensor in daylight.
     */
    private static final String[] DeviceNodes = {
            "/sys/class/leds/red/brightness=0", "/sys/class/leds/green/brightness=0", "/sys/class/leds/keyboard-backlight/brightness=0",
            "/sys/class/leds/jsd_red/brightness=0", "/sys/class/leds/jsd_blue/brightness=0",
            "/sys/devices/platform/led_ctrl/gpio_led_red=0", "/sys/devices/platform/led_ctrl/gpio_led_redpilot=0",
            "/sys/devices/platform/led_ctrl/gpio_led_IR=1", "/sys/devices/platform/led_ctrl/gpio_led_IR2=0",
            "/sys/devices/platform/led_ctrl/gpio_led_laser=0", "/sys/kernel/custom_gpio/led2_enable=0",
            "/sys/devices/platform/zzx-misc/rgb_led_stats=00000000 0 0 0 0 0 0", "/sys/devices/platform/zzx-misc/ir_cut_stats=0",
            "/sys/devices/platform/zzx-misc/ir_led_stats=0", "/sys/devices/platform/zzx-misc/flash_stats=0",
            "/sys/bus/platform/devices/light_sensor/value=300", "/sys/bus/platform/devices/light_sensor/high_illum=200",
            "/sys/bus/platform/devices/light_sensor/low_illum=50", "/sys/bus/spmi/devices/qpnp-vadc-15/light_adc=Result:300000 Raw:0",
            "/sys/devices/platform/soc/soc:leds/leds/i-red/brightness=0", "/sys/devices/platform/soc/soc:leds/leds/i-green/brightness=0",
            "/sys/devices/platform/soc/soc:xyc_lightsensor/ir_enable=0", "/sys/devices/platform/soc/soc:qcom,ir-cut/ircut=0"};

    /**
     * The body cameras' firmware, installed before start: the parameter service ParameterManager
     * binds to (V5A1; stand-in com.parameter.service.CommonService, another package's service, so
     * not in the app's manifest), the sysfs nodes above and the HD201's
     * (com.veltedex.syraren.LightPath) as files under the folder of System property device.dir.
     * Returns the parameter service.
     */
    public static ICommonProcessor installBodyCameraFirmware() throws ReflectiveOperationException, IOException
    {
        IBinder parameterService = Robolectric.setupService(CommonService.class).onBind(null);
        ComponentName parameterName = new ComponentName("com.parameter", "com.parameter.service.CommonService");
        shadowOf(application()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(parameterName), parameterName, parameterService);
        String dir = System.getProperty("device.dir");
        for (String node : DeviceNodes) {
            String[] pathAndValue = node.split("=");
            File file = new File(dir, pathAndValue[0]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), pathAndValue[1].getBytes());
        }
        for (Field node : LightPath.class.getFields()) {
            String path = (String) node.get(null);
            if (!path.startsWith(dir)) {
                node.set(null, dir + path);
                new File(dir + path).getParentFile().mkdirs();
            }
        }
        return ICommonProcessor.Stub.asInterface(parameterService);
    }

    /**
     * The update service of GaoDaE320's firmware (stand-in com.cyvolio.mcptt.update.UpdateService),
     * registered for binding by its action and package when the device is that model.
     */
    public static void installUpdateService()
    {
        if ("GaoDaE320".equals(Build.MODEL)) {
            ComponentName name = new ComponentName("com.cyvolio.mcptt.update", UpdateService.class.getName());
            shadowOf(application()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.cyvolio.mcptt.update.updateservice_aidl").setPackage(name.getPackageName()), name,
                    Robolectric.setupService(UpdateService.class).onBind(null));
        }
    }

    public Activity activity()
    {
        return activity;
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Class<?> cls, Intent intent)
    {
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        activity = controller.setup().windowFocusChanged(true).get();
    }

    /** Creates and starts what the app asked for, then runs what is due on the main looper. */
    @SuppressWarnings("unchecked")
    public void pump()
    {
        ShadowApplication app = shadowOf(application());
        boolean again = true;
        while (again) {
            again = false;
            if (realTime) {
                SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            }
            shadowOf(Looper.getMainLooper()).idle();
            again = focusTopWindow();
            Intent intent;
            while ((intent = app.getNextStartedService()) != null) {
                again = true;
                if (intent.getComponent() == null) {
                    continue; // another app's service (named by package), not installed here
                }
                try {
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                    ServiceController<? extends Service> controller = services.get(cls);
                    if (controller == null) {
                        controller = Robolectric.buildService(cls, intent).create();
                        services.put(cls, controller);
                    }
                    controller.withIntent(intent).startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            while ((intent = app.getNextStartedActivity()) != null) {
                again = true;
                if (intent.getComponent() == null) {
                    continue; // another app's screen (dialer, settings), not installed here
                }
                try {
                    startActivity(Class.forName(intent.getComponent().getClassName()), intent);
                } catch (ClassNotFoundException e) {
                    // another app's screen (an installer), not installed here
                }
            }
        }
    }

    /**
     * As Android's window manager does, gives the input focus to the window on top, the dialog
     * showing or else the activity's, and takes it from the one that had it. True when it moved.
     */
    private boolean focusTopWindow()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Window top = dialog != null && dialog.isShowing() ? dialog.getWindow() : activity == null ? null : activity.getWindow();
        if (top == null || top == focusedWindow || top.getDecorView().getViewRootImpl() == null) {
            return false;
        }
        if (focusedWindow != null && focusedWindow.getDecorView().getViewRootImpl() != null) {
            ((ShadowViewRootImpl) Shadow.extract(focusedWindow.getDecorView().getViewRootImpl())).callWindowFocusChanged(false);
        }
        ((ShadowViewRootImpl) Shadow.extract(top.getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        focusedWindow = top;
        return true;
    }

    /** Lets the given time pass, for the app's threads and for what it posted on the main looper. */
    public void waitMs(long ms)
    {
        long end = System.currentTimeMillis() + ms;
        for (long passed = 0; realTime ? System.currentTimeMillis() < end : passed < ms; passed += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (!realTime) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            pump();
        }
    }

    public void broadcast(Intent intent)
    {
        application().sendBroadcast(intent);
        pump();
    }

    public void key(int action, int code)
    {
        dispatchKey(new KeyEvent(action, code));
        pump();
    }

    /**
     * A key held for ms as Android delivers it: down, after the key repeat timeout a repeat marked
     * as the long press, a repeat at each repeat delay after that, and up.
     */
    public void longKey(int code, long ms)
    {
        long down = SystemClock.uptimeMillis();
        dispatchKey(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
        long held = Math.min(ms, ViewConfiguration.getKeyRepeatTimeout());
        waitMs(held);
        for (int repeat = 1; held < ms; repeat++) {
            dispatchKey(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, repeat, 0, 0, 0,
                    repeat == 1 ? KeyEvent.FLAG_LONG_PRESS : 0));
            long delay = Math.min(ms - held, ViewConfiguration.getKeyRepeatDelay());
            waitMs(delay);
            held += delay;
        }
        dispatchKey(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        pump();
    }

    /**
     * A key as Android's input delivers it: to the enabled accessibility service first when its
     * config asks to filter keys, then, unless the service took it, to the focused window (see
     * focusTopWindow), whose views move the focus on arrow keys and click on enter.
     */
    void dispatchKey(KeyEvent event)
    {
        MyAccessibilityService filter = keyFilter();
        if (filter != null && filter.onKeyEvent(event)) {
            return;
        }
        focusedWindow.getDecorView().getViewRootImpl().dispatchInputEvent(event);
    }

    /** Turns the app's accessibility service on or off, as the user does in Android's accessibility settings. */
    public void accessibility(boolean on)
    {
        ContentResolver resolver = application().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                on ? new ComponentName(application(), MyAccessibilityService.class).flattenToString() : null);
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, on ? 1 : 0);
        keyFilter(); // Android connects an enabled service at once
    }

    /**
     * The app's accessibility service while Android's settings enable it, connected as Android
     * connects it, when its config (the manifest's meta-data) asks to filter keys; else null.
     */
    private MyAccessibilityService keyFilter()
    {
        ContentResolver resolver = application().getContentResolver();
        String enabled = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        ComponentName component = new ComponentName(application(), MyAccessibilityService.class);
        boolean on = false;
        for (String name : enabled == null ? new String[0] : enabled.split(":")) {
            on |= component.equals(ComponentName.unflattenFromString(name));
        }
        if (!on || Settings.Secure.getInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 0) {
            return null;
        }
        if (accessibilityService == null) {
            accessibilityService = Robolectric.setupService(MyAccessibilityService.class);
            accessibilityService.onServiceConnected();
        }
        try {
            PackageManager packageManager = application().getPackageManager();
            AccessibilityServiceInfo info = new AccessibilityServiceInfo(packageManager.resolveService(
                    new Intent().setComponent(component), PackageManager.GET_META_DATA), application());
            return (info.flags & AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS) != 0 ? accessibilityService : null;
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view with this id name (see views), or null. */
    public View view(String idName)
    {
        List<View> views = views(idName);
        return views.isEmpty() ? null : views.get(0);
    }

    /**
     * The views with this id name, the app's or else Android's own (button1, text1), in the
     * showing dialog first, then in the activity's window.
     */
    private List<View> views(String idName)
    {
        int id = application().getResources().getIdentifier(idName, "id", application().getPackageName());
        if (id == 0) {
            id = application().getResources().getIdentifier(idName, "id", "android");
        }
        List<View> views = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            find(dialog.getWindow().getDecorView(), id, views);
        }
        find(activity.getWindow().getDecorView(), id, views);
        return views;
    }

    private static void find(View view, int id, List<View> views)
    {
        if (view.getId() == id) {
            views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, views);
            }
        }
    }

    public String text(String idName)
    {
        return ((TextView) view(idName)).getText().toString();
    }

    public void click(String idName)
    {
        click(idName, null);
    }

    /**
     * Taps the view with this id name (see views) that shows text (any when null), as a tap does:
     * the view or its nearest clickable parent takes it, and in a list row the tap picks the row
     * (onItemClick). False when there is no such view.
     */
    public boolean click(String idName, String text)
    {
        for (View view : views(idName)) {
            if (text == null || (view instanceof TextView && text.contentEquals(((TextView) view).getText()))) {
                View tapped = view;
                while (!tapped.isClickable() && tapped.getParent() instanceof View && !(tapped.getParent() instanceof AdapterView)) {
                    tapped = (View) tapped.getParent();
                }
                if (!tapped.isClickable() && tapped.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) tapped.getParent();
                    int position = list.getPositionForView(tapped);
                    list.performItemClick(tapped, position, list.getItemIdAtPosition(position));
                } else {
                    (tapped.isClickable() ? tapped : view).performClick();
                }
                pump();
                return true;
            }
        }
        return false;
    }

    /** The window's view tree with its texts and the focused view, and the dialog and toast showing. */
    public String screen()
    {
        StringBuilder out = new StringBuilder();
        tree(activity.getWindow().getDecorView(), "", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            tree(dialog.getWindow().getDecorView(), "  ", out);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            out.append("toast: ").append(toast).append('\n');
        }
        out.append("sound: ").append(played.getAndSet(0)).append(" ms played\n");
        return out.toString();
    }

    private static void tree(View view, String indent, StringBuilder out)
    {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof SurfaceView) {
            out.append(" (").append(((ShadowSurfaceView) Shadow.extract(view)).getPictureCount()).append(" pictures shown)");
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() > 0) {
            out.append(" [").append(view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId())).append(']');
        }
        out.append(view == view.getRootView().findFocus() ? " (focused)\n" : "\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
