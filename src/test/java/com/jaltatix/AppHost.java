package com.jaltatix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bozhou.BoZhouManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of Android that Robolectric leaves to the caller: it creates the application from
 * the manifest, the launcher activity, and each activity or service the app starts, and runs the
 * main looper. Used by AppLauncher (the start command) and by the tests.
 */
public class AppHost
{
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private Activity activity;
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
        application();
        // The device firmware's light service that MAX11 asks for (stand-in, stubs/java/android/bozhou).
        ((ShadowContextImpl) Shadow.extract(application().getBaseContext())).setSystemService("peldazo", new BoZhouManager());
        startActivity(com.syraren.m4w.FaceWelcomActivity.class, null);
        pump();
        return activity;
    }

    /**
     * The body cameras' firmware, installed before start: the parameter service ParameterManager
     * binds to (V5A1; stand-in com.parameter.service.CommonService, another package's service, so
     * not in the app's manifest), and the HD201's sysfs nodes (com.veltedex.syraren.LightPath) as
     * files under the folder of System property device.dir. Returns the parameter service.
     */
    public static ICommonProcessor installBodyCameraFirmware() throws ReflectiveOperationException
    {
        IBinder parameterService = Robolectric.setupService(CommonService.class).onBind(null);
        shadowOf(application()).setComponentNameAndServiceForBindService(
                new ComponentName("com.parameter", "com.parameter.service.CommonService"), parameterService);
        String dir = System.getProperty("device.dir");
        for (Field node : LightPath.class.getFields()) {
            String path = (String) node.get(null);
            if (!path.startsWith(dir)) {
                node.set(null, dir + path);
                new File(dir + path).getParentFile().mkdirs();
            }
        }
        return ICommonProcessor.Stub.asInterface(parameterService);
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
                    throw new IllegalStateException(e);
                }
            }
        }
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
        activity.dispatchKeyEvent(new KeyEvent(action, code));
        pump();
    }

    /** The view with this id name, in the showing dialog first, then in the activity's window. */
    public View view(String idName)
    {
        int id = application().getResources().getIdentifier(idName, "id", application().getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = (dialog != null && dialog.isShowing()) ? dialog.findViewById(id) : null;
        return view != null ? view : activity.getWindow().getDecorView().findViewById(id);
    }

    public String text(String idName)
    {
        return ((TextView) view(idName)).getText().toString();
    }

    public void click(String idName)
    {
        view(idName).performClick();
        pump();
    }

    /** The window's view tree with its texts, and the dialog and toast showing. */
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
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
