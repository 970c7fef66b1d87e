/*
 * Country variant that indexes Lidercom as 0, America as 1, Germany as 2 and Custom as 3, served
 * as one lazily created shared instance. Only getCustom and getDefaultCountry return an index, 3
 * and 0. The other country getters give -1, and isChina is false for every value.
 */
package com.jaltatix.entity;

public class CountryLidercom implements Country {
    private static CountryLidercom instance;
    private final int Lidercom = 0;
    private final int America = 1;
    private final int Germany = 2;
    private final int Custom = 3;


    public static CountryLidercom getInstance() {
        if(instance == null) instance = new CountryLidercom();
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
        // Custom is the last index, 3, in this variant's numbering.
        return Custom;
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
        // The default is the Lidercom entry at index 0.
        return Lidercom;
    }


    @Override
    public boolean isChina(int country) {
        return false;
    }
}
