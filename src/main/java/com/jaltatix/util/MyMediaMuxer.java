/*
 * Writes encoded video and audio samples into an MP4 file through MediaMuxer on its own looper
 * thread. The constructor creates the file and the muxer and starts that thread, and the muxer
 * starts only once both a video and an audio track are added. writeSampleData posts each sample to
 * the thread's Handler, which writes samples in arrival order and drops those that arrive before
 * start, codec-config buffers, empty buffers and samples older than the newest on their track.
 * close posts a stop message that stops and releases the muxer, asks AndroidUtil to refresh the
 * album for the file and ends the looper.
 */
package com.jaltatix.util;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class MyMediaMuxer {
    private final static String TAG = MyMediaMuxer.class.getSimpleName();
    private MediaMuxer mediaMuxer;
    /**
     * -1 until the track is added; both indices must be set before the muxer starts.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    private boolean isStarted = false;
    private Context context;
    private String filePath;
    private long startPts;
    /**
     * True from the writer thread's start until ActStopWrite runs on that thread; it guards
     * against a second writer thread and gates ActWriteData.
     */
    private boolean isWriting = false;
    private WriteDataThread writeDataThread;
    /**
     * Newest timestamp written per track, -1 until the first sample.
     */
    private long lastAudioPresentationTime = -1;
    private long lastVideoPresentationTime = -1;
    private int videoFrameCount;
    private int audioFrameCount;

    public MyMediaMuxer(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
        createMediaMuxer();
    }

    /**
     * Does nothing when filePath is null or below API 18. If creating the muxer throws, mediaMuxer
     * stays null, isReady returns false and no writer thread is started.
     */
    public void createMediaMuxer() {
        if (filePath == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                File file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                mediaMuxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                startWriteDataThread();
                Log.e(TAG, "createMediaMuxer:" + filePath);
            } catch (IOException ex) {
                Log.e(TAG, "createMediaMuxer:" + ex.getMessage());
            } catch (NoClassDefFoundError ex) {
                Log.e(TAG, "createMediaMuxer:" + ex.getMessage());
            }
        }
    }

    public boolean isReady() {
        return (mediaMuxer != null);
    }

    public synchronized void addVideoTrack(MediaFormat format) {
        try {
            // Only the first call adds a track; MediaMuxer does not accept new tracks after start,
            // and any exception is logged.
            if (mediaMuxer != null && videoTrackIndex == -1) {
                videoTrackIndex = mediaMuxer.addTrack(format);
                startMediaMuxer();
                Log.e(TAG, "addVideoTrack:" + videoTrackIndex);
            }
        } catch (Exception ex) {
            Log.e(TAG, "addVideoTrack:" + ex.getMessage());
        }
    }

    public synchronized void addAudioTrack(MediaFormat format) {
        try {
            if (mediaMuxer != null && audioTrackIndex == -1) {
                audioTrackIndex = mediaMuxer.addTrack(format);
                startMediaMuxer();
                Log.e(TAG, "addAudioTrack:" + audioTrackIndex);
            }
        } catch (Exception ex) {
            Log.e(TAG, "addAudioTrack:" + ex.getMessage());
        }
    }

    public synchronized void startMediaMuxer() {
        try {
            // A stream with only one of the two tracks never starts, so ActWriteData drops all its
            // samples.
            if (mediaMuxer != null && videoTrackIndex != -1 && audioTrackIndex != -1) {
                mediaMuxer.start();
                isStarted = true;
                Log.e(TAG, "startMediaMuxer");
            }
        } catch (Exception ex) {
            Log.e(TAG, "startMediaMuxer:" + ex.getMessage());
        }
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * The buffer and info are queued as given, not copied, and written later on the writer thread,
     * so their contents must not change until then. Samples are dropped silently if the writer
     * thread has not yet created its Handler.
     */
    public synchronized void writeSampleData(ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo, boolean isVideo) {
        if (mediaMuxer != null) {
            try {
                if (writeDataThread != null) {
                    writeDataThread.writeData(new MuxerData(byteBuf, bufferInfo, isVideo));
                }
            } catch (Exception ex) {
                Log.e(TAG, "writeSampleData:" + ex.getMessage());
            }
        }
    }

    public long getPresentationTimeUs() {
        // startPts is fixed on the first call, so later values are microseconds since then: a call
        // 33 ms after the first returns about 33000.
        if (startPts == 0) {
            startPts = System.nanoTime() / 1000;
        }
        long presentationTimeUs = System.nanoTime() / 1000 - startPts;
        Log.e(TAG, "getPresentationTimeUs,startPts:" + startPts + ",presentationTimeUs:" + presentationTimeUs);
        return presentationTimeUs;
    }

    /**
     * The stop message is queued behind pending samples, so everything already queued is written
     * before the muxer stops; isWriting is cleared when the writer thread reaches it.
     */
    public synchronized void close() {
        Log.e(TAG, "close,isWriting:" + isWriting);
        // If the writer thread was never started, close does nothing.
        if (isWriting == true) {
            if (writeDataThread != null) {
                writeDataThread.stopWrite();
            }
        }
    }

    public void startWriteDataThread() {
        Log.e(TAG, "startWriteDataThread,isWriting:" + isWriting);
        // isWriting is reset only by ActStopWrite, so a new thread can start only after the
        // previous one stopped.
        if (!isWriting) {
            isWriting = true;
            writeDataThread = new WriteDataThread();
            writeDataThread.setPriority(Thread.MAX_PRIORITY);
            writeDataThread.start();
        }
    }

    public ByteBuffer getByteBuffer(byte[] buff, MediaCodec.BufferInfo bufferInfo) {
        // wrap shares the array: for a 100-byte array with offset 10 and size 50, position is 10,
        // limit 60 and capacity 100.
        ByteBuffer byteBuf = ByteBuffer.wrap(buff, bufferInfo.offset, bufferInfo.size);
        Log.i(TAG, "getByteBuffer,capacity:" + byteBuf.capacity() + ",size:" + bufferInfo.size);
        return byteBuf;
    }

    /**
     * The info always covers the whole array from offset 0; only video I-frames get the key-frame
     * flag, and audio gets no flags.
     */
    public MediaCodec.BufferInfo getBufferInfo(byte[] buff, long presentationTimeUs, boolean isVideo, boolean isIFrame) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        bufferInfo.offset = 0;
        bufferInfo.size = buff.length;
        if (isVideo) {
            if (isIFrame) {
                Log.i(TAG, "getBufferInfo:IsIFrame");
                bufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;//关键帧
            } else {
                Log.i(TAG, "getBufferInfo:other");
                bufferInfo.flags = 0;
            }
        } else {
            bufferInfo.flags = 0;
        }
        bufferInfo.presentationTimeUs = presentationTimeUs;
        return bufferInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getVideoFrameCount() {
        return videoFrameCount;
    }

    public int getAudioFrameCount() {
        return audioFrameCount;
    }

    public long getFileLength() {
        File file = new File(filePath);
        Log.i(TAG, "file.exists():" + file.exists());
        long fileLength = 0;
        // A missing file gives length 0.
        if (file.exists()) {
            fileLength = file.length();
        }
        Log.i(TAG, "getFileLength:" + fileLength);
        return fileLength;
    }

    /**
     * All writes and the stop run on this thread's looper, so they happen one at a time in the
     * order their messages were sent.
     */
    public class WriteDataThread extends Thread {
        public static final int MSG_STOP_WRITE = 1;
        public static final int MSG_WRITE_DATA = 2;
        public Handler handler;

        public void writeData(MuxerData muxerData) {
            Log.d("WriteDataThread", "run");
            Log.e(TAG, "writeData");
            if (handler != null) {
                Message msg = handler.obtainMessage(MSG_WRITE_DATA);
                msg.obj = muxerData;
                handler.sendMessage(msg);
            }
        }

        public void stopWrite() {
            Log.e(TAG, "stopWrite");
            if (handler != null) {
                Message msg = handler.obtainMessage(MSG_STOP_WRITE);
                handler.sendMessage(msg);
            }
        }

        /**
         * Returns without writing when the muxer is gone, writing has stopped or the muxer has not
         * started.
         */
        public void ActWriteData(Message msg) {
            Log.e(TAG, "ActWriteData");

            MuxerData muxerData = (MuxerData) msg.obj;
            ByteBuffer byteBuf = muxerData.byteBuffer;
            MediaCodec.BufferInfo bufferInfo = muxerData.bufferInfo;
            boolean isVideo = muxerData.isVideo;
            try {
                if (mediaMuxer == null || isWriting == false) {
                    return;
                }
                if (!isStarted) {
                    Log.e(TAG, String.format("pumpStream [%s] but muxer is not start.ignore...", isVideo ? "video" : "audio"));
                    return;
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.e(TAG, "BUFFER_FLAG_CODEC_CONFIG");
                } else if (bufferInfo.size != 0) {
                    Log.e(TAG, "ActWriteSampleData:" + (isVideo ? "video" : "audio"));
                    if (isVideo) {
                        Log.e(TAG, "Video presentationTimeUs:" + bufferInfo.presentationTimeUs);
                        // The stored time is raised to each newer sample's time, so equal or later
                        // times pass the check. Video at 1000, 2000, then 1500 writes the first
                        // two and skips 1500 as older than 2000.
                        if (lastVideoPresentationTime == -1) {
                            lastVideoPresentationTime = bufferInfo.presentationTimeUs;
                        } else {
                            if (lastVideoPresentationTime < bufferInfo.presentationTimeUs) {
                                lastVideoPresentationTime = bufferInfo.presentationTimeUs;
                            }
                        }
                        if (lastVideoPresentationTime <= bufferInfo.presentationTimeUs) {
                            mediaMuxer.writeSampleData(videoTrackIndex, byteBuf, bufferInfo);
                            videoFrameCount++;
                            Log.e(TAG, "write video:" + byteBuf.limit());
                            Log.e(TAG, "videoFrameCount:" + videoFrameCount);
                        } else {
                            Log.e(TAG, "write video error");
                        }
                    } else {
                        // Audio keeps its own newest time and frame count, checked the same way as
                        // video.
                        Log.e(TAG, "Audio presentationTimeUs:" + bufferInfo.presentationTimeUs);
                        if (lastAudioPresentationTime == -1) {
                            lastAudioPresentationTime = bufferInfo.presentationTimeUs;
                        } else {
                            if (lastAudioPresentationTime < bufferInfo.presentationTimeUs) {
                                lastAudioPresentationTime = bufferInfo.presentationTimeUs;
                            }
                        }
                        if (lastAudioPresentationTime <= bufferInfo.presentationTimeUs) {
                            mediaMuxer.writeSampleData(audioTrackIndex, byteBuf, bufferInfo);
                            Log.e(TAG, "write audio:" + byteBuf.limit());
                            audioFrameCount++;
                            Log.e(TAG, "audioFrameCount:" + audioFrameCount);
                        } else {
                            Log.e(TAG, "write audio error");
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, "ActWriteSampleData:" + ex.getMessage());
            }
        }

        public void ActStopWrite(Message msg) {
            Log.e(TAG, "ActStopWrite");
            // Cleared first, so messages still queued behind the stop return early in
            // ActWriteData.
            isWriting = false;

            if (mediaMuxer != null) {
                // stop is called only on a started muxer; release runs either way, and the null
                // muxer makes later writes return early.
                if (isStarted) {
                    try {
                        mediaMuxer.stop();
                    } catch (Exception e) {
                        Log.e(TAG, "ActStopWrite:" + CommonUtil.getStackTrace(e));
                    }
                }
                try {
                    mediaMuxer.release();
                } catch (Exception ex) {
                    Log.e(TAG, "ActStopWrite:" + ex.getMessage());
                }
                mediaMuxer = null;
                if (filePath != null) {
                    if (new File(filePath).exists()) {
                        AndroidUtil.RefreshSystemAlbumFile(context, filePath);
                    }
                }
            }
            // Quitting the looper ends run, and clearing writeDataThread stops writeSampleData
            // from queuing more.
            handler.getLooper().quit();
            writeDataThread = null;
            Log.e(TAG, "ActRelease");
        }

        @Override
        public void run() {
            // The Handler must be made after Looper.prepare so it binds to this thread; until then
            // handler is null and messages are not sent.
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_WRITE_DATA:
                            ActWriteData(msg);
                            break;
                        case MSG_STOP_WRITE:
                            ActStopWrite(msg);
                            break;
                    }
                }
            };
            Looper.loop();
        }
    }

    /**
     * One queued sample: its buffer, its info and which track it belongs to.
     */
    class MuxerData {
        private ByteBuffer byteBuffer;
        private MediaCodec.BufferInfo bufferInfo;
        private boolean isVideo;

        MuxerData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo, boolean isVideo) {
            this.byteBuffer = byteBuffer;
            this.bufferInfo = bufferInfo;
            this.isVideo = isVideo;
        }
    }
}
