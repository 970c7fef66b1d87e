/*
 * Starts the app as a given body-camera model and drives it with that model's key broadcasts,
 * extras or key events. It then checks what the service produced: the photo or audio file in the
 * app's folders, the light nodes and switches, or the music volume. freshDevice clears the device
 * singletons and installs the firmware before each test, and start makes a new AppHost for the
 * model, so each test must call start after any version change. plainVersion restores
 * Config.VersionType and ends an audio recording left on.
 */
package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.KeyEvent;

import com.hikvision.hikmultimedia.HikMultimediaServiceManager;
import com.hikvision.hiksdk.HikSdk;
import com.jaltatix.AppHost;
import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.manager.VTZfyManager;
import com.jaltatix.manager.zfyadapter.VersionZfyAdapterFactory;
import com.parameter.ICommonProcessor;
import com.veltedex.syraren.LightPath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The body cameras: each family's keys reach the service's photo, recording and light members
 * through its handler (or adapter) and the device's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CameraTest
{
    /**
     * Set only by start; service stays null in a test that fails before starting.
     */
    AppHost host;
    PocService service;
    /**
     * The firmware's parameter interface from freshDevice; the V5A1 test turns on silent mode
     * through it.
     */
    ICommonProcessor parameters;
    /**
     * The version before the test changes it, taken when JUnit makes the instance for the test.
     */
    int versionType = Config.VersionType;

    @Before
    public void freshDevice() throws Exception
    {
        // The device SDKs and adapters are singletons that keep the service they were first made with.
        ReflectionHelpers.setStaticField(HikSdk.class, "sInstance", null);
        ReflectionHelpers.setStaticField(VersionZfyAdapterFactory.class, "versionZfyAdapterFactory", null);
        ReflectionHelpers.setStaticField(VTZfyManager.class, "instance", null);
        // Installed after the singletons are cleared, so each test gets new parameters.
        parameters = AppHost.installBodyCameraFirmware();
    }

    @After
    public void plainVersion()
    {
        Config.VersionType = versionType;
        // service is null if the test ended before start; a recording left on is stopped so its
        // microphone thread does not outlive the test.
        if (service != null && service.isRecordingAudio())
        {
            service.switchRecordAudio(); // the recorder's microphone thread ends with it
        }
    }

    void start(String model)
    {
        // Set before the AppHost is made, so the host starts as this model; the adapter test
        // passes null.
        AppHost.setDevice(model, null);
        host = new AppHost();
        host.start();
        // Read after start, as the started app sets PocService.Self.
        service = PocService.Self;
    }

    void send(String... actions)
    {
        for (String action : actions)
        {
            // Each action goes as a plain intent with no extras, in the order given.
            host.broadcast(new Intent(action));
        }
    }

    /** The one photo taken: a JPEG of the camera's picture size in the app's picture folder. */
    BufferedImage photo() throws Exception
    {
        // Exactly one file is required, so a second photo or stray file fails; a file ImageIO
        // cannot read gives null, reported with its name.
        File[] photos = new File(Config.getPicturePath(service)).listFiles();
        assertEquals(1, photos.length);
        BufferedImage image = ImageIO.read(photos[0]);
        assertNotNull(photos[0].getName(), image);
        return image;
    }

    @Test
    public void hikvisionKeysPhotographRecordAudioAndSwitchTheLaserOnItsLightBoard() throws Exception
    {
        start("ZfyHIKN1A1");
        send("com.hikvision.keyevent.CAPTURE");
        // The back camera's 1280x960 picture, turned upright as its sensor lies at 90 degrees.
        assertEquals(960, photo().getWidth());

        send("com.hikvision.keyevent.AUDIO");
        // Timed from the start command, to compare with the audio's length below.
        long started = System.currentTimeMillis();
        assertTrue(service.isRecordingAudio());
        host.waitMs(600);
        send("com.hikvision.keyevent.AUDIO");
        // Wall time measured right after the stop command.
        long recorded = System.currentTimeMillis() - started;
        assertFalse(service.isRecordingAudio());
        // An MP4 of one AAC track that lasts the recording: its samples are the microphone's 16-bit PCM at 8000 Hz.
        File[] audio = new File(Config.getAudioPath(service)).listFiles();
        assertEquals(1, audio.length);
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(audio[0].getPath());
        assertEquals(1, extractor.getTrackCount());
        assertEquals(MediaFormat.MIMETYPE_AUDIO_AAC, extractor.getTrackFormat(0).getString(MediaFormat.KEY_MIME));
        extractor.selectTrack(0);
        long bytes = 0;
        // A new 4096-byte buffer for each sample; bytes sums the sample sizes.
        for (int size; (size = extractor.readSampleData(ByteBuffer.allocate(4096), 0)) >= 0; extractor.advance())
        {
            bytes += size;
        }
        // 16000 bytes a second (8000 samples × 2 bytes): 9600 bytes is 600 ms, which must be
        // within 300 ms of the time measured.
        assertEquals(recorded, bytes * 1000 / 16000, 300);

        // A short alarm press switches the laser; a held one sends SOS instead.
        host.broadcast(new Intent("com.hikvision.keyevent.ALARM").putExtra("flag", 1));
        host.broadcast(new Intent("com.hikvision.keyevent.ALARM").putExtra("flag", 0));
        assertEquals(HikSdk.ON, HikMultimediaServiceManager.getLightBoardSwitch("laser"));
        host.broadcast(new Intent("com.hikvision.keyevent.ALARM").putExtra("flag", 1));
        // Held 1000 ms on the main looper, so the laser is left on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        host.broadcast(new Intent("com.hikvision.keyevent.ALARM").putExtra("flag", 0));
        assertEquals(HikSdk.ON, HikMultimediaServiceManager.getLightBoardSwitch("laser"));
    }

    @Test
    public void syrarenLongTagPressSwitchesTheLaserNodeOncePerPressAndThePhotoKeyTakesAPhoto() throws Exception
    {
        start("HD201");
        // Two long-press broadcasts within one press switch the laser once: the node reads 1.
        send("com.hda.tagdown", "com.hda.taglongpress", "com.hda.taglongpress", "com.hda.tagup");
        assertEquals("1", new String(Files.readAllBytes(Paths.get(LightPath.LASER))));
        // A second press with one long press switches it back to 0.
        send("com.hda.tagdown", "com.hda.taglongpress", "com.hda.tagup");
        assertEquals("0", new String(Files.readAllBytes(Paths.get(LightPath.LASER))));

        send("com.hda.photodown", "com.hda.photoup");
        photo();
    }

    /** X300's lights are sysfs nodes: a short F5 alternates the red and blue warning lights, read back to alternate. */
    @Test
    public void x300WarningLightKeyAlternatesTheLightNodes() throws Exception
    {
        start("X300");
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5);
        Path red = Paths.get(System.getProperty("device.dir"), "/sys/devices/platform/led_ctrl/gpio_led_red");
        Path blue = Paths.get(System.getProperty("device.dir"), "/sys/class/leds/keyboard-backlight/brightness");
        // Polls up to 100 times, 10 ms apart, since the blue node may not read 255 right after the
        // key.
        for (int i = 0; i < 100 && !"255".equals(new String(Files.readAllBytes(blue))); i++)
        {
            host.waitMs(10);
        }
        assertEquals("255", new String(Files.readAllBytes(blue)));
        // The red node reads 0 while the blue is on.
        assertEquals("0", new String(Files.readAllBytes(red)));
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5);
    }

    /** A key of the V5A1 as its firmware broadcasts it. */
    void v5a1Key(int action, int code)
    {
        host.broadcast(new Intent("com.evdenor.action.ACTION_KEYEVENT").putExtra("keyAction", action).putExtra("keyCode", code));
    }

    @Test
    public void v5a1KeysSetTheVolumeThroughTheParameterServiceAndRecordOnALongPress() throws Exception
    {
        start("V5A1");
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Volume set to 5 so the F1 press moves it to a known 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        v5a1Key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1);
        v5a1Key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F1);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // With silent mode on, F2 leaves the volume at 6.
        parameters.setSilentModeEnable(true);
        v5a1Key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F2);
        v5a1Key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F2);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        v5a1Key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1);
        // F1 held 1000 ms is a long press, which starts an audio recording; plainVersion ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        v5a1Key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F1);
        assertTrue(service.isRecordingAudio());
    }

    @Test
    public void vtAdapterBroadcastsTakeAPhotoAndRecordAudio() throws Exception
    {
        // The version chooses the behaviour here; start(null) sets no model.
        Config.VersionType = 371;
        start(null);
        send("android.intent.poc.action.camera.snapshot");
        photo();
        send("android.intent.action.voice.record");
        assertTrue(service.isRecordingAudio());
    }
}
