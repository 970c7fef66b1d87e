/*
 * Packs ints and shorts into new 4- or 2-byte arrays, reads them back from an offset in a caller's
 * array, and joins arrays. Decoders read past the offset without checks, so too short an array
 * throws ArrayIndexOutOfBoundsException.
 */
package com.jaltatix.util;

/**
 * Byte conversions. Multi-byte values are big-endian (network order) except int2BytesReverse and
 * toShortArray, which is little-endian PCM.
 */
public class ByteUtil
{
    public static byte[] int2Bytes(int value)
    {
        // Example: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] int2BytesReverse(int value)
    {
        // Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int bytes2Int(byte[] bytes, int offset)
    {
        // Masking with 0xFF stops sign extension, or a byte 0x80 would become 0xFFFFFF80 and
        // overwrite the higher bytes.
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16) | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }

    public static byte[] short2Bytes(short value)
    {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static short bytes2Short(byte[] bytes, int offset)
    {
        // The cast restores the sign: {0xFF, 0xFE} gives 0xFFFE, which becomes -2.
        return (short) (((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF));
    }

    /**
     * 16-bit little-endian PCM bytes to samples; an odd last byte is ignored.
     */
    public static short[] toShortArray(byte[] data)
    {
        short[] result = new short[data.length / 2];
        for (int i = 0; i < result.length; i++)
        {
            // Only the low byte is masked, so the signed high byte carries the sign: {0x00, 0xFF}
            // gives -256.
            result[i] = (short) ((data[i * 2] & 0xFF) | (data[i * 2 + 1] << 8));
        }
        return result;
    }

    public static byte[] bytesMerger(byte[] first, byte[] second)
    {
        // The result holds first, then second.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
