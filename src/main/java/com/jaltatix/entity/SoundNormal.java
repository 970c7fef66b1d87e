/*
 * Maps a voice type number to one of sixteen raw sound resources. A static block fills the table
 * once, in order from voice1 to voice16.
 */
package com.jaltatix.entity;

import com.jaltatix.R;

public class SoundNormal {

     private static int[] VoiceIds = new int[16];
     static {
        VoiceIds[0] = R.raw.voice1;
        VoiceIds[1] = R.raw.voice2;
        VoiceIds[2] = R.raw.voice3;
        VoiceIds[3] = R.raw.voice4;
        VoiceIds[4] = R.raw.voice5;
        VoiceIds[5] = R.raw.voice6;
        VoiceIds[6] = R.raw.voice7;
        VoiceIds[7] = R.raw.voice8;
        VoiceIds[8] = R.raw.voice9;
        VoiceIds[9] = R.raw.voice10;
        VoiceIds[10] = R.raw.voice11;
        VoiceIds[11] = R.raw.voice12;
        VoiceIds[12] = R.raw.voice13;
        VoiceIds[13] = R.raw.voice14;
        VoiceIds[14] = R.raw.voice15;
        VoiceIds[15] = R.raw.voice16;
    }

    public static int getVoiceId(int voiceType)
    {
        // Out-of-range types fall back to voice1: both -1 and 16 return VoiceIds[0], while 15
        // returns voice16.
        if (voiceType < 0 || voiceType >= VoiceIds.length) {
            return VoiceIds[0];
        } else {
            return VoiceIds[voiceType];
        }
    }
}
