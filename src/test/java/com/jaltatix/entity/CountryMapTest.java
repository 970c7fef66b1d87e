/*
 * Checks which country table CountryMap returns for each Config.VersionType, and CountryNormal's
 * default country index under several default locales and version types. Both tests change
 * process-wide state, Config.VersionType and the default Locale, so the values captured when the
 * test instance is created are written back after each test.
 */
package com.jaltatix.entity;

import com.jaltatix.common.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CountryMapTest
{
    /**
     * Captured when JUnit builds the instance for each test, before the test body changes it.
     */
    private final int versionType = Config.VersionType;
    private final Locale locale = Locale.getDefault();

    @After
    public void restore()
    {
        Config.VersionType = versionType;
        Locale.setDefault(locale);
    }

    @Test
    public void versionTypePicksTheCountryTable()
    {
        // types[i] must yield tables[i]; the last two values both expect CountryNormal.
        int[] types = {46, 322, 314, 409, 110, 69, 120, 422, 0};
        Class<?>[] tables = {CountryDiga.class, CountryDiga.class, CountryLidercom.class, CountryDigaTalkGov.class,
                CountryHalo.class, CountryQpatch.class, CountryEcar.class, CountryNormal.class, CountryNormal.class};
        for (int i = 0; i < types.length; i++)
        {
            Config.VersionType = types[i];
            assertEquals("VersionType " + types[i], tables[i], CountryMap.getCountry().getClass());
        }
    }

    @Test
    public void normalTableWithoutBuildDefaultFallsBackToTheDeviceRegion()
    {
        Country table = CountryNormal.getInstance();
        Config.VersionType = 0;
        Locale.setDefault(Locale.CHINA);
        // Under VersionType 0 this locale gives 0 and under 84 it gives 1, so the result depends
        // on the version type as well as the region.
        assertEquals(0, table.getDefaultCountry());
        Config.VersionType = 84;
        assertEquals(1, table.getDefaultCountry());
        Locale.setDefault(new Locale("zh", "HK"));
        assertEquals(25, table.getDefaultCountry());
        Locale.setDefault(Locale.TAIWAN);
        assertEquals(55, table.getDefaultCountry());
        Locale.setDefault(Locale.FRANCE);
        assertEquals(3, table.getDefaultCountry());
    }
}
