/*
 * Stand-in for the device vendor's light board SDK (a plain stand-in that lets the app compile and
 * run without the device; not the vendor's code). The app only declares a field of this type.
 */
package com.hikvision.lightboardcontrol;

public class HikLightBoardControl
{
}
