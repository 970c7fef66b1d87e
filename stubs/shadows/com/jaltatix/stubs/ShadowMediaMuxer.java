/*
 * Stand-in for the device's MP4 writer behind MediaMuxer (a shadow over Robolectric's, which
 * writes the samples one after the other): it keeps each track's format and samples and on stop
 * writes them as an MP4 (moov, mdat) with the mp4parser library: an H.264 track ("avc1" with its
 * avcC, SPS and PPS from csd-0 and csd-1) and an AAC track ("mp4a" with its esds, the
 * AudioSpecificConfig from csd-0, else from the sample rate and channels). As on the device, a
 * video sample's leading start code becomes its length and times are in microseconds. Not the
 * device's writer: the samples stay in memory until stop.
 */
package com.jaltatix.stubs;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import org.mp4parser.boxes.iso14496.part1.objectdescriptors.DecoderConfigDescriptor;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.DecoderSpecificInfo;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.ESDescriptor;
import org.mp4parser.boxes.iso14496.part1.objectdescriptors.SLConfigDescriptor;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.iso14496.part15.AvcConfigurationBox;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each added track's format becomes a RecordedTrack kept in a list under the muxer's native
 * handle, and each written sample is copied into that track by the index Robolectric's shadow
 * returned. On stop, the list is removed and the whole MP4 is built in a byte array. That array
 * then goes to Robolectric's shadow as one sample write, just before that shadow's own stop.
 */
@Implements(MediaMuxer.class)
public class ShadowMediaMuxer extends org.robolectric.shadows.ShadowMediaMuxer
{
    /** The AAC sampling frequency indexes. */
    private static final List<Integer> SampleRates = Arrays.asList(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350);
    private static final Map<Long, List<Track>> tracks = new ConcurrentHashMap<>();

    @Implementation
    protected static int nativeAddTrack(long nativeObject, String[] keys, Object[] values)
    {
        int index = org.robolectric.shadows.ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
        Map<String, Object> format = new HashMap<>();
        for (int i = 0; i < keys.length; i++)
        {
            format.put(keys[i], values[i]);
        }
        tracks.computeIfAbsent(nativeObject, muxer -> new ArrayList<>()).add(new RecordedTrack(index + 1, format));
        return index;
    }

    @Implementation
    protected static void nativeWriteSampleData(long nativeObject, int trackIndex, ByteBuffer byteBuf, int offset, int size, long presentationTimeUs, int flags)
    {
        ((RecordedTrack) tracks.get(nativeObject).get(trackIndex)).add(byteBuf, offset, size, presentationTimeUs, flags);
    }

