/*
 * Gives the general country list. Each country is a static int index, and one lazily made shared
 * instance answers the Country getters from those fields. getDefaultCountry picks a default from
 * the build's Config version and falls back to the device locale. When Config.OnlyEnUrls() holds,
 * a static block shifts every index down by 3. That block runs once at class load, before any
 * getter can be called, so all methods read the already-adjusted numbers.
 */
package com.jaltatix.entity;

import com.jaltatix.common.Config;
import com.jaltatix.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;

public class CountryNormal implements Country {
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static CountryNormal instance;
    private final static String TAG = CountryNormal.class.getSimpleName();
    /**
     * Indexes run from 0 to 59 in declaration order. The fields are non-final so that the static
     * block can rewrite them, and every getter reads the current value rather than a copy.
     */
    private static int China_dx = 0;
    private static int China_yd = 1;
    private static int China_lt = 2;
    private static int America = 3;
    private static int Argentina = 4;
    private static int Australia = 5;
    private static int Austria = 6;
    private static int Bahamas = 7;
    private static int Bangladesh = 8;
    private static int Belgium = 9;
    private static int Brazil = 10;
    private static int Cambodia = 11;
    private static int Canada = 12;
    private static int Chile = 13;
    private static int Colombia = 14;
    private static int Congo = 15;
    private static int CostaRica = 16;
    private static int DominicanRepublic = 17;
    private static int Salvador = 18;
    private static int Finland = 19;
    private static int France = 20;
    private static int Germany = 21;
    private static int Ghana = 22;
    private static int Guatemala = 23;
    private static int Honduras = 24;
    private static int HongKong = 25;
    private static int Hungary = 26;
    private static int India = 27;
    private static int Indonesia = 28;
    private static int Ireland = 29;
    private static int Israel = 30;
    private static int Italy = 31;
    private static int IvoryCoast = 32;
    private static int Kazakhstan = 33;
    private static int Netherlands = 34;
    private static int NewZealand = 35;
    private static int Nigeria = 36;
    private static int Norway = 37;
    private static int Malaysia = 38;
    private static int Mali = 39;
    private static int Mexico = 40;
    private static int Morocco = 41;
    private static int Myanmar = 42;
    private static int Panama = 43;
    private static int Peru = 44;
    private static int Philippines = 45;
    private static int Poland = 46;
    private static int Portugal = 47;
    private static int Russia = 48;
    private static int Singapore = 49;
    private static int SouthAfrica = 50;
    private static int SouthKorea = 51;
    private static int Spain = 52;
    private static int SriLanka = 53;
    private static int Sweden = 54;
    private static int TaiWan = 55;
    private static int Thailand = 56;
    private static int England = 57;
    private static int Vietnam = 58;
    private static int Custom = 59;
        
    static {
        // When only English URLs are configured, every static int here is lowered by 3. America
        // becomes 0, Mexico 37 and Custom 56, while the three China entries become -3, -2 and -1.
        if(Config.OnlyEnUrls())
        {
            // getDeclaredFields also returns TAG and instance. The type check below skips them,
            // because the type name of a primitive int field prints as "int" and theirs do not.
            Field[] fields = CountryNormal.class.getDeclaredFields();
            for(int i = 0;i<fields.length;i++)
            {
                Log.i(TAG, "field name:" + fields[i].getName());
                fields[i].setAccessible(true); //true取消Java的权限控制检查
                String type = fields[i].getGenericType().toString();
                // 如果是int类型
                Log.i(TAG, "field type:" + type);
                if (type.equals("int"))
                {
                    try
                    {
                        // A null receiver is accepted here because every field that passes the int
                        // check is static.
                        int fieldValue = fields[i].getInt(null);
                        Log.i(TAG, "field value:" + fieldValue);
                        // This works only because the block sits after the field initializers:
                        // static initializers execute in textual order, so initializers placed
                        // later would overwrite the shifted values.
                        fields[i].setInt(null,fieldValue-3);
                        Log.i(TAG, "field new value:" + fields[i].getInt(null));
                    }
                    catch (Exception e)
                    {
                        // A failure on one field is only logged. The loop moves on, and that field
                        // keeps its unshifted value.
                        Log.i(TAG, "Exception:" + e.getMessage());
                    }
                }
            }
        }
    }

