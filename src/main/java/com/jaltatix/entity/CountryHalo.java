package com.jaltatix.entity;

/**
 * Index table used when Config.IsHaloPTTVersion() is true. Its single entry 0 is the Halo
 * server, so every named-country accessor returns -1.
 */
public class CountryHalo implements Country
{
    private static CountryHalo instance;
    private final int Halo = 0;

    public static CountryHalo getInstance()
    {
        if (instance == null) instance = new CountryHalo();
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
        return Halo;
    }

    @Override
    public boolean isChina(int country)
    {
        return false;
    }
}
