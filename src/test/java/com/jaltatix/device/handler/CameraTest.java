package com.jaltatix.device.handler;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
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
import java.nio.file.Files;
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
    AppHost host;
    PocService service;
    ICommonProcessor parameters;
    int versionType = Config.VersionType;

    @Before
    public void freshDevice() throws ReflectiveOperationException
    {
        // The device SDKs and adapters are singletons that keep the service they were first made with.
        ReflectionHelpers.setStaticField(HikSdk.class, "sInstance", null);
        ReflectionHelpers.setStaticField(VersionZfyAdapterFactory.class, "versionZfyAdapterFactory", null);
        ReflectionHelpers.setStaticField(VTZfyManager.class, "ntdzManager", null);
        parameters = AppHost.installBodyCameraFirmware();
    }

    @After
    public void plainVersion()
    {
        Config.VersionType = versionType;
    }

    void start(String model)
    {
        AppHost.setDevice(model, null);
        host = new AppHost();
        host.start();
        service = PocService.Self;
    }

    void send(String... actions)
    {
        for (String action : actions)
        {
            host.broadcast(new Intent(action));
        }
    }

    /** The one photo taken: a JPEG of the camera's picture size in the app's picture folder. */
    BufferedImage photo() throws Exception
    {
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
        assertEquals(1280, photo().getWidth());

        send("com.hikvision.keyevent.AUDIO");
        assertTrue(service.isRecordingAudio());
        send("com.hikvision.keyevent.AUDIO");
        assertFalse(service.isRecordingAudio());

        // A short alarm press switches the laser; a held one sends SOS instead.
        host.broadcast(new Intent("com.hikvision.keyevent.ALARM").putExtra("flag", 1));
        host.broadcast(new Intent("com.hikvision.keyevent.ALARM").putExtra("flag", 0));
        assertEquals(HikSdk.ON, HikMultimediaServiceManager.getLightBoardSwitch("laser"));
        host.broadcast(new Intent("com.hikvision.keyevent.ALARM").putExtra("flag", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        host.broadcast(new Intent("com.hikvision.keyevent.ALARM").putExtra("flag", 0));
        assertEquals(HikSdk.ON, HikMultimediaServiceManager.getLightBoardSwitch("laser"));
    }

    @Test
    public void syrarenLongTagPressSwitchesTheLaserNodeOncePerPressAndThePhotoKeyTakesAPhoto() throws Exception
    {
        start("HD201");
        send("com.hda.tagdown", "com.hda.taglongpress", "com.hda.taglongpress", "com.hda.tagup");
        assertEquals("1", new String(Files.readAllBytes(Paths.get(LightPath.LASER))));
        send("com.hda.tagdown", "com.hda.taglongpress", "com.hda.tagup");
        assertEquals("0", new String(Files.readAllBytes(Paths.get(LightPath.LASER))));

        send("com.hda.photodown", "com.hda.photoup");
        photo();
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
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        v5a1Key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1);
        v5a1Key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F1);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        parameters.setSilentModeEnable(true);
        v5a1Key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F2);
        v5a1Key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F2);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        v5a1Key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        v5a1Key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F1);
        assertTrue(service.isRecordingAudio());
    }

    @Test
    public void vtAdapterBroadcastsTakeAPhotoAndRecordAudio() throws Exception
    {
        Config.VersionType = 371;
        start(null);
        send("android.intent.poc.action.camera.snapshot");
        photo();
        send("android.intent.action.voice.record");
        assertTrue(service.isRecordingAudio());
    }
}
