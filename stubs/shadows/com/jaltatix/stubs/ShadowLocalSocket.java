/*
 * Stand-in for the device's reserved local sockets (/dev/socket/NAME, which the device's own
 * services open: "gpiocontrol" for the GPIO pins, "uartparadown" for the serial port): a
 * Robolectric shadow of LocalSocket, not the device's code. A socket of the RESERVED namespace
 * connects to two files in the folder named by System property "device.dir" (pom.xml sets it to
 * the build folder's "device" folder): what the app writes goes to NAME.out, what the app reads
 * comes from NAME.in, the device's side, to which a test appends. Connecting starts both empty.
 * Without the property, or in another namespace, connect fails as on a device without the socket.
 */
package com.jaltatix.stubs;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Implements(LocalSocket.class)
public class ShadowLocalSocket
{
    private InputStream in;
    private OutputStream out;

    @Implementation
    protected void connect(LocalSocketAddress endpoint) throws IOException
    {
        String dir = System.getProperty("device.dir");
        if (dir == null || endpoint.getNamespace() != LocalSocketAddress.Namespace.RESERVED)
        {
            throw new IOException("no socket " + endpoint.getName());
        }
        new File(dir).mkdirs();
        File input = new File(dir, endpoint.getName() + ".in");
        new FileOutputStream(input).close();
        in = new FileInputStream(input);
        out = new FileOutputStream(new File(dir, endpoint.getName() + ".out"));
    }

    @Implementation
    protected InputStream getInputStream() throws IOException
    {
        if (in == null)
        {
            throw new IOException("not connected");
        }
        return in;
    }

    @Implementation
    protected OutputStream getOutputStream() throws IOException
    {
        if (out == null)
        {
            throw new IOException("not connected");
        }
        return out;
    }

    @Implementation
    protected void close() throws IOException
    {
        if (in != null)
        {
            in.close();
            out.close();
            in = null;
            out = null;
        }
    }
}
