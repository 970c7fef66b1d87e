/*
 * Exercises talk end to end: PTT broadcasts or key events record the microphone audio given to
 * AppHost, the PCM reaches PocEngine, and bob's answer is written to an AudioTrack, captured here
 * through ShadowAudioTrack's data listener, saved as WAV files under the app's Audio folder and
 * logged. Tests wait for this background work by polling with host.waitMs on the speaker id, the
 * log or the folder, capped at 500 rounds of 20 ms. Other tests call PocEngine's static callbacks
 * directly to check its rules for messages, SOS, playback and talkers, reading spoken prompts,
 * toasts and alarms through Robolectric shadows.
 */
package com.jaltatix;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jaltatix.common.Config;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.manager.HangUpGroupManager;
import com.jaltatix.manager.T706Manager;
import com.jaltatix.manager.VibrationManager;
import com.jaltatix.manager.VoiceBroadcastManager;
import com.jaltatix.util.AndroidUtil;
import com.tellavik.chatapp.jni.ShadowGpioUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Talk, run as a user runs it against the engine stand-in's roster: alice talks in
 * Warehouse, where bob (1002, online) talks back with what she said and answers her messages.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TalkTest
{
    /**
     * Bob's user id, used in the broadcasts and engine calls and matched in the log by
     * savedTalkFrom.
     */
    private static final long BOB = 1002;
    private final AppHost host = new AppHost();
    /** What the app wrote to its AudioTrack. */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();

    /** Each test is a new process: no service, activity or manager left from another test. */
    @Before
    public void newProcess()
    {
        PocService.Self = null;
        MainView.Self = null;
        AudioRecordManager.instance = null;
        for (Class<?> singleton : Arrays.asList(HangUpGroupManager.class, T706Manager.class, VibrationManager.class, VoiceBroadcastManager.class))
        {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        // The engine's statics are reset by reflection: hasStartPlay back to false and both
        // received-message maps emptied, so each test begins with them clear.
        ReflectionHelpers.setStaticField(PocEngine.class, "hasStartPlay", false);
        for (String received : Arrays.asList("receiveUserMessageMap", "receiveGroupMessageMap"))
        {
            ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(PocEngine.class, received).clear();
        }
        // Every AudioTrack write is appended to played; the append and the read in played() both
        // lock on the buffer because writes may come from the app's play thread, and
        // ShadowHostAudioTrack makes 16-bit writes arrive here as little-endian bytes too.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played)
            {
                played.write(data, 0, data.length);
            }
        });
    }

    private PocService startAs(String account)
    {
        // A saved account gets the password formed as the account plus 123, as alice123; a null
        // account starts logged out.
        if (account != null)
        {
            AndroidUtil.saveSharedPreferences(AppHost.application(), "Account", account);
            AndroidUtil.saveSharedPreferences(AppHost.application(), "Password", account + "123");
        }
        host.start();
        return PocService.Self;
    }

    private static void setting(String key, Object value)
    {
        // Saved before start so the app reads the value at launch.
        AndroidUtil.saveSharedPreferences(AppHost.application(), key, value);
    }

    /** count 16-bit samples 1, 2, 3 ... times step, as little-endian bytes. */
    private static byte[] samples(int count, int step)
    {
        // For example samples(3, 7) gives the shorts 7, 14, 21 as bytes 07 00 0E 00 15 00; the
        // cast wraps past 32767, so count times step must stay below it for a rising ramp (2400
        // times 8 is 19200).
        ByteBuffer buffer = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 1; i <= count; i++)
        {
            buffer.putShort((short) (i * step));
        }
        return buffer.array();
    }

    private byte[] played()
    {
        synchronized (played)
        {
            // Returns a copy taken under the lock, so later writes do not change it.
            return played.toByteArray();
        }
    }

    /** Holds PTT for ms while the microphone hears pcm. */
    private void talk(byte[] pcm, int ms)
    {
        // The microphone input is set before PTT down so it is in place when recording starts; ms
        // is how long host.waitMs lets recording run before PTT up.
        host.hear(pcm);
        host.broadcast(new Intent("android.intent.action.PTT.down"));
        host.waitMs(ms);
        host.broadcast(new Intent("android.intent.action.PTT.up"));
    }

    private void awaitTalker(PocService service, long id)
    {
        // Polls every 20 ms up to 500 times, about 10 s; on timeout it returns quietly and the
        // caller's assertions report the failure.
        for (int i = 0; i < 500 && service.getSpeakerId() != id; i++)
        {
            host.waitMs(20);
        }
    }

    /** Waits until bob's talk has been played to its end, where the play thread hands it to the service as saved. */
    private void awaitTalkBack(PocService service)
    {
        // Polls the PocService log for bob's NotifyData entry, then waits 100 ms more before
        // returning.
        for (int i = 0; i < 500 && !savedTalkFrom(BOB); i++)
        {
            host.waitMs(20);
        }
        host.waitMs(100);
    }

    private static boolean savedTalkFrom(long userId)
    {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PocService"))
        {
            // The trailing comma keeps an id from matching a longer one, so 100 never matches an
            // entry for 1002; own talk is logged with id 0.
            if (item.msg.startsWith("NotifyData:" + userId + ","))
            {
                return true;
            }
        }
        return false;
    }

    /** The audio of the talk saved last, in the app's Audio folder. */
    private static byte[] lastSavedTalk(PocService service) throws Exception
    {
        File last = null;
        // Keeps the WAV with the latest modified time over all folders, a tie going to the later
        // one listed; with no file at all last stays null and the path read throws.
        for (File folder : new File(Config.getAudioPath(service)).listFiles())
        {
            for (File wav : folder.listFiles())
            {
                last = (last == null || wav.lastModified() >= last.lastModified()) ? wav : last;
            }
        }
        return wavData(last.getPath());
    }

    private static List<String> spoken()
    {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** The texts shown from that user, as "NAME:TEXT" toasts. */
    private static List<String> texts(String userName)
    {
        List<String> texts = new ArrayList<String>();
        for (Toast toast : shadowOf(AppHost.application()).getShownToasts())
        {
            // The toast text is read from the shadow's private field; "Bob Turner:on my way" is
            // kept as "on my way", other users' toasts are skipped.
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            if (text.startsWith(userName + ":"))
            {
                texts.add(text.substring(userName.length() + 1));
            }
        }
        return texts;
    }

    /** The 16-bit mono 8000 Hz PCM of a WAV file, after checking its header. */
    private static byte[] wavData(String path) throws Exception
    {
        // Offsets follow the 44-byte PCM WAV header: 22 is the channel count, 24 the sample rate,
        // 34 the bits per sample and 40 the data length, which must cover every byte after the
        // header; a 3244-byte file needs RIFF size 3236 and data size 3200.
        byte[] file = Files.readAllBytes(new File(path).toPath());
        ByteBuffer header = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(file, 0, 4, "US-ASCII"));
        assertEquals(file.length - 8, header.getInt(4));
        assertEquals("WAVEfmt ", new String(file, 8, 8, "US-ASCII"));
        assertEquals(1, header.getShort(22));
        assertEquals(8000, header.getInt(24));
        assertEquals(16, header.getShort(34));
        assertEquals("data", new String(file, 36, 4, "US-ASCII"));
        assertEquals(file.length - 44, header.getInt(40));
        return Arrays.copyOfRange(file, 44, file.length);
    }

    // ---------------------------------------------------------------- talk, play, messages and prompts

    /** A PTT key seen by the accessibility service, as the system hands it keys. */
    @Test
    public void pttKeyDownThenUpRecordsHandsTheAudioToTheEngineAndSavesAWav() throws Exception
    {
        setting("SaveAudioLocal", true);
        PocService service = startAs("alice");
        // Key 137 goes straight to the accessibility service's onKeyEvent, as the system delivers
        // keys, rather than through a broadcast.
        MyAccessibilityService keys = Robolectric.setupService(MyAccessibilityService.class);
        byte[] voice = samples(2400, 7);
        host.hear(voice);
        keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 137));
        host.pump();
        host.waitMs(1000);
        // While the key is held, the speech line shows alice as the talker.
        assertEquals("Alice Morgan", host.text("TextView_speech_simple"));
        keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 137));
        host.pump();
        host.waitMs(100);

        // Own talk is logged with id 0.
        assertTrue("own talk saved", savedTalkFrom(0));
        byte[] pcm = lastSavedTalk(service);
        // A 100 ms buffer at 8000 Hz 16-bit mono is 800 samples of 2 bytes, 1600 bytes; 4 to 12
        // buffers allows 400 ms to 1.2 s for the roughly one second held, and the first 4800 bytes
        // must be the heard samples unchanged.
        assertEquals("whole 100 ms buffers", 0, pcm.length % 1600);
        assertTrue("about the second held: " + pcm.length, pcm.length >= 4 * 1600 && pcm.length <= 12 * 1600);
        assertArrayEquals(voice, Arrays.copyOf(pcm, voice.length));
    }

    @Test
    public void aMembersTalkShowsTheTalkerAndIsWrittenToTheAudioTrack()
    {
        PocService service = startAs("alice");
        byte[] voice = samples(2400, 3);
        talk(voice, 700);
        // Bob answers alice's 700 ms talk; once he is the speaker his name must show.
        awaitTalker(service, BOB);
        host.waitMs(100);
        assertEquals("Bob Turner", host.text("TextView_speech_simple"));
        // GPIO pin 18 is polled until it reads 1 while bob's answer plays and must read 0 once
        // playback has ended.
        for (int i = 0; i < 500 && ShadowGpioUtil.getPinState(18) != 1; i++)
        {
            host.waitMs(20);
        }
        assertEquals(1, ShadowGpioUtil.getPinState(18));
        awaitTalkBack(service);
        assertEquals(0, ShadowGpioUtil.getPinState(18));
        // The AudioTrack must have received exactly what alice's microphone heard, from the first
        // byte.
        assertArrayEquals("bob's talk is alice's", voice, Arrays.copyOf(played(), voice.length));
        assertEquals("Bob Turner", service.getLastOtherSpeakerName());
    }

    /** GaoDaE320: on the group panel a long knob press opens the group menu, whose item hangs up. */
    @Test
    public void aHungUpGroupWritesAndShowsNothing()
    {
        AppHost.setDevice("GaoDaE320", null);
        PocService service = startAs("alice");
        // On GaoDaE320 the p1 hotkey opens the group panel, the long rotary press opens the group
        // menu, its first item asks to hang up and the positive button confirms; p1 is then sent
        // again.
        host.broadcast(new Intent("alk.hotkey.p1.up"));
        host.broadcast(new Intent("alk.hotkey.rotary.long"));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, 0, 0);
        host.pump();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        host.broadcast(new Intent("alk.hotkey.p1.up"));

        talk(samples(2400, 5), 700);
        awaitTalkBack(service);
        // Bob still answers, but nothing reaches the AudioTrack and the speech line stays free.
        assertEquals("bob talked", "Bob Turner", service.getLastOtherSpeakerName());
        assertEquals(0, played().length);
        assertEquals("Free to talk", host.text("TextView_speech_simple"));
    }

    /** With the defaults each talk, own or heard, is saved as a WAV; com.jaltatix.voice.last plays the newest. */
    @Test
    public void talksAreSavedAndTheLastVoiceBroadcastPlaysTheNewest()
    {
        PocService service = startAs("alice");
        talk(samples(2400, 7), 700);
        File folder = new File(Config.getAudioPath(service), "alice-group-2001");
        // mkdirs makes the expected folder exist before any file is saved, so folder.list() is
        // never null while polling for the two talks.
        folder.mkdirs();
        for (int i = 0; i < 500 && folder.list().length < 2; i++)
        {
            host.waitMs(20);
        }
        File[] saved = folder.listFiles();
        // Sorted oldest first: alice's own talk, then bob's answer.
        Arrays.sort(saved, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        assertTrue(saved[0].getName().startsWith("Alice Morgan-"));
        assertTrue(saved[1].getName().startsWith("Bob Turner-"));

        host.broadcast(new Intent("com.jaltatix.voice.last"));
        // voice.last must have set the private voicePlayer to the newest file and started it.
        MediaPlayer player = ReflectionHelpers.getField(service, "voicePlayer");
        assertEquals(DataSource.toDataSource(saved[1].getPath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    /** com.jaltatix.voice.info speaks what its extras name, in their order. */
    @Test
    public void voiceInfoSpeaksTheItemsItsExtrasName()
    {
        startAs("alice");
        // Counting from the size taken before the broadcast ignores prompts spoken at start; group
        // true adds the current group's prompt ahead of voicestr.
        int before = spoken().size();
        host.broadcast(new Intent("com.jaltatix.voice.info").putExtra("voicestr", "gate 3").putExtra("group", true));
        assertEquals(Arrays.asList("Current group:Warehouse", "gate 3"), spoken().subList(before, spoken().size()));
    }

    @Test
    public void aTextMessageArrivesAndIsListed()
    {
        startAs("alice");
        host.broadcast(new Intent("com.jaltatix.send.message").putExtra("userId", BOB).putExtra("text", "on my way"));
        // Counting bob's toasts among all of them shows his answer was listed once, and it is also
        // the latest toast, name prefix included.
        assertEquals("bob's answer, once", Arrays.asList("on my way"), texts("Bob Turner"));
        assertEquals("Bob Turner:on my way", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondSosFromTheSameUserWithin500MsIsDropped()
    {
        startAs("alice");
        // The two SOS broadcasts go back to back with no wait, so bob's second answer falls inside
        // 500 ms and only one SOS shows, also spoken with his name.
        host.broadcast(new Intent("android.intent.action.SOS"));
        host.broadcast(new Intent("android.intent.action.SOS"));
        assertEquals(Arrays.asList("SOS"), texts("Bob Turner"));
        assertTrue(spoken().contains("Bob Turner:SOS"));
    }

    @Test
    public void aVoicePromptIsSpoken()
    {
        startAs(null);
        // Logged out, PTT down only speaks the not-logged-in prompt, the sole prompt so far.
        host.broadcast(new Intent("android.intent.action.PTT.down"));
        assertEquals(Arrays.asList("Not logged in"), spoken());
    }

    /** A single call is left 30 s after its last talk, by KeepAliveUtil's alarm. */
    @Test
    public void aSingleCallIsLeftAfterItsDelay()
    {
        PocService service = startAs("alice");
        // Selecting the next user and calling them makes a temporary group.
        service.selectNextUser();
        service.singleCallSelectedUser();
        host.pump();
        assertTrue(service.HasTmpGroup());
        talk(samples(800, 1), 300);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) AppHost.application().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm exit = null;
        // The last ExitSingleCall alarm found is kept; if none is armed exit stays null and the
        // trigger read throws.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
        {
            if (KeepAliveUtil.Action_ExitSingleCall.equals(shadowOf(alarm.operation).getSavedIntent().getAction()))
            {
                exit = alarm;
            }
        }
        // It must fall about 30 s after the talk, within 1 s; firing it drops the temporary group
        // and returns to group 2001.
        assertEquals(30000, exit.getTriggerAtMs() - SystemClock.elapsedRealtime(), 1000);
        alarms.fireAlarm(exit);
        host.pump();
        assertFalse(service.HasTmpGroup());
        assertEquals(2001, service.GetActiveGroupId());
    }

    // ---------------------------------------------------------------- the engine's rules for messages and playback

    /**
     * NotifyChat does not show again a text NotifyMsg brought (one cached copy a text), shows a
     * 1002 chat as SOS and ignores other data types; an SOS in data is found whatever its case,
     * other data goes to the data message manager.
     */
    @Test
    public void messagesAreListedOnceAndSosIsFoundInEveryForm()
    {
        startAs("alice");
        // now is in seconds. Traced for bob: NotifyMsg shows hi and caches it; the first chat hi
        // matches the cache and is not shown again, the second is; the 1003 chat is ignored; the
        // 1002 chat shows as SOS; the empty NotifyMsg adds nothing. That gives hi, hi, SOS.
        long now = System.currentTimeMillis() / 1000;
        PocEngine.NotifyMsg("hi", BOB, 0xFFFFFFFFL, "t");
        PocEngine.NotifyChat(0, 0, BOB, now, 1001, "hi");
        PocEngine.NotifyChat(0, 0, BOB, now, 1001, "hi");
        PocEngine.NotifyChat(0, 0, BOB, now, 1003, "a file");
        PocEngine.NotifyChat(1, 2001, BOB, now, 1002, "help");
        PocEngine.NotifyMsg("", BOB, "t");
        // Of the two data payloads, sos! must surface as one SOS under Carol Hughes, while status
        // must add no toast.
        PocEngine.NotifyData("sos!".getBytes(), 1003, "t");
        PocEngine.NotifyData("status".getBytes(), 1003, "t");
        host.pump();
        assertEquals(Arrays.asList("hi", "hi", "SOS"), texts("Bob Turner"));
        assertEquals(Arrays.asList("SOS"), texts("Carol Hughes"));
    }

    /** An empty text is not sent, so no echo of it comes back. */
    @Test
    public void anEmptyTextIsNotSent()
    {
        startAs("alice");
        host.broadcast(new Intent("com.jaltatix.send.message").putExtra("userId", BOB).putExtra("text", ""));
        // waitMs allows time for any echo; no toast may be shown at all.
        host.waitMs(100);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** A "pttcmd:" message keeps colons in its content; with no content nothing is spoken. */
    @Test
    public void pttcmdContentKeepsItsColons()
    {
        startAs("alice");
        int before = spoken().size();
        // Everything after "pttcmd:voice:" is spoken with its colons kept, so gate:3; the second
        // message has no content and speaks nothing, and neither shows a toast.
        PocEngine.NotifyMsg("pttcmd:voice:gate:3", BOB, "t");
        PocEngine.NotifyMsg("pttcmd:voice", BOB, "t");
        host.pump();
        assertEquals(Arrays.asList("gate:3"), spoken().subList(before, spoken().size()));
        assertEquals(0, shadowOf(AppHost.application()).getShownToasts().size());
    }

    /** Audio is played in whole 160-byte frames, and buffers over 3200 bytes are not fetched. */
    @Test
    public void playDataPlaysWholeFramesOfBuffersUpTo3200Bytes()
    {
        PocService service = startAs("alice");
        host.waitMs(100);
        // SetTalker makes bob the talker before play starts. A 500-byte request rounds down to
        // three 160-byte frames, 480 bytes, and 3201 is over the 3200 limit so nothing is fetched,
        // leaving 480 in all.
        PocEngine.SetTalker(BOB, 0, "Bob Turner", false);
        PocEngine.StartPlay();
        PocEngine.PlayData(500);
        PocEngine.PlayData(3201);
        PocEngine.StopPlay();
        awaitTalkBack(service);
        assertEquals(480, played().length);
    }

    /** The recording volume (in tenths) scales what the engine gets, and the saved file matches it. */
    @Test
    public void recordingVolumeScalesWhatIsSentAndSaved() throws Exception
    {
        // 5 tenths halves each sample: 8, 16, 24 become 4, 8, 12, which is samples(2400, 4), and
        // both the saved WAV and bob's echo must start with it.
        setting("RecordingVolume", 5);
        setting("SaveAudioLocal", true);
        PocService service = startAs("alice");
        talk(samples(2400, 8), 700);
        awaitTalkBack(service);
        byte[] half = samples(2400, 4);
        assertArrayEquals(half, Arrays.copyOf(lastSavedTalk(service), half.length));
        assertArrayEquals("bob talks back what the engine got", half, Arrays.copyOf(played(), half.length));
    }

    /** Ids below 0 and 0xFFFFFFFF mean nobody talks; a talker without a name is shown as ***. */
    @Test
    public void talkerIdsOfAllOnesOrBelowZeroMeanNobody()
    {
        PocService service = startAs("alice");
        // A null name shows as ***.
        PocEngine.SetTalker(BOB, 0, null, false);
        assertEquals("***", host.text("TextView_speech_simple"));
        // The all-ones id clears the speaker to 0, and so does -1 after bob; the speech line then
        // keeps bob as the last other talker.
        PocEngine.SetTalker(0xFFFFFFFFL, 0, "x", false);
        assertEquals(0, service.getSpeakerId());
        PocEngine.SetTalker(BOB, 0, "Bob Turner", false);
        PocEngine.SetTalker(-1, 0, "x", false);
        assertEquals(0, service.getSpeakerId());
        assertEquals("the last other talker", "Bob Turner", host.text("TextView_speech_simple"));
    }

    /** A prompt is not repeated while it is spoken, nor spoken over talk unless asked to. */
    @Test
    public void promptsAreNotRepeatedWhileSpokenNorSpokenOverTalk()
    {
        PocService service = startAs("alice");
        int before = spoken().size();
        // The second "one" comes while the first is still spoken and is dropped; after the pump
        // the third is spoken. Under PTT "two" is skipped, while the five-argument call speaks
        // "three" over the talk.
        service.voice("one");
        service.voice("one");
        host.pump();
        service.voice("one");
        host.broadcast(new Intent("android.intent.action.PTT.down"));
        service.voice("two");
        service.voice("three", true, false, true, true);
        host.broadcast(new Intent("android.intent.action.PTT.up"));
        assertEquals(Arrays.asList("one", "one", "three"), spoken().subList(before, spoken().size()));
        // Waits for bob's answer to that PTT talk to be played out before the test ends.
        awaitTalkBack(service);
    }
}
