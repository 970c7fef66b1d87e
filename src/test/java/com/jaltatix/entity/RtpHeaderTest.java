/*
 * Checks RtpHeader.getData's 12-byte layout: a fixed first byte, the marker bit with the payload
 * type, then sequence number, timestamp and SSRC, each big-endian.
 */
package com.jaltatix.entity;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class RtpHeaderTest
{
    @Test
    public void getDataWritesMarkerPayloadAndFieldsBigEndianAfterTheFixedFirstByte()
    {
        RtpHeader header = new RtpHeader();
        header.setMarker((short) 1);
        header.setPayload((short) 0x60);
        header.setSeq_no((short) 0xFFFE);
        header.setTimestamp(0x01020304);
        header.setSsrc(0xCAFEBABE);
        header.setVersion((short) 2);
        header.setPadding((short) 1);

        // The first byte stays 0x04 whatever version and padding were set; 0xE0 is the marker bit
        // 0x80 plus payload 0x60.
        assertArrayEquals(new byte[]{
                0x04, (byte) 0xE0,
                (byte) 0xFF, (byte) 0xFE,
                0x01, 0x02, 0x03, 0x04,
                (byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE}, header.getData());

        // Only a marker of exactly 1 sets the marker bit.
        header.setMarker((short) 2);
        assertEquals(0x60, header.getData()[1]);
    }
}
