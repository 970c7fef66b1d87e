package com.jaltatix.manager;

import android.view.KeyEvent;
import android.view.View;

import com.jaltatix.MainView;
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
    }

    public View getView()
    {
        return View_Video;
    }

    /**
     * Keys on the video screen: END CALL ends the newest session and the speaker-mute key
     * toggles the voice call's mute. Both act on key up; the down event is taken too, so the
     * normal dispatch never sees half a press.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        boolean isUp = event.getAction() == KeyEvent.ACTION_UP;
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
     * Drops the session. When the last one goes while the video screen is shown, MainView goes
     * back to its main screen. needSendEnd (the end was asked for here, so the other side must
     * be told) and needVoice (speak the end) are only logged: telling the engine and the spoken
     * prompt belong to the service.
     */
    public void endVideoSession(VideoSession videoSession, boolean needSendEnd, boolean needVoice)
    {
        Log.i(TAG, "endVideoSession:" + videoSession.getUserId() + ",mode:" + videoSession.getMode() + ",needSendEnd:" + needSendEnd + ",needVoice:" + needVoice);
        videoSessionList.remove(videoSession);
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
