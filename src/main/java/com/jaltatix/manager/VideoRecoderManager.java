package com.jaltatix.manager;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.util.CameraUtil;
import com.jaltatix.util.AVCEncoder;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.Log;
import com.serenegiant.usb.IFrameCallback;

import java.nio.ByteBuffer;

/**
 * Encodes camera preview frames (USB camera, drone video) to H.264 while they are needed: while
 * MainView saves a recording the encoded frames go to MainView.handleRecordData, and while a
 * session sends video they go to the service with the same header FlyDataManager puts in front
 * of the drone's frames. With neither, the encoder is released.
 */
public class VideoRecoderManager
{
    private static final String TAG = VideoRecoderManager.class.getSimpleName();
    /**
     * UVCCamera pixel formats: YUV420SP is NV12 (Y, then U/V pairs), what the encoder takes;
     * NV21 has V/U pairs.
     */
    static final int PIXEL_FORMAT_YUV420SP = 4;
    private static final int PIXEL_FORMAT_NV21 = 5;
    private static final int FrameRate = 15;
    private static final int IFrameInterval = 1;
    private static final long TimeoutUs = 10000;
    private static final int PreviewWidth = 640;
    private static final int PreviewHeight = 480;
    private MainView mainView;
    private MediaCodec mediaCodec;
    private MediaFormat outputFormat;
    private int encodeWidth;
    private int encodeHeight;
    /**
     * SPS and PPS from the encoder's codec config buffer, sent again in front of every I-frame.
     */
    private byte[] spsAndPpsData;
    /**
     * The phone camera giving the frames when no USB camera is connected.
     */
    private Camera camera;

    public VideoRecoderManager(MainView mainView)
    {
        this.mainView = mainView;
    }

    /**
     * Gets the USB camera's frames (UVCCamera.setFrameCallback with format 4) for a preview of
     * the given size.
     */
    public class MyIFrameCallback implements IFrameCallback
    {
        private int width;
        private int height;

        public MyIFrameCallback(int width, int height)
        {
            this.width = width;
            this.height = height;
        }

        @Override
        public void onFrame(ByteBuffer frame)
        {
            byte[] data = new byte[frame.remaining()];
            frame.get(data);
            mainView.getService().getUVCCameraManager().setHasPreviewData(true);
            handlePreviewFrame(data, width, height, PIXEL_FORMAT_YUV420SP);
        }
    }

    public synchronized void handlePreviewFrame(byte[] data, int width, int height, int format)
    {
        boolean needSave = mainView.getMediaMuxerManager().isSaving();
        boolean needSend = mainView.getVideoSessionManager().hasSendVideoSession();
        if (!needSave && !needSend)
        {
            closeEncoder();
            return;
        }
        // The phone camera and the drone give Android's NV21 (ImageFormat.NV21).
        if (format == ImageFormat.NV21)
        {
            format = PIXEL_FORMAT_NV21;
        }
        if (format != PIXEL_FORMAT_YUV420SP && format != PIXEL_FORMAT_NV21)
        {
            Log.e(TAG, "handlePreviewFrame:unsupported format:" + format);
            return;
        }
        if (mediaCodec == null || width != encodeWidth || height != encodeHeight)
        {
            closeEncoder();
            createEncoder(width, height);
            if (mediaCodec == null)
            {
                return;
            }
        }
        if (format == PIXEL_FORMAT_NV21)
        {
            data = swapUV(data, width * height);
        }
        encode(data, needSave, needSend);
    }

