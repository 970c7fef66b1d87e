/*
 * General helpers for threads, dates, files, class lookup and PCM gain. Sleeping, reading and
 * writing log their failures through the project Log instead of throwing, and the reading helpers
 * then return null, which callers must handle. readFileContent decodes what fileConvertToByteArray
 * reads. deleteFile refreshes the media library through AndroidUtil only when the delete
 * succeeded.
 */
package com.jaltatix.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class CommonUtil
{
    private static final String TAG = "CommonUtil";

    public static byte[] arrayCopy(byte[] data)
    {
        // The copy is a new array of the same length; a null argument throws NullPointerException.
        return data.clone();
    }

    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            // The interruption is swallowed, so the method can return before millis have passed,
            // and the thread's interrupt status stays cleared.
            Log.e(TAG, "sleep:" + e.getMessage());
        }
    }

    public static String getTimeString(String format, Calendar calendar)
    {
        // A new formatter is made on each call because SimpleDateFormat instances are not safe to
        // share between threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime());
    }

    public static void makeDir(String path)
    {
        File dir = new File(path);
        if (!dir.exists())
        {
            // Missing parent folders are created as well.
            dir.mkdirs();
        }
    }

    public static boolean isPresent(String className)
    {
        try
        {
            // Class.forName also initializes the class, so its static initializers run on the
            // first successful check.
            Class.forName(className);
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }

    public static String getStackTrace(Throwable e)
    {
        StringWriter writer = new StringWriter();
        // The text includes the whole trace with any causes, as printStackTrace writes it.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static InputStream getStringStream(String data)
    {
        return new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Multiplies 16-bit little-endian PCM samples in place, clipping at the sample range.
     */
    public static void raisePCM(byte[] data, float multiple)
    {
        // The condition i + 1 < length skips an odd final byte.
        for (int i = 0; i + 1 < data.length; i += 2)
        {
            int sample = (int) (((short) ((data[i] & 0xFF) | (data[i + 1] << 8))) * multiple);
            // Example: bytes {0x00, 0x40} are 16384; with multiple 2 that gives 32768, which is
            // clipped to 32767.
            sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
            // The low byte is written back first, keeping the little-endian order.
            data[i] = (byte) sample;
            data[i + 1] = (byte) (sample >> 8);
        }
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] fileConvertToByteArray(File file)
    {
        // try-with-resources closes the stream even when a read fails.
        try (InputStream in = new FileInputStream(file))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Reads 8 KB chunks until read returns -1 at end of stream.
            while ((count = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
        catch (IOException e)
        {
            Log.e(TAG, "fileConvertToByteArray:" + e.getMessage());
            return null;
        }
    }

    /**
     * The file's text, or null when it does not exist or cannot be read.
     */
    public static String readFileContent(String path)
    {
        byte[] data = fileConvertToByteArray(new File(path));
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static void writeFileContent(String path, String content)
    {
        // FileOutputStream creates the file or truncates an existing one; a missing parent folder
        // throws an exception, which is logged.
        try (OutputStream out = new FileOutputStream(path))
        {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            Log.e(TAG, "writeFileContent:" + path + ":" + e.getMessage());
        }
    }

    /**
     * Every file under the given folders (subfolders included), by modification time: order -1
     * puts the oldest first, any other value the newest first.
     */
    public static ArrayList<File> getFileSort(String[] paths, final int order)
    {
        ArrayList<File> files = new ArrayList<File>();
        ArrayList<File> folders = new ArrayList<File>();
        for (String path : paths)
        {
            folders.add(new File(path));
        }
        // folders works as a stack, so the walk is depth-first; the order found does not matter
        // because the list is sorted afterwards.
        while (!folders.isEmpty())
        {
            File[] children = folders.remove(folders.size() - 1).listFiles();
            // listFiles returns null for a path that is not a directory or cannot be listed, so a
            // plain file passed in paths adds nothing.
            if (children == null)
            {
                continue;
            }
            for (File child : children)
            {
                if (child.isDirectory())
                {
                    folders.add(child);
                }
                else
                {
                    files.add(child);
                }
            }
        }
        Collections.sort(files, new Comparator<File>()
        {
            @Override
            public int compare(File a, File b)
            {
                int result = Long.compare(a.lastModified(), b.lastModified());
                // Example: with times 10 and 20, order -1 gives the 10 file first and any other
                // order gives the 20 file first; equal times keep the order they were found in,
                // since Collections.sort is stable.
                return order == -1 ? result : -result;
            }
        });
        return files;
    }

    /**
     * Deletes the file and drops it from the media library.
     */
    public static void deleteFile(Context context, File file)
    {
        // delete returns false for a missing file or a non-empty folder, and then the media
        // library is not refreshed.
        if (file.delete())
        {
            AndroidUtil.RefreshSystemAlbumFile(context, file.getAbsolutePath());
        }
    }
}
