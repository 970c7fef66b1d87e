/*
 * Stand-in for the device firmware's settings library (a plain stand-in that lets the app run
 * without the device; not the vendor's code). Global keeps its values in
 * android.provider.Settings.Global; a boolean is stored as 1 or 0.
 */
package com.peldazo.settingslib;

import android.content.ContentResolver;

public class Settings
{
    public static class Global
    {
        public static void putInt(ContentResolver resolver, String name, int value)
        {
            android.provider.Settings.Global.putInt(resolver, name, value);
        }

        public static int getInt(ContentResolver resolver, String name, int def)
        {
            return android.provider.Settings.Global.getInt(resolver, name, def);
        }

        public static String getString(ContentResolver resolver, String name)
        {
            return android.provider.Settings.Global.getString(resolver, name);
        }

        public static boolean getBoolean(ContentResolver resolver, String name, boolean def)
        {
            return android.provider.Settings.Global.getInt(resolver, name, def ? 1 : 0) != 0;
        }
    }
}
