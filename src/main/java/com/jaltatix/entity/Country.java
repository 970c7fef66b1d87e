package com.jaltatix.entity;

/**
 * A build's country index table: each index is a position in the list of country servers.
 * Accessors for countries the table does not have return -1.
 */
public interface Country
{
    int getDefaultCountry();

    boolean isChina(int country);

    int getMexico();

    int getSalvador();

    int getCustom();

    int getPanama();

    int getThailand();

    int getVietnam();

    int getMyanmar();
}
