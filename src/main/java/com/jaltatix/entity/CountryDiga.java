package com.jaltatix.entity;

/**
 * Index table used when VersionType is 46 or 322. It is the same two-entry table as
 * CountryDigaTalkGov (DigaTalk 0, DigaTalkGov 1), but these builds default to the first entry.
 */
public class CountryDiga extends CountryDigaTalkGov
{
    private static CountryDiga instance;

    public static CountryDiga getInstance()
    {
        if (instance == null) instance = new CountryDiga();
        return instance;
    }

    @Override
    public int getDefaultCountry()
    {
        // DigaTalk, the first entry.
        return 0;
    }
}
