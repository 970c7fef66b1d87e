package com.jaltatix.entity;

/**
 * Index table used when Config.isEcarVersion() is true. Its single entry 0 is the Ecar
 * server, so every named-country accessor returns -1.
 */
public class CountryEcar extends OneServerCountry
{
    private static CountryEcar instance;

    public static CountryEcar getInstance()
    {
        if (instance == null) instance = new CountryEcar();
        return instance;
    }
}
