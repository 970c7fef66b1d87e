package com.jaltatix;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The host's audio output: Robolectric's AudioTrack takes byte writes only; this lets 16-bit
 * writes through the same way, as little-endian bytes, so ShadowAudioTrack's write listeners hear
 * them. Registered in robolectric.properties.
 */
@Implements(AudioTrack.class)
public class ShadowHostAudioTrack extends ShadowAudioTrack
{
    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking)
    {
        ByteBuffer bytes = ByteBuffer.allocate(sizeInShorts * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(audioData, offsetInShorts, sizeInShorts);
        return native_write_byte(bytes.array(), 0, sizeInShorts * 2, format, isBlocking) / 2;
    }
}
