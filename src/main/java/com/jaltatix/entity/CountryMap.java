/*
 * Chooses which Country implementation applies to the running build by testing Config version
 * values and flags, then returns that class's shared instance.
 */
package com.jaltatix.entity;

import com.jaltatix.common.Config;

public class CountryMap {
    public static Country getCountry() {
        // Checks run from top to bottom and the first match wins; any build that matches none of
        // them falls through to CountryNormal.
        if(Config.VersionType == 46 || Config.VersionType == 322) return CountryDiga.getInstance();
        else if(Config.VersionType == 314) return CountryLidercom.getInstance();
        else if(Config.VersionType == 409) return CountryDigaTalkGov.getInstance();
        else if(Config.IsHaloPTTVersion())return CountryHalo.getInstance();
        else if (Config.VersionType == 69) return CountryQpatch.getInstance();
        else if(Config.isEcarVersion())return CountryEcar.getInstance();
        return CountryNormal.getInstance();
    }
}
