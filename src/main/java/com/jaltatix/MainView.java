package com.jaltatix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaltatix.manager.GroupManager;
import com.jaltatix.manager.MediaMuxerManager;
import com.jaltatix.manager.SimpleLoginViewManager;
import com.jaltatix.manager.VideoRecoderManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.manager.WelcomeViewManager;
import com.jaltatix.util.Log;

/**
 * The main activity: shows the simple login/main screen and mirrors the state PocService reports.
 * It starts PocService; whichever of the two is created second attaches to the other through
 * MainView.Self and PocService.Self.
 */
public class MainView extends Activity
{
    private static final String TAG = "MainView";
    /** The running main view; set in onCreate, cleared in onDestroy. */
    public static MainView Self;

    private Handler handler;
    private View contentView;
    private SimpleLoginViewManager simpleLoginViewManager;
    private GroupManager groupManager;
    private WelcomeViewManager welcomeViewManager;
    private MediaMuxerManager mediaMuxerManager;
    private VideoSessionManager videoSessionManager;
    private VideoRecoderManager videoRecoderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        Self = this;
        handler = new Handler();
        simpleLoginViewManager = new SimpleLoginViewManager(this);
        showServiceState();
        startService(new Intent(this, PocService.class));
    }

    @Override
    protected void onDestroy()
    {
        Log.i(TAG, "onDestroy");
        if (Self == this)
        {
            Self = null;
        }
        super.onDestroy();
    }

    @Override
    public void setContentView(View view)
    {
        contentView = view;
        super.setContentView(view);
    }

    public View getContentView()
    {
        return contentView;
    }

    public PocService getService()
    {
        return PocService.Self;
    }

    public Handler getHandler()
    {
        return handler;
    }

    /** Key events go to the service's device handler first. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (getService() != null && getService().deviceHandler != null && getService().deviceHandler.handleKey(event))
        {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // ---------------------------------------------------------------- state shown for PocService

    /** Shows the screen for the service's current state (2 online, 1 logging in, else logged out). */
    void showServiceState()
    {
        int state = getService() == null ? 0 : getService().GetCurrentState();
        if (state == 2)
        {
            showMainView();
        }
        else if (state == 1)
        {
            showLoginingView();
        }
        else
        {
            showLoginView(0);
        }
    }

    void showLoginView(int errorCode)
    {
        simpleLoginViewManager.ConstructLoginView();
        if (errorCode != 0)
        {
            simpleLoginViewManager.setLoginInfo(getString(R.string.nowIsNotLogged) + ":" + errorCode);
        }
    }

    void showLoginingView()
    {
        simpleLoginViewManager.ConstructLoginingView();
    }

    void showMainView()
    {
        simpleLoginViewManager.ConstructMainView();
        simpleLoginViewManager.updateTitle();
    }

    void showInfo(int information)
    {
        simpleLoginViewManager.setLoginInfo(String.valueOf(information));
    }

    void updateTitle()
    {
        simpleLoginViewManager.updateTitle();
    }

    /** A null name means nobody is talking. */
    void setTalker(String name)
    {
        simpleLoginViewManager.setTalker(name);
    }

    void showGroupView()
    {
        if (getGroupManager().getView() != null)
        {
            setContentView(getGroupManager().getView());
        }
    }

    public void showSimpleLoginView()
    {
        setContentView(simpleLoginViewManager.getView());
        showServiceState();
    }

    public boolean isShowingGroupView()
    {
        return contentView != null && contentView == getGroupManager().getView();
    }

    // ---------------------------------------------------------------- actions forwarded to PocService

    public void OnLogin()
    {
        getService().OnLogin();
    }

    public void CancelLogin()
    {
        getService().CancelLogin();
    }

    public void logout(Object reason)
    {
        getService().LogOut();
    }

    public void enterSelectedGroup()
    {
        getService().enterSelectedGroup(true);
    }

    public void singleCall()
    {
        getService().singleCallSelectedUser();
    }

    public void recordVideo()
    {
        if (!getService().isRecordingVideo())
        {
            getService().switchRecordVideo();
        }
    }

    public void voiceBroadcast(String content, boolean isSpeakInterrupt)
    {
        if (getService() != null)
        {
            getService().voice(content, isSpeakInterrupt);
        }
    }

    public void hideSoftInputFromWindow()
    {
        View focus = getCurrentFocus();
        if (focus != null)
        {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- no view of this screen takes these

    /** The video session layer offers no accept action, so the request is only logged. */
    public void acceptVideoSession(Object session)
    {
        Log.i(TAG, "acceptVideoSession:" + session);
    }

    /** No user list view with a filter is shown here, so the digit is only logged. */
    public void addUserListFilterCode(char code)
    {
        Log.i(TAG, "addUserListFilterCode:" + code);
    }

    public void resetLastVoiceItemName()
    {
        Log.i(TAG, "resetLastVoiceItemName");
    }

    public void onReceiveLocation(float latitude, float longitude)
    {
        Log.i(TAG, "onReceiveLocation:" + latitude + "," + longitude);
    }

    /** No recorder here takes encoded samples, so they are only logged. */
    public void handleRecordData(MediaFormat format, byte[] data, boolean isVideo, boolean isIFrame)
    {
        Log.i(TAG, "handleRecordData:" + data.length + "," + isVideo + "," + isIFrame);
    }

    // ---------------------------------------------------------------- managers

    public GroupManager getGroupManager()
    {
        if (groupManager == null)
        {
            groupManager = new GroupManager(this);
        }
        return groupManager;
    }

    public WelcomeViewManager getWelcomeViewManager()
    {
        if (welcomeViewManager == null)
        {
            welcomeViewManager = new WelcomeViewManager(this);
        }
        return welcomeViewManager;
    }

    public MediaMuxerManager getMediaMuxerManager()
    {
        if (mediaMuxerManager == null)
        {
            mediaMuxerManager = new MediaMuxerManager(this);
        }
        return mediaMuxerManager;
    }

    public VideoSessionManager getVideoSessionManager()
    {
        if (videoSessionManager == null)
        {
            videoSessionManager = new VideoSessionManager(this);
        }
        return videoSessionManager;
    }

    public VideoRecoderManager getVideoRecoderManager()
    {
        if (videoRecoderManager == null)
        {
            videoRecoderManager = new VideoRecoderManager(this);
        }
        return videoRecoderManager;
    }
}
