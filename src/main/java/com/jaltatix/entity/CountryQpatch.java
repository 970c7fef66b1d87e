package com.jaltatix.entity;

/**
 * Index table used when VersionType is 69. It has the single entry 0, the Qpatch server,
 * so every named-country accessor returns -1.
 */
public class CountryQpatch implements Country
{
    private static CountryQpatch instance;
    private final int Qpatch = 0;

    public static CountryQpatch getInstance()
    {
        if (instance == null) instance = new CountryQpatch();
        return instance;
    }

    @Override
    public int getMexico()
    {
        return -1;
    }

    @Override
    public int getSalvador()
    {
        return -1;
    }

    @Override
    public int getCustom()
    {
        return -1;
    }

    @Override
    public int getPanama()
    {
        return -1;
    }

    @Override
    public int getThailand()
    {
        return -1;
    }

    @Override
    public int getVietnam()
    {
        return -1;
    }

    @Override
    public int getMyanmar()
    {
        return -1;
    }

    @Override
    public int getDefaultCountry()
    {
        return Qpatch;
    }

    @Override
    public boolean isChina(int country)
    {
        return false;
    }
}
