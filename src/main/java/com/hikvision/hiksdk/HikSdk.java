/*
 * Gives Android apps one entry point to the device's media service, its lights and its stored
 * settings. getInstance builds a single HikSdk that keeps the first ContentResolver and Context
 * passed to it. getMediaInterface and getParameterInterface then each create one inner object on
 * first use and return that same object afterwards. MediaClient forwards recording, picture,
 * preview, audio, TTS and light calls to one HikMultimediaServiceManager and turns a
 * RemoteException into -1; its listener translates service messages into MediaResultCallback
 * codes. Parameter forwards typed get and put calls to HikParameterInterface and lists the key
 * strings they take, while the HikSdk light methods send broadcasts and report nothing back.
 */
package com.hikvision.hiksdk;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.hikvision.hikmultimedia.HikMultimediaCallBack;
import com.hikvision.hikmultimedia.HikMultimediaServiceManager;
import com.hikvision.lightboardcontrol.HikLightBoardControl;
import com.hikvision.media.HikMediaClient;
import com.hikvision.parameter.HikParameterInterface;

/**
 * Holds the resolver and context that every later call relies on: the context sends the light
 * broadcasts, and the resolver is handed to Parameter when that object is first built.
 */
public class HikSdk {

    /**
     * Set by the first getInstance call and never cleared in this class, so the first resolver and
     * context stay in use for the rest of the process.
     */
    private static HikSdk sInstance;
    private static final String TAG = "HikSdk";

    private ContentResolver mResolver;
    private Context mContext;
    /**
     * param and media stay null until their getter first runs; after that the getter returns the
     * same object on every call.
     */
    Parameter param = null;
    MediaClient media = null;
    private HikLightBoardControl control;

    public static final String VERSION = "1.4";

    // 主码流
    public static int STREAM_TYPE_MAIN = 0;
    // 子码流
    public static int STREAM_TYPE_SUB = 1;

    // 关
    public final static int OFF = 0;
    // 开
    public final static int ON = 1;

    /**
     * LED ids 0 to 3, passed as ledId to either setLBCLEDSwitch method; the id is forwarded
     * unchanged, so a number outside this range is not rejected here.
     */
    public final static int HK_LBC_DEV_LED_1 = 0;
    public final static int HK_LBC_DEV_LED_2 = 1;
    public final static int HK_LBC_DEV_LED_3 = 2;

    public final static int HK_LBC_DEV_LED_4 = 3;

    public final static int CAMERA_IN = 0;//内插
    public final static int CAMERA_OUT = 1;//外插

    /**
     * Private, so instances come only from getInstance.
     */
    private HikSdk(ContentResolver resolver, Context context) {
        mResolver = resolver;
        mContext = context;
    }

    /**
     * 通过广播设置激光灯开关
     *
     * @param value OFF 为关，ON 为开
     */
    public void setLBCLaserSwitch(int value) {
        Log.d(TAG, "setLBCLaserSwitch");
        // An implicit broadcast with no target package: any receiver registered for this exact
        // action string gets it. sendBroadcast returns before delivery, so the method cannot
        // report whether a receiver acted on it.
        Intent intent = new Intent();
        intent.setAction("con.hikvision.hiksdk.LBCLaser");
        // Each of the four broadcast methods uses the extra key ledValue; receivers tell laser,
        // torch, IR and LED requests apart only by the action string.
        intent.putExtra("ledValue", value);
        mContext.sendBroadcast(intent);
    }

    /**
     * 通过广播设置补光灯开关
     *
     * @param value OFF 为关，ON 为开
     */
    public void setLBCTorchSwitch(int value) {
        Log.d(TAG, "setLBCTorchSwitch value : " + value);
        Intent intent = new Intent();
        intent.setAction("con.hikvision.hiksdk.LBCTorch");
        // Same pattern as the laser switch with its own action; value is sent as given, so any
        // int, not only OFF (0) or ON (1), reaches the receiver.
        intent.putExtra("ledValue", value);
        mContext.sendBroadcast(intent);
    }

    /**
     * 通过广播设置红外灯开关
     *
     * @param value OFF 为关，ON 为开
     */
    public void setLBCIRSwitch(int value) {
        Log.d(TAG, "setLBCIRSwitch : " + value);
        Intent intent = new Intent();
        intent.setAction("con.hikvision.hiksdk.LBCIR");
        // Separate action from the torch and laser, so a receiver for one light never sees
        // requests meant for another.
        intent.putExtra("ledValue", value);
        mContext.sendBroadcast(intent);
    }

    /**
     * 通过广播设置各个灯开关
     *
     * @param ledId HK_LBC_DEV_LED_1 ~ HK_LBC_DEV_LED_4
     * @param ledValue OFF 为关，ON 为开
     */
    public void setLBCLEDSwitch(int ledId, int ledValue) {
        Log.d(TAG, "setLBCLEDSwitch led : " + ledId + " value : " + ledValue);
        Intent intent = new Intent();
        intent.setAction("con.hikvision.hiksdk.LBCLED");
        // ledId is sent next to ledValue so that one action serves all four LEDs; for example,
        // ledId 2 with ledValue 1 asks for the third LED to be switched on.
        intent.putExtra("ledId", ledId);
        intent.putExtra("ledValue", ledValue);
        mContext.sendBroadcast(intent);
    }


    /**
     * Arguments are used only on the first call; once sInstance exists, later resolver and context
     * arguments are ignored and the stored ones stay in effect.
     */
    public static HikSdk getInstance(ContentResolver resolver, Context context) {

        if (sInstance == null) {
            sInstance = new HikSdk(resolver, context);
        }

        return sInstance;
    }

    public MediaClient getMediaInterface() {
        Log.d(TAG, "getMediaInterface");

        // MediaClient is an inner class and needs this HikSdk as its enclosing instance, which is
        // why it is built here and not by callers.
        if (media == null) {
            media = new MediaClient();// create only one
        }

        return media;
    }

    public Parameter getParameterInterface() {
        Log.d(TAG, "getParameterInterface");
        if (param == null) {
            // Parameter receives the resolver captured by the first getInstance call, not one from
            // the current caller.
            param = new Parameter(mResolver);// create only one
        }

        return param;
    }

    /**
     * result is one of the RESULT_ codes, MESSAGE_AUDIO_PATH, or a raw service message id passed
     * through unchanged; msg is null for the error codes and carries the service's text for path
     * messages and unmapped ids.
     */
    public interface MediaResultCallback {
        void onResultCallback(int result, String msg);
    }

    /**
     * Receives each audio frame that audioAdapter forwards while a startGetAudioData session is
     * running.
     */
    public interface MediaAudioCallback {
        void onAudioFrame(byte[] msg);
    }

