/*
 * Records microphone audio on a background RecordThread and cleans each 1600-byte block with
 * optional WebRtc echo cancellation (AECM) and noise suppression (NS). It then hands the block to
 * PocService and to an AAC encoder. Callers start and stop recording with string flags, and
 * capture runs while at least one flag is held. The last StopRecord closes the encoder, the silent
 * playback track and Bluetooth SCO. The input source is chosen from headset, Bluetooth, device and
 * video-session state, and a recording whose source no longer matches is restarted. The static
 * IsRecording flag, the recordThread field and lockObject coordinate the callers, the service
 * handler and the record thread.
 */
package com.jaltatix.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioSource;
import android.os.Build;

import com.jaltatix.PocService;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.entity.WebRtcProcessResult;
import com.jaltatix.util.AACEncoder;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.BluetoothUtil;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.util.CommonUtil;
import com.jaltatix.util.Log;
import com.google.webrtc.apm.WebRtcJni;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class AudioRecordManager
{
    private static final String TAG = AudioRecordManager.class.getSimpleName();
    public static AudioRecordManager instance = null;
    /**
     * Bytes in one processed block. It is also the minimum AudioRecord and AudioTrack buffer size.
     * webRtcProcess and webRtcNsProcess split a block into ten 160-byte frames of 80 16-bit
     * samples.
     */
    private static final int KRawBufferSize = 1600;
    /**
     * Twice the block size, so a read of up to KRawBufferSize bytes can start at any fill offset
     * below KRawBufferSize and still fit. Being static, it is shared by every RecordThread.
     */
    private static byte[] RecordRawBuf = new byte[KRawBufferSize * 2];
    /**
     * StopRecord and reStartRecordThread clear this to end the record loop; StartRecord and
     * realStartRecord set it again.
     */
    public static boolean IsRecording = false;

    private int audioTrackMinBufferSize;
    private PocService service;
    private AACEncoder aacEncoder;
    /**
     * Volatile because the record loop compares itself with this field to learn whether a restart
     * has replaced it.
     */
    private volatile RecordThread recordThread;
    /**
     * The running thread's AudioRecord; checkAudioSource and getAudioSource read its source from
     * here.
     */
    private AudioRecord audioRecord;
    /**
     * Silent track, created only when Config asks for zero data during communication, and fed
     * while the source is VOICE_COMMUNICATION.
     */
    private AudioTrack playZeroDataAudioTrack;
    /**
     * Flags of the current callers, each held at most once; recording continues while the list is
     * non-empty.
     */
    private ArrayList<String> flagArrayList = new ArrayList<String>();
    private StartRecordThreadCallBack startRecordThreadCallBack = new StartRecordThreadCallBack();
    private CheckAudioSourceCallBack checkAudioSourceCallBack = new CheckAudioSourceCallBack();
    /**
     * Held by StopRecord's teardown and by each record-loop iteration, so the encoder and the
     * zero-data track are never closed in the middle of a block.
     */
    private Object lockObject = new Object();
    /**
     * Created lazily on first NS use and kept for later frames.
     */
    private WebRtcJni.WebRtcNs webRtcNs;
    /**
     * Set by RecordThread when AECM is enabled and cleared when that thread ends; testAecm and
     * bufferFarend use it.
     */
    private WebRtcJni.WebRtcAecm webRtcAecm;
    private TestAecmThread testAecmThread;
    private WebRtcJni.WebRtcAgc webRtcAgc;
    private MyEVSEProcessManager myEVSEProcessManager;

    private AudioRecordManager(PocService service)
    {
        this.service = service;
    }

    /**
     * Lazily builds the shared manager; a service passed on later calls is ignored.
     */
    public static AudioRecordManager getInstance(PocService service)
    {
        if (instance == null)
        {
            instance = new AudioRecordManager(service);
        }
        return instance;
    }

    /**
     * 开始录音
     */
    public void StartRecord(String flag, int delay)
    {
        // Duplicate flags are not added, so a single StopRecord with a flag undoes any number of
        // StartRecord calls that used it.
        Log.i(TAG,"PTT:StartRecord");
        if (!flagArrayList.contains(flag))
        {
            flagArrayList.add(flag);
            Log.el("StartAudioRecord", flagArrayList);
        }
        Log.i(TAG,"PTT:IsRecording:"+IsRecording);
        // Only the first active flag starts capture. Later flags re-check the source instead,
        // since getTargetAudioSource depends on which flags are held, for example PTT.
        if (!IsRecording)
        {
            IsRecording = true;
            Log.i(TAG,"PTT:StartRecord:createAudioTrack");
            if(Config.needPlayZeroDataWhenUseCommunication())
            {
                createAudioTrack();
            }
            Log.i(TAG,"PTT:StartRecord:postDelayed");
            if(delay==0)
            {
                realStartRecord();
            }
            else
            {
                // The callback runs realStartRecord on the handler, and StopRecord removes it if
                // recording stops first.
                service.getHandler().postDelayed(startRecordThreadCallBack, delay);
            }
        }
        else
        {
            if(Config.VersionType == 309)
            {
                // On this version type the check is deferred by five seconds; StopRecord cancels
                // it if recording ends before then.
                service.getHandler().postDelayed(checkAudioSourceCallBack, 5000);
            }
            else
            {
                Log.i(TAG,"PTT:StartRecord:checkAudioSource");
                checkAudioSource();
            }
        }
        // Checked after the flag is added. StartRecord("PTT") alone leaves the encoder null, but a
        // later StartRecord with another flag makes the list two long and creates it.
        if (aacEncoder == null && !onlyPTTFlag())
        {
            Log.i(TAG, "new AACEncoder");
            int AudioBitRate = AndroidUtil.loadSharedPreferences(service, Constant.AudioBitRate, Constant.getDefaultAudioBitRate());
            Log.i(TAG, "AudioBitRate:" + AudioBitRate);
            aacEncoder = new AACEncoder(service, this, AudioBitRate);
        }
    }

    public void StopRecord(final String flag)
    {
        // Runs on the service handler, so flag removal and teardown are ordered with the delayed
        // callbacks StartRecord posts there.
        service.getHandler().post(new Runnable() {
            @Override
            public void run()
            {
                flagArrayList.remove(flag);
                Log.e(TAG, "StopRecord:flag:" + flag);
                Log.el(TAG + ":StopRecord", flagArrayList);
                // Last flag gone: clearing IsRecording ends the record loop after its current
                // iteration, and that thread's finally block releases the AudioRecord.
                if (flagArrayList.size() == 0)
                {
                    Log.e(TAG, "StopRecord:audioRecording:" + IsRecording);
                    IsRecording = false;
                    synchronized (lockObject)
                    {
                        Log.e(TAG, "StopRecord:removeCallbacks");
                        // Removing the pending callbacks keeps a delayed start or source check
                        // from reopening capture after it was stopped.
                        service.getHandler().removeCallbacks(startRecordThreadCallBack);
                        service.getHandler().removeCallbacks(checkAudioSourceCallBack);
                        Log.e(TAG, "StopRecord:closeAACEncoder");
                        closeAACEncoder();
                        Log.e(TAG, "StopRecord:closeAudioTrack");
                        AndroidUtil.closeAudioTrack(playZeroDataAudioTrack);
                        playZeroDataAudioTrack=null;

                        boolean isBluetoothConnected = BluetoothUtil.isBluetoothConnected(service);
                        Log.e(TAG, "StopRecord:isBluetoothConnected:" + isBluetoothConnected);
                        if (isBluetoothConnected)
                        {
                            AndroidUtil.updateAudioMode(service);
                            // SCO stays up when BluetoothUtil reports that it must be kept.
                            if (!BluetoothUtil.needKeepSco(service))
                            {
                                BluetoothUtil.stopBluetoothSco(service);
                            }
                        }
                    }
                }
                else
                {
                    // The remaining flags may call for another source, e.g. once the PTT flag has
                    // been removed.
                    Log.i(TAG,"PTT:StopRecord:checkAudioSource");
                    checkAudioSource();
                }
            }
        });
    }

    public void closeAACEncoder()
    {
        if (aacEncoder != null)
        {
            aacEncoder.close();
            aacEncoder = null;
        }
    }

    /**
     * 检查录音音源，不符合时重启录音线程
     */
    public void checkAudioSource()
    {
        // A mismatch between the open AudioRecord's source and the target triggers a restart. With
        // no AudioRecord nothing happens, and any exception is logged and dropped.
        Log.e(TAG, "checkAudioSource");
        try
        {
            if (IsRecording)
            {
                Log.e(TAG, "checkAudioSource,UVCCamera:"+service.getUVCCameraManager().isConnected());
                if(audioRecord != null)
                {
                    Log.e(TAG, "checkAudioSource,AudioSource:"+audioRecord.getAudioSource());
                }
                if (audioRecord != null && audioRecord.getAudioSource() != getTargetAudioSource())
                {
                    reStartRecordThread();
                }
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "checkAudioSource:" + e.getMessage());
        }
    }

    public boolean onlyPTTFlag()
    {
        // True only for exactly one flag equal to "PTT"; StartRecord then skips creating the AAC
        // encoder.
        boolean result = flagArrayList.size() == 1 && flagArrayList.get(0).equals("PTT");
        Log.i(TAG,"onlyPTTFlag:"+result);
        return result;
    }

    public void reStartRecordThread()
    {
        if (IsRecording)
        {
            Log.e(TAG, "reStartRecordThread:IsRecording:" + IsRecording);
            // Clearing the flag stops the old loop, and the join waits up to two seconds for it
            // before realStartRecord builds a new thread. A thread that was never started is not
            // alive, so the join returns at once.
            IsRecording = false;
            try
            {
                recordThread.join(2000);
            }
            catch (InterruptedException e)
            {
                Log.e(TAG, "reStartRecordThread：" + e.getMessage());
            }
            realStartRecord();
            Log.e(TAG, "reStartRecordThread");
        }
    }

    private void realStartRecord()
    {
        // Releases any leftover AudioRecord before the new thread opens its own.
        close();
        IsRecording = true;
        boolean isBluetoothConnected = BluetoothUtil.isBluetoothConnected(service);
        Log.e(TAG, "PTT:realStartRecord:isBluetoothConnected:" + isBluetoothConnected);
        if (isBluetoothConnected)
        {
            Log.e(TAG, "PTT:realStartRecord:updateAudioMode");
            AndroidUtil.updateAudioMode(service);
            Log.e(TAG, "PTT:realStartRecord:startBluetoothSco");
            BluetoothUtil.startBluetoothSco(service);
        }
        Log.e(TAG, "PTT:realStartRecord:RecordThread");
        recordThread = new RecordThread();
        recordThread.setPriority(Thread.MAX_PRIORITY);
        int TestValue = AndroidUtil.loadSharedPreferences(service, "TestValue", Constant.getDefaultTestValue());
        Log.i(TAG, "TestValue:" + TestValue);
        Log.i(TAG, "(TestValue&1):" + (TestValue & 1));
        // Bit 0 of the TestValue preference gates capture. For example, 3 & 1 = 1 starts the
        // thread, while 2 & 1 = 0 leaves it created but never started, so nothing is read although
        // IsRecording is true.
        if ((TestValue & 1) == 0)
        {
            return;
        }
        recordThread.start();
    }

    class StartRecordThreadCallBack implements Runnable
    {
        @Override
        public void run()
        {
            Log.i(TAG,"PTT:StartRecordThreadCallBack");
            realStartRecord();
        }
    }

    class CheckAudioSourceCallBack implements Runnable
    {
        @Override
        public void run()
        {
            Log.i(TAG,"PTT:CheckAudioSourceCallBack:checkAudioSource");
            checkAudioSource();
        }
    }

    /**
     * Writes length zero bytes, since a new byte array is zero-filled. It does nothing unless the
     * track exists and is playing.
     */
    public void playZeroData(int length)
    {
        if(playZeroDataAudioTrack!=null)
        {
            if (playZeroDataAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            {
                byte[] playBuffer = new byte[length];
                playZeroDataAudioTrack.write(playBuffer, 0, length);
                Log.i(TAG,"playZeroData");
            }
        }
    }

    /**
     * Test helper: plays a fixed WAV file and feeds every frame to AECM as far-end reference, so
     * the record loop can cancel that sound from the microphone signal.
     */
    class TestAecmThread extends Thread
    {
        private boolean isPlaying = true;

        @Override
        public void run()
        {
            File file=new File("storage/emulated/0/DCIM/Audio/testuser-group-100100/testuser-20210330151324.wav");
            if(file.exists())
            {
                int minBufferSize = AudioTrack.getMinBufferSize(Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding);
                if (minBufferSize < KRawBufferSize)
                {
                    minBufferSize = KRawBufferSize;
                }
                AudioTrack audioTrack = new AudioTrack(Config.getCurrentStreamType(PocService.Self), Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding, minBufferSize, AudioTrack.MODE_STREAM);
                int state = audioTrack.getState();
                Log.e(TAG, "audioTrack state:" + state);
                if(state== AudioTrack.STATE_INITIALIZED)
                {
                    audioTrack.play();
                }
                byte[] data= CommonUtil.fileConvertToByteArray(file);
                // Skips the 44-byte WAV header and drops a partial last frame: 16044 bytes give
                // (16044 - 44) / 160 = 100 frames.
                int frames=(data.length-44)/160;
                byte[] frameData=new byte[160];
                int sourceOffset=44;
                for(int i=0;i<frames;i++)
                {
                    // The record thread calls stopThread when it ends, which stops playback before
                    // the next frame.
                    if(!isPlaying)
                    {
                        break;
                    }
                    System.arraycopy(data,i*160+sourceOffset,frameData,0,160);
                    short[] pcmdata=ByteUtil.toShortArray(frameData);
                    audioTrack.write(pcmdata, 0, pcmdata.length);
                    bufferFarend(pcmdata,pcmdata.length);
                }
                audioTrack.stop();
                audioTrack.release();
            }
        }

        public void stopThread()
        {
            isPlaying=false;
        }
    }

    /**
     * Feeds all of data as far-end reference, runs the same data through webRtcProcess as the near
     * end, and logs each output sample. Needs webRtcAecm to be non-null, which holds only while a
     * RecordThread with AECM enabled is running.
     */
    public byte[] testAecm(byte[] data, int delay)
    {
        int frames=data.length/160;
        byte[] frameData=new byte[160];
        long t1=System.currentTimeMillis();
        for(int i=0;i<frames;i++)
        {
            System.arraycopy(data,i*160,frameData,0,160);
            short[] pcmdata=ByteUtil.toShortArray(frameData);
            webRtcAecm.bufferFarend(pcmdata,pcmdata.length);
        }
        long t2=System.currentTimeMillis();
        Log.e(TAG,"aecm delay:"+(t2-t1));
        WebRtcProcessResult processResult = webRtcProcess(data,delay);
        byte[] result = processResult.getAecmData();
        Log.e(TAG,"after aecm");
        byte[] buf=null;
        int length = result.length/2;
        for (int i = 0; i < length; i++)
        {
            // Each sample is built from its two bytes in swapped order before bytes2Short decodes
            // it.
            buf =new byte[2];
            buf[1] = result[i*2];
            buf[0] = result[i*2+1];
            short pcm=ByteUtil.bytes2Short(buf,0);
            Log.e(TAG,"after aecm read:"+pcm);
        }
        return result;
    }

    public void createAudioTrack()
    {
        try
        {
            // Clamped to at least KRawBufferSize and stored in audioTrackMinBufferSize. If
            // construction throws, the error is logged and the track field keeps its earlier
            // value.
            int minBufferSize = AudioTrack.getMinBufferSize(Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding);
            if (minBufferSize < KRawBufferSize)
            {
                minBufferSize = KRawBufferSize;
            }
            Log.e(TAG, "AudioTrack MinBufferSize:" + minBufferSize);
            audioTrackMinBufferSize = minBufferSize;
            playZeroDataAudioTrack = new AudioTrack(Config.getCurrentStreamType(service), Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding, minBufferSize, AudioTrack.MODE_STREAM);
        }
        catch (Exception e)
        {
            Log.e(TAG, "createAudioTrack:" + e.getMessage());
        }
    }

    /**
     * Stop and release sit in separate try blocks, so a failed stop still releases. Stop is called
     * only while recording, and the field is cleared in every case.
     */
    public void close()
    {
        try
        {
            if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
            {
                audioRecord.stop();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "close:" + e.getMessage());
        }
        try
        {
            if (audioRecord != null)
            {
                audioRecord.release();
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "close:" + e.getMessage());
        }
        audioRecord = null;
    }

    /**
     * Forwards the whole array to the service's SendVideoData.
     */
    public void sendAACData(byte[] data)
    {
        service.SendVideoData(data, data.length);
    }

    /**
     * Decodes each 160-byte frame as 80 little-endian samples and runs AECM on it with the given
     * delay. When the AecmNs preference is on, the frame also goes through NS, and that output is
     * passed to AECM alongside the raw frame. The NS track holds the raw frame wherever NS did not
     * run. Bytes past the last whole frame stay zero: 1650 bytes give 10 frames and 50 zero bytes.
     */
    private WebRtcProcessResult webRtcProcess(byte[] data, int delay)
    {
        Log.i(TAG, "webRtcProcess begin");
        WebRtcProcessResult result = new WebRtcProcessResult();
        int count = data.length / 160;
        byte[] buffer = new byte[160];
        byte[] aecmData = new byte[data.length];
        byte[] nsData = new byte[data.length];
        for (int i = 0; i < count; i++)
        {
            System.arraycopy(data, 160 * i, buffer, 0, 160);
            short[] pcmAudio = new short[80];
            ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcmAudio);
            short[] nsAudio = null;
            // Read once per frame, so a change applies from the next frame.
            boolean enableAecmWebRtcNs = AndroidUtil.loadSharedPreferences(service, Constant.EnableAecmWebRtcNs, Constant.getDefaultEnableAecmWebRtcNs());
            if (enableAecmWebRtcNs)
            {
                short[] nsPCMAudio = new short[80];
                ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(nsPCMAudio);
                if (webRtcNs == null)
                {
                    webRtcNs = new WebRtcJni.WebRtcNs(8000, 2);
                }
                if (webRtcNs != null)
                {
                    nsAudio = webRtcNs.process(nsPCMAudio, 10);
                }
                Log.i(TAG, "ns process");
            }
            Log.i(TAG, "Aecm process");
            // nsAudio is null here whenever NS did not run.
            short[] aecmResult = webRtcAecm.process(pcmAudio, nsAudio, (short) 80, delay);
            byte[] aecmBuffer = new byte[160];
            ByteBuffer.wrap(aecmBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(aecmResult);
            System.arraycopy(aecmBuffer, 0, aecmData, 160 * i, 160);
            if (nsAudio == null)
            {
                System.arraycopy(buffer, 0, nsData, 160 * i, 160);
            }
            else
            {
                byte[] nsBuffer = new byte[160];
                ByteBuffer.wrap(nsBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(nsAudio);
                System.arraycopy(nsBuffer, 0, nsData, 160 * i, 160);
            }
        }
        Log.i(TAG, "webRtcProcess finish");
        result.setAecmData(aecmData);
        result.setNsData(nsData);
        return result;
    }

    /**
     * Sends an encoded AAC frame to the main view with both flags false; the frame is dropped when
     * there is no main view.
     */
    public void handleAACData(MediaFormat aacFormat, byte[] data)
    {
        if (service.getMainView() != null)
        {
            Log.e(TAG, "handleAACData:" + data.length);
            service.getMainView().handleRecordData(aacFormat, data, false, false);
        }
    }

    /**
     * Reports MIC when no AudioRecord is open.
     */
    public int getAudioSource()
    {
        return audioRecord!=null?audioRecord.getAudioSource():MediaRecorder.AudioSource.MIC;
    }

    /**
     * Reads blocks until IsRecording is cleared or a restart replaces this thread. Each full block
     * may pass through EVSE, AECM and NS before it goes to the service and to the AAC encoder.
     */
    public class RecordThread extends Thread
    {
        @Override
        public void run()
        {
            // This run's own AudioRecord and AECM: a restart may start the next thread before
            // this one has ended, and that one puts its own in the fields.
            AudioRecord record = null;
            WebRtcJni.WebRtcAecm aecm = null;
            try
            {
                // With the TestWebRtcAecm preference set, a TestAecmThread plays the test file as
                // far-end audio, and AECM runs even without a video session.
                boolean enableTestAecm = AndroidUtil.loadSharedPreferences(service, Constant.TestWebRtcAecm, false);
                if(enableTestAecm)
                {
                    testAecmThread=new TestAecmThread();
                    testAecmThread.start();
                }
                int minBufferSize = AudioRecord.getMinBufferSize(Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding);
                if (minBufferSize < KRawBufferSize)
                {
                    minBufferSize = KRawBufferSize;
                }
                Log.e(TAG, "PTT:RecordThread:MinBufferSize:" + minBufferSize);

                int source = getTargetAudioSource();
                Log.e(TAG, "PTT:RecordThread:source:" + source);
                record = new AudioRecord(source, Config.Frequency, Config.ChannelConfiguration, Config.AudioEncoding, minBufferSize);
                // Published so that checkAudioSource, getAudioSource and close act on this run's
                // recorder.
                audioRecord = record;

                int state = record.getState();
                Log.e(TAG, "PTT:RecordThread:state:" + state);
                if (state == AudioRecord.STATE_INITIALIZED)
                {
                    Log.d(TAG, "PTT:RecordThread:startRecording");
                    record.startRecording();

                    boolean evseProcessStarted=false;
                    if(myEVSEProcessManager!=null)
                    {
                        Log.d(TAG, "PTT:RecordThread:EVSEProcess");
                        // Blocks go to handleAudio, and stopWriteAudio is called at the end, only
                        // when startProcess returned true.
                        evseProcessStarted=myEVSEProcessManager.startProcess();
                    }

                    Log.d(TAG, "PTT:RecordThread:new WebRtcAecm");
                    boolean enableWebRtcAecm = AndroidUtil.loadSharedPreferences(service, Constant.EnableWebRtcAecm, Constant.getDefaultEnableWebRtcAecm());
                    if (enableWebRtcAecm)
                    {
                        // Kept in the field, used by bufferFarend and testAecm, and in a local
                        // variable so this run releases its own instance.
                        webRtcAecm = aecm = new WebRtcJni.WebRtcAecm(8000, false, 4);
                    }
                    // The delay is read once per run; a new value applies after the next restart.
                    int delay = AndroidUtil.loadSharedPreferences(service, Constant.AecmDelay, Constant.getDefaultAecmDelay());

                    Log.d(TAG, "PTT:RecordThread:begin read");
                    int startIndex = 0;
                    // A thread that a restart has replaced ends its loop too.
                    while (IsRecording && recordThread == this)
                    {
                        synchronized (lockObject)
                        {
                            Log.d(TAG, "PTT:RecordThread:run");
                            // With VOICE_COMMUNICATION the silent track is started if needed and
                            // gets 160 zero bytes on every iteration.
                            if (source == MediaRecorder.AudioSource.VOICE_COMMUNICATION && playZeroDataAudioTrack != null)
                            {
                                int audioTrackState = playZeroDataAudioTrack.getState();
                                Log.e(TAG, "audioTrack state:" + state);
                                if (audioTrackState == AudioTrack.STATE_INITIALIZED && playZeroDataAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
                                {
                                    playZeroDataAudioTrack.play();
                                }
                                playZeroData(160);
                            }

                            Log.i(TAG, "PTT:RecordThread:read");
                            // Reads up to a full block at the fill offset; since startIndex is
                            // below 1600 here, the read ends inside the 3200-byte buffer.
                            int length = record.read(RecordRawBuf, startIndex, KRawBufferSize);

                            Log.i(TAG, "PTT:RecordThread:length:" + length);
                            if (length > 0)
                            {
                                // Blocks are cut from accumulated reads. After reads of 1000 and
                                // 1600 bytes, startIndex is 2600: the first 1600 bytes become
                                // micData, the other 1000 move to the front, and startIndex
                                // becomes 1000.
                                startIndex += length;
                                if (startIndex >= KRawBufferSize)
                                {
                                    byte[] micData = new byte[KRawBufferSize];
                                    System.arraycopy(RecordRawBuf, 0, micData, 0, KRawBufferSize);
                                    if(myEVSEProcessManager!=null&&evseProcessStarted)
                                    {
                                        Log.i(TAG, "PTT:RecordThread:handleAudio");
                                        micData=myEVSEProcessManager.handleAudio(micData,KRawBufferSize);
                                    }
                                    byte[] processData = null;
                                    //section:webrtcns
                                    final boolean enableWebRtcNs = AndroidUtil.loadSharedPreferences(service, Constant.EnableWebRtcNs, Constant.getDefaultEnableWebRtcNs());
                                    if (!enableWebRtcNs)
                                    {
                                        // With NS off this copy of the pre-AECM block is what
                                        // handlePCMData receives, unless the voice-call or test
                                        // branch below replaces it.
                                        processData = CommonUtil.arrayCopy(micData);
                                    }
                                    //endsection:webrtcns
                                    if ((webRtcAecm != null) && ((service.getMainView() != null && service.getMainView().getVideoSessionManager().getConnectedBidirectionalVideoSessionCount() > 0) || enableTestAecm))
                                    {
                                        Log.i(TAG, "delay:" + delay);
                                        WebRtcProcessResult processResult = webRtcProcess(micData,delay);
                                        micData = processResult.getAecmData();
                                        // Voice calls and test mode take the AECM output as is.
                                        // Otherwise NS either reuses the NS track from
                                        // webRtcProcess, which was computed on the raw block, or
                                        // runs now on the AECM output.
                                        if (enableTestAecm||service.getMainView().getVideoSessionManager().hasConnectedVoiceCallSession())
                                        {
                                            processData = CommonUtil.arrayCopy(micData);
                                        }
                                        else
                                        {
                                            //section:webrtcns
                                            if (enableWebRtcNs)
                                            {
                                                boolean enableAecmWebRtcNs = AndroidUtil.loadSharedPreferences(service, Constant.EnableAecmWebRtcNs, Constant.getDefaultEnableAecmWebRtcNs());
                                                if (enableAecmWebRtcNs)
                                                {
                                                    processData = processResult.getNsData();
                                                }
                                                else
                                                {
                                                    processData = webRtcNsProcess(micData);
                                                }
                                            }
                                            //endsection:webrtcns
                                        }

                                    }
                                    else
                                    {
                                        //section:webrtcns
                                        if (enableWebRtcNs)
                                        {
                                            processData = webRtcNsProcess(micData);
                                        }
                                        //endsection:webrtcns
                                    }

                                    // Test mode logs every output sample, building each from its
                                    // two bytes in swapped order.
                                    if(enableTestAecm)
                                    {
                                        int shortLength = processData.length / 2;
                                        for (int i = 0; i < shortLength; i++)
                                        {
                                            byte[] buf = new byte[2];
                                            buf[1] = processData[i * 2];
                                            buf[0] = processData[i * 2 + 1];
                                            short pcm = ByteUtil.bytes2Short(buf, 0);
                                            Log.e(TAG,"TestWebRtcAecm:read:"+pcm);
                                        }
                                    }
                                    service.handlePCMData(processData, KRawBufferSize);
                                    if (aacEncoder != null)
                                    {
                                        Log.i(TAG, "encodeAAC");
                                        boolean needEncode = true;
                                        // On DJ036 boards in the Halo PTT version, encoding is
                                        // skipped while a mode-10 session exists and PTT is not
                                        // pressed.
                                        if (Build.BOARD.equals("DJ036") && Config.IsHaloPTTVersion() && service.getMainView() != null && service.getMainView().getVideoSessionManager().getVideoSessionByMode(10) != null && !service.isPTTDown())
                                        {
                                            needEncode = false;
                                        }
                                        Log.i(TAG, "needEncodeAAC:" + needEncode);
                                        if (needEncode)
                                        {
                                            aacEncoder.encodeAAC(micData);
                                        }
                                    }
                                    // Leftover bytes are moved only when more than one block was
                                    // buffered; otherwise startIndex falls to zero.
                                    if (startIndex > KRawBufferSize)
                                    {
                                        System.arraycopy(RecordRawBuf, KRawBufferSize, RecordRawBuf, 0, startIndex - KRawBufferSize);
                                    }
                                    startIndex -= KRawBufferSize;
                                    Log.i(TAG, "handle pcm finish");
                                }
                            }
                            else
                            {
                                // Waits 10 ms after an empty or failed read instead of retrying at
                                // once.
                                CommonUtil.sleep(10);
                            }
                        }
                    }
                    Log.i(TAG, "release audioHandler");
                    // This cleanup runs only when the loop ends normally.
                    if(myEVSEProcessManager!=null&&evseProcessStarted)
                    {
                        myEVSEProcessManager.stopWriteAudio();
                    }
                    if (aecm != null)
                    {
                        aecm.release();
                    }
                    // Clears the field only if no newer thread has put its own instance there.
                    if (webRtcAecm == aecm)
                    {
                        webRtcAecm = null;
                    }

                    if(testAecmThread!=null)
                    {
                        testAecmThread.stopThread();
                    }
                }
                else
                {
                    Log.e(TAG, "state error");
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "RecordThread:" + e.getMessage());
            }
            finally
            {
                // Runs on every exit, including an uninitialised AudioRecord or an exception, so
                // this run's AudioRecord is always released; the field is cleared only while it
                // still holds it.
                if (audioRecord == record)
                {
                    close();
                }
                else if (record != null)
                {
                    record.release();
                }
                Log.e(TAG, "RecordThread end");
            }
        }
    }

    /**
     * Passes far-end samples to AECM while an instance exists and drops them otherwise. The whole
     * array is passed.
     */
    public void bufferFarend(short[] data,int count)
    {
       if(webRtcAecm!=null)
        {
            Log.i(TAG,"bufferFarend");
            webRtcAecm.bufferFarend(data,data.length);
        }
    }

    /**
     * Checked in order: wired headset, then Bluetooth, both giving MIC; then the ch004_ek model;
     * then the T706 or 309 rule; then Config's sources for bidirectional video, a held PTT flag,
     * or one-way video. checkAudioSource restarts capture when the open recorder differs from this
     * result.
     */
    public int getTargetAudioSource()
    {
        AudioManager audioManager= (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        Log.i(TAG,"getTargetAudioSource:isWiredHeadsetOn:"+isWiredHeadsetOn);
        if(isWiredHeadsetOn)
        {
            return AudioSource.MIC;
        }

        boolean isBluetoothConnected = BluetoothUtil.isBluetoothConnected(service);
        Log.i(TAG,"getTargetAudioSource:isBluetoothConnected:"+isBluetoothConnected);
        if(isBluetoothConnected)
        {
            return AudioSource.MIC;
        }

        if (Build.MODEL.equals("ch004_ek"))
        {
            return AudioSource.VOICE_COMMUNICATION;
        }
        if (Config.isT706Device() || Config.VersionType == 309)
        {
            // MIC only while a video send session exists and the UVC camera is connected;
            // otherwise VOICE_COMMUNICATION.
            if (service.getMainView() != null && service.getMainView().getVideoSessionManager().hasSendVideoSession()&&service.getUVCCameraManager().isConnected())
            {
                Log.i(TAG,"getTargetAudioSource:T706Device:MIC");
                return AudioSource.MIC;
            }
            Log.i(TAG, "getTargetAudioSource:T706Device:VOICE_COMMUNICATION");
            return AudioSource.VOICE_COMMUNICATION;
        }
        if (service.getMainView() != null && service.getMainView().getVideoSessionManager().getConnectedBidirectionalVideoSessionCount()>0)
        {
            Log.i(TAG,"getTargetAudioSource:BidirectionalVideoAudioSource");
            return Config.getBidirectionalVideoAudioSource(service);
        }
        else if (hasPTTFlag())
        {
            Log.i(TAG,"getTargetAudioSource:PTTAudioSource");
            return Config.getPTTAudioSource(service);
        }
        else
        {
            Log.i(TAG,"getTargetAudioSource:OneWayVideoAudioSource");
            return Config.getOneWayVideoAudioSource(service);
        }
    }

    private boolean hasPTTFlag()
    {
        boolean result = flagArrayList.contains("PTT");
        Log.i(TAG, "hasPTTFlag:" + result);
        return result;
    }

    /**
     * Static accessor for the same flag.
     */
    public static boolean IsRecording()
    {
        return IsRecording;
    }

    /**
     * Applies NS to each 160-byte frame whatever the AecmNs preference says. A null NS result
     * keeps the raw samples, and bytes past the last whole frame stay zero.
     */
    private byte[] webRtcNsProcess(byte[] data)
    {
        Log.i(TAG, "ns begin");
        int count = data.length / 160;
        byte[] buffer = new byte[160];
        byte[] nsData = new byte[data.length];
        for (int i = 0; i < count; i++)
        {
            System.arraycopy(data, 160 * i, buffer, 0, 160);
            short[] pcmAudio = new short[80];
            ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcmAudio);
            short[] nsAudio = null;
            if (webRtcNs == null)
            {
                webRtcNs = new WebRtcJni.WebRtcNs(8000, 2);
            }
            if (webRtcNs != null)
            {
                nsAudio = webRtcNs.process(pcmAudio, 10);
            }
            if (nsAudio == null)
            {
                nsAudio = pcmAudio;
            }
            byte[] nsBuffer = new byte[160];
            ByteBuffer.wrap(nsBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(nsAudio);
            System.arraycopy(nsBuffer, 0, nsData, 160 * i, 160);
        }
        Log.i(TAG, "ns finish");
        return nsData;
    }
}
