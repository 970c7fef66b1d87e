package com.jaltatix.entity;

/**
 * Index table used when Config.IsHaloPTTVersion() is true. Its single entry 0 is the Halo
 * server, so every named-country accessor returns -1.
 */
public class CountryHalo extends OneServerCountry
{
    private static CountryHalo instance;

    public static CountryHalo getInstance()
    {
        if (instance == null) instance = new CountryHalo();
        return instance;
    }
}