    /**
     * Each instance belongs to one HikSdk; getMediaInterface creates the only one that HikSdk
     * hands out. Every service call goes through the hikMultimediaServiceManager field created
     * with the instance, and service messages reach the caller only after
     * registerMediaResultCallback.
     */
    public class MediaClient {

        /**
         * Codes 1001 to 1008 are what the listener below reports through MediaResultCallback, each
         * derived from a service message; for example, an exception-type message whose text is
         * HIK_EXCEPTION_HIKMEDIASERVICE_DIED becomes 1001 with a null msg.
         */
        public final static int RESULT_MEDIA_DIED = 1001;
        public final static int RESULT_NO_ENOUGH_STORAGE = 1002;
        public final static int RESULT_NO_ENOUGH_STORAGE_IN = 1003;
        public final static int RESULT_NO_ENOUGH_STORAGE_OUT = 1004;
        public final static int RESULT_EXTERNAL_STORAGE_NOT_EXSIT = 1005;

        /**
         * For 1006 and 1007 the listener passes the service's text as msg, so the caller gets the
         * saved path along with the code.
         */
        public final static int RESULT_PIC_PATH = 1006;

        public final static int RESULT_REC_PATH = 1007;

        /**
         * Reported when a record-status message carries HIK_STATUS_RECORD_WRITE_FAILED; msg is
         * null.
         */
        public final static int RESULT_WRITE_ERROR = 1008;

        /**
         * Set by registerMediaResultCallback, cleared by unregisterMediaResultCallback and read by
         * the listener on each message.
         */
        MediaResultCallback mediaResultCallback = null;

        boolean bRecordStart = false;
        String recPath = null;

        /*
        *    以下是参数 ID以PARAM_RECORD开头的
        *  * 录像格式设置时，设置 ID，参数为0，5，6，7，8时，需先停止录像
        */

        /*
         * 录像分辨率参数ID, 此参数对应的string 为 1080P或720P或CIF
         * ipc4xxx ipc5xxx 支持720p和cif
         * ipc6xxx 支持1080p和cif
         */
        public final static int PARAM_RECORD_VIDEO_SIZE = 0;


        /**
         * 录像帧率参数ID,此参数对应的string 为 1 ~ 60(fps),默认30fps
         */
        public final static int PARAM_RECORD_FRAME_RATE = 1;


        /**
         *  <p>
         * 录像比特率参数ID,此参数对应的string 为 范围 0~300000kbps,默认2000 kbps
         * </p><p>
         * 判断录像的实际码率大小,视频分辨率和帧率共同决定，
         * usually 720p 码率范围为：1000 ~ 3000kbps   默认 1000kbps
         * usually 1080p 码率范围为：1000 ~ 5000kbps   默认 2000kbps
         * usually cif 码率范围为：100 ~ 1000kbps    默认 150kbps
         * </p>
         * 设置范围的时候可以大一点,以确保能设置。
         * 设置为0时采用默认码率。
         */
        public final static int PARAM_RECORD_BITRATE = 2;


        /**
         * <p>
         * 录像码流控制类型参数ID,
         * 此参数对应的string 为 2
         * 表示自动：码率不可控制，帧率控制为默认帧率，设置为这个不需要设置帧率，码率参数
         *
         * </p><p>
         * 此参数对应的string 为 1
         * 表示 ：固定码率，帧率默认不用设置
         *
         * </p><p>
         * 此参数对应的string 为 0
         * 表示 ：VBR 即可以设置码率也可以设置帧率，码率可变
         * </p>
         *
         */
        public final static int PARAM_RECORD_BITTYPE = 3;


        /**
         * <p>
         * 设置关键帧间隔,
         * 范围为0~1000，默认2秒,为0时使用硬编默认关键帧设置
         * </p>
         */
        public final static int PARAM_RECORD_IFRAME_INTERVAL = 4;


        /**
         * <p>
         * 录像格式参数ID,
         * 此参数对应的string 为 H264 ，H265， MJPEG,H263
         * </p><p>
         * 此参数对应的设置范围不同的芯片可能略不同，
         * IPC4xxx ,   720P以上推荐 H264编码
         * IPC5xxx ,   720P以上       H264编
         * IPC6xxx ,    1080P以上推荐H265
         * H263 表示3GP格式录像 仅支持CIF
         *
         * </p>
         */
        public final static int PARAM_RECORD_STREAM_FORMAT = 5;

        /**
         * <p>
         * 录像封装类型参数ID,
         * 此参数对应的string 为 mp4 ,ts
         * </p>
         */
        public final static int PARAM_RECORD_PACKAGE_FORMAT = 6;

        /**
         * <p>
         * 录像视频编码类型参数ID,
         * 此参数对应的string 为  H264 ，H265， MJPEG,H263
         * </p><p>
         * 此参数对应的设置范围不同的芯片可能略不同，
         * IPC4xxx ,   720P以上推荐 H264编码
         * IPC5xxx ,   720P以上       H264编
         * IPC6xxx ,    1080P以上推荐H265
         * H263 表示3GP格式录像 仅支持CIF
         *
         * </p>
         */
        public final static int PARAM_RECORD_VIDEO_ENCODE_TYPE = 7;


        /**
         * <p>
         * 录像音频编码类型参数ID,
         * 此参数对应的string 为 AMR-NB，
         * IPC4xxx支持AMR-NB，
         * IPC6xxx支持AMR-NB，AAC，AAC+
         * </p><p>
         * {AMR-NB 采样率：8K}
         * {AAC 采样率：16K}
         * {AAC+ 采样率：48K}
         *
         * </p>
         */
        public final static int PARAM_RECORD_AUDIO_ENCODE_TYPE = 8;


        /**
         * <p>
         * 录像关键帧插入,
         * 此参数对应的string 为 1
         * </p><p>
         * 表示插入关键帧  此参数可以再录像的过程中设置插入关键帧
         * 录像停止后会自动还原成0
         * </p>
         */
        public final static int PARAM_RECORD_INSERT_I_FRAME = 9;

        /**
         * <p>
         * 设置录像的前预录时间
         * 设置范围：（0 ~ rec_time），
         * 其中rec_time表示录像的时间。
         * </p>
         */
        public final static int PARAM_RECORD_PRE_AHEADSEC = 10;


        /**
         * <p>
         * 循环录像开启标志
         * </p>
         * 设置为0，停止循环录像，默认开启循环录像。
         */
        public final static int PARAM_RECORD_OVER_WRITE = 11;


