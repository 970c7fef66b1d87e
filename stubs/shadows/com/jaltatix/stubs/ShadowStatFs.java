/*
 * Stand-in for the device's storage as android.os.StatFs reports it (the statvfs system call),
 * a Robolectric shadow listed in src/test/resources/robolectric.properties; not the platform's
 * code. The free bytes (getAvailableBytes) are by default those of the host's file system holding
 * the path. With System property "device.storage" (a size in bytes) the storage has that size and
 * its free space is the size less the bytes of the files under the path asked about. The other
 * figures are Robolectric's.
 */
package com.jaltatix.stubs;

import android.os.StatFs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(StatFs.class)
public class ShadowStatFs extends org.robolectric.shadows.ShadowStatFs
{
    private File path;

    @Implementation
    @Override
    protected void __constructor__(String path)
    {
        super.__constructor__(path);
        this.path = new File(path);
    }

    @Implementation
    @Override
    protected long getAvailableBytes()
    {
        String size = System.getProperty("device.storage");
        return size == null ? path.getUsableSpace() : Long.parseLong(size) - usedBytes(path);
    }

    private static long usedBytes(File file)
    {
        File[] children = file.listFiles();
        if (children == null)
        {
            return file.length();
        }
        long bytes = 0;
        for (File child : children)
        {
            bytes += usedBytes(child);
        }
        return bytes;
    }
}
