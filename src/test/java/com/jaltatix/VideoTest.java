/*
 * Runs the whole app under Robolectric through AppHost and checks calls, uploads, recording,
 * cameras, the assistance screen, drone data and the rollover alarm from outside. Each test clears
 * the app's singletons and saves the login in setUp, may change Config.VersionType, the device or
 * sensors, then calls host.start. It acts through PocService.Self, key events, clicks or the
 * ShadowPocEngine's inviteFrom and endFrom, with host.waitMs or host.pump between steps. It then
 * checks the engine shadow, the content view, the AudioTrack data or the files written. tearDown
 * ends calls and recordings left running and restores the static version and the storage property,
 * since later tests read both.
 */
package com.jaltatix;

import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatix.common.Config;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.manager.LimitLocalFileMemoryManager;
import com.jaltatix.manager.UVCCameraManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.manager.flydata.FlyDataManager;
import com.jaltatix.session.VideoSession;
import com.jaltatix.stubs.Drone;
import com.jaltatix.stubs.ShadowPocEngine;
import com.jaltatix.stubs.ShadowSurfaceView;
import com.jaltatix.util.AndroidUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video and voice calls, cameras, local recording, the 343 screen, drone data and rollover, each
 * run from the app's start as alice (roster: bob 1002 online, dave 1004 offline).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest
{
    /**
     * Roster ids: BOB answers the tests' invitations, while DAVE's invitations come back refused
     * in refusedInvitationsEndTheirSessionWithTheTip.
     */
    private static final long BOB = 1002;
    private static final long DAVE = 1004;
    /**
     * Made fresh in setUp, after the singletons are cleared and the login is saved; each test
     * calls host.start itself, so it can change the version, device or sensors first.
     */
    private AppHost host;

    @Before
    public void setUp()
    {
        // The app's singletons keep what they got on first use; each test has a new service.
        for (Class<?> singleton : new Class<?>[]{UVCCameraManager.class, LimitLocalFileMemoryManager.class, FlyDataManager.class})
        {
            // Set through reflection, unlike AudioRecordManager.instance below, which the test can
            // assign directly.
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        AudioRecordManager.instance = null;
        // Saved before the AppHost is made, so the app starts already holding this account and
        // password.
        AndroidUtil.saveSharedPreferences(AppHost.application(), "Account", "alice");
        AndroidUtil.saveSharedPreferences(AppHost.application(), "Password", "alice123");
        host = new AppHost();
    }

    /** Ends what the test left running: the calls, the recording, the drone's receiver. */
    @After
    public void tearDown()
    {
        // MainView.Self is read after the test has started the host; every test here calls
        // host.start.
        VideoSessionManager sessions = mainView().getVideoSessionManager();
        // Ends one session per pass until the count is zero, so no call carries into the next
        // test.
        while (sessions.getBidirectionalVideoSessionCount() > 0)
        {
            sessions.endFirstBidirectionalVideoSession();
        }
        // switchRecordVideo toggles, so it is called only while recording; calling it otherwise
        // would start a new recording here.
        if (PocService.Self.isRecordingVideo())
        {
            PocService.Self.switchRecordVideo();
        }
        // Runs before Config.VersionType is reset below, so the check sees the version the test
        // ran with.
        if (PocService.isDroneBuild())
        {
            FlyDataManager.getInstance(PocService.Self).stopVideoReceiveThread();
        }
        // The version is static; without this reset a test's version would carry into the next
        // test.
        Config.VersionType = BuildConfig.VersionType;
        // Only storageLimitRemovesTheOldestFilesFirst sets it; cleared so other tests see the
        // default storage.
        System.clearProperty("device.storage");
    }

    private static MainView mainView()
    {
        return MainView.Self;
    }

    @Test
    public void invitedMembersVideoCallConnectsAndItsFramesAreDecoded()
    {
        host.start();
        PocService.Self.inviteVideo(BOB, VideoSession.Mode_VideoCall);
        // The wait lets BOB answer and pictures arrive; the checks need the session connected and
        // at least one picture decoded onto its surface.
        host.waitMs(1500);
        VideoSession session = mainView().getVideoSessionManager().getVideoSession(BOB);
        assertTrue(session.isConnected());
        // An outgoing video call makes the video screen the content view.
        assertSame(mainView().getVideoSessionManager().getView(), mainView().getContentView());
        assertTrue("a decoded picture shown", ((ShadowSurfaceView) Shadow.extract(session.getSurfaceView())).getPictureCount() > 0);

        // END CALL goes in as a down and an up; the session is checked gone right after, with no
        // wait.
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENDCALL);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENDCALL);
        assertNull(mainView().getVideoSessionManager().getVideoSession(BOB));
        // A video peer id of 0 is what the engine shadow holds once the call has ended.
        assertEquals(0, ((ShadowPocEngine) Shadow.extract(PocService.Self.engine)).getVideoPeerId());
    }

    /** The upload is one-way: the camera's frames and the sound go to the group's first online member, the screen stays. */
    @Test
    public void uploadSwitchSendsTheCamerasVideoUntilSwitchedAgain()
    {
        host.start();
        ShadowPocEngine engine = Shadow.extract(PocService.Self.engine);
        // The first call starts the upload; the second call below stops it.
        PocService.Self.switchUploadVideo();
        host.waitMs(1500);
        assertTrue(mainView().getVideoSessionManager().getVideoSession(BOB).isConnected());
        // Counts of frames the engine shadow received from the app: camera pictures and microphone
        // audio both went out.
        assertTrue(engine.getReceivedVideoFrameCount() > 0);
        assertTrue(engine.getReceivedAudioFrameCount() > 0);
        // Unlike a video call, the upload leaves the screen as it was.
        assertNotSame(mainView().getVideoSessionManager().getView(), mainView().getContentView());

        PocService.Self.switchUploadVideo();
        // Stopping is checked after only a pump, with no timed wait.
        host.pump();
        assertNull(mainView().getVideoSessionManager().getVideoSession(BOB));
        assertEquals(0, engine.getVideoPeerId());
        // The USB camera's preview ends with the upload.
        assertFalse(PocService.Self.getUVCCameraManager().IsPreviewing());
    }

    /** The bytes of sound (not silence) the app plays from now on. */
    private static AtomicInteger soundPlayed()
    {
        // Counts each nonzero byte written to any AudioTrack, so silence adds nothing: the bytes
        // 0, 5, 0, 7 add 2.
        AtomicInteger played = new AtomicInteger();
        // Register before host.start, as the tests do, so sound written at any point after is
        // counted.
        ShadowAudioTrack.addAudioDataListener((audioTrack, audioData, format) -> {
            for (byte b : audioData)
            {
                played.addAndGet(b == 0 ? 0 : 1);
            }
        });
        return played;
    }

    @Test
    public void voiceCallIsMutedAndUnmutedWithTheMuteKey()
    {
        // A muted call still writes silence: only the bytes of sound count.
        AtomicInteger played = soundPlayed();
        host.start();
        // The tone is what the microphone hears; the played sound checked below is what the call
        // brings back.
        host.hear(tone(4000));
        PocService.Self.inviteVideo(BOB, VideoSession.Mode_VoiceCall);
        host.waitMs(800);
        assertTrue(PocService.Self.existVoiceCallSession());
        assertTrue(played.get() > 0);

        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_MUTE);
        // Waits 300 ms after muting before zeroing the count, so sound queued before the mute is
        // not counted against it.
        host.waitMs(300);
        played.set(0);
        host.waitMs(500);
        // Only silence was written in those 500 ms.
        assertEquals(0, played.get());

        // A second press of the mute key unmutes.
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_MUTE);
        host.waitMs(500);
        assertTrue(played.get() > 0);
    }

    /**
     * The recording is an MP4 of an H.264 and an AAC track: the camera's pictures (the stand-in
     * codec's NAL units carrying NV12) and the microphone's frames.
     */
    @Test
    public void recordingWritesAnMp4OfTheCamerasPicturesAndTheMicrophone() throws Exception
    {
        host.start();
        host.hear(tone(2000));
        PocService.Self.switchRecordVideo();
        // 1500 ms of recording gives the file pictures and audio frames to search below.
        host.waitMs(1500);
        assertTrue(PocService.Self.isRecordingVideo());
        PocService.Self.switchRecordVideo();
        // The extractor opens the file only after this wait following the stop.
        host.waitMs(300);
        assertFalse(PocService.Self.isRecordingVideo());

        File[] files = new File(Config.getVideoPath(AppHost.application())).listFiles();
        assertEquals(1, files.length);
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(files[0].getPath());
        assertEquals(2, extractor.getTrackCount());
        // An IDR NAL unit whose picture starts with the USB camera's gray ramp 0, 1, 2, ... (plus
        // the picture number).
        byte[] video = samples(extractor, MediaFormat.MIMETYPE_VIDEO_AVC);
        // 0 0 0 1 is the H.264 Annex B start code and 0x65 the NAL header of an IDR slice (type
        // 5).
        int picture = indexOf(video, new byte[]{0, 0, 0, 1, 0x65});
        assertTrue(picture >= 0);
        // Offsets 5 and 6 are the first two picture bytes after the start code and NAL header; a
        // ramp with picture number 7 gives 7 and 8, a difference of 1.
        assertEquals(1, video[picture + 6] - video[picture + 5]);
        // A frame of the microphone's tone (100 ms, 1600 bytes; the stand-in AAC encoder passes
        // the PCM through).
        assertTrue(indexOf(samples(extractor, MediaFormat.MIMETYPE_AUDIO_AAC), Arrays.copyOf(tone(100), 1600)) >= 0);
    }

    /** The samples of the extractor's track of this type, one after the other. */
    private static byte[] samples(MediaExtractor extractor, String mime)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Room for samples up to 2 << 20 = 2,097,152 bytes; each is read at offset 0 and copied
        // out before the next.
        ByteBuffer sample = ByteBuffer.allocate(2 << 20);
        // Every track of the MIME type is read in turn and appended; with no such track the result
        // is empty.
        for (int i = 0; i < extractor.getTrackCount(); i++)
        {
            if (mime.equals(extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)))
            {
                extractor.selectTrack(i);
                // readSampleData returns a negative size at the end of the track, which ends the
                // loop.
                for (int size; (size = extractor.readSampleData(sample, 0)) >= 0; extractor.advance())
                {
                    out.write(sample.array(), 0, size);
                }
                // Unselected so a later call for another type reads only its own track.
                extractor.unselectTrack(i);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void storageLimitRemovesTheOldestFilesFirst() throws Exception
    {
        // 250 << 20 bytes, 250 MiB, of device storage for this test.
        System.setProperty("device.storage", String.valueOf(250L << 20));
        host.start();
        File dir = new File(Config.getPicturePath(AppHost.application()));
        // Sparse files take their sizes without data: 150 MiB stamped 1000 ms and 10 MiB stamped
        // 2000 ms, so 1.jpg is the older.
        File oldest = sparseFile(new File(dir, "1.jpg"), 150L << 20, 1000);
        File newer = sparseFile(new File(dir, "2.jpg"), 10L << 20, 2000);
        // Free space is 250 - 160 MB and less than the recording: under the 100 MB limit.
        PocService.Self.switchRecordVideo();
        host.waitMs(300);
        PocService.Self.switchRecordVideo();
        // The longer wait after the stop gives the removal time to happen before the checks.
        host.waitMs(1000);
        // Removing the 150 MiB file alone lifts free space to about 240 MiB less the recording,
        // above the 100 MB limit, so the newer file is kept.
        assertFalse(oldest.exists());
        assertTrue(newer.exists());
        assertEquals(1, new File(Config.getVideoPath(AppHost.application())).listFiles().length);
    }

    @Test
    public void usbCameraRunsOnlyWhileASessionNeedsIt()
    {
        host.start();
        UVCCameraManager camera = PocService.Self.getUVCCameraManager();
        // The USB camera is connected once started but does not preview until something needs it.
        assertEquals(UVCCameraManager.STATUS_ALREADYCONNECTED, camera.getStatus());
        assertFalse(camera.IsPreviewing());
        // A voice call needs no pictures, so the preview stays off.
        PocService.Self.inviteVideo(BOB, VideoSession.Mode_VoiceCall);
        host.waitMs(200);
        assertFalse(camera.IsPreviewing());
        // Counted before the recording so preview threads already alive are taken into account.
        long previews = usbCameraPreviews();
        PocService.Self.switchRecordVideo();
        // Recording starts the preview at once, with no wait.
        assertTrue(camera.IsPreviewing());
        host.waitMs(300);
        PocService.Self.switchRecordVideo();
        assertFalse(camera.IsPreviewing());
        host.waitMs(200);
        // After the stop and 200 ms the thread count is back where it was, so the recording's
        // preview thread has ended.
        assertEquals(previews, usbCameraPreviews());
    }

    /** The USB camera's previews running (the stand-in's threads, whose name it gives). */
    private static long usbCameraPreviews()
    {
        // Counts live threads named exactly UVCCamera-preview across the JVM, including any from
        // earlier tests; the test only compares before and after.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().equals("UVCCamera-preview")).count();
    }

    /** 293 looks for no USB camera: the recording's pictures come from the phone's back camera. */
    @Test
    public void recordingWithoutTheUsbCameraHoldsThePhoneCamerasPictures() throws Exception
    {
        Config.VersionType = 293;
        host.start();
        PocService.Self.switchRecordVideo();
        host.waitMs(1000);
        PocService.Self.switchRecordVideo();
        host.waitMs(300);
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(new File(Config.getVideoPath(AppHost.application())).listFiles()[0].getPath());
        // A picture (a non-IDR slice) of the camera's gray ramp.
        byte[] video = samples(extractor, MediaFormat.MIMETYPE_VIDEO_AVC);
        // 0x41 is the NAL header of a non-IDR slice (type 1); the next check reads the same ramp
        // offsets as for the USB camera.
        int picture = indexOf(video, new byte[]{0, 0, 0, 1, 0x41});
        assertTrue(picture >= 0);
        assertEquals(1, video[picture + 6] - video[picture + 5]);
    }

    /**
     * On a B350 the preview of a second front camera is turned 90; the phone's only front camera
     * (1, beside back cameras 0 and 2) is turned by the display's rotation.
     */
    @Test
    public void videoCallOnATurnedB350ShowsTheOnlyFrontCamerasPreviewByTheDisplay()
    {
        Config.VersionType = 293;
        AppHost.setDevice("B350", null);
        host.start();
        // Rotation is set after start but before the call opens the camera and sets its
        // orientation.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        PocService.Self.inviteVideo(BOB, VideoSession.Mode_VideoCall);
        host.waitMs(500);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The camera the recorder manager holds for the call, read through reflection.
        Camera camera = ReflectionHelpers.getField(mainView().getVideoRecoderManager(), "camera");
        // Sensor 270 on a display turned 90: (360 - (270 + 90) % 360) % 360 = 0.
        assertEquals(0, ((ShadowCamera) Shadow.extract(camera)).getDisplayOrientation());
    }

    @Test
    public void assistanceScreenOf343WalksItsStates()
    {
        Config.VersionType = 343;
        host.start();
        // The screen's first text, which it shows again at the end.
        assertEquals("点击呼叫协助", host.text("TextView_info2"));
        host.view("ImageView_icon1").performClick();
        assertEquals("呼叫中请等待...", host.text("TextView_info2"));
        // Within 500 ms BOB answers, the call state text shows and the member's name appears.
        host.waitMs(500);
        assertEquals("通话中...", host.text("TextView_info2"));
        assertEquals("Bob Turner", host.text("TextView_info3"));
        assertEquals(View.VISIBLE, host.view("TextView_info3").getVisibility());

        // A second click on the icon, through host.click this time, hangs up.
        host.click("ImageView_icon1");
        assertEquals("通讯已结束", host.text("TextView_info2"));
        // The ended text stays until the main looper moves 3 s on, then the first text returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("点击呼叫协助", host.text("TextView_info2"));
    }

    /** Each change of the flight data reaches SetGps, and the cursor it was read from is closed. */
    @Test
    public void droneFlightDataReachesSetGps() throws Exception
    {
        Config.VersionType = 367;
        Drone drone = new Drone(367);
        host.start();
        // Only the first two values, 22.5 and 113.9, are checked below, as the GPS passed to the
        // engine.
        drone.fly(22.5, 113.9, 100, 500, -90);
        host.waitMs(100);
        // Compared with delta 0, so the values must arrive exactly as the floats of 22.5 and
        // 113.9.
        assertArrayEquals(new float[]{22.5f, 113.9f}, ((ShadowPocEngine) Shadow.extract(PocService.Self.engine)).getGps(), 0f);
        // CloseGuard records resources dropped without close; any whose stack mentions getFlyData
        // fails the test.
        for (Throwable open : ShadowCloseGuard.getErrors())
        {
            assertFalse("a flight data cursor left open", android.util.Log.getStackTraceString(open).contains("getFlyData"));
        }
    }

    @Test
    public void dronesVideoIsUploadedWhileTheUploadIsOn() throws Exception
    {
        Config.VersionType = 373;
        Drone drone = new Drone(373);
        host.start();
        drone.startVideo();
        // drone.stop in finally ends its video even when an assertion fails.
        try
        {
            ShadowPocEngine engine = Shadow.extract(PocService.Self.engine);
            PocService.Self.switchUploadVideo();
            host.waitMs(1000);
            assertTrue(engine.getReceivedVideoFrameCount() > 0);
            // The uploaded frames come from the drone, with the USB camera not previewing.
            assertFalse(PocService.Self.getUVCCameraManager().IsPreviewing());
        }
        finally
        {
            drone.stop();
        }
    }

    @Test
    public void rolloverAngleRaisesTheAlarm()
    {
        Config.VersionType = 309;
        // The accelerometer is added before host.start, so it exists when the app looks for
        // sensors.
        SensorManager sensorManager = (SensorManager) AppHost.application().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(accelerometer);
        host.start();
        assertFalse(PocService.Self.isSOSStatus());
        // 9.8 along x and 0 along z is gravity through the device's side: it is lying turned 90
        // degrees.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{9.8f, 0, 0}).build());
        assertTrue(PocService.Self.isSOSStatus());
    }

    @Test
    public void refusedInvitationsEndTheirSessionWithTheTip()
    {
        host.start();
        PocService.Self.inviteVideo(DAVE, VideoSession.Mode_VoiceCall);
        // The refusal and its toast arrive after a pump alone.
        host.pump();
        assertFalse(PocService.Self.existVoiceCallSession());
        assertEquals(AppHost.application().getString(R.string.RequestIsRejected), ShadowToast.getTextOfLatestToast());

        // Reset so the second toast check cannot pass on the first call's toast.
        ShadowToast.reset();
        PocService.Self.inviteVideo(DAVE, VideoSession.Mode_VideoCall);
        host.pump();
        assertNull(mainView().getVideoSessionManager().getVideoSession(DAVE));
        assertEquals(AppHost.application().getString(R.string.RequestIsRejected), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A member's video call shows on the video screen and is accepted there (CALL); the member's
     * pictures (the camera's gray ramp it sends back) are shown and its sound (the tone) is played
     * until it hangs up.
     */
    @Test
    public void incomingVideoCallIsAcceptedOnTheVideoScreenShowingAndPlayingTheMember()
    {
        AtomicInteger played = soundPlayed();
        host.start();
        host.hear(tone(4000));
        ShadowPocEngine engine = Shadow.extract(PocService.Self.engine);
        // BOB calls in through the engine shadow; a pump is enough for the video screen to show.
        engine.inviteFrom(BOB, VideoSession.Mode_VideoCall);
        host.pump();
        ViewGroup screen = (ViewGroup) mainView().getVideoSessionManager().getView();
        assertSame(screen, mainView().getContentView());

        // CALL accepts the ringing invitation.
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL);
        host.waitMs(1500);
        // The call's surface is the video screen's first child.
        byte[] picture = ((ShadowSurfaceView) Shadow.extract(screen.getChildAt(0))).getPicture();
        // The first two bytes of the ramp differ by 1.
        assertEquals(1, picture[1] - picture[0]);
        assertTrue(played.get() > 0);

        // BOB hangs up from his side; the screen then leaves the video view.
        engine.endFrom(BOB);
        host.pump();
        assertNull(mainView().getVideoSessionManager().getVideoSession(BOB));
        assertNotSame(screen, mainView().getContentView());
    }

    /** On Ziver its key 277 accepts a member's voice call, heard both ways until the member hangs up. */
    @Test
    public void incomingVoiceCallIsAcceptedWithZiversKeyAndHeardBothWays()
    {
        AppHost.setDevice("Ziver", null);
        AtomicInteger played = soundPlayed();
        host.start();
        host.hear(tone(4000));
        ShadowPocEngine engine = Shadow.extract(PocService.Self.engine);
        engine.inviteFrom(BOB, VideoSession.Mode_VoiceCall);
        host.pump();
        assertSame(mainView().getVideoSessionManager().getView(), mainView().getContentView());

        // 277 is sent as a raw key code, with no KeyEvent constant for it.
        host.key(KeyEvent.ACTION_DOWN, 277);
        host.key(KeyEvent.ACTION_UP, 277);
        host.waitMs(800);
        // Once accepted, the engine's voice-call peer is BOB.
        assertEquals(BOB, engine.getVoiceCallPeerId());
        assertTrue(played.get() > 0);

        engine.endFrom(BOB);
        host.pump();
        assertFalse(PocService.Self.existVoiceCallSession());
        assertNotSame(mainView().getVideoSessionManager().getView(), mainView().getContentView());
    }

    /** END CALL on the video screen declines the invitation; CALL then has none to accept. */
    @Test
    public void declinedInvitationLeavesTheVideoScreen()
    {
        host.start();
        ShadowPocEngine engine = Shadow.extract(PocService.Self.engine);
        engine.inviteFrom(BOB, VideoSession.Mode_VideoCall);
        host.pump();
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENDCALL);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENDCALL);
        assertNull(mainView().getVideoSessionManager().getVideoSession(BOB));
        assertNotSame(mainView().getVideoSessionManager().getView(), mainView().getContentView());

        // With the invitation gone, CALL starts nothing and the engine keeps no video peer.
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL);
        assertNull(mainView().getVideoSessionManager().getVideoSession(BOB));
        assertEquals(0, engine.getVideoPeerId());
    }

    /** 16-bit 8000 Hz PCM of a 500 Hz tone, which repeats every 16 samples. */
    private static byte[] tone(int ms)
    {
        // 16 bytes a millisecond: 8000 samples a second × 2 bytes / 1000, so tone(100) is 1600
        // bytes.
        byte[] pcm = new byte[ms * 16];
        for (int i = 0; i < pcm.length / 2; i++)
        {
            // Amplitude 8000; i % 16 puts one cycle in 16 samples, and 8000 / 16 = 500 Hz.
            short value = (short) (8000 * Math.sin(2 * Math.PI * (i % 16) / 16));
            // Little-endian, low byte first: sample 1 is 3061 (0x0BF5), written 0xF5 then 0x0B.
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        return pcm;
    }

    private static File sparseFile(File file, long length, long lastModified) throws Exception
    {
        // Makes the folder first, as it may not exist yet.
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw"))
        {
            // setLength extends the empty file to the length without writing any data.
            out.setLength(length);
        }
        // Milliseconds since the epoch; the storage test tells oldest from newer by this stamp.
        file.setLastModified(lastModified);
        return file;
    }

    private static int indexOf(byte[] data, byte[] part)
    {
        // Plain search for the first index where part occurs whole in data, or -1; an empty part
        // gives 0.
        outer:
        for (int i = 0; i + part.length <= data.length; i++)
        {
            for (int j = 0; j < part.length; j++)
            {
                if (data[i + j] != part[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