    /** The MP4 goes out through Robolectric's stream of the muxer's file, which its stop closes. */
    @Implementation
    protected static void nativeStop(long nativeObject)
    {
        ByteArrayOutputStream mp4 = new ByteArrayOutputStream();
        try
        {
            new DefaultMp4Builder().build(new Movie(tracks.remove(nativeObject))).writeContainer(Channels.newChannel(mp4));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        org.robolectric.shadows.ShadowMediaMuxer.nativeWriteSampleData(nativeObject, 0, ByteBuffer.wrap(mp4.toByteArray()), 0, mp4.size(), 0, 0);
        org.robolectric.shadows.ShadowMediaMuxer.nativeStop(nativeObject);
    }

    private static class RecordedTrack extends AbstractTrack
    {
        private final TrackMetaData metaData = new TrackMetaData();
        private final boolean isVideo;
        private final SampleEntry sampleEntry;
        private final List<Sample> samples = new ArrayList<>();
        private final List<Long> times = new ArrayList<>();
        private final List<Long> syncSamples = new ArrayList<>();

        RecordedTrack(int trackId, Map<String, Object> format)
        {
            super((String) format.get(MediaFormat.KEY_MIME));
            isVideo = getName().startsWith("video/");
            metaData.setTrackId(trackId);
            metaData.setTimescale(1000000);
            if (isVideo)
            {
                metaData.setWidth((Integer) format.get(MediaFormat.KEY_WIDTH));
                metaData.setHeight((Integer) format.get(MediaFormat.KEY_HEIGHT));
            }
            // Any video/ track is written as H.264 (avc1) and any other track as AAC (mp4a),
            // whatever its MIME type says. The device's MediaMuxer instead writes a supported
            // format such as HEVC as that format.
            sampleEntry = isVideo ? avc(format) : aac(format);
        }

        private static SampleEntry avc(Map<String, Object> format)
        {
            VisualSampleEntry entry = new VisualSampleEntry(VisualSampleEntry.TYPE3);
            entry.setDataReferenceIndex(1);
            entry.setWidth((Integer) format.get(MediaFormat.KEY_WIDTH));
            entry.setHeight((Integer) format.get(MediaFormat.KEY_HEIGHT));
            AvcConfigurationBox avcC = new AvcConfigurationBox();
            avcC.setConfigurationVersion(1);
            avcC.setLengthSizeMinusOne(3);
            avcC.setSequenceParameterSets(parameterSet(format, "csd-0"));
            avcC.setPictureParameterSets(parameterSet(format, "csd-1"));
            for (ByteBuffer sps : avcC.getSequenceParameterSets())
            {
                avcC.setAvcProfileIndication(sps.get(1) & 0xff);
                avcC.setProfileCompatibility(sps.get(2) & 0xff);
                avcC.setAvcLevelIndication(sps.get(3) & 0xff);
            }
            entry.addBox(avcC);
            return entry;
        }

        /** csd-0 and csd-1 each hold one parameter set after its start code. */
        private static List<ByteBuffer> parameterSet(Map<String, Object> format, String key)
        {
            ByteBuffer csd = (ByteBuffer) format.get(key);
            return csd == null ? Collections.<ByteBuffer>emptyList() : Collections.singletonList(((ByteBuffer) csd.duplicate().position(4)).slice());
        }

        private static SampleEntry aac(Map<String, Object> format)
        {
            int sampleRate = (Integer) format.get(MediaFormat.KEY_SAMPLE_RATE);
            int channelCount = (Integer) format.get(MediaFormat.KEY_CHANNEL_COUNT);
            AudioSampleEntry entry = new AudioSampleEntry(AudioSampleEntry.TYPE3);
            entry.setDataReferenceIndex(1);
            entry.setSampleRate(sampleRate);
            entry.setChannelCount(channelCount);
            entry.setSampleSize(16);
            // Without csd-0: AAC LC (object type 2), 5 bits; frequency index, 4 bits; channels, 4 bits.
            int bits = 2 << 11 | SampleRates.indexOf(sampleRate) << 7 | channelCount << 3;
            ByteBuffer csd = format.containsKey("csd-0") ? ((ByteBuffer) format.get("csd-0")).duplicate() : ByteBuffer.wrap(new byte[]{(byte) (bits >> 8), (byte) bits});
            byte[] audioSpecificConfig = new byte[csd.remaining()];
            csd.get(audioSpecificConfig);
            DecoderSpecificInfo config = new DecoderSpecificInfo();
            config.setData(audioSpecificConfig);
            DecoderConfigDescriptor decoder = new DecoderConfigDescriptor();
            decoder.setObjectTypeIndication(0x40);
            decoder.setStreamType(5);
            decoder.setDecoderSpecificInfo(config);
            SLConfigDescriptor sl = new SLConfigDescriptor();
            sl.setPredefined(2);
            ESDescriptor descriptor = new ESDescriptor();
            descriptor.setDecoderConfigDescriptor(decoder);
            descriptor.setSlConfigDescriptor(sl);
            ESDescriptorBox esds = new ESDescriptorBox();
            esds.setEsDescriptor(descriptor);
            entry.addBox(esds);
            return entry;
        }

        void add(ByteBuffer byteBuf, int offset, int size, long presentationTimeUs, int flags)
        {
            ByteBuffer sample = ByteBuffer.allocate(size);
            sample.put((ByteBuffer) byteBuf.duplicate().position(offset).limit(offset + size)).rewind();
            if (isVideo && size > 4 && sample.getInt(0) == 1)
            {
                sample.putInt(0, size - 4);
            }
            samples.add(new SampleImpl(sample, sampleEntry));
            times.add(presentationTimeUs);
            if ((flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0)
            {
                syncSamples.add((long) samples.size());
            }
        }

        @Override
        public List<SampleEntry> getSampleEntries()
        {
            return Collections.singletonList(sampleEntry);
        }

        /** Each sample lasts until the next one; the last as long as the one before it. */
        @Override
        public long[] getSampleDurations()
        {
            long[] durations = new long[times.size()];
            for (int i = 0; i + 1 < durations.length; i++)
            {
                durations[i] = times.get(i + 1) - times.get(i);
            }
            if (durations.length > 1)
            {
                durations[durations.length - 1] = durations[durations.length - 2];
            }
            return durations;
        }

        /** Only video has sync samples (stss); in audio every sample is one. */
        @Override
        public long[] getSyncSamples()
        {
            return isVideo ? syncSamples.stream().mapToLong(Long::longValue).toArray() : null;
        }

        @Override
        public TrackMetaData getTrackMetaData()
        {
            return metaData;
        }

        @Override
        public String getHandler()
        {
            return isVideo ? "vide" : "soun";
        }

        @Override
        public List<Sample> getSamples()
        {
            return samples;
        }

        @Override
        public void close()
        {
        }
    }
}
