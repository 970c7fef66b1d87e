package com.jaltatix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jaltatix.common.Config;
import com.jaltatix.session.VideoSession;
import com.jaltatix.stubs.Drone;
import com.jaltatix.stubs.ShadowPocEngine;
import com.peldazo.mode.ModeManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app under Robolectric as Android would, then takes commands, one a
 * line, from the file named by -Dlauncher.input or from standard input:
 * <pre>
 * broadcast ACTION [key=value | key:int=1 | key:long=1 | key:bool=true | key:key=CODE,down|up ...]
 * key down|up CODE        (a number or a name such as KEYCODE_F1, as a pressed key)
 * key long CODE [MS]      (held MS, default 1000: down, repeats, up)
 * accessibility on|off    (the app's accessibility service, as in Android's settings)
 * click VIEW_ID_NAME [TEXT]  (the app's id or Android's, e.g. button1, text1; TEXT: the one showing it)
 * text VIEW_ID_NAME VALUE
 * location gps|network LAT LON ACCURACY  (a fix of Android's location manager)
 * tilt X Y Z              (an accelerometer reading, m/s2)
 * mode NAME               (MAX11: the mode switch, NONE, SINGLE_PUBLIC, SINGLE_PRIVATE, MULTI_PUBLIC, MULTI_PRIVATE)
 * wait MS                 (lets that much time pass for the looper and the app's threads)
 * screen                  (prints the window's view tree with its texts, images and the focused view, the dialog, the toast and the sound played)
 * drone LAT LON SPEED HEIGHT YAW  (on a drone build, 367 or 373: the drone flies there and sends its video)
 * invite USERID video|voice       (that member of the engine stand-in's roster calls the app)
 * quit
 * </pre>
 * -Ddevice.model and -Ddevice.board set the device before the app starts; -Dversion.type runs the
 * code of another version type (Config.VersionType); -Dlog=true prints the log to standard output.
 * The device has an accelerometer, and the app's permissions are granted, as on the app's devices.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLauncher
{
    public static void main(String[] args)
    {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception
    {
        for (String name : new String[] {"poc.roster", "device.storage"}) {
            if ("".equals(System.getProperty(name))) {
                System.clearProperty(name); // not given to mvn (pom.xml passes it empty)
            }
        }
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        AppHost.setDevice(System.getProperty("device.model"), System.getProperty("device.board"));
        String versionType = System.getProperty("version.type");
        if (versionType != null && !versionType.isEmpty()) {
            Config.VersionType = Integer.parseInt(versionType);
        }
        AppHost.installBodyCameraFirmware();
        AppHost.installUpdateService();
        shadowOf(AppHost.application()).grantPermissions(AppHost.application().getPackageManager().getPackageInfo(
                AppHost.application().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        SensorManager sensors = AppHost.application().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ShadowAlarmManager.setAutoSchedule(true); // alarms go off as time passes, as on a device
        AppHost host = new AppHost();
        host.realTime = true;
        host.start();
        String input = System.getProperty("launcher.input");
        BufferedReader in = new BufferedReader(input == null || input.isEmpty()
                ? new InputStreamReader(System.in) : new FileReader(input));
        String line;
        Drone drone = null;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            String[] values = line.trim().split("\\s+");
            switch (words[0]) {
                case "broadcast":
                    host.broadcast(intent(values));
                    break;
                case "key":
                    if ("long".equals(words[1])) {
                        host.longKey(keyCode(values[2]), values.length > 3 ? Long.parseLong(values[3]) : 1000);
                    } else {
                        host.key("down".equals(words[1]) ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode(words[2]));
                    }
                    break;
                case "accessibility":
                    host.accessibility("on".equals(words[1]));
                    break;
                case "click":
                    if (!host.click(words[1], words.length > 2 ? words[2] : null)) {
                        System.out.println("no view " + line.trim().substring(6));
                    }
                    break;
                case "text":
                    ((TextView) host.view(words[1])).setText(words.length > 2 ? words[2] : "");
                    host.pump();
                    break;
                case "wait":
                    host.waitMs(Long.parseLong(words[1]));
                    break;
                case "screen":
                    System.out.print(host.screen());
                    break;
                case "drone":
                    if (drone == null) {
                        drone = new Drone(Config.VersionType);
                        drone.startVideo();
                    }
                    drone.fly(Double.parseDouble(values[1]), Double.parseDouble(values[2]), Integer.parseInt(values[3]),
                            Integer.parseInt(values[4]), Double.parseDouble(values[5]));
                    host.pump();
                    break;
                case "location":
                    Location location = new Location(values[1]);
                    location.setLatitude(Double.parseDouble(values[2]));
                    location.setLongitude(Double.parseDouble(values[3]));
                    location.setAccuracy(Float.parseFloat(values[4]));
                    location.setTime(System.currentTimeMillis());
                    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    ShadowLocationManager locationManager = shadowOf(AppHost.application().getSystemService(LocationManager.class));
                    locationManager.setProviderEnabled(values[1], true); // a fix comes while its provider is on
                    locationManager.simulateLocation(location);
                    host.pump();
                    break;
                case "tilt":
                    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                            .setValues(new float[] {Float.parseFloat(values[1]), Float.parseFloat(values[2]), Float.parseFloat(values[3])})
                            .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
                    host.pump();
                    break;
                case "mode":
                    ModeManager.getInstance().setCurrentMode(ModeManager.Mode.valueOf(words[1]));
                    host.pump();
                    break;
                case "invite":
                    ((ShadowPocEngine) Shadow.extract(PocService.Self.engine)).inviteFrom(Long.parseLong(words[1]),
                            "voice".equals(words[2]) ? VideoSession.Mode_VoiceCall : VideoSession.Mode_VideoCall);
                    host.pump();
                    break;
                case "quit":
                    return;
                default:
                    System.out.println("unknown command: " + words[0]);
            }
        }
    }

    private static int keyCode(String code)
    {
        return code.matches("\\d+") ? Integer.parseInt(code) : KeyEvent.keyCodeFromString(code);
    }

    private static Intent intent(String[] words)
    {
        Intent intent = new Intent(words[1]);
        for (int i = 2; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            String[] key = pair[0].split(":", 2);
            String type = key.length > 1 ? key[1] : "";
            String value = pair.length > 1 ? pair[1] : "";
            if ("int".equals(type)) {
                intent.putExtra(key[0], Integer.parseInt(value));
            } else if ("long".equals(type)) {
                intent.putExtra(key[0], Long.parseLong(value));
            } else if ("bool".equals(type)) {
                intent.putExtra(key[0], Boolean.parseBoolean(value));
            } else if ("key".equals(type)) {
                String[] event = value.split(",", 2);
                intent.putExtra(key[0], new KeyEvent("up".equals(event[1]) ? KeyEvent.ACTION_UP : KeyEvent.ACTION_DOWN, keyCode(event[0])));
            } else {
                intent.putExtra(key[0], value);
            }
        }
        return intent;
    }
}