        /**
         * <p>
         * 录像方向控制
         * </p>
         * 设置为90 或者180 或者270 改变录像的角度
         * 该功能需要驱动的支持
         */
        public final static int PARAM_RECORD_ROTATION = 12;

        /* 拍照参数ID 以 PARAM_PIC 开头的*/

        /**
         * <p>
         * 照片尺寸参数ID,
         * 此参数对应的string 为 320x320 640x480 720x576 1280x720 1080x720 1280x1080
         * 1024x1024 1920x924(不支持) 1920x1024(不支持) 1920x1080 2560x1440
         * </p><p>
         * 此参数对应的设置范围不同的芯片可能略不同，
         * 请参考具体项目的定制要求
         *
         * </p>
         */
        public final static int PARAM_PIC_SIZE = 40;


        /**
         * <p>
         * 照片质量参数ID,
         * 此参数的范围为1~100    1表示最低质量  100表示最高质量
         * </p>
         */
        public final static int PARAM_PIC_QUALITY = 41;


        /* 拍照设置光圈的ID 以PARAM_SET_IMG开头*/

        /**
         * <p>
         * 照片光圈设置,
         * </p>
         * 此参数取值有以下几种
         * 21 关闭自动光圈对焦
         * 22 启动自动光圈对焦
         * 23 启动一次性自动光圈对焦，自动完成自动对焦后关闭自动光圈对焦。
         */
        public final static int PARAM_SET_IMG_FOCUS_MODE = 120;

        /**
         * <p>
         * 打开或者关闭照明强光灯参数ID,
         * 可以多次设置灯的开判断
         * </p>
         * 取值见 FLASH_MODE_OFF_VALUE 和 FLASH_MODE_TORCH_VALUE
         *
         */
        public final static int PARAM_SET_IMG_FLASH_MODE = 140;

        /**
         * <p>
         *  查询照明强光灯的开关状态参数ID,
         * </p>
         * -1  失败
         *
         */
        public final static int PARAM_GET_IMG_FLASH_MODE = 141;


        /**
         * 关灯此时是内部灯光
         */
        public static final String FLASH_MODE_OFF_VALUE = "41";

        /**
         * torch模式，打开灯
         */
        public static final String FLASH_MODE_TORCH_VALUE = "43";

        /**
         * 关闭自动光圈
         */
        public static final int CAMERA_FOCUS_OFF = 21;

        /**
         * 打开自动光圈
         */
        public static final int CAMERA_FOCUS_AUTO = 22;
        /**
         * 自动光圈只对焦一次
         */
        public static final int CAMERA_FOCUS_ONETIME = 23;



        /* HIK service status and error code*/

        static final int HIK_SESSION_BASE_INFO = 100;
        /**
         * The listener compares messageType with these two values, 100 for ordinary info and 200
         * for exceptions, and ignores messages of any other type.
         */
        static final int HIK_SESSION_EXCEPTION_INFO = 200;

        /**
         * Among the status strings, the listener compares only the internal and external
         * RECORD_BEGUN values against incoming text, and it reports neither; the rest are declared
         * for callers.
         */
        public static final String HIK_STATUS_INTERNAL_STREAM_BEGUN  = "hik-status-internal-stream-begun";
        public static final String HIK_STATUS_INTERNAL_STREAM_IDLE   = "hik-status-internal-stream-idle";
        public static final String HIK_STATUS_INTERNAL_STREAM_BUSY   = "hik-status-internal-stream-busy";

        public static final String HIK_STATUS_EXTERNAL_STREAM_BEGUN  = "hik-status-external-stream-begun";
        public static final String HIK_STATUS_EXTERNAL_STREAM_IDLE   = "hik-status-external-stream-idle";
        public static final String HIK_STATUS_EXTERNAL_STREAM_BUSY   = "hik-status-external-stream-busy";

        public static final String HIK_STATUS_INTERNAL_RECORD_BEGUN  ="hik-status-internal-record-begun";
        public static final String HIK_STATUS_INTERNAL_RECORD_IDLE   ="hik-status-internal-record-idle";
        public static final String HIK_STATUS_INTERNAL_RECORD_BUSY   ="hik-status-internal-record-busy";

        public static final String HIK_STATUS_EXTERNAL_RECORD_BEGUN  ="hik-status-external-record-begun";
        public static final String HIK_STATUS_EXTERNAL_RECORD_IDLE   ="hik-status-external-record-idle";
        public static final String HIK_STATUS_EXTERNAL_RECORD_BUSY   ="hik-status-external-record-busy";

        public static final String HIK_STATUS_INTERNAL_PIC_IDLE      ="hik-status-internal-pic-idle";
        public static final String HIK_STATUS_INTERNAL_PIC_BUSY      ="hik-status-internal-pic-busy";

        public static final String HIK_STATUS_EXTERNAL_PIC_IDLE      ="hik-status-external-pic-idle";
        public static final String HIK_STATUS_EXTERNAL_PIC_BUSY      ="hik-status-external-pic-busy";

        public static final String HIK_STATUS_AUDIO_IDLE             ="hik-status-audio-idle";
        public static final String HIK_STATUS_AUDIO_BUSY             ="hik-status-audio-busy";


        /**
         * Message ids are compared only when messageType is HIK_SESSION_BASE_INFO.
         * MESSAGE_RECORD_STATUS shares the value 200 with HIK_SESSION_EXCEPTION_INFO, but one is
         * matched against messageId and the other against messageType, so they never collide.
         */
        static final int MESSAGE_RECORD_STATUS = 200;
        static final int MESSAGE_RECORD_PATH  = 201  ;

        static final int MESSAGE_STORAGE_ERROR =600;
        static final int MESSAGE_PIC_PATH  = 501  ;

        static final int MESSAGE_AUDIO_PATH  = 401  ;

        /**
         * No branch checks this id by name, so a base-info message with id 700 reaches the final
         * else and is forwarded raw as result 700 with the service's text.
         */
        static final int MESSAGE_EXCEPTION =700;

        /**
         * The listener checks the four storage strings and the service-died string; the others are
         * declared for callers and are not matched by this class.
         */
        public static final String HIK_ERROR_NO_ENOUGH_STORAGE = "hik-error-no-enough-storage";
        public static final String HIK_ERROR_INTERNAL_NO_ENOUGH = "hik-error-internal-no-enough";
        public static final String HIK_ERROR_EXTERNAL_NO_ENOUGH = "hik-error-external-no-enough";
        public static final String HIK_ERROR_EXTERNAL_NO_EXIST = "hik-error-external-no-exist";
        public static final String HIK_EXCEPTION_HIKMEDIASERVICE_DIED="hik-exception-hikmediaservice-died";
        public static final String HIK_ERROR_INTERNAL_NO_EXIST = "hik-error-internal-no-exist";
        public static final String HIK_ERROR_STATUS_BUSY = "hik-error-status-busy";
        public static final String HIK_ERROR_UNKNOW_ERROR = "hik-error-unknow-error";
        public static final String HIK_STATUS_RECORD_VIDEO_TIMEOUT = "hik-status-record-video-timeout";
        public static final String HIK_STATUS_RECORD_WRITE_FAILED = "hik-status-record-write-failed";


