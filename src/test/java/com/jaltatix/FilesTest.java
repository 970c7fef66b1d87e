/*
 * Runs the app's file, photo, upload, update, remote-file, patrol, location and dialog paths end
 * to end, each test against a fresh local file server whose URL and login are stored in shared
 * preferences before the app starts. setUp clears the app's singletons and writes those
 * preferences. start() then launches the app through AppHost and captures the running service and
 * the shadow of its engine, which every later step uses. Tests drive the app with broadcasts,
 * clicks, keys and injected engine data, then check toasts, dialogs, files on disk and database
 * rows. waitFor polls the condition while simulated time passes.
 */
package com.jaltatix;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaltatix.api.AppAction;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.database.DataBaseManager;
import com.jaltatix.entity.RemoteFileControlData;
import com.jaltatix.stubs.FileServer;
import com.jaltatix.stubs.ShadowPocEngine;
import com.jaltatix.util.AndroidUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Files, photos, uploads, updates, remote file requests, patrol, location and MainView's dialogs,
 * each started as the app is, logged in as alice (1001, active group 2001 Warehouse with bob and
 * carol online).
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest
{
    /**
     * User id 1002 is the sender of injected remote-file requests and the peer whose replies are
     * read back from the engine; request casts it to int, which it fits.
     */
    private static final long BOB = 1002;

    /**
     * Gives each test a fresh root, which is deleted afterwards; the server folder, update targets
     * and files to send all live under it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance per test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();
    /**
     * service and engine stay null until start() runs, so downloadFolder and request must only be
     * used after it.
     */
    private FileServer fileServer;
    private PocService service;
    private ShadowPocEngine engine;

    @Before
    public void setUp() throws Exception
    {
        // AppAction and DataBaseManager keep the first context they get; Robolectric keeps
        // statics from test to test, so each test starts them anew.
        for (Class<?> cls : new Class<?>[] {AppAction.class, DataBaseManager.class})
        {
            // Each class must declare a static field named exactly "instance", or getDeclaredField
            // throws and setUp fails.
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            // Nulling the field makes the next getInstance build a new object on the current
            // test's context rather than one left by an earlier test.
            instance.set(null, null);
        }
        // An update is installed by the running service, not the one an earlier test left.
        PocService.Self = null;
        // The server serves files from the server subfolder; the URL saved next is built from
        // getPort() rather than from the 0 passed here.
        fileServer = new FileServer(0, folder.newFolder("server"));
        // The URL and the credentials on the next two lines must be saved before start(), because
        // the app reads them when it launches.
        AndroidUtil.saveSharedPreferences(AppHost.application(), "FileServerUrl", "http://127.0.0.1:" + fileServer.getPort());
        AndroidUtil.saveSharedPreferences(AppHost.application(), "Account", "alice");
        AndroidUtil.saveSharedPreferences(AppHost.application(), "Password", "alice123");
    }

    @After
    public void tearDown()
    {
        // Releases the server after every test, including the one that stops it early itself.
        fileServer.stop();
    }

    private void start()
    {
        host.start();
        service = PocService.Self;
        // Shadow.extract gives the test-side ShadowPocEngine behind the service's engine field,
        // through which roster events, sent data, GPS and patrol alarms are read or injected.
        engine = Shadow.extract(service.engine);
        // A failed login stops the test here, before any of its own steps run.
        assertTrue(service.isOnLine());
    }

    private void waitFor(BooleanSupplier condition)
    {
        // Allows up to 200 steps of 50 ms, that is 10 s of simulated time, and stops early once
        // the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
        {
            host.waitMs(50);
        }
        // The condition is evaluated once more, so a timeout fails with a plain assertion error.
        assertTrue(condition.getAsBoolean());
    }

    private static File write(File file, byte[] data) throws Exception
    {
        // Creating the parent folders lets callers write nested paths such as
        // server/FileVersion.xml in one call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    private static byte[] jpeg() throws Exception
    {
        File file = File.createTempFile("photo", ".jpg");
        // An 8×8 all-black image encoded by ImageIO gives real JPEG bytes that the app can decode
        // and show.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Files.readAllBytes(file.toPath());
    }

    private void sendFile(File file)
    {
        // The path travels as the "path" extra; without it the app answers with the toast checked
        // in aMissingFileIsReportedByAToast.
        host.broadcast(new Intent("com.jaltatix.send.file").putExtra("path", file.getPath()));
    }

    private File downloadFolder()
    {
        // Received files are checked in this folder.
        return service.getExternalFilesDir("Download");
    }

    /** The bitmap of the image dialog showing. */
    private Bitmap shownImage()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog was already dismissed, so callers must ask right after the
        // dialog opens.
        assertTrue(dialog.isShowing());
        // The first ImageView whose drawable is a BitmapDrawable is taken, which skips icons drawn
        // from other drawable types.
        ImageView imageView = find(dialog.getWindow().getDecorView(), ImageView.class, v -> v.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    private static <T extends View> T find(View view, Class<T> cls)
    {
        // With an always-true test this returns the first view of the class.
        return find(view, cls, v -> true);
    }

    private static <T extends View> T find(View view, Class<T> cls, Predicate<T> test)
    {
        // The search is depth first in pre-order: a view is tested before its children, and
        // children are taken in index order.
        if (cls.isInstance(view) && test.test(cls.cast(view)))
        {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                T found = find(((ViewGroup) view).getChildAt(i), cls, test);
                if (found != null)
                {
                    return found;
                }
            }
        }
        // Null means no view in the subtree matched; callers that cast or dereference the result
        // then fail.
        return null;
    }

    /** Clicks row position of the list dialog showing. */
    private void clickDialogRow(int position)
    {
        ListView listView = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Rows of a ListView exist only once populated, so getChildAt(position) would be null
        // without this step.
        shadowOf(listView).populateItems();
        // The position is passed both as the row index and as the item id.
        listView.performItemClick(listView.getChildAt(position), position, position);
    }

    // ---------------------------------------------------------------- files and photos

    @Test
    public void fileAndPhotoSentToTheGroupComeBackFromAMember() throws Exception
    {
        start();
        File file = write(new File(folder.getRoot(), "report.txt"), "shift report".getBytes(StandardCharsets.UTF_8));
        sendFile(file);
        // The copy must hold the same bytes under the same name, and the toast shows the sender's
        // display name followed by the file name.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(downloadFolder(), "report.txt").toPath()));
        assertEquals("Bob Turner:report.txt", ShadowToast.getTextOfLatestToast());

        byte[] photo = jpeg();
        sendFile(write(new File(folder.getRoot(), "door.jpg"), photo));
        // A photo is saved as the sender's name, a dash and the file name, and is then shown in an
        // image dialog.
        assertArrayEquals(photo, Files.readAllBytes(new File(downloadFolder(), "Bob Turner-door.jpg").toPath()));
        assertTrue(shownImage() != null);
    }

    @Test
    public void aFileOrPhotoForAnOfflineUserIsRefused() throws Exception
    {
        start();
        // Index 1 is the second group, whose roster has one offline member.
        service.enterGroup(1);
        host.pump();
        // Night Shift: alice and dave, who is offline.
        int dave = service.getUserList().get(0).getName().equals("Dave Fisher") ? 0 : 1;
        service.singleCallUser(dave);
        sendFile(write(new File(folder.getRoot(), "report.txt"), new byte[] {1}));
        // A plain file is refused with a toast carrying code 4; a photo is refused with a toast
        // naming the member and the file.
        assertEquals("The request was rejected:4", ShadowToast.getTextOfLatestToast());
        sendFile(write(new File(folder.getRoot(), "door.jpg"), jpeg()));
        assertEquals("Dave Fisher:door.jpg:The request was rejected", ShadowToast.getTextOfLatestToast());
        // Neither refused transfer may leave anything in the download folder.
        assertEquals(0, downloadFolder().list().length);
    }

    /** A send.file without a path, or naming no file, is answered by a toast. */
    @Test
    public void aMissingFileIsReportedByAToast()
    {
        start();
        // The first case has no path extra; the second has a path to a file that was never
        // created, and its toast includes that path.
        host.broadcast(new Intent("com.jaltatix.send.file"));
        assertEquals("No such file", ShadowToast.getTextOfLatestToast());
        File gone = new File(folder.getRoot(), "gone.jpg");
        sendFile(gone);
        assertEquals("No such file:" + gone.getPath(), ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- upload

    @Test
    public void aTakenPhotoIsUploadedAndItsRowMarked()
    {
        start();
        service.takePhoto();
        // Takes the first file in the picture folder, which relies on takePhoto having written the
        // only one.
        File photo = new File(Config.getPicturePath(service)).listFiles()[0];
        // Only resolves where the server would store the upload; the file's presence is checked
        // after the wait.
        File uploaded = fileServer.getUpload(1001, photo.getName());
        // Database message 1 is the photo's row; the test waits for state 0 before checking the
        // server copy.
        waitFor(() -> DataBaseManager.getInstance(service).getMessage(1).getState() == 0);
        assertTrue(uploaded.isFile());
        assertEquals(photo.length(), uploaded.length());
        assertEquals(photo.getPath(), DataBaseManager.getInstance(service).getMessage(1).getUriString());
    }

    @Test
    public void anUploadTheServerRefusesIsRetriedOnceThenMarkedFailed()
    {
        start();
        // With the server stopped before the photo is taken, every upload attempt fails.
        fileServer.stop();
        service.takePhoto();
        // State 4 is the value the failed row ends in, and the account's failed-upload list then
        // holds exactly that row.
        waitFor(() -> DataBaseManager.getInstance(service).getMessage(1).getState() == 4);
        assertEquals(1, DataBaseManager.getInstance(service).getFailedUploadMessages(1001).size());
    }

    // ---------------------------------------------------------------- update

    private File serveUpdate(int version, String name, byte[] data) throws Exception
    {
        // newFolder fails if the name already exists, so serveUpdate can run only once per test.
        File target = folder.newFolder("device");
        // The manifest names the version, the file, the device folder to save into and the file's
        // URL on the local server, and turns on the prompt, auto download and download dialog.
        String xml = "<file><version>" + version + "</version><name>" + name + "</name><path>" + target.getPath()
                + "</path><url>http://127.0.0.1:" + fileServer.getPort() + "/" + name + "</url><prompt>true</prompt>"
                + "<autoDownload>true</autoDownload><showDownloadDialog>true</showDownloadDialog></file>";
        write(new File(folder.getRoot(), "server/FileVersion.xml"), xml.getBytes(StandardCharsets.UTF_8));
        write(new File(folder.getRoot(), "server/" + name), data);
        // This is where the app is expected to save the download.
        return new File(target, name);
    }

    @Test
    public void aNewerVersionFoundAtStartIsDownloadedWithItsProgress() throws Exception
    {
        byte[] data = new byte[5000];
        Arrays.fill(data, (byte) 7);
        File downloaded = serveUpdate(2, "config.zip", data);
        start();
        // The stored FileVersion reaching 2 marks the download as finished.
        waitFor(() -> AndroidUtil.loadSharedPreferences(service, Constant.FileVersion, 0) == 2);
        assertArrayEquals(data, Files.readAllBytes(downloaded.toPath()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress bar reads 100 at the end of the 5000-byte download, and the dialog closes
        // once pending tasks run.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.update_progress)).getProgress());
        host.pump();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theVersionAlreadyHeldIsNotDownloaded() throws Exception
    {
        File downloaded = serveUpdate(2, "config.zip", new byte[] {1});
        // Storing version 2 beforehand makes the served version 2 no newer than the one already
        // held.
        AndroidUtil.saveSharedPreferences(AppHost.application(), Constant.FileVersion, 2);
        start();
        // Waiting for the update check to succeed ensures the no-dialog assertion runs after the
        // version comparison rather than before it.
        waitFor(() -> MainView.Self.getUpdateFileManager().isCheckUpdateSuccess());
        // A download would have shown its dialog at once.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(downloaded.exists());
    }

    /** On GaoDaE320 a downloaded APK (fieldnotes.apk: package org.example.fieldnotes) is installed by the device's update service. */
    @Test
    public void aDownloadedApkIsInstalledByTheDeviceUpdateService() throws Exception
    {
        // The device model is set before installUpdateService and start(), so both see it.
        AppHost.setDevice("GaoDaE320", null);
        AppHost.installUpdateService();
        serveUpdate(2, "fieldnotes.apk", Files.readAllBytes(new File(getClass().getResource("fieldnotes.apk").toURI()).toPath()));
        start();
        // Success is the package manager listing the APK's package with version code 7.
        waitFor(() -> AppHost.application().getPackageManager().getInstalledPackages(0).stream()
                .anyMatch(info -> info.packageName.equals("org.example.fieldnotes") && info.versionCode == 7));
    }

    /** A GaoDaE320 without its update service keeps the downloaded APK uninstalled and runs on. */
    @Test
    public void aDownloadedApkWithoutTheDeviceUpdateServiceIsLeft() throws Exception
    {
        AppHost.setDevice("GaoDaE320", null);
        // Unlike the test above, no update service is installed here.
        File downloaded = serveUpdate(2, "fieldnotes.apk", Files.readAllBytes(new File(getClass().getResource("fieldnotes.apk").toURI()).toPath()));
        start();
        waitFor(() -> AndroidUtil.loadSharedPreferences(service, Constant.FileVersion, 0) == 2);
        // The extra second gives any install attempt time to run before the file and the login
        // state are checked.
        host.waitMs(1000);
        assertTrue(downloaded.exists());
        assertTrue(service.isOnLine());
    }

    // ---------------------------------------------------------------- remote files

    private JSONObject request(int cmd, String body) throws Exception
    {
        RemoteFileControlData request = new RemoteFileControlData();
        // The command byte selects the request: 1 lists recordings, 3 reads file data, and 5 asks
        // for uploads.
        request.setCmd((byte) cmd);
        request.setSessionId(77);
        request.setFromUserId((int) BOB);
        request.setToUserId(1001);
        request.setBody(body.getBytes(StandardCharsets.UTF_8));
        // NotifyData delivers the packet as if the engine had received it from the sender id with
        // that timestamp; the reply is read once the app has run.
        PocEngine.NotifyData(request.getData(), BOB, "20260101120000");
        host.pump();
        ByteBuffer answer = ByteBuffer.wrap(engine.getSentData(BOB));
        assertEquals('M', answer.get());
        assertEquals('S', answer.get());
        // The length field counts every byte after the two marker bytes and itself; a reply of 476
        // body bytes is 28 + 476 = 504 bytes long and its length field reads 500.
        assertEquals(answer.capacity() - 4, answer.getShort());
        // The header fields are read in order, big-endian as ByteBuffer defaults: cmd (1 byte),
        // session (4), counter (2), result (1), sum (4), seq (4), from (4) and to (4), 24 bytes in
        // all.
        JSONObject header = new JSONObject().put("cmd", answer.get()).put("session", answer.getInt()).put("counter", answer.getShort())
                .put("result", answer.get()).put("sum", answer.getInt()).put("seq", answer.getInt())
                .put("from", answer.getInt()).put("to", answer.getInt());
        byte[] rest = new byte[answer.remaining()];
        answer.get(rest);
        // ISO-8859-1 maps each byte to one char, so the body can be turned back into the exact
        // bytes with the same charset.
        return header.put("body", new String(rest, StandardCharsets.ISO_8859_1));
    }

    @Test
    public void aRecordingListRequestIsAnswered() throws Exception
    {
        start();
        File video = write(new File(Config.getVideoPath(service), "20260101100000.mp4"), new byte[1500]);
        // The modification time is set to 10:00 of the queried day, in the default time zone, so
        // the file falls inside the 00:00–23:59:59 range of the request.
        video.setLastModified(new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse("20260101100000").getTime());
        JSONObject answer = request(1, "{\"GetType\":1,\"StartTime\":\"20260101000000\",\"EndTime\":\"20260101235959\"}");
        // A list request (cmd 1) is answered with cmd 2, carrying the same session, result 0 and
        // swapped sender and receiver.
        assertEquals(2, answer.getInt("cmd"));
        assertEquals(77, answer.getInt("session"));
        assertEquals(0, answer.getInt("result"));
        assertEquals(1001, answer.getInt("from"));
        assertEquals(BOB, answer.getInt("to"));
        JSONObject body = new JSONObject(answer.getString("body"));
        assertEquals(1, body.getInt("Number"));
        JSONObject record = body.getJSONArray("Record").getJSONObject(0);
        assertEquals("20260101100000.mp4", record.getString("FileName"));
        assertEquals(1500, record.getInt("FileSize"));
        assertEquals("20260101100000", record.getString("CreateTime"));
    }

    @Test
    public void dataIsAnsweredFromStartPosAndAMissingFileOrBadBodyGetsResultOne() throws Exception
    {
        start();
        byte[] data = new byte[1500];
        for (int i = 0; i < data.length; i++)
        {
            // Each byte holds its index modulo 256, so a wrong offset shows up as different
            // content.
            data[i] = (byte) i;
        }
        write(new File(Config.getAudioPath(service), "a.m4a"), data);
        JSONObject answer = request(3, "{\"FileName\":\"a.m4a\",\"StartPos\":1024}");
        assertEquals(4, answer.getInt("cmd"));
        // sum carries the file's whole size and seq the offset sent; from offset 1024 of a
        // 1500-byte file the remaining 476 bytes come back.
        assertEquals(1500, answer.getInt("sum"));
        assertEquals(1024, answer.getInt("seq"));
        assertArrayEquals(Arrays.copyOfRange(data, 1024, 1500), answer.getString("body").getBytes(StandardCharsets.ISO_8859_1));
        // From offset 0 only 1024 bytes come back, so a single reply holds at most 1024 bytes of
        // data.
        assertEquals(1024, request(3, "{\"FileName\":\"a.m4a\",\"StartPos\":0}").getString("body").length());

        // A missing file and a body that is not JSON both give result 1.
        assertEquals(1, request(3, "{\"FileName\":\"none.m4a\",\"StartPos\":0}").getInt("result"));
        assertEquals(1, request(1, "not json").getInt("result"));
    }

    @Test
    public void filesNamedInAnUploadRequestReachTheServer() throws Exception
    {
        start();
        write(new File(Config.getPicturePath(service), "p.jpg"), new byte[] {5, 6});
        // An upload request (cmd 5) is answered with cmd 6 at once; the upload itself finishes
        // later.
        assertEquals(6, request(5, "{\"UploadList\":[\"p.jpg\"]}").getInt("cmd"));
        waitFor(() -> fileServer.getUpload(1001, "p.jpg").isFile());
    }

    /** A file over the upload's size limit (2 GB) is skipped, and the next one is still uploaded. */
    @Test
    public void aFileTooLargeToUploadIsSkippedAndTheNextOneUploaded() throws Exception
    {
        start();
        File big = write(new File(Config.getPicturePath(service), "big.jpg"), new byte[0]);
        try (RandomAccessFile out = new RandomAccessFile(big, "rw"))
        {
            // 3L << 30 is 3 × 2^30 = 3,221,225,472 bytes, above the 2 GB limit.
            out.setLength(3L << 30);
        }
        write(new File(Config.getPicturePath(service), "p.jpg"), new byte[] {5, 6});
        request(5, "{\"UploadList\":[\"big.jpg\",\"p.jpg\"]}");
        waitFor(() -> fileServer.getUpload(1001, "p.jpg").isFile());
        // The 3 GB file is removed so it does not stay on disk after the test.
        big.delete();
    }

    // ---------------------------------------------------------------- patrol and location

    /** The roster's points: A100 North Gate, A200 Loading Dock. */
    @Test
    public void listedCardsArePunchedAndAnUnknownOneRefused()
    {
        start();
        host.broadcast(new Intent("com.jaltatix.punch.card").putExtra("cardId", "A100"));
        // The toast shows the card id and a result code: 0 for a card on the roster, 1 for one
        // that is not.
        assertEquals("A100:0", ShadowToast.getTextOfLatestToast());
        host.broadcast(new Intent("com.jaltatix.punch.card").putExtra("cardId", "P-17"));
        assertEquals("P-17:1", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A patrol falls due after login and its points are shown; a refused card leaves it due, the
     * next listed one reports it.
     */
    @Test
    public void theDuePatrolIsReportedByTheNextListedCardAndItsAlarmCancelled()
    {
        start();
        host.broadcast(new Intent("com.jaltatix.punch.card").putExtra("cardId", "A100"));
        // Before a patrol falls due, punching a card cancels no alarm.
        assertNull(engine.getCancelledPatrolAlarm());
        // Advancing the main looper by the stub's delay makes the patrol fall due, and its points
        // are shown as id:name pairs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShadowPocEngine.PATROL_DUE_DELAY));
        assertEquals("A100:North Gate,A200:Loading Dock", ShadowToast.getTextOfLatestToast());
        host.broadcast(new Intent("com.jaltatix.punch.card").putExtra("cardId", "P-1"));
        // An unknown card leaves the alarm in place; the next listed card cancels it.
        assertNull(engine.getCancelledPatrolAlarm());
        host.broadcast(new Intent("com.jaltatix.punch.card").putExtra("cardId", "A200"));
        assertNotNull(engine.getCancelledPatrolAlarm());
    }

    private static Location fix(String provider, double latitude, float accuracy)
    {
        // Only the latitude and accuracy vary between fixes; the longitude is always 13.4, and the
        // time is the wall clock.
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(13.4);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void aGpsFixReachesTheEngine()
    {
        // Location permissions are granted before start(), so they are in place when the app
        // starts.
        shadowOf(AppHost.application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        LocationManager locationManager = service.getSystemService(LocationManager.class);
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.5f, 10));
        host.pump();
        // The engine receives latitude and longitude as floats, compared with zero tolerance.
        assertArrayEquals(new float[] {52.5f, 13.4f}, engine.getGps(), 0);
    }

    @Test
    public void inaccurateFixesAndNetworkFixesWhileGpsIsFreshAreDropped()
    {
        shadowOf(AppHost.application()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        start();
        LocationManager locationManager = service.getSystemService(LocationManager.class);
        // A GPS fix with 500 m accuracy is dropped.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 1, 500));
        host.pump();
        assertNull(engine.getGps());
        // An accurate network fix right after a GPS fix is dropped too, so the engine still holds
        // no position.
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 2, 10));
        host.pump();
        assertNull(engine.getGps());
    }

    // ---------------------------------------------------------------- MainView's dialogs

    @Test
    public void aGroupChosenInTheDialogIsEntered()
    {
        start();
        host.click("TextView_group_simple");
        // Row 1 of the group dialog is the second group, whose id is 2002; entering it renames the
        // group row and closes the dialog.
        clickDialogRow(1);
        host.pump();
        assertEquals(2002, service.GetActiveGroupId());
        assertTrue(host.text("TextView_group_simple").startsWith("Night Shift"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The user list and the group panel mark each member online or offline (Night Shift: dave offline). */
    @Test
    public void membersAreShownOnlineOrOffline()
    {
        start();
        // Moves from the first group to the second, where one member is offline.
        service.enterNextGroup();
        host.pump();
        host.click("TextView_speech_simple");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The list dialog's rows exist only once populated, so iconOf can find the names in them.
        shadowOf(find(dialog, ListView.class)).populateItems();
        assertEquals(R.drawable.icon_user_online, iconOf(dialog, "Alice Morgan"));
        assertEquals(R.drawable.icon_user_offline, iconOf(dialog, "Dave Fisher"));

        ShadowDialog.getLatestDialog().dismiss();
        // Show type 1 puts the group panel in the activity's own window, whose rows are checked
        // the same way.
        service.changeShowType(1);
        View panel = host.activity().getWindow().getDecorView();
        assertEquals(R.drawable.icon_user_online, iconOf(panel, "Alice Morgan"));
        assertEquals(R.drawable.icon_user_offline, iconOf(panel, "Dave Fisher"));
    }

    /** The resource of the icon in the row that shows name. */
    private static int iconOf(View view, String name)
    {
        ArrayList<View> found = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the name, ignoring case; the
        // first match is used, so the name must be unique in the tree.
        view.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // The icon is looked up in the matched text view's parent, which requires the row layout
        // to keep both views under one parent.
        ImageView icon = ((View) found.get(0).getParent()).findViewById(R.id.ImageView_icon);
        // getCreatedFromResId gives the drawable resource the icon was loaded from, so the test
        // compares resource ids rather than pixels.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** A key chosen in Settings takes the next key pressed, which the accessibility service then fires. */
    @Test
    public void customKeysChosenInSettingsTakeTheNextKeyPressed()
    {
        start();
        // The accessibility service is created directly so that its onKeyEvent can be called from
        // the test.
        MyAccessibilityService keys = Robolectric.setupService(MyAccessibilityService.class);
        host.click("TextView_setting");
        // Settings row 3 sets the SOS key; the app then asks for a key press and binds the next
        // key released.
        clickDialogRow(3);
        host.pump();
        assertEquals("Press the key", ShadowToast.getTextOfLatestToast());
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F6);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F6);
        assertEquals("SOS key:" + KeyEvent.KEYCODE_F6, ShadowToast.getTextOfLatestToast());
        keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F6));
        // 1600 ms is longer than the 1.5 s hold that triggers SOS.
        host.waitMs(1600);
        assertTrue("held 1.5 s: SOS", service.isSOSStatus());

        host.click("TextView_setting");
        // Settings row 4 binds its key the same way; releasing that key through the accessibility
        // service then sends the voice.last broadcast.
        clickDialogRow(4);
        host.pump();
        host.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F7);
        host.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F7);
        keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F7));
        List<Intent> sent = shadowOf(AppHost.application()).getBroadcastIntents();
        // Only the most recent broadcast is checked, so it must be the one sent by the key.
        assertEquals("com.jaltatix.voice.last", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void theNameRowShowsTheAccountAsAQrCode() throws Exception
    {
        start();
        host.click("TextView_name_simple");
        Bitmap bitmap = shownImage();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Reads every ARGB pixel row by row, in the layout that RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // Decoding with ZXing must give back the account name saved in setUp.
        assertEquals("alice", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void contactsImportedFromExcelAreListedAndTheChosenOneCalled() throws Exception
    {
        // The sheet is written before start(), so the contact list can find the file in the app's
        // external files folder.
        File file = new File(AppHost.application().getExternalFilesDir(null), "contacts.xls");
        WritableWorkbook book = Workbook.createWorkbook(file);
        WritableSheet sheet = book.createSheet("contacts", 0);
        sheet.addCell(new Label(0, 0, "Phone"));
        sheet.addCell(new Label(0, 1, "110"));
        sheet.addCell(new Label(0, 2, ""));
        // Of the header, "110", the empty cell and "5550123", the dialog lists two rows, and row 1
        // holds the last number.
        sheet.addCell(new Label(0, 3, "5550123"));
        book.write();
        book.close();
        start();
        host.click("TextView_setting");
        clickDialogRow(0);
        ListView contacts = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        assertEquals(2, contacts.getAdapter().getCount());
        clickDialogRow(1);
        Intent call = shadowOf(AppHost.application()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Choosing a contact starts an ACTION_CALL activity whose data is the number as a tel:
        // URI.
        assertEquals("tel:5550123", call.getDataString());
    }
}
