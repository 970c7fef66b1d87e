/*
 * Country variant whose only named entries are DigaTalk at 0 and DigaTalkGov at 1. One shared
 * instance is built on the first getInstance call and reused after that. Every named-country
 * getter returns -1, and isChina is false for any input.
 */
package com.jaltatix.entity;

public class CountryDigaTalkGov implements Country {
    private static CountryDigaTalkGov instance;
    private final int DigaTalk = 0;
    private final int DigaTalkGov = 1;

    public static CountryDigaTalkGov getInstance() {
        // Created on the first call and then reused; nothing here resets it.
        if(instance == null) instance = new CountryDigaTalkGov();
        return instance;
    }

    @Override
    public int getMexico() {
        return -1;
    }

    @Override
    public int getSalvador() {
        return -1;
    }

    @Override
    public int getCustom() {
        return -1;
    }

    @Override
    public int getPanama() {
        return -1;
    }

    @Override
    public int getThailand() {
        return -1;
    }

    @Override
    public int getVietnam() {
        return -1;
    }

    @Override
    public int getMyanmar() {
        return -1;
    }

    @Override
    public int getDefaultCountry() {
        // The default is the DigaTalkGov entry at index 1, not the entry at 0.
        return DigaTalkGov;
    }

    @Override
    public boolean isChina(int country) {
        return false;
    }
}
