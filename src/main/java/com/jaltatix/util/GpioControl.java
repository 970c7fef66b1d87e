package com.jaltatix.util;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Client for the "gpiocontrol" socket in the reserved local namespace. Each command goes out as
 * two bytes: the command, then the pin.
 */
public class GpioControl {
    private final String SOCKET_NAME = "gpiocontrol";
    private static final String TAG = "gpiocontrol";
    private InputStream m_socketIn = null;
    private OutputStream m_socketOut = null;

    public static byte GPIO_READ = 0x30;         //read the state of gpio
    public static byte GPIO_INPUT_NOPULL = 0x10; //gpio input pin without pull
    public static byte GPIO_INPUT_PULLUP = 0x11;     //gpio input pin with pullup
    public static byte GPIO_INPUT_PULLDOWN = 0x12;       //gpio input pin with pulldown
    public static byte GPIO_OUTPUT_NOPULL = 0x20;    //gpio output pin without pull
    public static byte GPIO_OUTPUT_PULLUP = 0x21;        //gpio output pin with pullup
    public static byte GPIO_OUTPUT_PULLDOWN = 0x22;      //gpio output pin with pull down
    public static byte GPIO_WRITE0 = 0x40;           //gpio output pin write 0
    public static byte GPIO_WRITE1 = 0x41;          //gpio output pin write 1

    private boolean isConnected = false;
    /**
     * Counts connection attempts and is never reset. Once ten attempts have failed, later calls to
     * openGpioControlDevice make no new attempt.
     */
    private int connectTime = 1;

    private LocalSocket client;
    private LocalSocketAddress address;
    private static GpioControl instance = null;

    public GpioControl() {

    }

    /**
     * The first call creates the shared instance and tries to connect. A failed connect is not
     * retried here, so callers have to handle -1 from SetGPIOCmd.
     */
    public static synchronized GpioControl getInstance() {
        if (GpioControl.instance == null) {
            Log.d(TAG, "Try to connect socket;ConnectTime:");
            GpioControl.instance = new GpioControl();
            GpioControl.instance.openGpioControlDevice();
        }
        return GpioControl.instance;
    }

    public boolean openGpioControlDevice() {
        // A connected instance keeps its socket.
        if (isConnected) {
            return true;
        }
        client = new LocalSocket();
        address = new
                LocalSocketAddress(SOCKET_NAME, LocalSocketAddress.Namespace.RESERVED);
        // Attempts follow each other with no delay, at most ten over the object's whole life.
        while (!isConnected && connectTime <= 10) {
            try {
                client.connect(address);  //connect to gpio-control socket
                m_socketIn = client.getInputStream();
                m_socketOut = client.getOutputStream();
                isConnected = true;
            } catch (Exception ex) {
                isConnected = false;
                connectTime++;

                Log.d("SocketClient", "Connect fail");
            }
        }

        return isConnected;
    }

    public void closeGpioControlDevice() {
        // The next getInstance connects a new client (a restarted service's T3801).
        instance = null;
        isConnected = false;
        try {
            client.close();
            client = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
    cmd:
    one of the commands supported by gpiocontrol, see the GPIO_* constants above.
    
    pin:
    the value ranges from 0 to 255, which represents the gpio pin index you want to apply your
    command to.
    
    return value:
    -1: not connected, or system io error such as write error
    the pin state read back when cmd is GPIO_READ
    0: otherwise
    */

    public byte SetGPIOCmd(byte cmd, byte pin) {
        // A pin above 127 arrives as a negative Java byte but keeps its bit pattern on the socket;
        // pin 200 is (byte) -56 and is sent as 0xC8.
        int length = 0;
        byte[] buff = new byte[256];
        byte readReturn = 0;

        if (!isConnected) {
            return -1;
        }
        // Only the command and pin bytes of the buffer are sent.
        length = 2;
        buff[0] = cmd;
        buff[1] = pin;
        Log.i(TAG, "SetGPIOCmd:cmd" + cmd);
        Log.i(TAG, "SetGPIOCmd:pin" + pin);
        try {
            m_socketOut.write(buff, 0, length);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        byte read[] = new byte[1];

        // Only GPIO_READ waits for a reply; every other command returns 0 once the write succeeds.
        if (cmd == GpioControl.GPIO_READ) {
            try {
                // Blocks until a byte arrives. At end of stream read returns -1 and leaves read[0]
                // at 0, so 0 is returned.
                m_socketIn.read(read);
                readReturn = read[0];
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }

        return readReturn;
    }

}
