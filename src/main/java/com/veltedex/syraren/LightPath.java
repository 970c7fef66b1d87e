/*
 * Holds the sysfs file paths that HdaDeviceManager reads and writes through LightFilePathUtils,
 * one for each hardware control or reading.
 */
package com.veltedex.syraren;

/**
 * The fields are static and not final, so reassigning one changes which file every later read or
 * write through it uses.
 */
public class LightPath {
    // 电压
    public static  String VBAT_ADC= "/sys/class/phone_miscdrv/phone_misc/vbat_adc";
    // ircut
    public static String IRCUT = "/sys/class/phone_miscdrv/phone_misc/ircut";
    // 激光灯
    public static  String LASER= "/sys/class/phone_miscdrv/phone_misc/laser";
    // 红外灯
    public static  String IRDA="/sys/class/phone_miscdrv/phone_misc/irda";
    // 环境光
    public  static String ALS_ADC="/sys/class/phone_miscdrv/phone_misc/als_adc";

    //指示灯
    public  static  String REDLIGHT="/sys/class/awleds/indicator/red";
    //指示灯
    public  static  String GREENLIGHT="/sys/class/awleds/indicator/green";
    //指示灯
    public  static  String BLUELIGHT="/sys/class/awleds/indicator/blue";
    //指示灯
    public  static  String  RED2LIGHT="/sys/class/awleds/indicator/red2";
    //指示灯
    public  static  String  GREEN2LIGHT="/sys/class/awleds/indicator/green2";
    //指示灯
    public  static  String  YELLOWLIGHT="/sys/class/awleds/indicator/yellow";


}
