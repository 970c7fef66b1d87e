/*
 * Decodes encoded video frames with an Android MediaCodec that renders straight onto a Surface,
 * and paces each output frame against the session's sync mark. Frames enter through decodeAVC into
 * an unbounded queue. In asynchronous mode, codec callbacks on a dedicated looper thread drain
 * that queue and park idle input buffer ids, which decodeAVC later wakes with a handler message.
 * In synchronous mode, two polling threads dequeue the input and output buffers instead. All codec
 * access and the parked id list go through lockObject, and errors route to catchThrowable, which
 * either resets the codec in place or builds a new one.
 */
package com.jaltatix.util;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.jaltatix.common.Constant;
import com.jaltatix.entity.VideoFrame;
import com.jaltatix.session.VideoSession;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AVCDecoder {
    private static final String TAG = AVCDecoder.class.getSimpleName();
    private MediaCodec mediaCodec;
    private Surface surface;
    private String mimeType;
    private boolean isDecoding;
    private Context context;
    private Handler mediaCodecCallbackHandler;
    private MediaCodecCallbackThread mediaCodecCallbackThread;
    private ReleaseOutputBufferThread releaseOutputBufferThread;
    private QueueInputBufferThread queueInputBufferThread;
    private Timer timer;
    private int playFrameCount;
    private int lastPlayFrameRate;
    private BlockingQueue<VideoFrame> codeDataQueue = new LinkedBlockingQueue<>();
    private VideoSession videoSession;
    private MediaFormat mediaFormat;
    private int restartMediaCodecCount;
    private Object lockObject = new Object();
    public boolean hasReceiveIframe = false;
    private long lastQueueInputBufferTime;
    private long lastReleaseOutputTime;
    private long inputCount;
    private long outputCount;
    private int reCreateMediaCodecCount;
    private ArrayList<Integer> availableInputBufferIdList = new ArrayList<>();

    public AVCDecoder(Context context, VideoSession videoSession, Surface surface, String mimeType) {
        // Below Jelly Bean no field is set and no codec or thread is created, so every later call
        // works on nulls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.videoSession = videoSession;
            this.surface = surface;
            this.context = context;
            this.mimeType = mimeType;

            // The same preference is read again inside createMediaCodec, and both reads must agree
            // or the threads and the callback mode will not match.
            boolean enableAsynchronousMediacodecMode = AndroidUtil.loadSharedPreferences(context, Constant.EnableAsynchronousMediacodecMode, Constant.getDefaultEnableAsynchronousMediacodecMode()).booleanValue();

            if (enableAsynchronousMediacodecMode) {
                // The callback thread must publish its handler before createMediaCodec passes it
                // to setCallback, so the loop below polls every 20 ms until the handler is set.
                mediaCodecCallbackThread = new AVCDecoder.MediaCodecCallbackThread();
                mediaCodecCallbackThread.setPriority(Thread.MAX_PRIORITY);
                mediaCodecCallbackThread.start();

                // wait until the callback thread has created its handler
                while (mediaCodecCallbackHandler == null) {
                    CommonUtil.sleep(20);
                }
            }

            // The flag is set before any polling thread starts, because their loops exit at once
            // while it is false.
            isDecoding = true;
            createMediaCodec();

            // Synchronous mode needs two polling threads, one feeding input buffers and one
            // draining output buffers, since no callbacks arrive.
            if (!enableAsynchronousMediacodecMode) {
                releaseOutputBufferThread = new ReleaseOutputBufferThread();
                releaseOutputBufferThread.setPriority(Thread.MAX_PRIORITY);
                releaseOutputBufferThread.start();

                queueInputBufferThread = new QueueInputBufferThread();
                queueInputBufferThread.setPriority(Thread.MAX_PRIORITY);
                queueInputBufferThread.start();
            }

        }
    }

    public void reCreateMediaCodec() {
        // The counter is never reset, so a decoder gets exactly one teardown and rebuild in its
        // lifetime. This also bounds the recursion when createMediaCodec fails and calls back
        // here.
        if (this.reCreateMediaCodecCount < 1) {
            this.reCreateMediaCodecCount ++;
            closeMediaCodec();
            createMediaCodec();
        }
    }

    public boolean createMediaCodec() {
        // The lock is reentrant, so callers that already hold it, such as restartMediaCodec and
        // catchThrowable, can recreate without deadlock.
        synchronized (lockObject) {
            boolean isCreateSuccess = true;
            try {
                Log.e(TAG, "createMediaCodec begin");
                //查看支持的解码器
                AndroidUtil.getDecoders();
                mediaCodec = MediaCodec.createDecoderByType(mimeType);
                Log.e(TAG, "createMediaCodec:mediaCodec:" + mediaCodec.getName());
                // The 480x640 size only serves to configure the codec; releaseOutputBuffer reads
                // the real width and height back from the output format.
                mediaFormat = MediaFormat.createVideoFormat(mimeType, 480, 640);

                boolean enableAsynchronousMediacodecMode = AndroidUtil.loadSharedPreferences(context, Constant.EnableAsynchronousMediacodecMode, Constant.getDefaultEnableAsynchronousMediacodecMode()).booleanValue();

                if (enableAsynchronousMediacodecMode) {
                    // The callback must be installed before configure. Its methods run on
                    // mediaCodecCallbackHandler's looper thread.
                    mediaCodec.setCallback(new MediaCodec.Callback() {
                        @Override
                        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                            Log.e(TAG, "onOutputFormatChanged");
                        }

                        @Override
                        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                            Log.e(TAG, "onError");
                            synchronized (lockObject) {
                                catchThrowable("onError", e);
                            }
                        }

                        @Override
                        public void onOutputBufferAvailable(MediaCodec codec, int outputBufferId, MediaCodec.BufferInfo info) {
                            Log.e(TAG, "onOutputBufferAvailable");
                            try {
                                ByteBuffer byteBuffer;

                                synchronized (lockObject) {
                                    // Only the buffer lookup holds the lock. releaseOutputBuffer
                                    // may sleep up to 500 ms, and holding the lock that long would
                                    // stall input feeding.
                                    byteBuffer = codec.getOutputBuffer(outputBufferId);
                                }

                                releaseOutputBuffer(outputBufferId, byteBuffer, info);
                            } catch (Throwable e) {
                                catchThrowable("onOutputBufferAvailable", e);
                            }
                        }

                        @Override
                        public void onInputBufferAvailable(MediaCodec codec, int inputBufferId) {
                            Log.e(TAG, "onInputBufferAvailable");
                            synchronized (lockObject) {
                                try {
                                    // peek leaves the frame queued, because queueInputBuffer does
                                    // the poll. With nothing queued, the id is parked until
                                    // decodeAVC sends a wake message.
                                    VideoFrame frame = codeDataQueue.peek();
                                    if (frame != null) {
                                        ByteBuffer byteBuffer = codec.getInputBuffer(inputBufferId);
                                        queueInputBuffer(inputBufferId, byteBuffer);
                                    } else {
                                        availableInputBufferIdList.add(inputBufferId);
                                    }
                                } catch (Throwable e) {
                                    catchThrowable("onInputBufferAvailable", e);
                                }
                            }
                        }

                    }, mediaCodecCallbackHandler);
                }

                mediaCodec.configure(mediaFormat, surface, null, 0);
                mediaCodec.start();

                // Each successful creation restores the full budget of three in-place restarts.
                restartMediaCodecCount = 0;

                Log.e(TAG, "createMediaCodec finish");
            } catch (Throwable e) {
                // Creation returns false even when the retry through reCreateMediaCodec succeeds.
                isCreateSuccess = false;
                Log.e(TAG, "createMediaCodec：" + e.getMessage());
                reCreateMediaCodec();
            }

            return isCreateSuccess;
        }
    }

    /**
     * Every caller holds lockObject, which keeps the poll here consistent with the caller's
     * earlier peek and the parked id list.
     */
    protected void queueInputBuffer(int inputBufferIndex, ByteBuffer byteBuffer) throws Throwable {
        Log.i(TAG, "queueInputBuffer interval time:" + (System.currentTimeMillis() - lastQueueInputBufferTime));
        lastQueueInputBufferTime = System.currentTimeMillis();

        //transfer data to decoder
        Log.e(TAG, "inputBufferIndex:" + inputBufferIndex);
        // If another consumer emptied the queue first, nothing is queued and the buffer id stays
        // where it was.
        VideoFrame videoFrame = codeDataQueue.poll();
        if (videoFrame != null) {
            Log.e(TAG, "queueInputBuffer:" + inputBufferIndex);
            //clear ByteBuffer
            byteBuffer.clear();
            //put data to buffer
            byteBuffer.put(videoFrame.data);
            //buffer enqueue
            mediaCodec.queueInputBuffer(inputBufferIndex, 0, videoFrame.data.length, videoFrame.presentationTimeUs, 0);
            Log.e(TAG, "queueInputBuffer end");
            // This removes by value, not by position, and does nothing in synchronous mode, where
            // ids are never parked.
            availableInputBufferIdList.remove(Integer.valueOf(inputBufferIndex));
            inputCount ++;
        }
    }

    protected void releaseOutputBuffer(int outputBufferIndex, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) throws Throwable {
        Log.e(TAG, "outputBufferIndex:" + outputBufferIndex);

        //计算延时
        Log.e(TAG, "presentationTimeUs:" + bufferInfo.presentationTimeUs / 1000);

        // Converts the timestamp to wall-clock milliseconds with the session offset plus a 100 ms
        // margin. For example, a 5000 ms timestamp, an offset of 1000000 and a current time of
        // 1004950 give 5000 + 1000000 + 100 - 1004950 = 150 ms of sleep.
        long delay = bufferInfo.presentationTimeUs / 1000 + videoSession.getVideoSyncMark().timeDifference + 100 - System.currentTimeMillis();
        Log.e(TAG, "releaseOutputBuffer sleepTime:" + delay);
        if (delay > 0) {
            // A wait over one second is treated as out of sync and the frame is shown at once;
            // waits of 501 to 1000 ms are capped at 500. Late frames, with zero or negative delay,
            // never sleep.
            if (delay > 1000) {
                delay = 0;
            } else if (delay > 500) {
                delay = 500;
            }

            CommonUtil.sleep(delay);
        }

        outputCount ++;

        Log.i(TAG, "releaseOutputBuffer interval time:" + (System.currentTimeMillis() - lastReleaseOutputTime));

        lastReleaseOutputTime = System.currentTimeMillis();

        try {
            MediaFormat mediaFormat = null;

            synchronized (lockObject) {
                if (this.mediaCodec != null) {
                    try {
                        // The per-buffer getOutputFormat(int) exists only from Lollipop, so older
                        // devices throw NoSuchMethodError and fall back to the codec-wide format.
                        mediaFormat = this.mediaCodec.getOutputFormat(outputBufferIndex);
                    } catch (NoSuchMethodError noSuchMethodError) {
                        Log.e(TAG, "getOutputFormat:" + noSuchMethodError.getMessage());
                        mediaFormat = this.mediaCodec.getOutputFormat();
                    }
                }
            }

            Log.e(TAG, "getOutputFormat:" + mediaFormat);
            if (mediaFormat != null) {
                // getInteger throws if a key is absent. That lands in the catch below, so the
                // buffer is still released.
                int outWidth = mediaFormat.getInteger("width");
                int outHeight = mediaFormat.getInteger("height");
                int colorFormat = mediaFormat.getInteger("color-format");
                Log.e(TAG, "outWidth:" + outWidth);
                Log.e(TAG, "outHeight:" + outHeight);
                Log.e(TAG, "colorFormat:" + colorFormat);
                this.videoSession.handleAVCDecodeOut(mediaFormat);
            }
        } catch (Exception e) {
            Log.e(TAG, "getOutputFormat:" + e.getMessage());
        }

        Log.e(TAG, "releaseOutputBuffer:" + outputBufferIndex);

        synchronized (lockObject) {
            //显示
            if (this.mediaCodec != null) {
                // render=true sends the frame to the Surface. It is skipped if the codec was
                // closed meanwhile, since the index belonged to the released codec.
                this.mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
            }
        }

        Log.e(TAG, "releaseOutputBuffer end");
    }

    public void closeMediaCodec() {
        // release runs even when stop throws, and the parked ids are cleared because they refer to
        // the released codec.
        if (mediaCodec != null) {
            synchronized (lockObject) {
                try {
                    this.mediaCodec.stop();
                } catch (Exception e) {
                    Log.e(TAG, "closeMediaCodec:" + e.getMessage());
                }
                this.mediaCodec.release();
                this.mediaCodec = null;
                availableInputBufferIdList.clear();
            }
            Log.e(TAG, "inputCount:" + inputCount);
            Log.e(TAG, "outputCount:" + outputCount);
            Log.e(TAG, "close");
        }
    }

    public void close() {
        // Shutdown runs on its own thread, so the caller never waits for lockObject while a
        // callback or output sleep holds it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (lockObject) {
                        // The polling threads are not joined; each one exits at its next loop
                        // check once it sees the false flag.
                        isDecoding = false;
                        Log.e(TAG, "queueInputBufferThread.join()");
                        Log.e(TAG, "releaseOutputBufferThread.join()");

                        stopTimer();
                        closeMediaCodec();

                        if (mediaCodecCallbackHandler != null) {
                            // Quitting the looper ends MediaCodecCallbackThread's loop, and any
                            // pending wake messages are discarded.
                            mediaCodecCallbackHandler.getLooper().quit();
                            mediaCodecCallbackThread = null;
                        }
                    }
                    Log.e(TAG, "close");
                } catch (Exception e) {
                    Log.e(TAG, "close:" + e.getMessage());
                } catch (Error error) {
                    Log.e(TAG, "close:" + error.getMessage());
                }
            }
        }).start();
    }

    public void decodeAVC(VideoFrame videoFrame) {
        boolean isSPSPPSFrame = VideoUtil.isSPSPPSFrame(this.mimeType, videoFrame.data);
        boolean isIFrame = VideoUtil.IsIFrame(this.mimeType, videoFrame.data);

        Log.e(TAG, "isSPSPPSFrame:" + isSPSPPSFrame);
        Log.e(TAG, "IsIFrame:" + isIFrame);
        // Frames are dropped until the first SPS/PPS frame or I-frame arrives, so decoding starts
        // from a decodable point. After that, every frame passes.
        if (!hasReceiveIframe && !isSPSPPSFrame && !isIFrame) {
            return;
        }
        hasReceiveIframe = true;

        // This counts accepted frames for the timer's per-second rate.
        this.playFrameCount ++;

        Log.i(TAG, "offer begin");
        Log.i(TAG, "codeDataQueue:" + codeDataQueue.size());
        codeDataQueue.offer(videoFrame);

        synchronized (lockObject) {
            // startTimer creates the timer only once, so calling it for every frame is harmless.
            startTimer();

            Log.i(TAG, "availableInputBufferIdList:" + availableInputBufferIdList.size());

            // Only asynchronous mode ever parks ids. The message's arg1 is ignored by the handler,
            // which takes whichever id is parked first when the message runs.
            if (availableInputBufferIdList.size() > 0) {
                int inputBufferId = availableInputBufferIdList.get(0);
                Message message = new Message();
                message.what = 0;
                message.arg1 = inputBufferId;
                if (mediaCodecCallbackHandler != null) {
                    mediaCodecCallbackHandler.sendMessage(message);
                }
            }
        }

        Log.i(TAG, "offer end");
    }

    public void startTimer() {
        // After close clears isDecoding, no new timer can start.
        if (isDecoding) {
            if (timer == null) {
                timer = new Timer();
                // Every 1000 ms, starting now, the timer turns the frame count into a per-second
                // rate and resets it. A backlog of more than 5 queued frames asks the session to
                // drop frames.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        lastPlayFrameRate = playFrameCount;
                        Log.e(TAG, "lastPlayFrameRate:" + lastPlayFrameRate);
                        playFrameCount = 0;

                        if (codeDataQueue.size() > 5) {
                            AVCDecoder.this.videoSession.notifyDropFrame();
                        }
                    }
                }, 0, 1000);
            }
        }
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void restartMediaCodec() {
        synchronized (lockObject) {
            // Up to three in-place restarts are made; the fourth request falls through to a full
            // recreation.
            if (restartMediaCodecCount < 3) {
                if (this.mediaCodec != null) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Log.e(TAG, "restartMediaCodec:reset");
                            // reset returns the codec to its uninitialized state, so configure and
                            // start below can run again.
                            this.mediaCodec.reset();
                            // The reset codec hands out its input buffers again by callback.
                            availableInputBufferIdList.clear();
                        } else {
                            Log.e(TAG, "restartMediaCodec:stop");
                            // Before Lollipop, stop is used instead of reset; the codec then also
                            // needs configure and start again.
                            this.mediaCodec.stop();
                        }

                        Log.e(TAG, "restartMediaCodec:configure");
                        this.mediaCodec.configure(this.mediaFormat, this.surface, null, 0);
                        Log.e(TAG, "restartMediaCodec:start");
                        this.mediaCodec.start();
                        Log.e(TAG, "restartMediaCodec:success");
                        // The count rises only when configure and start succeed. Any failure here
                        // falls back to a rebuild.
                        restartMediaCodecCount ++;
                    } catch (Throwable error) {
                        reCreateMediaCodec();
                    }
                }
            } else {
                reCreateMediaCodec();
            }
        }
    }

    public void catchThrowable(String errorCode, Throwable error) {
        Log.e(TAG, "catchThrowable:" + errorCode + ":" + error.getMessage());

        // Error codes map as follows: recoverable leads to a restart; transient but not
        // recoverable is only logged and left to retry; neither leads to a rebuild. Any other
        // throwable, or any error on an older platform, leads to a restart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && error instanceof MediaCodec.CodecException) {
            MediaCodec.CodecException codecException = (MediaCodec.CodecException)error;
            if (codecException.isRecoverable() || codecException.isTransient()) {
                if (codecException.isRecoverable()) {
                    restartMediaCodec();
                }
            } else {
                reCreateMediaCodec();
            }
        } else {
            restartMediaCodec();
        }
    }

    class ReleaseOutputBufferThread extends Thread {
        @Override
        public void run() {
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            while (isDecoding) {
                Log.d(TAG, "ReleaseOutputBufferThread run");

                boolean needSleep = true;

                try {
                    int outputBufferIndex;
                    ByteBuffer[] outBuffers = null;

                    Log.e(TAG, "releaseOutputBuffer begin");

                    synchronized (lockObject) {
                        outBuffers = null;
                        outputBufferIndex = -1;
                        if (AVCDecoder.this.mediaCodec != null) {
                            // A zero timeout makes the dequeue non-blocking. Negative results,
                            // such as try-again or format and buffer changes, just lead to the 20
                            // ms sleep.
                            outputBufferIndex = AVCDecoder.this.mediaCodec.dequeueOutputBuffer(bufferInfo, 0);

                            // The buffer array is fetched under the same lock as the dequeue, so
                            // the index matches the array even across a restart.
                            outBuffers = AVCDecoder.this.mediaCodec.getOutputBuffers();
                        }
                    }

                    if (outputBufferIndex >= 0) {
                        needSleep = false;
                        // The lock is released before the paced release, so input feeding
                        // continues while this thread sleeps.
                        ByteBuffer byteBuffer = outBuffers[outputBufferIndex];
                        AVCDecoder.this.releaseOutputBuffer(outputBufferIndex, byteBuffer, bufferInfo);
                    }
                } catch (Throwable e) {
                    catchThrowable("ReleaseOutputBufferThread", e);
                }

                if (needSleep) {
                    CommonUtil.sleep(20);
                }
            }
        }
    }

    class QueueInputBufferThread extends Thread {
        @Override
        public void run() {
            while (isDecoding) {
                Log.d(TAG, "QueueInputBufferThread run");

                boolean needSleep = true;

                // The whole iteration runs under the lock, so the peek, dequeue and queue steps
                // cannot interleave with a close or a restart.
                synchronized (lockObject) {
                    try {
                        //获取buffer
                        VideoFrame videoFrame = codeDataQueue.peek();

                        if (videoFrame != null) {
                            int inputBufferIndex = -1;

                            // No input buffer is dequeued while the queue is empty, so the codec
                            // keeps its buffers and none are stranded.
                            if (AVCDecoder.this.mediaCodec != null)
                                inputBufferIndex = AVCDecoder.this.mediaCodec.dequeueInputBuffer(0);

                            if (inputBufferIndex >= 0) {
                                needSleep = false;
                                // This uses the pre-Lollipop array API; the index came from the
                                // dequeue a line above, under the same lock.
                                ByteBuffer[] inBuffers = AVCDecoder.this.mediaCodec.getInputBuffers();
                                ByteBuffer byteBuffer = inBuffers[inputBufferIndex];

                                queueInputBuffer(inputBufferIndex, byteBuffer);
                            }
                        }
                    } catch (Throwable e) {
                        catchThrowable("QueueInputBufferThread", e);
                    }
                }

                if (needSleep) {
                    CommonUtil.sleep(20);
                }
            }
        }
    }

    public class MediaCodecCallbackThread extends Thread {
        @Override
        public void run() {
            // The looper must be prepared before the Handler is created so the handler binds to
            // this thread. Setting the field also releases the constructor's wait loop.
            Looper.prepare();
            mediaCodecCallbackHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == 0) {
                        synchronized (lockObject) {
                            try {
                                if (AVCDecoder.this.mediaCodec != null) {
                                    // Any parked id serves: the one named may already have been
                                    // filled by a later callback or an earlier wake, or cleared by
                                    // closeMediaCodec. Queueing a filled one would hand the codec
                                    // a buffer it does not own.
                                    if (!availableInputBufferIdList.isEmpty()) {
                                        int inputBufferId = availableInputBufferIdList.get(0);
                                        ByteBuffer inputBuffer = AVCDecoder.this.mediaCodec.getInputBuffer(inputBufferId);
                                        queueInputBuffer(inputBufferId, inputBuffer);
                                    }
                                }
                            } catch (Throwable e) {
                                catchThrowable("MediaCodecCallbackThread", e);
                            }
                        }
                    }
                }
            };
            // loop blocks here, delivering codec callbacks and wake messages, until close quits
            // the looper.
            Looper.loop();
        }
    }
}