        /**
         * Created once with the MediaClient, so the same listener object is registered and
         * unregistered each time; it turns a (messageType, messageId, stringInfo) triple into at
         * most one onResultCallback call.
         */
        private HikMultimediaCallBack hikMultimediaCallBack = new  HikMultimediaCallBack(){

            @Override
            public void Message(int messageType, int messageId, String stringInfo, int intInfo, String  reserved) {
                Log.d(TAG,"MediaClient callback msgData:"+stringInfo);

                // mediaResultCallback is cleared before the listener is unregistered, so a message
                // arriving between those two steps ends here and is dropped instead of throwing on
                // a null callback. It is read once, as the caller may clear it on its own thread.
                final MediaResultCallback mediaResultCallback = MediaClient.this.mediaResultCallback;
                if(mediaResultCallback == null){
                  Log.d(TAG,"mediaResultCallback null");
                  return;
                }

                // In an exception-type message only the service-died text is reported; any other
                // exception text is logged and then dropped.
                if(HIK_SESSION_EXCEPTION_INFO == messageType)
                {
                    if(HIK_EXCEPTION_HIKMEDIASERVICE_DIED.equals(stringInfo))
                    {
                        Log.d(TAG,"HIK_EXCEPTION_HIKMEDIASERVICE_DIED");
                        mediaResultCallback.onResultCallback(RESULT_MEDIA_DIED,null);
                    }
                }
                // 不是异常
                else  if(messageType==HIK_SESSION_BASE_INFO)
                {

                    // Messages of any type other than HIK_SESSION_BASE_INFO or
                    // HIK_SESSION_EXCEPTION_INFO produce no callback.
                    if(MESSAGE_STORAGE_ERROR == messageId)
                    {
                        // Storage errors are told apart by text: for example, id 600 with
                        // HIK_ERROR_EXTERNAL_NO_ENOUGH gives 1004. Text matching none of the four
                        // checks, such as HIK_ERROR_INTERNAL_NO_EXIST, produces no callback.
                        if(HIK_ERROR_NO_ENOUGH_STORAGE.equals(stringInfo))
                        {
                            Log.d(TAG,"HIK_ERROR_NO_ENOUGH_STORAGE");
                            mediaResultCallback.onResultCallback(RESULT_NO_ENOUGH_STORAGE,null);
                        }
                        else if( HIK_ERROR_INTERNAL_NO_ENOUGH.equals(stringInfo))
                        {
                            Log.d(TAG,"HIK_ERROR_INTERNAL_NO_ENOUGH");
                            mediaResultCallback.onResultCallback(RESULT_NO_ENOUGH_STORAGE_IN,null);
                        }
                        else
                            if( HIK_ERROR_EXTERNAL_NO_ENOUGH.equals(stringInfo))
                            {
                                Log.d(TAG,"HIK_ERROR_EXTERNAL_NO_ENOUGH");
                                mediaResultCallback.onResultCallback(RESULT_NO_ENOUGH_STORAGE_OUT,null);
                            }
                            else if( HIK_ERROR_EXTERNAL_NO_EXIST.equals(stringInfo))
                            {
                                Log.d(TAG,"HIK_ERROR_EXTERNAL_NO_EXIST");
                                mediaResultCallback.onResultCallback(RESULT_EXTERNAL_STORAGE_NOT_EXSIT,null);
                            }

                    }
                    else if(MESSAGE_PIC_PATH == messageId)
                    {
                        Log.d(TAG,"MESSAGE_PIC_PATH");
                        // stringInfo is passed as msg unchanged, so an empty or null path from the
                        // service reaches the caller as is.
                        mediaResultCallback.onResultCallback(RESULT_PIC_PATH,stringInfo);
                    }
                    else if(MESSAGE_AUDIO_PATH == messageId)
                    {
                        Log.d(TAG,"MESSAGE_AUDIO_PATH");
                        // Reported with 401, the message id itself, as the result code; this is
                        // the one mapped message that does not use a RESULT_ code.
                        mediaResultCallback.onResultCallback(MESSAGE_AUDIO_PATH,stringInfo);
                    }
                    else if(MESSAGE_RECORD_PATH == messageId)
                    {

                        Log.d(TAG,"-----MESSAGE_RECORD_PATH--------"+"msgData:"+stringInfo);
                        mediaResultCallback.onResultCallback(RESULT_REC_PATH,stringInfo);
                    }
                    else if(MESSAGE_RECORD_STATUS == messageId)
                    {


                        // Of all record-status texts only the write failure leads to a callback;
                        // the two BEGUN texts and every other status end with no call.
                        if(HIK_STATUS_RECORD_WRITE_FAILED.equals(stringInfo))
                        {
                            Log.d(TAG,"HIK_STATUS_RECORD_WRITE_FAILED");
                            mediaResultCallback.onResultCallback(RESULT_WRITE_ERROR,null);
                        }
                        // 其他录像状态不回调
                        else if(HIK_STATUS_INTERNAL_RECORD_BEGUN.equals(stringInfo))
                        {
                        }
                        else if(HIK_STATUS_EXTERNAL_RECORD_BEGUN.equals(stringInfo))
                        {
                        }
                    }
                    else
                    {
                        // Any other base-info id is forwarded with its own number, so callers can
                        // receive result codes outside 1001 to 1008 and must tolerate unknown
                        // values.
                        mediaResultCallback.onResultCallback(messageId,stringInfo);// 不关注的回调消息

                    }
                }

            }

        };


        /**
         * Package-private, so outside code gets its instance only through
         * HikSdk.getMediaInterface.
         */
        MediaClient()
        {
        }

        /**
         * Passed to HikMediaClient in place of the caller's callback; it reads audioCallback at
         * every frame, so frames that arrive after stopGetAudioData clears that field are logged
         * and discarded.
         */
        HikMediaClient.AudioCallback  audioAdapter   =new HikMediaClient.AudioCallback(){
         @Override
         public void onAudioFrame(byte[] frame) {
             if(audioCallback != null)
             {
                 audioCallback.onAudioFrame(frame);
             }
             else
             {
                 Log.d(TAG,"mediaAudioCallback is null");

             }
         }
        };




