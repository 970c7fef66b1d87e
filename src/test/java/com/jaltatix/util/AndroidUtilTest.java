package com.jaltatix.util;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedValuesReadBackWithTheTypeOfTheDefault()
    {
        AndroidUtil.saveSharedPreferences(context, "Account", "1001");
        AndroidUtil.saveSharedPreferences(context, "OnceCodeVersionCode", 946);
        AndroidUtil.saveSharedPreferences(context, "AutoLogin", false);

        assertEquals("1001", AndroidUtil.loadSharedPreferences(context, "Account", ""));
        assertEquals(Integer.valueOf(946), AndroidUtil.loadSharedPreferences(context, "OnceCodeVersionCode", -1));
        assertEquals(Boolean.FALSE, AndroidUtil.loadSharedPreferences(context, "AutoLogin", true));
        assertEquals(Integer.valueOf(-1), AndroidUtil.loadSharedPreferences(context, "FileVersion", -1));
    }

    @Test
    public void savingNullRemovesTheKey()
    {
        AndroidUtil.saveSharedPreferences(context, "Password", "secret");
        AndroidUtil.saveSharedPreferences(context, "Password", null);

        assertEquals("none", AndroidUtil.loadSharedPreferences(context, "Password", "none"));
    }
}
