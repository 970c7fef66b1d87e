/*
 * Holds RTP header values set by callers and packs them on demand. getData builds a new array on
 * every call, so the fields can change between packets. Through ByteUtil, seq_no goes to offsets 2
 * and 3, timestamp to 4 through 7, and ssrc to 8 through 11.
 */
package com.jaltatix.entity;

import com.jaltatix.util.ByteUtil;

/**
 * Builds the 12-byte fixed RTP header. Only marker, payload, seq_no, timestamp and ssrc are
 * encoded. csrc_len, extension, padding and version are held but never written.
 */
public class RtpHeader {
    private short csrc_len;
    private short extension;
    private short padding;
    private short version;

    private short payload;
    private short marker;
    private short seq_no;

    private int timestamp;
    private int ssrc;

    public short getCsrc_len() {
        return csrc_len;
    }

    public void setCsrc_len(short csrc_len) {
        this.csrc_len = csrc_len;
    }

    public short getExtension() {
        return extension;
    }

    public void setExtension(short extension) {
        this.extension = extension;
    }

    public short getPadding() {
        return padding;
    }

    public void setPadding(short padding) {
        this.padding = padding;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public short getPayload() {
        return payload;
    }

    public void setPayload(short payload) {
        this.payload = payload;
    }

    public short getMarker() {
        return marker;
    }

    public void setMarker(short marker) {
        this.marker = marker;
    }

    public short getSeq_no() {
        return seq_no;
    }

    public void setSeq_no(short seq_no) {
        this.seq_no = seq_no;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the int widened to long, so an ssrc whose top bit is set comes back negative.
     */
    public long getSsrc() {
        return ssrc;
    }

    public void setSsrc(int ssrc) {
        this.ssrc = ssrc;
    }

    public byte[] getData() {
        byte[] bytes = new byte[12];
        // Byte 0 always holds just 0x04; no field changes it.
        bytes[0] |= 0x04;
        // Only a marker of exactly 1 sets the top bit of byte 1. Any other value, such as 2,
        // leaves that bit clear.
        if (marker == 1) {
            bytes[1] |= 0x80;
        } else {
            bytes[1] |= 0x00;
        }
        // payload is ORed into the same byte below the marker's top bit and cut to 8 bits.
        bytes[1] |= payload;
        // For example, marker 1 with payload 8 makes byte 1 equal 0x80 | 0x08 = 0x88 before the
        // sequence number is copied in.
        byte[] seqNoBytes = ByteUtil.short2Bytes(seq_no);
        System.arraycopy(seqNoBytes, 0, bytes, 2, 2);
        byte[] timestampBytes = ByteUtil.int2Bytes(timestamp);
        System.arraycopy(timestampBytes, 0, bytes, 4, 4);
        byte[] ssrcBytes = ByteUtil.int2Bytes(ssrc);
        System.arraycopy(ssrcBytes, 0, bytes, 8, 4);
        return bytes;
    }
}
