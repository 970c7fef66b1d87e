package com.jaltatix.manager;

import com.jaltatix.PocService;
import com.jaltatix.util.Log;

/**
 * First stop for every data message (PocEngine.NotifyData, non-SOS) and every text message
 * (PocEngine.NotifyMsg). It takes the app's own data packets, which are never cached or shown as
 * text, and leaves everything else to the caller: plain texts and "pttcmd:" commands go on to
 * PocEngine.realNotifyMsg, which hands the commands to PocService.NotifyPocCmd.
 */
public class DataMessageManager
{
    private static final String TAG = DataMessageManager.class.getSimpleName();

    /**
     * Size of the RemoteFileControlData header after the magic and the length field
     * (cmd 1 + session 4 + counter 2 + result 1 + sum length 4 + seq 4 + from 4 + to 4).
     */
    private static final int RemoteFileControlHeaderLength = 24;

    /**
     * The service is not needed yet: taken packets are only dropped, as nothing here can answer
     * them.
     */
    public DataMessageManager(PocService service)
    {
    }

    /**
     * Returns true when the message was taken here, so the caller neither caches nor shows it.
     */
    public boolean handleMessage(String message, long from, String time)
    {
        if (isRemoteFileControlData(message))
        {
            // The packet arrives here already decoded as UTF-8 text, so only the ASCII header
            // bytes are reliable; it is taken so that it never shows up as a chat message.
            Log.i(TAG, "handleMessage:RemoteFileControlData:from:" + from + ",time:" + time + ",cmd:" + (int) message.charAt(4) + ",length:" + message.length());
            return true;
        }

        return false;
    }

    /**
     * A RemoteFileControlData packet starts with 'M','S' and a 16-bit big-endian length that
     * counts everything after the length field, so the whole packet is that length plus 4.
     * For example a header-only packet is "MS", 0x00, 0x18, then 24 more bytes.
     */
    private boolean isRemoteFileControlData(String message)
    {
        if (message.length() < RemoteFileControlHeaderLength + 4)
        {
            return false;
        }

        if (message.charAt(0) != 'M' || message.charAt(1) != 'S')
        {
            return false;
        }

        int length = (message.charAt(2) << 8) | message.charAt(3);
        return (length >= RemoteFileControlHeaderLength) && (length + 4 == message.length());
    }
}
