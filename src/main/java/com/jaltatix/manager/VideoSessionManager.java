package com.jaltatix.manager;

import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.Log;
import com.jaltatix.view.MyRelativeLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps MainView's video and voice sessions and the video screen. The list is read from the
 * record and play threads as well as the UI thread, so it is copy-on-write.
 */
public class VideoSessionManager
{
    private static final String TAG = VideoSessionManager.class.getSimpleName();
    private MainView mainView;
    private MyRelativeLayout View_Video;
    private List<VideoSession> videoSessionList = new CopyOnWriteArrayList<VideoSession>();

    public VideoSessionManager(MainView mainView)
    {
        this.mainView = mainView;
        // The video screen's root routes its key events back here (dispatchKeyEvent).
        View_Video = new MyRelativeLayout(mainView);
        View_Video.setMainView(mainView);
        View_Video.setFocusableInTouchMode(true);
    }

    public View getView()
    {
        return View_Video;
    }

    /**
     * Keys on the video screen: CALL accepts the invitation waiting, END CALL ends the newest
     * session and the speaker-mute key toggles the voice call's mute. They act on key up; the
     * down event is taken too, so the normal dispatch never sees half a press.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        boolean isUp = event.getAction() == KeyEvent.ACTION_UP;
        if (keyCode == KeyEvent.KEYCODE_CALL && getWaitingAcceptVideoSessionCount() > 0)
        {
            if (isUp)
            {
                mainView.acceptVideoSession(null);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENDCALL && !videoSessionList.isEmpty())
        {
            if (isUp)
            {
                endVideoSession(videoSessionList.get(videoSessionList.size() - 1), true, true);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)
        {
            VideoSession voiceCallSession = getVideoSessionByMode(VideoSession.Mode_VoiceCall);
            if (voiceCallSession != null)
            {
                if (isUp)
                {
                    voiceCallSession.setMute(!voiceCallSession.isMute());
                    Log.i(TAG, "dispatchKeyEvent:mute:" + voiceCallSession.isMute());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A new session, waiting for acceptance or already connected; a video call gets a view on
     * the video screen for the other side's picture.
     */
    public void addVideoSession(VideoSession videoSession)
    {
        Log.i(TAG, "addVideoSession:" + videoSession.getUserId() + ",mode:" + videoSession.getMode());
        videoSessionList.add(videoSession);
        if (videoSession.getMode() == VideoSession.Mode_VideoCall)
        {
            videoSession.setSurfaceView(new SurfaceView(mainView));
            View_Video.addView(videoSession.getSurfaceView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateFangzoushiStatus();
    }

    /**
     * The session was accepted: a call shows the video screen (whose keys end it and mute a
     * voice call), and the camera and the microphone start as the session needs them.
     */
    public void connectVideoSession(VideoSession videoSession)
    {
        videoSession.setConnected(true);
        showVideoView(videoSession);
        if (videoSession.isBidirectional() || videoSession.isSendVideo())
        {
            AudioRecordManager.getInstance(mainView.getService()).StartRecord("Video" + videoSession.getUserId(), 0);
        }
        mainView.getVideoRecoderManager().updateCamera();
        updateFangzoushiStatus();
    }

    /**
     * A call (but on the 343 screen) is shown on the video screen, whose keys accept and end it.
     */
    public void showVideoView(VideoSession videoSession)
    {
        if (videoSession.isBidirectional() && Config.VersionType != 343)
        {
            mainView.setContentView(View_Video);
            View_Video.requestFocus();
        }
    }

    /**
     * The first session with that user, or null.
     */
    public VideoSession getVideoSession(long userId)
    {
        for (VideoSession videoSession : videoSessionList)
        {
            if (videoSession.getUserId() == userId)
            {
                return videoSession;
            }
        }
        return null;
    }

    /**
     * The 343 screen shows the newest session: calling while it waits, talking once connected,
     * and the end when none is left.
     */
    private void updateFangzoushiStatus()
    {
        if (Config.VersionType != 343)
        {
            return;
        }
        FangzoushiViewManager fangzoushiViewManager = mainView.getFangzoushiViewManager();
        if (videoSessionList.isEmpty())
        {
            fangzoushiViewManager.updateStatus(FangzoushiViewManager.STATUS_END);
            return;
        }
        VideoSession videoSession = videoSessionList.get(videoSessionList.size() - 1);
        if (videoSession.isConnected())
        {
            fangzoushiViewManager.updateStatus(FangzoushiViewManager.STATUS_CONNECTED);
            fangzoushiViewManager.setTextViewInfo3Text(mainView.getService().getUserName(videoSession.getUserId()));
        }
        else
        {
            fangzoushiViewManager.updateStatus(FangzoushiViewManager.STATUS_SENDING);
        }
    }

    public void endFirstBidirectionalVideoSession()
    {
        for (VideoSession videoSession : videoSessionList)
        {
            if (videoSession.isBidirectional())
            {
                endVideoSession(videoSession, true, true);
                return;
            }
        }
    }

    /**
     * Drops the session and stops what it used. needSendEnd: the end was asked for here, so the
     * other side is told; needVoice: the end is spoken. When the last one goes while the video
     * screen is shown, MainView goes back to its main screen.
     */
    public void endVideoSession(VideoSession videoSession, boolean needSendEnd, boolean needVoice)
    {
        Log.i(TAG, "endVideoSession:" + videoSession.getUserId() + ",mode:" + videoSession.getMode() + ",needSendEnd:" + needSendEnd + ",needVoice:" + needVoice);
        if (!videoSessionList.remove(videoSession))
        {
            return;
        }
        videoSession.close();
        if (videoSession.getSurfaceView() != null)
        {
            View_Video.removeView(videoSession.getSurfaceView());
        }
        if (videoSession.getMode() == VideoSession.Mode_Record)
        {
            mainView.getMediaMuxerManager().stopSaving();
            AudioRecordManager.getInstance(mainView.getService()).StopRecord("Record");
        }
        else if (needSendEnd)
        {
            mainView.getService().endVideo(videoSession);
        }
        if ((videoSession.isBidirectional() || videoSession.isSendVideo()) && videoSession.isConnected())
        {
            AudioRecordManager.getInstance(mainView.getService()).StopRecord("Video" + videoSession.getUserId());
        }
        mainView.getVideoRecoderManager().updateCamera();
        if (needVoice)
        {
            mainView.voiceBroadcast(mainView.getString(R.string.VideoEnd), true);
        }
        updateFangzoushiStatus();
        if (videoSessionList.isEmpty())
        {
            mainView.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mainView.getContentView() == View_Video)
                    {
                        mainView.showSimpleLoginView();
                    }
                }
            });
        }
    }

    public int getBidirectionalVideoSessionCount()
    {
        int count = 0;
        for (VideoSession videoSession : videoSessionList)
        {
            if (videoSession.isBidirectional())
            {
                count++;
            }
        }
        return count;
    }

    public int getConnectedBidirectionalVideoSessionCount()
    {
        int count = 0;
        for (VideoSession videoSession : videoSessionList)
        {
            if (videoSession.isBidirectional() && videoSession.isConnected())
            {
                count++;
            }
        }
        return count;
    }

    public int getWaitingAcceptVideoSessionCount()
    {
        int count = 0;
        for (VideoSession videoSession : videoSessionList)
        {
            if (!videoSession.isConnected())
            {
                count++;
            }
        }
        return count;
    }

    /**
     * The first session waiting for acceptance, or null.
     */
    public VideoSession getWaitingAcceptVideoSession()
    {
        for (VideoSession videoSession : videoSessionList)
        {
            if (!videoSession.isConnected())
            {
                return videoSession;
            }
        }
        return null;
    }

    /**
     * The camera is gone: sessions sending video and the recording end.
     */
    public void endVideoSessionNeedCamera()
    {
        for (VideoSession videoSession : videoSessionList)
        {
            if (videoSession.isSendVideo() || videoSession.getMode() == VideoSession.Mode_Record)
            {
                endVideoSession(videoSession, true, true);
            }
        }
    }

    /**
     * The first session of that mode, or null.
     */
    public VideoSession getVideoSessionByMode(int mode)
    {
        for (VideoSession videoSession : videoSessionList)
        {
            if (videoSession.getMode() == mode)
            {
                return videoSession;
            }
        }
        return null;
    }

    /**
     * The user of the voice call, or 0 when there is none.
     */
    public long getVoiceCallSessionUserId()
    {
        VideoSession voiceCallSession = getVideoSessionByMode(VideoSession.Mode_VoiceCall);
        return voiceCallSession != null ? voiceCallSession.getUserId() : 0;
    }

    public boolean hasConnectedVoiceCallSession()
    {
        VideoSession voiceCallSession = getVideoSessionByMode(VideoSession.Mode_VoiceCall);
        return voiceCallSession != null && voiceCallSession.isConnected();
    }

    public boolean hasConnectedSendVideoSession()
    {
        for (VideoSession videoSession : videoSessionList)
        {
            if (videoSession.isSendVideo() && videoSession.isConnected())
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasSendVideoSession()
    {
        for (VideoSession videoSession : videoSessionList)
        {
            if (videoSession.isSendVideo())
            {
                return true;
            }
        }
        return false;
    }
}
