package com.jaltatix.entity;

/**
 * Index table used when VersionType is 69. It has the single entry 0, the Qpatch server,
 * so every named-country accessor returns -1.
 */
public class CountryQpatch extends OneServerCountry
{
    private static CountryQpatch instance;

    public static CountryQpatch getInstance()
    {
        if (instance == null) instance = new CountryQpatch();
        return instance;
    }
}
