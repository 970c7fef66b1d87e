/*
 * Stand-in for the device vendor's multimedia service SDK (a plain stand-in that lets the app run
 * without the device; not the vendor's code): the listener of the service's messages.
 */
package com.hikvision.hikmultimedia;

public interface HikMultimediaCallBack
{
    void Message(int messageType, int messageId, String stringInfo, int intInfo, String reserved);
}