    public static CountryNormal getInstance() {
        if(instance == null) instance = new CountryNormal();
        return instance;
    }

    @Override
    public int getDefaultCountry() {
        // Every branch below assigns a value, so 0 comes back only when the chosen entry's index
        // is 0: China_dx normally, or America after the shift.
        int defaultCountry = 0;
        // Branches are tested in order and the first true one decides. Boolean build checks sit
        // between the numeric ones, so a build where IsRedPTTVersion is true and VersionType is
        // 157 would get Salvador, not Mali.
        if(Config.VersionType == 80)
            defaultCountry = China_yd;
        else if (Config.IsRedPTTVersion()) {
            defaultCountry = Salvador;
        }else if (Config.VersionType == 157){
            defaultCountry = Mali;
        }else if (Config.isToooairVersion()){
            defaultCountry = Australia;
        }else if (Config.VersionType == 180){
            defaultCountry = SouthAfrica;
        }else if (Config.VersionType == 50){
            defaultCountry = Guatemala;
        }else if (Config.VersionType == 210){
            defaultCountry = Thailand;
        }else if (Config.VersionType == 74){
            defaultCountry = Thailand;
        }else if (Config.VersionType == 212){
            defaultCountry = Bahamas;
        }else if (Config.VersionType == 216){
            defaultCountry = SouthAfrica;
        }else if (Config.VersionType == 224){
            defaultCountry = Honduras;
        }else if (Config.VersionType == 229){
            defaultCountry = Spain;
        }else if (Config.VersionType == 230){
            defaultCountry = France;
        }else if (Config.VersionType == 179){
            defaultCountry = Sweden;
        }else if (Config.VersionType == 241){
            defaultCountry = Canada;
        }else if (Config.VersionType == 249){
            defaultCountry = Chile;
        }else if (Config.VersionType == 251){
            defaultCountry = Spain;
        }else if (Config.VersionType == 247){
            defaultCountry = Brazil;
        }else if (Config.VersionType == 256){
            defaultCountry = Finland;
        }else if (Config.VersionType == 260){
            defaultCountry = Hungary;
        }else if (Config.VersionType == 267){
            defaultCountry = CostaRica;
        }else if (Config.VersionType == 271){
            defaultCountry = England;
        }else if (Config.VersionType == 277){
            defaultCountry = Australia;
        }else if (Config.VersionType == 232){
            defaultCountry = Spain;
        }else if (Config.VersionType == 281){
            defaultCountry = Canada;
        }else if (Config.VersionType == 26){
            defaultCountry = SriLanka;
        }else if (Config.VersionType == 286){
            defaultCountry = Ghana;
        }else if (Config.VersionType == 287){
            defaultCountry = Austria;
        }else if (Config.VersionType == 107){
            defaultCountry = Bahamas;
        }else if (Config.VersionType == 115){
            defaultCountry = Mexico;
        }else if (Config.VersionType == 301){
            defaultCountry = Peru;
        }else if (Config.VersionType == 306){
            defaultCountry = Chile;
        }else if (Config.VersionType == 313){
            defaultCountry = Norway;
        }else if (Config.VersionType == 314){
            defaultCountry = Portugal;
        }else if (Config.VersionType == 315){
            defaultCountry = Italy;
        }else if (Config.VersionType == 299){
            defaultCountry = Philippines;
        }else if (Config.VersionType == 320){
            defaultCountry = Canada;
        }else if (Config.VersionType == 327){
            defaultCountry = England;
        }else if (Config.VersionType == 331){
            defaultCountry = Canada;
        }else if (Config.VersionType == 332 || Config.ChildVersionType == 332){
            defaultCountry = NewZealand;
        }else if (Config.VersionType == 336){
            defaultCountry = Chile;
        }else if (Config.VersionType == 345){
            defaultCountry = Chile;
        }else if (Config.VersionType == 344 || Config.ChildVersionType == 344){
            defaultCountry = DominicanRepublic;
        }else if (Config.VersionType == 346){
            defaultCountry = Morocco;
        }else if (Config.VersionType == 347){
            defaultCountry = Mexico;
        }else if (Config.VersionType == 358){
            defaultCountry = Thailand;
        }else if (Config.VersionType == 369){
            defaultCountry = Philippines;
        }else if (Config.VersionType == 116){
            defaultCountry = Argentina;
        }else if (Config.VersionType == 20){
            defaultCountry = Mexico;
        }else if (Config.VersionType == 376){
            defaultCountry = Italy;
        }else if (Config.VersionType == 377){
            defaultCountry = Argentina;
        }else if (Config.VersionType == 382){
            defaultCountry = Malaysia;
        }else if (Config.VersionType == 384){
            defaultCountry = Mexico;
        }else if (Config.VersionType == 67){
            defaultCountry = HongKong;
        }else if (Config.VersionType == 99){
            defaultCountry = Belgium;
        }else if (Config.VersionType == 386){
            defaultCountry = Colombia;
        }else if (Config.VersionType == 392){
            defaultCountry = Sweden;
        }else if (Config.VersionType == 393){
            defaultCountry = Mali;
        }else if (Config.VersionType == 395){
            defaultCountry = SouthAfrica;
        }else if (Config.VersionType == 399){
            defaultCountry = IvoryCoast;
        }else if (Config.VersionType == 197 || Config.VersionType == 402){
            defaultCountry = Chile;
        }else if (Config.VersionType == 389 || Config.VersionType == 388){
            defaultCountry = Poland;
        }else if (Config.VersionType == 407){
            defaultCountry = Mexico;
        }else if (Config.VersionType == 408){
            defaultCountry = Malaysia;
        }else if (Config.VersionType == 412){
            defaultCountry = Russia;
        }else if (Config.VersionType == 416){
            defaultCountry = Mexico;
        }else if (Config.VersionType == 419){
            defaultCountry = Thailand;
        }else if (Config.VersionType == 422){
            defaultCountry = CostaRica;
        }else {
            // Fallback for builds with no fixed default: the choice comes from the region code of
            // the device's default locale.
            String country = Locale.getDefault().getCountry();
            Log.i(TAG,"country:"+country);
            if (country.equals("CN")){
                // Within a CN locale, build 84 gets China_yd and every other build gets China_dx.
                if (Config.VersionType == 84){
                    defaultCountry = China_yd;
                } else{
                    defaultCountry = China_dx;
                }
            } else if(country.equals("HK")){
                defaultCountry = HongKong;
            } else if(country.equals("TW")){
                defaultCountry = TaiWan;
            } else{
                // Any other region code defaults to America.
                defaultCountry = America;
            }
        }
        return defaultCountry;
    }

    @Override
    public boolean isChina(int country) {
        // Compares against the current field values, so it still matches after the shift. In that
        // case the China entries are negative, and no index from 0 upward counts as China.
        return country == China_dx || country == China_lt || country == China_yd;
    }

    @Override
    public int getSalvador() {
        // Returns the live index: 18 normally, or 15 when the shift ran.
        return Salvador;
    }

    @Override
    public int getCustom() {
        return Custom;
    }

    @Override
    public int getPanama() {
        return Panama;
    }

    @Override
    public int getThailand() {
        return Thailand;
    }

    @Override
    public int getVietnam() {
        return Vietnam;
    }

    @Override
    public int getMyanmar() {
        return Myanmar;
    }

    @Override
    public int getMexico() {
        return Mexico;
    }

}
