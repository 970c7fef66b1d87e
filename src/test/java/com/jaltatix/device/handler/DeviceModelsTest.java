/*
 * Starts the whole app on a simulated host as one hardware model per test, sends that model's key
 * broadcasts, and checks what the service does in response. The checks cover talk state, the panel
 * shown (PocService.ShowType), the selected and active group, and the text last spoken. start sets
 * the model and saved login, then requires the service to be online in the Warehouse group; every
 * test begins there. Static state that outlives a test is reset around it: the prompt singleton
 * before each test, and a T3801 handler's sockets after it. The T3801 tests read what the app
 * wrote to its GPIO and serial sockets, and feed serial input, through files under the device.dir
 * directory.
 */
package com.jaltatix.device.handler;

import android.app.NotificationManager;
import android.bozhou.BoZhouManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.jaltatix.AppHost;
import com.jaltatix.PocEngine;
import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.manager.VoiceBroadcastManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.GpioControl;
import com.peldazo.mode.ModeManager;
import com.peldazo.mode.config.GlobalConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the model set, the service picks the model's handler, and its hotkey broadcasts reach the
 * service as the handler's code says.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceModelsTest
{
    /**
     * Ids of the logged-in account's two groups; start checks that the first is the active one.
     */
    static final long WAREHOUSE = 2001;
    static final long NIGHT_SHIFT = 2002;

    AppHost host;
    PocService service;

    @Before
    public void freshPromptManager()
    {
        // The prompt manager is a singleton that keeps the service it was first made with.
        ReflectionHelpers.setStaticField(VoiceBroadcastManager.class, "instance", null);
    }

    /** A T3801's sockets are closed, so its serial reading thread does not outlive the test. */
    @After
    public void releaseT3801()
    {
        // deviceHandler is read by reflection; instanceof is false for other models and for null,
        // so only a T3801 is released.
        if (service != null && ReflectionHelpers.getField(service, "deviceHandler") instanceof T3801)
        {
            ((T3801) ReflectionHelpers.getField(service, "deviceHandler")).release();
        }
    }

    /** Starts the app as the given model, logged in as alice (groups Warehouse, Night Shift). */
    void start(String model)
    {
        // Set before the host starts, so the service created by start picks this model's handler.
        AppHost.setDevice(model, null);
        // Saved credentials let the service log in during host.start, which the online check below
        // relies on.
        AndroidUtil.saveSharedPreferences(AppHost.application(), "Account", "alice");
        AndroidUtil.saveSharedPreferences(AppHost.application(), "Password", "alice123");
        host = new AppHost();
        host.start();
        service = PocService.Self;
        assertTrue(service.isOnLine());
        assertEquals(WAREHOUSE, service.GetActiveGroupId());
    }

    void send(String... actions)
    {
        for (String action : actions)
        {
            // Each intent has been handled by the time host.broadcast returns, as the assertions
            // after send rely on.
            host.broadcast(new Intent(action));
        }
    }

    String spoken()
    {
        // Reads the latest utterance of the newest text-to-speech instance, so only the last
        // prompt is seen.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void baoJieTalksOnItsPttBroadcastsOpensPanelsOnHotkeysAndSpeaksTheNetMode()
    {
        start("BaoJie");
        send("android.intent.action.ptt.down");
        assertTrue(service.isPTTDown());
        send("android.intent.action.ptt.up");
        assertFalse(service.isPTTDown());

        send("unipro.hotkey.p3.down", "unipro.hotkey.p3.up");
        // The panel number is checked together with the prompt spoken for it; 2 comes with the
        // user-selection prompt here and in the OuBiao test.
        assertEquals(2, PocService.ShowType);
        assertEquals(service.getString(R.string.EnterUserSelection), spoken());

        // The handset's network mode reply (to unipro.netmode.get) is spoken.
        host.broadcast(new Intent("unipro.netmode").putExtra("index", 4));
        // An index of 4 in the reply is spoken as AndroidUtil's 4G text.
        assertEquals(AndroidUtil.get4GString(), spoken());
    }

    @Test
    public void baoJieSelectKeySpeaksItsPromptAgainOverTheSamePrompt()
    {
        start("BaoJie");
        // Both presses are handled in one turn of the main looper, before the first prompt ends.
        AppHost.application().sendBroadcast(new Intent("android.ptt.select.idle"));
        send("android.ptt.select.idle");
        // Counting occurrences in the whole spoken list shows the same prompt was spoken twice and
        // not dropped as a repeat.
        assertEquals(2, Collections.frequency(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList(),
                service.getString(R.string.ExitSelection)));
    }

    @Test
    public void dj015DigitsFilterTheFriendPanelUntilAnotherPanelShows()
    {
        // DJ015 goes in setDevice's second argument, not in the model name that start takes.
        AppHost.setDevice(null, "DJ015");
        start(null);
        send("unipro.hotkey.p1.down", "unipro.hotkey.p1.up");
        // Panel 3 is the friend panel that the typed digits filter.
        assertEquals(3, PocService.ShowType);
        // Warehouse is open: alice 1001, bob 1002, carol 1003; the typed digits add up.
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2);
        assertTrue(host.screen().contains("Bob Turner"));
        assertFalse(host.screen().contains("Carol Hughes"));
        // The filter is now 20, which none of the accounts matches, so 1002's row disappears as
        // well.
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
        assertFalse(host.screen().contains("Bob Turner"));

        // A long p1 press switches to panel 2, where the filter no longer applies and 1003's row
        // shows again.
        send("unipro.hotkey.p1.down", "unipro.hotkey.p1.long");
        assertEquals(2, PocService.ShowType);
        assertTrue(host.screen().contains("Carol Hughes"));
    }

    @Test
    public void gaoDaE320KnobDoublePressSwitchesTheKnobToVolume()
    {
        start("GaoDaE320");
        // A device's clock has run a while; the host's starts near 0, inside the double-press window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The knob starts in its custom function; two rotary presses inside the double-press
        // window switch it to volume.
        assertEquals(GaoDaE320.KnobFunction_Custom, GaoDaE320.getCurrentKnobFunction());
        send("alk.hotkey.rotary.up", "alk.hotkey.rotary.up");
        assertEquals(GaoDaE320.KnobFunction_ChangeVolume, GaoDaE320.getCurrentKnobFunction());
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Volume mode posts one notification, which is removed once the knob returns to custom
        // below.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Starting from 5 makes the step visible: one left turn leaves the volume at 6.
        audio.setStreamVolume(Config.getDefaultStreamType(), 5, 0);
        send("alk.hotkey.rotary.left");
        assertEquals(6, audio.getStreamVolume(Config.getDefaultStreamType()));

        // A second double press toggles back to the custom function.
        send("alk.hotkey.rotary.up", "alk.hotkey.rotary.up");
        assertEquals(GaoDaE320.KnobFunction_Custom, GaoDaE320.getCurrentKnobFunction());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void ctyonGTKnobEntersOrSelectsTheNextGroupByKnobFunction()
    {
        start("CtyonGT");
        // The knob function is read from shared preferences, so changing it between broadcasts
        // takes effect on the next key.
        AndroidUtil.saveSharedPreferences(service, Constant.KnobFunction, 1);
        // With function 1, keyCode 30 makes the next group active at once.
        host.broadcast(new Intent("com.ctyon.getunlock.by.dpad").putExtra("keyCode", "30"));
        assertEquals(NIGHT_SHIFT, service.GetActiveGroupId());

        AndroidUtil.saveSharedPreferences(service, Constant.KnobFunction, 0);
        // With function 0, keyCode 19 only moves the selection: the active group stays Night Shift
        // and the selection moves on to Warehouse.
        host.broadcast(new Intent("com.ctyon.getunlock.by.dpad").putExtra("keyCode", "19"));
        assertEquals(NIGHT_SHIFT, service.GetActiveGroupId());
        assertEquals(WAREHOUSE, service.getSelectGroupId());
        // The selection shows on the group panel, where ENTER enters it.
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        assertEquals(WAREHOUSE, service.GetActiveGroupId());
    }

    @Test
    public void ouBiaoSelectsOnShortPressesAndSwitchesToUsersOnALongP1()
    {
        start("OuBiao");
        // A short p3 selects the next group and speaks its name; a short p1 then enters that
        // selection.
        send("unipro.hotkey.p3.down", "unipro.hotkey.p3.up");
        assertEquals(NIGHT_SHIFT, service.getSelectGroupId());
        assertEquals("Night Shift", spoken());
        send("unipro.hotkey.p1.down", "unipro.hotkey.p1.up");
        assertEquals(NIGHT_SHIFT, service.GetActiveGroupId());

        // After a long event the up does nothing.
        send("unipro.hotkey.p3.down", "unipro.hotkey.p3.long", "unipro.hotkey.p3.up");
        // After the long p3, no group is selected (0).
        assertEquals(0, service.getSelectGroupId());
        send("unipro.hotkey.p1.down", "unipro.hotkey.p1.long", "unipro.hotkey.p1.up");
        assertEquals(2, PocService.ShowType);
        assertEquals(service.getString(R.string.EnterUserSelection), spoken());
    }

    @Test
    public void t3801ButtonsWalkTheSpokenMenuAndLightTheGpioLed() throws IOException
    {
        start("T3801");
        // DOWN from the menu prompt reaches the group menu first; its name recurs in the enter and
        // exit prompts below.
        String menuName = service.getString(R.string.ChooseGroup);
        send("android.intent.action.MENU_BUTTON_DOWN", "android.intent.action.MENU_BUTTON_UP");
        assertEquals(service.getString(R.string.PleaseSelectMenu), spoken());
        send("android.intent.action.DOWN_BUTTON_DOWN", "android.intent.action.DOWN_BUTTON_UP");
        assertEquals(menuName, spoken());
        // A selected menu lights the LED blue: GPIO pin 99 written 1 on the gpiocontrol socket.
        assertEquals(GpioControl.GPIO_WRITE1, lastGpioCommand(99));

        // MENU on the highlighted item enters it, DOWN inside it selects the next group, and MENU
        // again makes that group active.
        send("android.intent.action.MENU_BUTTON_DOWN", "android.intent.action.MENU_BUTTON_UP");
        assertEquals(service.getString(R.string.EnterMenu) + ":" + menuName, spoken());
        send("android.intent.action.DOWN_BUTTON_DOWN", "android.intent.action.DOWN_BUTTON_UP");
        assertEquals(NIGHT_SHIFT, service.getSelectGroupId());
        send("android.intent.action.MENU_BUTTON_DOWN", "android.intent.action.MENU_BUTTON_UP");
        assertEquals(NIGHT_SHIFT, service.GetActiveGroupId());
        assertEquals("entered, the selection and its light are gone", GpioControl.GPIO_WRITE0, lastGpioCommand(99));

        // Held past a second, the menu button leaves the menu.
        send("android.intent.action.MENU_BUTTON_DOWN");
        // The hold is timed on the main looper's clock, which idleFor advances by 1000 ms while
        // the button is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        send("android.intent.action.MENU_BUTTON_UP");
        assertEquals(service.getString(R.string.ExitMenu) + ":" + menuName, spoken());

        // Short emergency presses step the network mode: mobile data, then Wi-Fi, where Wi-Fi
        // coming on with no saved network asks for one.
        send("android.intent.action.EMERGENCY_BUTTON_DOWN", "android.intent.action.EMERGENCY_BUTTON_UP");
        send("android.intent.action.EMERGENCY_BUTTON_DOWN", "android.intent.action.EMERGENCY_BUTTON_UP");
        assertEquals(service.getString(R.string.ChangeToWifiMode), spoken());
        // Wi-Fi coming on arrives as the system broadcast; with no saved network, the handler then
        // asks for an SSID.
        host.broadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        assertEquals(service.getString(R.string.PleaseSetWifiSsid), spoken());
    }

    /** The last command the app wrote for the pin on the GPIO socket (two bytes: command, pin). */
    static byte lastGpioCommand(int pin) throws IOException
    {
        // Commands are written as 2-byte records (command, pin), and the latest record for the pin
        // is the one wanted.
        byte[] written = Files.readAllBytes(Paths.get(System.getProperty("device.dir"), "gpiocontrol.out"));
        // Starting at length - 2 and stepping by 2 keeps i on record starts, searching from the
        // newest; with 6 bytes it checks offsets 4, 2 and 0.
        for (int i = written.length - 2; i >= 0; i -= 2)
        {
            if (written[i + 1] == (byte) pin)
            {
                return written[i];
            }
        }
        // -1 means the pin was never written.
        return -1;
    }

    @Test
    public void t3801GpioSocketClosedAndOpenedAgainTakesCommands() throws IOException
    {
        start("T3801");
        GpioControl gpio = GpioControl.getInstance();
        // Closing and reopening must leave the singleton usable: open returns true, and SetGPIOCmd
        // returns 0 once the command is written.
        gpio.closeGpioControlDevice();
        assertTrue(gpio.openGpioControlDevice());
        assertEquals(0, gpio.SetGPIOCmd(GpioControl.GPIO_WRITE1, (byte) 141));
        assertEquals(GpioControl.GPIO_WRITE1, lastGpioCommand(141));
    }

    /** The serial tool sends this on the uartparadown socket; the app reads it within a second. */
    void uart(byte... data) throws IOException
    {
        // APPEND keeps bytes the app has not read yet; waiting 1300 ms gives the one-second read
        // some margin.
        Files.write(Paths.get(System.getProperty("device.dir"), "uartparadown.in"), data, StandardOpenOption.APPEND);
        host.waitMs(1300);
    }

    static String uartWritten() throws IOException
    {
        // Everything the app has written back on the serial socket so far, as UTF-8 text.
        return new String(Files.readAllBytes(Paths.get(System.getProperty("device.dir"), "uartparadown.out")), StandardCharsets.UTF_8);
    }

    /**
     * After the handshake ('Y', then 3 to write or 2 to read) and the app's dealer account, the
     * tool answers 'O' (verified): in write mode it then sends a 4-byte length and the settings.
     */
    @Test
    public void t3801SerialToolWritesSettingsOverSeveralReadsAndReadsThemOnlyOnceVerified() throws IOException
    {
        start("T3801");
        // Values contain '=', so only the first '=' on a line may split key from value: pwd=b=1
        // must give b=1.
        byte[] settings = "user=bob\r\npwd=b=1\r\nssid0=Depot\r\nwifipwd0=k=2\r\nwificipther0=1\r\n".getBytes(StandardCharsets.UTF_8);
        // The length comes first, from ByteUtil.int2Bytes; for settings of N bytes the payload is
        // N + 4 bytes.
        byte[] payload = ByteUtil.bytesMerger(ByteUtil.int2Bytes(settings.length), settings);
        uart((byte) 'Y', (byte) 3);
        uart((byte) 'O');
        // The payload arrives in three reads of 3 bytes, 17 bytes and the rest, so both the 4-byte
        // length and the body are split across reads.
        uart(Arrays.copyOf(payload, 3));
        uart(Arrays.copyOfRange(payload, 3, 20));
        uart(Arrays.copyOfRange(payload, 20, payload.length));
        assertEquals("bob", AndroidUtil.loadSharedPreferences(service, "Account", ""));
        assertEquals("b=1", AndroidUtil.loadSharedPreferences(service, "Password", ""));
        assertFalse("the Wi-Fi password stays off shared storage", new File(Environment.getExternalStorageDirectory(), "wifi0.txt").exists());

        // In read mode, before the tool's 'O', none of the settings may be sent back.
        uart((byte) 'Y', (byte) 2);
        assertFalse(uartWritten().contains("ssid0="));
        uart((byte) 'O');
        assertTrue(uartWritten().contains("user=bob\r\npwd=b=1\r\n"));
        assertTrue(uartWritten().contains("ssid0=Depot\r\nwifipwd0=k=2\r\n"));
    }

    @Test
    public void max11ModeSwitchGovernsTalkAndLoginAndCountsUnreadTexts()
    {
        // The mode singleton outlives the test, so it is set to NONE before start and again at the
        // end.
        ModeManager modes = ModeManager.getInstance();
        modes.setCurrentMode(ModeManager.Mode.NONE);
        start("MAX11");
        BoZhouManager lights = (BoZhouManager) service.getSystemService("peldazo");
        assertArrayEquals(new int[]{500, 6500}, lights.getLightFlashing(107));

        // In multi-private mode, the PTT broadcast does not start talking.
        modes.setCurrentMode(ModeManager.Mode.MULTI_PRIVATE);
        send("android.intent.action.PTT.down");
        assertFalse(service.isPTTDown());

        modes.setCurrentMode(ModeManager.Mode.SINGLE_PRIVATE);
        // pump lets the service react to the mode change: single-private takes it offline and sets
        // light 107's colour to 0.
        host.pump();
        assertFalse(service.isOnLine());
        assertEquals(0, lights.getLightColor(107));

        // Back in multi-public mode, the service logs in again and PTT works.
        modes.setCurrentMode(ModeManager.Mode.MULTI_PUBLIC);
        host.pump();
        assertTrue(service.isOnLine());
        send("android.intent.action.PTT.down");
        assertTrue(service.isPTTDown());
        send("android.intent.action.PTT.up");

        // A text from account 1002 raises the unread count kept by GlobalConfig.
        PocEngine.NotifyMsg("hi", 1002, 0, "t");
        assertEquals(1, GlobalConfig.getUnreadCount(service));
        modes.setCurrentMode(ModeManager.Mode.NONE);
    }
}
