/*
 * Stand-in for a drone and its ground app (not their code): the ground app's flight data
 * provider (content://<authority>/flydata, one row with the columns lat, lon, speed, height and
 * yaw, changes announced with notifyChange) and its video sender on 127.0.0.1. The port is
 * System property "drone.port", by default the one the app listens on or connects to (AEE 8055,
 * PuZhou 4089). AEE (VersionType 367) serves 1280x720 NV21 pictures over TCP to the app that
 * connects, 10 a second: a gray ramp moving one step a picture. PuZhou (373) sends H.264 Annex B
 * NAL units as UDP datagrams, 10 pictures a second: SPS, PPS and an IDR slice first, then
 * non-IDR slices, each unit cut into datagrams of at most 1400 bytes.
 */
package com.jaltatix.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public class Drone
{
    private static final int Width = 1280;
    private static final int Height = 720;
    private static final int PictureIntervalMs = 100;
    private static final int DatagramSize = 1400;
    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0x80, 0x1f, (byte) 0xda, 0x01, 0x40, 0x16, (byte) 0xe8};
    private static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x06, (byte) 0xe2};

    /** The ground app's flight data: one row, replaced by fly(). */
    public static class FlightDataProvider extends ContentProvider
    {
        private volatile Object[] row;

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            MatrixCursor cursor = new MatrixCursor(new String[]{"lat", "lon", "speed", "height", "yaw"});
            if (row != null)
            {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }

    private final boolean aee;
    private final Uri flyDataUri;
    private final FlightDataProvider provider;
    private final int port;
    private volatile boolean flying = true;
    private Thread videoThread;
    private ServerSocket serverSocket;
    private DatagramSocket datagramSocket;

    /** versionType: 367 AEE or 373 PuZhou. */
    public Drone(int versionType)
    {
        aee = versionType == 367;
        String authority = aee ? "com.aee.AeeContentProvider" : "com.gdu.share.provider";
        flyDataUri = Uri.parse("content://" + authority + "/flydata");
        provider = Robolectric.setupContentProvider(FlightDataProvider.class, authority);
        port = Integer.getInteger("drone.port", aee ? 8055 : 4089);
    }

    /**
     * New flight data: speed in 0.1 m/s, height in 0.1 m, yaw in degrees (-180 to 180).
     */
    public void fly(double lat, double lon, int speed, int height, double yaw)
    {
        provider.row = new Object[]{lat, lon, speed, height, yaw};
        provider.getContext().getContentResolver().notifyChange(flyDataUri, null);
    }

    public void startVideo() throws IOException
    {
        if (aee)
        {
            serverSocket = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
        }
        else
        {
            datagramSocket = new DatagramSocket();
        }
        videoThread = new Thread("Drone-video")
        {
            @Override
            public void run()
            {
                try
                {
                    if (aee)
                    {
                        serveRawVideo();
                    }
                    else
                    {
                        sendH264Video();
                    }
                }
                catch (IOException | InterruptedException e)
                {
                    // stopped
                }
            }
        };
        videoThread.start();
    }

    private void serveRawVideo() throws IOException, InterruptedException
    {
        try (Socket socket = serverSocket.accept(); OutputStream out = socket.getOutputStream())
        {
            byte[] picture = new byte[Width * Height * 3 / 2];
            for (int pictureNo = 0; flying; pictureNo++)
            {
                for (int i = 0; i < Width * Height; i++)
                {
                    picture[i] = (byte) (i % Width + i / Width + pictureNo);
                }
                Arrays.fill(picture, Width * Height, picture.length, (byte) 128);
                out.write(picture);
                Thread.sleep(PictureIntervalMs);
            }
        }
    }

    private void sendH264Video() throws IOException, InterruptedException
    {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        for (int pictureNo = 0; flying; pictureNo++)
        {
            byte[] slice = new byte[3000];
            slice[3] = 1;
            slice[4] = (byte) (pictureNo == 0 ? 0x65 : 0x41);
            Arrays.fill(slice, 5, slice.length, (byte) (pictureNo % 200 + 2));
            byte[] units = pictureNo == 0 ? concat(concat(SPS, PPS), slice) : slice;
            for (int offset = 0; offset < units.length; offset += DatagramSize)
            {
                int length = Math.min(DatagramSize, units.length - offset);
                datagramSocket.send(new DatagramPacket(units, offset, length, local, port));
            }
            Thread.sleep(PictureIntervalMs);
        }
    }

    private static byte[] concat(byte[] a, byte[] b)
    {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    public void stop() throws IOException, InterruptedException
    {
        flying = false;
        if (serverSocket != null)
        {
            serverSocket.close();
        }
        if (datagramSocket != null)
        {
            datagramSocket.close();
        }
        if (videoThread != null)
        {
            videoThread.join(2000);
        }
    }
}