    /**
     * Runs the camera while a session sends video or a recording is saved: the USB camera when
     * one is connected, else the phone camera CameraUtil picks (the device's own choice first).
     * On the drone builds the drone's video takes the camera's place.
     */
    public synchronized void updateCamera()
    {
        PocService service = mainView.getService();
        boolean needCamera = !PocService.isDroneBuild() && (mainView.getMediaMuxerManager().isSaving() || mainView.getVideoSessionManager().hasSendVideoSession());
        UVCCameraManager uvcCameraManager = service.getUVCCameraManager();
        Log.i(TAG, "updateCamera:" + needCamera + ",uvc:" + uvcCameraManager.isConnected());
        if (needCamera && uvcCameraManager.isConnected())
        {
            if (!uvcCameraManager.IsPreviewing())
            {
                uvcCameraManager.SetPreviewSize(PreviewWidth, PreviewHeight);
                uvcCameraManager.SetMyIFrameCallback(new MyIFrameCallback(PreviewWidth, PreviewHeight));
                uvcCameraManager.StartPreview();
            }
        }
        else if (uvcCameraManager.IsPreviewing())
        {
            uvcCameraManager.StopPreview();
        }
        if (needCamera && !uvcCameraManager.isConnected() && camera == null && CameraUtil.getNumberOfCameras() > 0)
        {
            openCamera(service);
        }
        else if ((!needCamera || uvcCameraManager.isConnected()) && camera != null)
        {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    private void openCamera(PocService service)
    {
        int cameraId = service.getCameraId(mainView.getVideoSessionManager().hasSendVideoSession());
        try
        {
            camera = Camera.open(Math.max(cameraId, 0));
            camera.setDisplayOrientation(CameraUtil.getCameraDisplayOrientation(mainView, Math.max(cameraId, 0)));
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(PreviewWidth, PreviewHeight);
            parameters.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(parameters);
            camera.setPreviewCallback(new Camera.PreviewCallback()
            {
                @Override
                public void onPreviewFrame(byte[] data, Camera c)
                {
                    handlePreviewFrame(data, PreviewWidth, PreviewHeight, ImageFormat.NV21);
                }
            });
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            Log.i(TAG, "openCamera:" + cameraId);
        }
        catch (Exception e)
        {
            Log.e(TAG, "openCamera:" + e.getMessage());
            if (camera != null)
            {
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * The receiver lost packets: the next frame is encoded as an I-frame.
     */
    public synchronized void requestIFrame()
    {
        if (mediaCodec != null)
        {
            Bundle parameters = new Bundle();
            parameters.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            mediaCodec.setParameters(parameters);
        }
    }

    private void createEncoder(int width, int height)
    {
        try
        {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // About 2 bits per pixel per second, e.g. 640x480 gives 614 kbit/s.
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 2);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FrameRate);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFrameInterval);
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            encodeWidth = width;
            encodeHeight = height;
            Log.i(TAG, "createEncoder:" + width + "x" + height);
        }
        catch (Exception e)
        {
            Log.e(TAG, "createEncoder:" + e.getMessage());
            closeEncoder();
        }
    }

    private void closeEncoder()
    {
        if (mediaCodec != null)
        {
            Log.i(TAG, "closeEncoder");
            try
            {
                mediaCodec.stop();
            }
            catch (Exception e)
            {
                Log.e(TAG, "closeEncoder:" + e.getMessage());
            }
            mediaCodec.release();
            mediaCodec = null;
            outputFormat = null;
            spsAndPpsData = null;
        }
    }

    private void encode(byte[] data, boolean needSave, boolean needSend)
    {
        int inputIndex = mediaCodec.dequeueInputBuffer(TimeoutUs);
        if (inputIndex >= 0)
        {
            ByteBuffer inputBuffer = mediaCodec.getInputBuffers()[inputIndex];
            inputBuffer.clear();
            int length = Math.min(data.length, inputBuffer.remaining());
            inputBuffer.put(data, 0, length);
            mediaCodec.queueInputBuffer(inputIndex, 0, length, AVCEncoder.getPresentationTimeUs(), 0);
        }
        else
        {
            Log.e(TAG, "encode:no input buffer, frame dropped");
        }

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        while (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER)
        {
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
            {
                outputFormat = mediaCodec.getOutputFormat();
            }
            else if (outputIndex >= 0)
            {
                ByteBuffer outputBuffer = mediaCodec.getOutputBuffers()[outputIndex];
                outputBuffer.position(bufferInfo.offset);
                byte[] frame = new byte[bufferInfo.size];
                outputBuffer.get(frame);
                mediaCodec.releaseOutputBuffer(outputIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                {
                    spsAndPpsData = frame;
                }
                else if (frame.length > 4)
                {
                    boolean isIFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                    if (needSave)
                    {
                        mainView.handleRecordData(outputFormat, frame, true, isIFrame);
                    }
                    if (needSend)
                    {
                        sendFrame(frame, bufferInfo.presentationTimeUs);
                    }
                }
            }
            outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
        }
    }

    /**
     * Header as FlyDataManager builds it: NAL type, 0x60, resolution code, the RTP timestamp low
     * byte first; an IDR frame also carries SPS and PPS before the frame itself.
     */
    private void sendFrame(byte[] frame, long presentationTimeUs)
    {
        byte nalType = (byte) (frame[4] & 0x1F);
        byte[] head = new byte[]{nalType, 0x60, (byte) AVCEncoder.getResolution(encodeWidth)};
        head = ByteUtil.bytesMerger(head, ByteUtil.int2BytesReverse(AVCEncoder.getRTPTimeStamp(presentationTimeUs)));
        if (nalType == 5 && spsAndPpsData != null)
        {
            head = ByteUtil.bytesMerger(head, spsAndPpsData);
        }
        byte[] sendData = ByteUtil.bytesMerger(head, frame);
        mainView.getService().SendVideoData(sendData, sendData.length);
    }

    /**
     * NV21 to NV12: the chroma pairs after the Y plane change order.
     */
    private byte[] swapUV(byte[] data, int ySize)
    {
        byte[] nv12 = new byte[data.length];
        System.arraycopy(data, 0, nv12, 0, ySize);
        for (int i = ySize; i + 1 < data.length; i += 2)
        {
            nv12[i] = data[i + 1];
            nv12[i + 1] = data[i];
        }
        return nv12;
    }
}
