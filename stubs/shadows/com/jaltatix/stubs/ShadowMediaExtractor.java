/*
 * Stand-in for the device's MP4 reader behind MediaExtractor (a shadow over Robolectric's, which
 * reads only tracks registered with it): a file set by path is read with the mp4parser library;
 * each track gives its format (H.264 "avc1" as video/avc with its size, AAC "mp4a" as
 * audio/mp4a-latm with its sample rate and channels) and its samples in order, an H.264 sample's
 * NAL lengths turned back into start codes as on the device. One track is read at a time. Not the
 * device's reader.
 */
package com.jaltatix.stubs;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.List;

@Implements(MediaExtractor.class)
public class ShadowMediaExtractor extends org.robolectric.shadows.ShadowMediaExtractor
{
    private List<Track> tracks;
    private int[] positions;
    private int selected = -1;

    @Implementation
    protected void setDataSource(String path)
    {
        try
        {
            tracks = MovieCreator.build(path).getTracks();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        positions = new int[tracks.size()];
    }

    @Implementation
    protected int getTrackCount()
    {
        return tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index)
    {
        SampleEntry entry = tracks.get(index).getSampleEntries().get(0);
        if (entry instanceof VisualSampleEntry)
        {
            VisualSampleEntry video = (VisualSampleEntry) entry;
            return MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, video.getWidth(), video.getHeight());
        }
        AudioSampleEntry audio = (AudioSampleEntry) entry;
        return MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, (int) audio.getSampleRate(), audio.getChannelCount());
    }

    @Implementation
    protected void selectTrack(int index)
    {
        selected = index;
    }

    @Implementation
    protected void unselectTrack(int index)
    {
        selected = -1;
    }

    /** The sample goes to offset on, and the buffer's position and limit enclose it; -1 at the end. */
    @Implementation
    protected int readSampleData(ByteBuffer byteBuf, int offset)
    {
        if (selected < 0 || positions[selected] >= tracks.get(selected).getSamples().size())
        {
            return -1;
        }
        ByteBuffer sample = tracks.get(selected).getSamples().get(positions[selected]).asByteBuffer();
        int size = sample.remaining();
        byteBuf.limit(offset + size);
        byteBuf.position(offset);
        byteBuf.put(sample.duplicate());
        for (int i = offset; tracks.get(selected).getHandler().equals("vide") && i < offset + size; )
        {
            int length = byteBuf.getInt(i);
            byteBuf.putInt(i, 1);
            i += 4 + length;
        }
        byteBuf.position(offset);
        return size;
    }

    @Implementation
    protected boolean advance()
    {
        return selected >= 0 && ++positions[selected] < tracks.get(selected).getSamples().size();
    }
}
