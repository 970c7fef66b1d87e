package com.jaltatix.util;

import android.content.Context;
import android.os.StatFs;

public class MemoryUtil
{
    /**
     * Free bytes on the storage that holds the app's media folders.
     */
    public static long getAvailableExternalMemorySize(Context context)
    {
        return new StatFs(context.getExternalFilesDir(null).getPath()).getAvailableBytes();
    }
}
