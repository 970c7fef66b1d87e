package com.jaltatix.manager.flydata;

import android.graphics.ImageFormat;
import android.os.Handler;

import com.jaltatix.entity.VideoFrame;
import com.jaltatix.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Receives the AEE drone's picture from its ground app over TCP at ip:port. The stream carries
 * uncompressed 1280x720 NV21 frames back to back; each one goes to the handler as a type 0
 * VideoFrame (message what 2), which FlyDataManager hands to the local recorder. A lost or refused
 * connection is tried again every second until stopThread.
 */
public class AEEFlyDataReceiveThread extends Thread
{
    private static final String TAG = AEEFlyDataReceiveThread.class.getSimpleName();
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    private static final int FRAME_SIZE = WIDTH * HEIGHT * 3 / 2;
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int RECONNECT_DELAY = 1000;
    private final Handler handler;
    private final String ip;
    private final int port;
    private volatile boolean running = true;
    private volatile Socket socket;

    public AEEFlyDataReceiveThread(Handler handler, String ip, int port)
    {
        this.handler = handler;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public void run()
    {
        Log.i(TAG, "run:" + ip + ":" + port);
        while (running)
        {
            socket = new Socket();
            try
            {
                socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                Log.i(TAG, "connected");
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (running)
                {
                    VideoFrame frame = new VideoFrame();
                    frame.type = 0;
                    frame.width = WIDTH;
                    frame.height = HEIGHT;
                    frame.format = ImageFormat.NV21;
                    frame.data = new byte[FRAME_SIZE];
                    in.readFully(frame.data);
                    handler.obtainMessage(2, frame).sendToTarget();
                }
            }
            catch (IOException e)
            {
                Log.e(TAG, "run:" + e.getMessage());
            }
            finally
            {
                close();
            }
            try
            {
                Thread.sleep(RECONNECT_DELAY);
            }
            catch (InterruptedException e)
            {
                break;
            }
        }
        Log.i(TAG, "run end");
    }

    /**
     * Closing the socket ends a blocked connect or read at once.
     */
    public void stopThread()
    {
        running = false;
        close();
        interrupt();
    }

    private void close()
    {
        Socket current = socket;
        if (current != null)
        {
            try
            {
                current.close();
            }
            catch (IOException e)
            {
                Log.e(TAG, "close:" + e.getMessage());
            }
        }
    }
}
