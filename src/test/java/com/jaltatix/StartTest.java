/*
 * Drives the app through Robolectric as a user would: each test starts it by launch, broadcast or
 * key press through AppHost, then asserts on the texts the main screen shows, on PocService state,
 * on the spoken prompts and on the alarms AlarmManager holds. The @Before step clears the static
 * singletons so one test's service, activity or voice manager never reaches the next. Helpers save
 * the login to shared preferences before start, read the latest TextToSpeech's spoken list, pull
 * quoted texts out of the screen dump, and find and fire an armed alarm by its intent action.
 */
package com.jaltatix;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.jaltatix.manager.VoiceBroadcastManager;
import com.jaltatix.util.AndroidUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, login and groups, run as a user runs them: the launcher activity,
 * the broadcasts, the keys of a device handler, against the engine stand-in's roster
 * (alice: groups Warehouse with bob and carol online, Night Shift with dave offline).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    /**
     * JUnit builds a new StartTest for every test method, so each test drives its own AppHost.
     */
    private final AppHost host = new AppHost();

    /** Each test is a new process: no service, activity or voice manager left from another test. */
    @Before
    public void newProcess() throws Exception
    {
        // With Self cleared first, a null Self after a broadcast, as in the boot test, shows that
        // nothing started rather than a leftover instance from an earlier test.
        PocService.Self = null;
        MainView.Self = null;
        // The singleton field is reached by reflection and made accessible before it is written;
        // the null target works because the field is static.
        Field instance = VoiceBroadcastManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Must run before host.start() or before the broadcast that starts the app, since the tests
     * rely on the app reading these keys when it logs in.
     */
    private static void saveAccount(String account, String password)
    {
        AndroidUtil.saveSharedPreferences(AppHost.application(), "Account", account);
        AndroidUtil.saveSharedPreferences(AppHost.application(), "Password", password);
    }

    private static List<String> spoken()
    {
        // Returns the whole spoken history of the latest instance, so a test that asserts the full
        // list sees every prompt since start, in order.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    private void press(int code)
    {
        // A press is a down then an up, the same pair a device key sends.
        host.key(KeyEvent.ACTION_DOWN, code);
        host.key(KeyEvent.ACTION_UP, code);
    }

    // ---------------------------------------------------------------- start, login and the group panel

    @Test
    public void startShowsTheNotLoggedInScreen()
    {
        host.start();
        assertTrue(host.activity() instanceof MainView);
        // With no saved account the screen shows the logged-out texts, and the service exists but
        // is offline.
        assertEquals("Not logged in", host.text("TextView_name_simple"));
        assertEquals("Not in a group", host.text("TextView_group_simple"));
        assertFalse(PocService.Self.isOnLine());
    }

    @Test
    public void rosterAccountShowsOwnNameAndActiveGroupWithUserCount()
    {
        saveAccount("alice", "alice123");
        host.start();
        assertEquals("Alice Morgan", host.text("TextView_name_simple"));
        // The count reads online over total: Warehouse holds alice, bob and carol, all online,
        // giving 3/3.
        assertEquals("Warehouse(3/3)", host.text("TextView_group_simple"));
        assertEquals("Free to talk", host.text("TextView_speech_simple"));
    }

    @Test
    public void wrongPasswordShowsTheErrorOnTheLoginScreen()
    {
        saveAccount("alice", "wrong");
        host.start();
        assertEquals("Not logged in", host.text("TextView_name_simple"));
        // The login failure shows on the speech line as the status text, a colon and a code.
        assertEquals("Not logged in:2", host.text("TextView_speech_simple"));
        assertFalse(PocService.Self.isOnLine());
    }

    @Test
    public void loginBroadcastStartsTheServiceAndLogsIn()
    {
        // The credentials travel as extras, so nothing is saved first; the service must come up
        // and log in with no activity shown.
        host.broadcast(new Intent("com.jaltatix.login").putExtra("account", "alice").putExtra("password", "alice123"));
        assertNotNull(PocService.Self);
        assertTrue(PocService.Self.isOnLine());
        assertEquals("Alice Morgan", PocService.Self.GetSelfName());
        assertNull("started without UI", host.activity());
    }

    @Test
    public void bootBroadcastStartsTheAppOnlyWithAutoStartOn()
    {
        saveAccount("alice", "alice123");
        // With AutoStart false the first boot broadcast must leave both activity and service null;
        // the same broadcast with the flag true must then open MainView and log in with the saved
        // account.
        AndroidUtil.saveSharedPreferences(AppHost.application(), "AutoStart", false);
        host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(host.activity());
        assertNull(PocService.Self);

        AndroidUtil.saveSharedPreferences(AppHost.application(), "AutoStart", true);
        host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(host.activity() instanceof MainView);
        assertEquals("Alice Morgan", host.text("TextView_name_simple"));
    }

    /** The texts the screen shows, in order. */
    private List<String> shownTexts()
    {
        List<String> texts = new ArrayList<String>();
        // Each quoted text in the screen dump is captured; the greedy group spans from the first
        // to the last quote on a line, and "." stops at line breaks, so this relies on one quoted
        // text per line.
        Matcher text = Pattern.compile("\"(.*)\"").matcher(host.screen());
        while (text.find())
        {
            texts.add(text.group(1));
        }
        return texts;
    }

    /** The group panel lists the groups with their users: the selected (else active) group open, the selected user marked. */
    @Test
    public void groupPanelShowsTheGroupsWithTheirUsersAndTheSelection()
    {
        saveAccount("alice", "alice123");
        host.start();
        PocService service = PocService.Self;
        // ShowType 1 is the group panel; the active Warehouse is open with its three users while
        // Night Shift stays closed.
        service.changeShowType(1);
        assertEquals(Arrays.asList("Choose group", "Warehouse", "Alice Morgan", "Bob Turner", "Carol Hughes", "Night Shift"), shownTexts());
        // Selecting Night Shift opens it in place of Warehouse, so its users, alice and dave,
        // follow it and Warehouse's are hidden.
        service.selectNextGroup();
        assertEquals(Arrays.asList("Choose group", "Warehouse", "Night Shift", "Alice Morgan", "Dave Fisher"), shownTexts());

        service.changeShowType(2);
        // After two steps the selection is expected on Bob Turner.
        service.selectNextUser();
        service.selectNextUser();
        ArrayList<View> bob = new ArrayList<View>();
        // The name's TextView is found by its text; the selection mark is on its parent row, so
        // the parent's isSelected is checked.
        host.activity().getWindow().getDecorView().findViewsWithText(bob, "Bob Turner", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(((View) bob.get(0).getParent()).isSelected());
    }

    /** BaoJie only switches panels: on the panel D-pad up/down select, ENTER or centre enters the group or calls the user. */
    @Test
    public void groupPanelKeysSelectThenEnterTheGroupOrCallTheUser()
    {
        // The BaoJie layout: the p2 hotkey opens the group panel, and with two groups one step up
        // from Warehouse lands on Night Shift, which ENTER enters.
        AppHost.setDevice("BaoJie", null);
        saveAccount("alice", "alice123");
        host.start();
        PocService service = PocService.Self;
        host.broadcast(new Intent("unipro.hotkey.p2.up"));
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_ENTER);
        assertEquals("Night Shift", service.GetActiveGroupName());

        // The p3 hotkey opens the user panel; two steps down and the centre key call a user, which
        // shows as a temporary group.
        host.broadcast(new Intent("unipro.hotkey.p3.up"));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("a single call", service.HasTmpGroup());
    }

    /** Single-call mode ends by its alarm; after a hang-up another alarm goes back to the first group. */
    @Test
    public void singleCallModeAndAHangUpEndByTheirAlarms()
    {
        saveAccount("alice", "alice123");
        host.start();
        PocService service = PocService.Self;
        // Single-call mode must arm its exit alarm about 30 s ahead; firing it must leave the mode
        // and return to the group panel with ShowType 1.
        service.toggleSingleMode(2);
        fireAlarm(KeepAliveUtil.Action_ExitSingleCallMode, 30000);
        assertFalse(service.isSingleCallMode());
        assertTrue("back on the group panel", ((MainView) host.activity()).isShowingGroupView() && PocService.ShowType == 1);

        // Each step is pumped before the next; after LeaveGroup the active id is 0, meaning no
        // group, and the EnterFirstGroup alarm must then bring back Warehouse.
        service.enterNextGroup();
        host.pump();
        service.LeaveGroup();
        host.pump();
        assertEquals(0, service.GetActiveGroupId());
        fireAlarm(KeepAliveUtil.Action_EnterFirstGroup, 30000);
        assertEquals("Warehouse", service.GetActiveGroupName());
    }

    /**
     * Fires the first scheduled alarm whose PendingIntent carries the action, then pumps the host;
     * the trigger must be inMs from now within 1000 ms, so an alarm for 30000 ms read at elapsed
     * 5000 passes with a trigger from 34000 to 36000. With no such alarm the test fails.
     */
    private void fireAlarm(String action, long inMs)
    {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) AppHost.application().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
        {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
            {
                assertEquals(inMs, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime(), 1000);
                alarms.fireAlarm(alarm);
                host.pump();
                return;
            }
        }
        fail(action + " not armed");
    }

    // ---------------------------------------------------------------- group keys, logout and keep-alive alarms

    /**
     * G715: keys 135/137 select the previous/next group, key 136 enters it, each spoken. Selecting
     * steps around the ends of the group list; entering steps from "no group" to the ends.
     */
    @Test
    public void groupSelectionAndEnteringWrapAroundTheEnds()
    {
        AppHost.setDevice("G715", null);
        saveAccount("alice", "alice123");
        host.start();
        // Traced from Warehouse over the two groups: 135 wraps back to Night Shift, 137 wraps on
        // to Warehouse, 137 again to Night Shift, and 136 enters it; each step speaks its group
        // and entering speaks the current group, the four prompts asserted below.
        press(135);
        press(137);
        press(137);
        press(136);
        // Night Shift has alice online and dave offline, hence 1/2.
        assertEquals("Night Shift(1/2)", host.text("TextView_group_simple"));
        assertEquals(Arrays.asList("Night Shift", "Warehouse", "Night Shift", "Current group:Night Shift"), spoken());

        PocService service = PocService.Self;
        // From Night Shift, entering the next group wraps to Warehouse; after leaving, no group is
        // active, and entering the previous one from there goes to the last group, Night Shift.
        service.enterNextGroup();
        host.pump();
        assertEquals("Warehouse(3/3)", host.text("TextView_group_simple"));
        service.LeaveGroup();
        host.pump();
        assertEquals("Not in a group", host.text("TextView_group_simple"));
        service.enterPreviousGroup();
        host.pump();
        assertEquals("Night Shift(1/2)", host.text("TextView_group_simple"));
    }

    @Test
    public void cancelLoginAndLogoutReturnToTheLoginView()
    {
        host.start();
        MainView mainView = (MainView) host.activity();
        // The account is saved after start, so start stays logged out and OnLogin is the first to
        // use it; CancelLogin comes before any pump and the login must end offline.
        saveAccount("alice", "alice123");
        mainView.OnLogin();
        mainView.CancelLogin();
        host.pump();
        assertFalse(PocService.Self.isOnLine());
        assertEquals("Not logged in", host.text("TextView_name_simple"));
        // The speech line back to Free to talk shows the logging-in status was cleared.
        assertEquals("no longer logging in", "Free to talk", host.text("TextView_speech_simple"));

        mainView.OnLogin();
        // This time the login is pumped to completion before logout, which must clear both the
        // name and the group line.
        host.pump();
        assertEquals("Alice Morgan", host.text("TextView_name_simple"));
        mainView.logout(null);
        host.pump();
        assertFalse(PocService.Self.isOnLine());
        assertEquals("Not logged in", host.text("TextView_name_simple"));
        assertEquals("Not in a group", host.text("TextView_group_simple"));
    }

    /** com.jaltatix.set.account while running logs in again with the new account. */
    @Test
    public void setAccountBroadcastLogsInAgain()
    {
        saveAccount("alice", "alice123");
        host.start();
        // The running app switches to dave without a restart: his name and his active Night Shift,
        // one of two online, show.
        host.broadcast(new Intent("com.jaltatix.set.account").putExtra("account", "dave").putExtra("password", "dave123"));
        assertEquals("Dave Fisher", host.text("TextView_name_simple"));
        assertEquals("Night Shift(1/2)", host.text("TextView_group_simple"));
    }

    /** The wake-up alarm runs the engine's task and re-arms itself. */
    @Test
    public void keepAliveAlarmsRunTheirTimedActions()
    {
        saveAccount("alice", "alice123");
        host.start();
        PocService service = PocService.Self;
        host.broadcast(new Intent(KeepAliveUtil.Action_WakeUp));
        // canReleaseCpu being true is read as the engine task having run.
        assertTrue("engine task done", service.canReleaseCpu());
        AlarmManager alarms = (AlarmManager) AppHost.application().getSystemService(Context.ALARM_SERVICE);
        long wakeUpIn = -1;
        // The last WakeUp alarm found wins; wakeUpIn stays -1 if none is armed, which fails the
        // assertion.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
        {
            if (KeepAliveUtil.Action_WakeUp.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
            {
                wakeUpIn = alarm.triggerAtTime - SystemClock.elapsedRealtime();
            }
        }
        // Time_WakeUp is in seconds and the delay must match it in milliseconds exactly, with no
        // tolerance.
        assertEquals(KeepAliveUtil.Time_WakeUp * 1000L, wakeUpIn);
    }

    /** Another installed app that broadcasts the exit action does not close the app. */
    @Test
    public void keepAliveActionsOfAnotherAppAreNotTaken() throws Exception
    {
        saveAccount("alice", "alice123");
        host.start();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Installing a package for the other app lets createPackageContext give a context whose
        // broadcast comes from that package.
        shadowOf(AppHost.application().getPackageManager()).installPackage(other);
        AppHost.application().createPackageContext(other.packageName, 0).sendBroadcast(new Intent(KeepAliveUtil.Action_ExitApp));
        host.pump();
        // After its ExitApp broadcast the service must not have stopped itself and the activity
        // must not be finishing.
        assertFalse(shadowOf(PocService.Self).isStoppedBySelf());
        assertFalse(host.activity().isFinishing());
    }
}