        /**
         * audioCallback and hikmedia are set and cleared together by startGetAudioData and
         * stopGetAudioData; a non-null hikmedia marks a running audio session.
         */
        MediaAudioCallback audioCallback=null;
        HikMediaClient hikmedia =null;
        /**
         * Each service wrapper in this class goes through this one manager, and both callback
         * registration paths register on it.
         */
        HikMultimediaServiceManager hikMultimediaServiceManager = new HikMultimediaServiceManager();
        /**
         * Registers a caller's own listener directly on the manager; it receives untranslated
         * messages and works independently of registerMediaResultCallback.
         */
        public void registerHikMultimediaCallBack(HikMultimediaCallBack callback){
            hikMultimediaServiceManager.registerHikMultimediaCallBack(callback);
        }
        public void unregisterHikMultimediaCallBack(HikMultimediaCallBack callback){
            hikMultimediaServiceManager.unregisterHikMultimediaCallBack(callback);
        }
        /**
         * <p>
         * 开启视频录制接口
         * </p>
         *
         * @param outPath 录像保存路径
         * @return -1 失败
         */
        public  int startRecord(int cameraId,int recordingSet,String outPath)
        {
            try {
                // Every service wrapper below follows this shape: the manager's return value
                // passes through unchanged, and a RemoteException is printed and turned into -1,
                // so a caller cannot tell a remote failure from a service result of -1.
                return hikMultimediaServiceManager.startRecord(cameraId,recordingSet,outPath);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }

        public int startRecordAddNotify(int cameraId,int recordingSet, String outPath){

            try {
                // Same arguments and error handling as startRecord; it differs only in the manager
                // method it calls.
                return hikMultimediaServiceManager.startRecordAddNotify(cameraId,recordingSet,outPath);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }
        /**
         * <p>
         * 结束视频录制接口
         * </p>
         *
         * @return 0 成功 ，-1 失败
         */
        public  int stopRecord(int cameraId){
            try {
                return hikMultimediaServiceManager.stopRecord(cameraId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }

        public  int stopRecordDelNotify(int cameraId){
            try {
                // Counterpart to startRecordAddNotify, differing from stopRecord only in the
                // manager method it calls.
                return hikMultimediaServiceManager.stopRecordDelNotify(cameraId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }


        /**
         * <p>
         * 截图接口
         * </p>
         *
         * @param type 照片尺寸
         * @param quality 照片质量
         * @return 0 成功    path 保存路径，外置存储路径为 /mnt/sdcard/externalsd/1.jpg
         * 内置存储路径为 /mnt/sdcard/videosd/1.jpg
         * 	 -1 失败
         */
        public int takePicture(int cameraId,int type,int quality,String path)
        {
          try {
              // cameraId, type, quality and path reach the service unchecked; any range checking
              // happens on the service side.
              return hikMultimediaServiceManager.takePicture(cameraId,type,quality,path);
          } catch (RemoteException e) {
              e.printStackTrace();
          }
          return -1;
        }

        public int setParameter(int cameraId,int parameterType, String value) {
            try {
                // value is always a string, even for numeric settings: for example,
                // PARAM_PIC_QUALITY with 80 is sent as "80", and PARAM_SET_IMG_FLASH_MODE takes
                // FLASH_MODE_OFF_VALUE or FLASH_MODE_TORCH_VALUE.
                return hikMultimediaServiceManager.setParameter(cameraId,parameterType,value);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }

        public int getParameter(int cameraId,int parameterType) {
            try {
                // The result comes back as an int; -1 can mean either a remote failure or a failed
                // query such as PARAM_GET_IMG_FLASH_MODE, which also uses -1 for failure.
                return hikMultimediaServiceManager.getParameter(cameraId,parameterType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }
        /**
         * 启动音频录像 内录+外录
         * type 0：内录 1：外录
         * 目录 /mnt/sdcard/externalsd/xxx.amr或/mnt/sdcard/videosd/xxx.amr
         */

        public int startAudioRecord(int type, String path)
        {
            try {
                // type selects the storage location, 0 for internal and 1 for external, and is
                // forwarded without checking.
                return hikMultimediaServiceManager.startAudioRecord(type,path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }

        public int stopAudioRecord()
        {
            try {
                return hikMultimediaServiceManager.stopAudioRecord();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }
        /**
         * 启动音频录像 外录+内录
         * type 0：内录 1：外录
         * 目录 /mnt/sdcard/externalsd/xxx.amr或/mnt/sdcard/videosd/xxx.amr
         */
        public int startAudioRecordAddNotify(int type,String path){

            try {
                return hikMultimediaServiceManager.startAudioRecordAddNotify(type,path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }
        /**
         * 停止音频录像
         */
        public int stopAudioRecordDelNotity(){

            try {
                return hikMultimediaServiceManager.stopAudioRecordDelNotity();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }


        /**
         * <p>
         * 查询录像的录像状态
         * </p>
         *
         * @param cameraId 对应已开启的通道ID
         * @return -1 失败 0 空闲，1：录像中
         */
        public int queryRecordStatus(int cameraId)
        {
            try {
                // The service method takes an array, so the single cameraId is wrapped in a
                // one-element array.
                return hikMultimediaServiceManager.queryRecordStatus(new int[]{cameraId});
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }
        /**
         * 查询音频的录音状态
         * @return 0 空闲 =1 灌数据中
         *         -1   fail
         */
        public int queryAudioStatus()
        {
            try {
                return hikMultimediaServiceManager.queryAudioStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * <p>
         * 判断文件使用状态
         * </p>
         *
         * @param path 文件路径
         * @return -1 失败
         */
        public int checkFileUseStatus(String path)
        {

            try {
                return hikMultimediaServiceManager.checkFileUseStatus(path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         *
         * @param type    0--picture for face check;
         *                1--audio for patrol record;
         *                2--video for patrol record;
         *                3--picture for related document;
         *                4--audio for patrol;
         *                5--picture for patrol;
         *                6--audio, video, picture for patrol face check;
         *                7--audio, video, picture for 110 alert;
         * @param catg    catg can 1, 2, 3, 4 etc.
         * @param weekSeconds   the seconds from Thursday, January 1, 1970.
         * @return  -1 失败
         */
        public int setFileTags(int type, String catg, String weekSeconds) {
            try {
                // catg and weekSeconds are passed as strings without parsing, so a malformed
                // number is the service's to reject.
                return hikMultimediaServiceManager.setFileTags(type, catg, weekSeconds);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * <p>
         * 设置预览画面 ，需要在预览之前设置
         * </p>
         *
         * @param cameraId 对应已开启的通道ID
         * @param surface SurfaceView
         * @return 0 成功 ，-1 失败
         */
        public int setPreviewSurface(int cameraId,Surface surface)
        {
            try {
                return hikMultimediaServiceManager.setPreviewSurface(cameraId,surface);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }


        /**
         * <p>
         *开启预览的接口
         * </p>
         *
         * @return 0 成功 ，-1 失败
         */

        public int startPreview(int cameraId)
        {
            try {
                return hikMultimediaServiceManager.startPreview(cameraId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }
        /**
         * <p>
         *停止预览的接口
         * </p>
         *
         * @return 0 成功 ，-1 失败
         */
        public int stopPreview(int cameraId)
        {
            try {
                return hikMultimediaServiceManager.stopPreview(cameraId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }


        /**
         * A null callback is only logged, and any earlier registration stays as it was. A non-null
         * one replaces the stored callback, then the shared listener is registered on the manager.
         */
        public void registerMediaResultCallback(MediaResultCallback callback)
        {
            if(callback == null)
            {
                Log.e(TAG,"callback null");
            }
            else
            {
                // The field is set before the listener is registered, so a message that arrives
                // right after registration already finds a callback.
                mediaResultCallback =  callback;
                hikMultimediaServiceManager.registerHikMultimediaCallBack(hikMultimediaCallBack);
            }
        }

        public void unregisterMediaResultCallback()
        {
            // After this call no translated results arrive until registerMediaResultCallback is
            // called again; listeners added through registerHikMultimediaCallBack are not
            // affected.
            mediaResultCallback =  null;
            hikMultimediaServiceManager.unregisterHikMultimediaCallBack(hikMultimediaCallBack);
        }
        /**
         * <p>
         * 开始获取音频数据
         * 已在获取时会先停止之前的获取
         * </p>
         * @param  callback 处理回调的数据
         * @return 0 成功 ，-1 失败
         */
        public int startGetAudioData(MediaAudioCallback callback)
        {

            // A running session is stopped and both fields cleared first, so at most one
            // HikMediaClient feeds frames at a time and the old callback gets no more frames.
            if(hikmedia != null )
            {
                Log.d(TAG, "startGetAudioData is started");
                hikmedia.stopGetAudioData();
                audioCallback = null;
                hikmedia = null;

            }

            hikmedia = new HikMediaClient();
            // The callback is stored before the start call, so the first frames audioAdapter
            // forwards already have a target.
            audioCallback = callback;
            // The start result is returned as is; even when it reports failure, hikmedia and
            // audioCallback stay set, so a later stopGetAudioData still calls stop on that client.
            return hikmedia.startGetAudioData(audioAdapter);
        }

        /**
         * <p>
         * 停止获取audio数据
         * 需要退出界面前停止获取
         * </p>
         *
         * @return 0 成功 ，-1 失败
         */
        public int stopGetAudioData()
        {

            // Returns -1 when no session is running; otherwise it returns the client's stop result
            // and clears both fields whatever that result is.
            int ret = -1;

            if(hikmedia != null)
            {
                ret = hikmedia.stopGetAudioData();
                audioCallback = null;
                hikmedia = null;
            }



            return ret;
        }
        //TTS 发声

        public int HikTTSSpeak(String text) {

            try {
                // text is forwarded unchanged; -1 can mean a remote failure as well as a
                // service-side result.
                return hikMultimediaServiceManager.hikTTSSpeak(text);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }


        public void HikTTSStop() {

            try {
                // Returns nothing, so a RemoteException is only printed and the caller gets no
                // sign of it.
                hikMultimediaServiceManager.hikTTSStop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public  int startGetPreviewData(int cameraId,int dataType)
        {
            try {
                // dataType is forwarded unchecked; stopGetPreviewData ends the same stream for a
                // cameraId.
                return hikMultimediaServiceManager.startGetPreviewData(cameraId,dataType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * <p>
         *停止获取预览数据的接口
         * </p>
         *
         * @return 0 成功 ，-1 失败
         */
        public int stopGetPreviewData(int cameraId)
        {
            try {
                return hikMultimediaServiceManager.stopGetPreviewData(cameraId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }



        /**
         * <p>
         * 设置激光灯开关
         * </p>
         *
         * @param value
         *   OFF 为关，ON 为开
         */
        public  int setLBCLaserSwitch(int value)
        {
            Log.d(TAG, "setLBCLaserSwitch");
            try {
                // Unlike the HikSdk method of the same name, which sends a broadcast and returns
                // nothing, this one calls the service and returns its result or -1.
                return hikMultimediaServiceManager.setLBCLaserSwitch(value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }


        /**
         * 设置补光灯开关
         *
         * @param value
         *   OFF 为关，ON 为开
         */
        public  int setLBCTorchSwitch(int value)
        {
            Log.d(TAG, "setLBCTorchSwitch value : " + value);

            try {
                // Goes through the service like setLBCLaserSwitch above; value is forwarded as
                // given.
                return hikMultimediaServiceManager.setLBCTorchSwitch(value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * 红外灯开关
         *
         * @param value
         *   OFF 为关，ON 为开
         */
        public  int setLBCIRSwitch(int value)
        {
            Log.d(TAG,"setLBCIRSwitch : " + value);
            try {
                return hikMultimediaServiceManager.setLBCIRSwitch(value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * 设置各个灯开关
         *
         * @param ledId HK_LBC_DEV_LED_1 ~ HK_LBC_DEV_LED_4
         * @param ledValue OFF ON
         */
        public  int setLBCLEDSwitch(int ledId, int ledValue)
        {
            Log.d(TAG, "setLBCLEDSwitch led : " + ledId + " value : " + ledValue);
            try {
                // ledId is expected in HK_LBC_DEV_LED_1 to HK_LBC_DEV_LED_4, that is 0 to 3, but
                // the id is forwarded without checking.
                return hikMultimediaServiceManager.setLBCLEDSwitch(ledId,ledValue);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }


        /**
         * 获取电压adc
         */

        public  int getAdcValue()
        {
            Log.d(TAG, "getAdcValue");
            try {
                // The raw value from the service is returned unscaled; -1 also stands for a remote
                // failure.
                return hikMultimediaServiceManager.getAdcValue();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return -1;
        }


    }


    /**
     * Thin typed wrapper over HikParameterInterface plus the key strings it uses; each accessor
     * passes its key and value straight through, and the key constants must match the stored names
     * character for character.
     */
    public class Parameter {
        HikParameterInterface hikpara;

        Parameter(ContentResolver resolver) {
            // Takes the instance from HikParameterInterface.getInstance and gives it the resolver,
            // so settings are read and written through that ContentResolver.
            hikpara = HikParameterInterface.getInstance();
            hikpara.setContentResolver(resolver);
        }

        public boolean setStrPara(String key, String value) {
            // Setter names differ from the ones they call: setStrPara and setIntPara call
            // putStrPara and putIntPara, while putLongPara keeps the put name; each returns the
            // interface's boolean result.
            return hikpara.putStrPara(key, value);
        }

        public String getStrPara(String key) {
            // The one-argument getters leave the missing-key result to HikParameterInterface; the
            // overloads with defValue let the caller choose it.
            return hikpara.getStrPara(key);
        }

        public String getStrPara(String key, String defValue) {
            return hikpara.getStrPara(key, defValue);
        }

        public boolean setIntPara(String key, int value) {
            return hikpara.putIntPara(key, value);
        }

        public int getIntPara(String key) {
            return hikpara.getIntPara(key);
        }

        public int getIntPara(String key, int defValue) {
            return hikpara.getIntPara(key, defValue);
        }

        public boolean putLongPara(String key, long value) {
            return hikpara.putLongPara(key, value);
        }

        public long getLongPara(String key) {
            return hikpara.getLongPara(key);
        }

        public long getLongPara(String key, long defValue) {
            return hikpara.getLongPara(key, defValue);
        }


        /**
         * 基本参数
         */
        public final static String DEVICE_ID = "device_id";
        /**
         * The stored key is spelled as written here; changing the string would read and write a
         * different entry.
         */
        public final static String POLICE_ID = "pollice_id";
        /**
         * Same key string as LOOP_RECORD_ENABLE below, so both constants read and write one stored
         * value.
         */
        public final static String VIDEO_OVER_WRITE = "videoOverwrite";

        /**
         * 是否支持使用平台登陆验证
         */
        public final static String ENABLE_PLAT_REGISTER = "enablePlatRegister";

        /**
         * 当前登陆的用户名,密码
         */
        public final static String CURRENT_USR_NAME = "currentUserName";
        public final static String CURRENT_PASSWARD = "currentPassward";

        /**
         * 设备名称, gps时间间隔 秒为单位
         */
        public final static String DEVICE_NAME = "device_name";
        public final static String HIK_GPS_INTERVAL = "gps_interval_time";

        /**
         * 网络流量
         */
        public final static String MAX_NET_BPS = "maxNetBps";
        public final static String MAX_REC_BPS = "maxRecBps";
        /**
         * 网络流码率参数 Resolution_<StreamType>_<ChannelID>
         * 参数范围是"0-3"分别是[QVGA/VGA/720P/1080p]
         * 低速模式 StreamLimit_<StreamType>_<ChannelID>
         * 常量为1的时候为低速模式参数范围是"1-5"
         */
        public class NetStreamChan0 {
            /**
             * Key pattern Name_N_1: N is the channel number in the class name, and every
             * network-stream key ends in _1, while the record-stream keys below end in _0.
             */
            public static final String STREAM_TYPE = "StreamType_0_1";
            public static final String BITRATETYPE = "BitrateType_0_1";
            public static final String RESOLUTION = "Resolution_0_1";
            public static final String STREAMLIMIT = "StreamLimit_0_1";
            public static final String FRAMERATE = "Frame_0_1";
            public static final String IMAGEQUALITY = "ImageQuality_0_1";
        }

        public class NetStreamChan1 {
            public static final String STREAM_TYPE = "StreamType_1_1";
            public static final String BITRATETYPE = "BitrateType_1_1";
            public static final String RESOLUTION = "Resolution_1_1";
            public static final String STREAMLIMIT = "StreamLimit_1_1";
            public static final String FRAMERATE = "Frame_1_1";
            public static final String IMAGEQUALITY = "ImageQuality_1_1";
        }

        /**
         * Channel 2 has no IMAGEQUALITY key, unlike channels 0 and 1.
         */
        public class NetStreamChan2 {
            public static final String STREAM_TYPE = "StreamType_2_1";
            public static final String BITRATETYPE = "BitrateType_2_1";
            public static final String RESOLUTION = "Resolution_2_1";
            public static final String STREAMLIMIT = "StreamLimit_2_1";
            public static final String FRAMERATE = "Frame_2_1";
        }

        /**
         * 录像流码率参数 Resolution_<StreamType>_<ChannelID>
         * 参数范围是"0-3"分别是[QVGA/VGA/720P/1080p]
         * 录像比特率类型 BitrateType_<StreamType>_<ChannelID>
         * "0-2"分别是[VBR/CBR/CBR+限定帧率]
         * 录像限制流 StreamLimit_<StreamType>_<ChannelID> 范围为 "1-5"
         */
        public class RecStreamChan0 {
            /**
             * Record-stream keys for channel 0, following the same Name_N_0 pattern.
             */
            public static final String STREAM_TYPE = "StreamType_0_0";
            public static final String BITRATETYPE = "BitrateType_0_0";
            public static final String RESOLUTION = "Resolution_0_0";
            public static final String STREAMLIMIT = "StreamLimit_0_0";
            public static final String FRAMERATE = "Frame_0_0";
            public static final String OSDSHOWSWITCH = "OsdShowSwitch_0_0";
            public static final String RECORDTIME = "recordFixedTime_0_0";
            public static final String IMAGEQUALITY = "ImageQuality_0_0";
            /**
             * The only key in these stream classes with no channel suffix, so it names one shared
             * setting.
             */
            public static final String TORCH_DURATION_TIME = "torch_duration_time";
        }

        public class RecStreamChan1 {
            public static final String STREAM_TYPE = "StreamType_1_0";
            public static final String BITRATETYPE = "BitrateType_1_0";
            public static final String RESOLUTION = "Resolution_1_0";
            public static final String STREAMLIMIT = "StreamLimit_1_0";
            public static final String FRAMERATE = "Frame_1_0";
            public static final String OSDSHOWSWITCH = "OsdShowSwitch_1_0";
            public static final String RECORDTIME = "recordFixedTime_1_0";
            public static final String IMAGEQUALITY = "ImageQuality_1_0";
        }

        /**
         * Channel 2 has no BITRATETYPE or IMAGEQUALITY key, unlike channels 0 and 1.
         */
        public class RecStreamChan2 {
            public static final String STREAM_TYPE = "StreamType_2_0";
            public static final String RESOLUTION = "Resolution_2_0";
            public static final String STREAMLIMIT = "StreamLimit_2_0";
            public static final String FRAMERATE = "Frame_2_0";
            public static final String OSDSHOWSWITCH = "OsdShowSwitch_2_0";
            public static final String RECORDTIME = "recordFixedTime_2_0";
        }


        /**
         * 照片分辨率与质量, 质量范围为 1 - 100
         */
        public final static String PICTURE_RESOLUTION_IN = "pictureResolutionIN"; // 内 0640*480 1 1280*720 2 1920*1080 3 2560*1440
        /**
         * Resolution and quality keys come in pairs per camera position; quality values run from 1
         * to 100, per the note above.
         */
        public final static String PICTURE_QUALITY_IN = "pictureQualityIN";
        public final static String PICTURE_RESOLUTION_OUT = "pictureResolutionOUT";
        public final static String PICTURE_QUALITY_OUT = "pictureQualityOUT";
        public final static String PICTURE_RESOLUTION_THIRD = "pictureResolutionTHIRD";
        public final static String PICTURE_QUALITY_THIRD = "pictureQualityTHIRD";
        public final static String PICTURE_RESOLUTION_IN_FRONT = "pictureResolutionINFront"; //内 前置 分辨率
        public final static String PICTURE_QUALITY_IN_FRONT = "pictureQualityINFront";

        /**
         * 照片混合连拍数量 范围为 1 - 10
         */
        public final static String PICTURE_CONTINUOUTS_CAPTURE_NUM = "pictureContinuousCaptureNum";

        /**
         * 预录时间
         */
        public static final String PRE_RECORD_TIME = "pre_record_time";

        /**
         * 预录和补录开关
         */
        public static final String PRE_POST_RECORD_SWITCH = "pre_post_record_switch";


        /**
         * 具体的NETSDK要转换成这些参数
         */
        public static final String NETSDK_DEVICE_NAME = "deviceName";
        /**
         * Keys the NETSDK side maps its own settings onto; NETSDK_PLAT_PORT is a key name, not a
         * port value.
         */
        public static final String NETSDK_USER_ID = "userId";
        public static final String NETSDK_PLAT_IP = "platformIp";
        public static final String NETSDK_PLAT_PORT = "platformPort";
        public static final String NETSDK_PLAT_NAME = "platformName";
        public static final String NETSDK_FORCE_SUBSTREAM = "forceSub";


        /**
         * 车载录像机 录像状态
         */
        public static final String RECORD_STATE_IN = "recordStateIN";
        public static final String RECORD_STATE_OUT = "recordStateOUT";


        /**
         * 车载录像机 音频状态
         */
        public static final String AUDIO_STATE_IN = "audioState";

        /**
         * 车载录像机 OSD
         */

        public class OSDChan0 {
            /**
             * OSD keys follow Name_N for channels 0 to 2, one class per channel, with the same six
             * names in each.
             */
            public static final String OSD_SWITCH = "osd_switch_0";
            public static final String CHANNEL_CONTENT = "channel_content_0";
            public static final String TIME_LOC = "time_location_0";
            public static final String CHANNEL_LOC = "channel_location_0";
            public static final String OSD_CONTENT = "osd_content_0";
            public static final String GPS_LOC = "gps_location_0";
        }

        public class OSDChan1 {
            public static final String OSD_SWITCH = "osd_switch_1";
            public static final String CHANNEL_CONTENT = "channel_content_1";
            public static final String TIME_LOC = "time_location_1";
            public static final String CHANNEL_LOC = "channel_location_1";
            public static final String OSD_CONTENT = "osd_content_1";
            public static final String GPS_LOC = "gps_location_1";
        }

        public class OSDChan2 {
            public static final String OSD_SWITCH = "osd_switch_2";
            public static final String CHANNEL_CONTENT = "channel_content_2";
            public static final String TIME_LOC = "time_location_2";
            public static final String CHANNEL_LOC = "channel_location_2";
            public static final String OSD_CONTENT = "osd_content_2";
            public static final String GPS_LOC = "gps_location_2";
        }

        /**
         * 录像方向
         */
        public static final String ORIENTATION = "video_orientation";


        /**
         * 车载录像机 录像工卡号
         */
        public static final String RECORD_WORK_ID = "record_work_id";


        public static final String GPS_OSD = "gps_osd";

        /**
         * 车载台红外常亮开关
         */
        public final static String INFRARED_SWITCH = "infrared_switch";
        /**
         * 车载台 夜视模式
         */
        public final static String NIGHT_MODE = "nightMode";

        /**
         * 车载台 白平衡开关
         */

        public final static String WHITE_BALANCE_SWITCH = "whiteBalance";

        /**
         * 车载台 存储位置切换（内部存储/优盘）
         */
        public final static String STORAGE_LOCATION = "storage_location";

        /**
         * 车载录像机静默录像开关
         */
        public final static String POWER_RECORD_ENABLE = "power_record_enable";

        /**
         * 车载台延时录像时间和状态
         */
        public final static String DELAY_RECORD_STATUS = "delay_record_status";
        public final static String DELAY_RECORD_TIME = "delay_record_time";


        /**
         * hik 车载台闪光灯
         */
        public final static String FLASH_MODE = "flashlight";

        /**
         * An int rather than a key string, so it cannot be given to the key-based accessors above.
         */
        public final static int HK_CB_FLAG_QR = 204; // 扫码提示音

        /**
         * 车载台 是否开启图片自动上传功能 1: 开启 0: 关闭
         */
        public static final String PICTURE_AUTO_UPLOAD = "pictureAutoUpload";

        /**
         * 车载台补录功能开关
         */

        public static final String HIK_ALARM_SWITCH = "hik_alarm_swtich";


        /**
         * Like the other keys here, its stored value is read and written through the Parameter
         * accessors.
         */
        public static final String PIC_SOUNDER_SWITCH = "pic_sounder_switch";

        /**
         * 车载台 GPS/北斗 GPS与北斗的切换
         */
        public static final String GPS_OR_BEIDOU = "gps_or_beidou";

        /**
         * 车载台 外接录像机检测 的参数
         */
        public static final String HIK_USB_STATUS = "hik_usb_status";

        public static final String PILOT_LIGHT_ENABLE = "pilot_light_enable";

        //提示语开关
        public static final String VOICE_TIPS_ENABLE = "voice_tips_enable";

        //循环录像开关
        public static final String LOOP_RECORD_ENABLE = "videoOverwrite";

        /**
         * Stored under its own key; its value is read through the same typed accessors as the
         * other settings.
         */
        public final static String BUILD_IN_CAMERA_ID = "build_in_camera_id";

        /**
         * 车载录像机 补录需要用到的
         */
        public static final String FILE_IMPORT_TAG = "file_imp_tag";
    }
}
