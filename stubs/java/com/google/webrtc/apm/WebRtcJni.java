/*
 * Stand-in for the native WebRTC audio processing library (a plain Java stand-in that lets the
 * app's audio path run without the native library; not that library's code). It removes no echo
 * and no noise: each process call returns the input audio unchanged.
 */
package com.google.webrtc.apm;

public class WebRtcJni
{
    /** Mobile echo canceller. */
    public static class WebRtcAecm
    {
        public WebRtcAecm(int sampleRate, boolean enableComfortNoise, int echoMode)
        {
        }

        /** The far-end (played) audio is what a real canceller subtracts; the stand-in removes nothing, so it is not kept. */
        public void bufferFarend(short[] farend, int samples)
        {
        }

        /** Returns the first samples of the noise-suppressed input when given, else of the noisy input. */
        public short[] process(short[] nearendNoisy, short[] nearendClean, short samples, int delayMs)
        {
            short[] in = nearendClean != null ? nearendClean : nearendNoisy;
            short[] out = new short[samples];
            System.arraycopy(in, 0, out, 0, Math.min(samples, in.length));
            return out;
        }

        /** Nothing native to free. */
        public void release()
        {
        }
    }

    /** Automatic gain control; the app only declares a field of this type. */
    public static class WebRtcAgc
    {
    }

    /** Noise suppressor. */
    public static class WebRtcNs
    {
        public WebRtcNs(int sampleRate, int mode)
        {
        }

        /** Returns a copy of the frame (frameMs long), unchanged. */
        public short[] process(short[] in, int frameMs)
        {
            return in.clone();
        }
    }
}
