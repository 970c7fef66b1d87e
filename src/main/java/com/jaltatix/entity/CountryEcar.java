package com.jaltatix.entity;

/**
 * Index table used when Config.isEcarVersion() is true. Its single entry 0 is the Ecar
 * server, so every named-country accessor returns -1.
 */
public class CountryEcar implements Country
{
    private static CountryEcar instance;
    private final int Ecar = 0;

    public static CountryEcar getInstance()
    {
        if (instance == null) instance = new CountryEcar();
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
        return Ecar;
    }

    @Override
    public boolean isChina(int country)
    {
        return false;
    }
}
