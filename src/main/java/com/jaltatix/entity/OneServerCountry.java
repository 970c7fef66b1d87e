package com.jaltatix.entity;

/**
 * Index table of a build that offers one server only: its single entry 0 is that server, so every
 * named-country accessor returns -1.
 */
abstract class OneServerCountry implements Country
{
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
        return 0;
    }

    @Override
    public boolean isChina(int country)
    {
        return false;
    }
}
