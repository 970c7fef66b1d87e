/*
 * Stand-in for the device vendor's parameter store SDK (a plain stand-in that lets the app run
 * without the device; not the vendor's code). Values are kept in android.provider.Settings.System
 * through the content resolver that is set.
 */
package com.hikvision.parameter;

import android.content.ContentResolver;
import android.provider.Settings;

public class HikParameterInterface
{
    private static HikParameterInterface instance;
    private ContentResolver resolver;

    public static synchronized HikParameterInterface getInstance()
    {
        if (instance == null)
        {
            instance = new HikParameterInterface();
        }
        return instance;
    }

    public void setContentResolver(ContentResolver resolver)
    {
        this.resolver = resolver;
    }

    public boolean putStrPara(String key, String value)
    {
        return Settings.System.putString(resolver, key, value);
    }

    public String getStrPara(String key)
    {
        return Settings.System.getString(resolver, key);
    }

    public String getStrPara(String key, String defValue)
    {
        String value = Settings.System.getString(resolver, key);
        return value == null ? defValue : value;
    }

    public boolean putIntPara(String key, int value)
    {
        return Settings.System.putInt(resolver, key, value);
    }

    /** 0 when the key is not set. */
    public int getIntPara(String key)
    {
        return Settings.System.getInt(resolver, key, 0);
    }

    public int getIntPara(String key, int defValue)
    {
        return Settings.System.getInt(resolver, key, defValue);
    }

    public boolean putLongPara(String key, long value)
    {
        return Settings.System.putLong(resolver, key, value);
    }

    /** 0 when the key is not set. */
    public long getLongPara(String key)
    {
        return Settings.System.getLong(resolver, key, 0);
    }

    public long getLongPara(String key, long defValue)
    {
        return Settings.System.getLong(resolver, key, defValue);
    }
}
