package com.jaltatix;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jaltatix.common.Config;
import com.jaltatix.stubs.Drone;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * The start command: runs the app under Robolectric as Android would, then takes commands, one a
 * line, from the file named by -Dlauncher.input or from standard input:
 * <pre>
 * broadcast ACTION [key=value | key:int=1 | key:long=1 | key:bool=true ...]
 * key down|up CODE        (a number or a name such as KEYCODE_F1, to the activity)
 * click VIEW_ID_NAME
 * text VIEW_ID_NAME VALUE
 * wait MS                 (lets that much time pass for the looper and the app's threads)
 * screen                  (prints the window's view tree with its texts, the dialog and the toast)
 * drone LAT LON SPEED HEIGHT YAW  (on a drone build, 367 or 373: the drone flies there and sends its video)
 * quit
 * </pre>
 * -Ddevice.model and -Ddevice.board set the device before the app starts; -Dversion.type runs the
 * code of another version type (Config.VersionType).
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
        AppHost.setDevice(System.getProperty("device.model"), System.getProperty("device.board"));
        AppHost.installBodyCameraFirmware();
        AppHost.installUpdateService();
        String versionType = System.getProperty("version.type");
        if (versionType != null && !versionType.isEmpty()) {
            com.jaltatix.common.Config.VersionType = Integer.parseInt(versionType);
        }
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
            switch (words[0]) {
                case "broadcast":
                    host.broadcast(intent(line.trim().split("\\s+")));
                    break;
                case "key":
                    int code = words[2].matches("\\d+") ? Integer.parseInt(words[2]) : KeyEvent.keyCodeFromString(words[2]);
                    host.key("down".equals(words[1]) ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, code);
                    break;
                case "click":
                    host.click(words[1]);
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
                    String[] values = line.trim().split("\\s+");
                    drone.fly(Double.parseDouble(values[1]), Double.parseDouble(values[2]), Integer.parseInt(values[3]),
                            Integer.parseInt(values[4]), Double.parseDouble(values[5]));
                    host.pump();
                    break;
                case "quit":
                    return;
                default:
                    System.out.println("unknown command: " + words[0]);
            }
        }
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
            } else {
                intent.putExtra(key[0], value);
            }
        }
        return intent;
    }
}
