package com.jaltatix.entity;

/**
 * One encoded video frame handed between threads (Message.obj, decoder queues). The fields are
 * read and written directly.
 */
public class VideoFrame
{
    public byte[] data;
    public int type;
    public int format;
    public int width;
    public int height;
    public long presentationTimeUs;
}
