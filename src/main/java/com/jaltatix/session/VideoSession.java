package com.jaltatix.session;

import android.content.Context;
import android.media.MediaFormat;
import android.view.SurfaceView;

import com.jaltatix.PocService;
import com.jaltatix.entity.VideoFrame;
import com.jaltatix.util.AACDecoder;
import com.jaltatix.util.AVCDecoder;
import com.jaltatix.util.Log;

import java.util.Arrays;

/**
 * One video (or voice) session with a user, as kept by MainView's video session manager. The mode
 * is the engine's video type; voice calls are reported to the video layer as mode 26. A session
 * is bidirectional when both sides send (video calls and voice calls), and connected once it has
 * been accepted; before that it waits for acceptance.
 */
public class VideoSession
{
    private static final String TAG = VideoSession.class.getSimpleName();
    /**
     * Modes used here: a two-way video call, the one-way upload of this device's video, the local
     * recording (Ziver's mode 21) and the voice call.
     */
    public static final int Mode_VideoCall = 1;
    public static final int Mode_UploadVideo = 2;
    public static final int Mode_Record = 21;
    public static final int Mode_VoiceCall = 26;
    /**
     * Bytes in front of a received frame: NAL type, payload type 0x60, resolution code and the
     * 90 kHz RTP timestamp low byte first (as VideoRecoderManager and FlyDataManager send them).
     */
    private static final int VideoHeadLength = 7;
    /**
     * The other side's sound: AAC frames behind a 12-byte RTP header of payload type 97 (as
     * MainView.handleRecordData sends the microphone's).
     */
    private static final int AudioHeadLength = 12;
    private static final int AudioPayloadType = 97;

    private long userId;
    private int mode;
    private boolean bidirectional;
    private boolean sendVideo;
    private boolean connected;
    /**
     * Read by the play thread: a muted voice call is not played.
     */
    private volatile boolean mute;
    private VideoSyncMark videoSyncMark = new VideoSyncMark();
    private int videoWidth;
    private int videoHeight;
    private int dropFrameCount;
    /**
     * Where the other side's video is shown, and its decoder (made on the first frame).
     */
    private SurfaceView surfaceView;
    private AVCDecoder avcDecoder;
    private AACDecoder aacDecoder;

    public VideoSession(long userId, int mode, boolean bidirectional, boolean sendVideo, boolean connected)
    {
        this.userId = userId;
        this.mode = mode;
        this.bidirectional = bidirectional;
        this.sendVideo = sendVideo;
        this.connected = connected;
    }

    public long getUserId()
    {
        return userId;
    }

    public int getMode()
    {
        return mode;
    }

    public boolean isBidirectional()
    {
        return bidirectional;
    }

    /**
     * True when this device sends its camera video in the session.
     */
    public boolean isSendVideo()
    {
        return sendVideo;
    }

    public boolean isConnected()
    {
        return connected;
    }

    public void setConnected(boolean connected)
    {
        this.connected = connected;
    }

    public SurfaceView getSurfaceView()
    {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView)
    {
        this.surfaceView = surfaceView;
    }

    /**
     * A frame of the other side: its sound is played as it comes; for pictures the first one sets
     * the clock offset so that frames are shown at the pace they were sent, 100 ms after they
     * arrive.
     */
    public void receiveVideoData(Context context, byte[] data)
    {
        if (data.length > AudioHeadLength && (data[1] & 0x7F) == AudioPayloadType)
        {
            if (aacDecoder == null)
            {
                aacDecoder = new AACDecoder(PocService.Self);
            }
            aacDecoder.decodeAAC(Arrays.copyOfRange(data, AudioHeadLength, data.length));
            return;
        }
        if (data.length <= VideoHeadLength || data[1] != 0x60)
        {
            Log.e(TAG, "receiveVideoData:not a video frame:" + data.length);
            return;
        }
        long timeStamp = (data[3] & 0xFFL) | (data[4] & 0xFFL) << 8 | (data[5] & 0xFFL) << 16 | (data[6] & 0xFFL) << 24;
        VideoFrame videoFrame = new VideoFrame();
        videoFrame.data = Arrays.copyOfRange(data, VideoHeadLength, data.length);
        videoFrame.presentationTimeUs = timeStamp * 1000000 / 90000;
        if (avcDecoder == null)
        {
            videoSyncMark.timeDifference = System.currentTimeMillis() - videoFrame.presentationTimeUs / 1000;
            avcDecoder = new AVCDecoder(context, this, surfaceView == null ? null : surfaceView.getHolder().getSurface(), MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        avcDecoder.decodeAVC(videoFrame);
    }

    /**
     * Lost packets: frames are dropped until the next I-frame.
     */
    public void waitIFrame()
    {
        if (avcDecoder != null)
        {
            avcDecoder.hasReceiveIframe = false;
        }
    }

    public void close()
    {
        if (avcDecoder != null)
        {
            avcDecoder.close();
            avcDecoder = null;
        }
        if (aacDecoder != null)
        {
            aacDecoder.close();
            aacDecoder = null;
        }
    }

    public boolean isMute()
    {
        return mute;
    }

    public void setMute(boolean mute)
    {
        this.mute = mute;
    }

    public VideoSyncMark getVideoSyncMark()
    {
        return videoSyncMark;
    }

    /**
     * Called by the decoder for every displayed frame with the codec's output format; a change of
     * the picture size is logged.
     */
    public void handleAVCDecodeOut(MediaFormat mediaFormat)
    {
        int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
        if (width != videoWidth || height != videoHeight)
        {
            videoWidth = width;
            videoHeight = height;
            Log.i(TAG, "handleAVCDecodeOut:" + userId + ":" + videoWidth + "x" + videoHeight);
        }
    }

    /**
     * The decoder lags (more than 5 frames waiting); counted per session.
     */
    public void notifyDropFrame()
    {
        dropFrameCount++;
        Log.i(TAG, "notifyDropFrame:" + userId + ":" + dropFrameCount);
    }
}
