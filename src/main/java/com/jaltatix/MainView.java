package com.jaltatix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaltatix.callback.CallPhoneCallback;
import com.jaltatix.callback.ListItemClickCallback;
import com.jaltatix.entity.Group;
import com.jaltatix.entity.ListItem;
import com.jaltatix.entity.User;
import com.jaltatix.common.Config;
import com.jaltatix.entity.RtpHeader;
import com.jaltatix.manager.AudioRecordManager;
import com.jaltatix.manager.FangzoushiViewManager;
import com.jaltatix.manager.GroupManager;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.AVCEncoder;
import com.jaltatix.util.ByteUtil;
import com.jaltatix.manager.MediaMuxerManager;
import com.jaltatix.manager.ShowDialogManager;
import com.jaltatix.manager.ShowImageManager;
import com.jaltatix.manager.SimpleLoginViewManager;
import com.jaltatix.manager.VideoRecoderManager;
import com.jaltatix.manager.VideoSessionManager;
import com.jaltatix.manager.WelcomeViewManager;
import com.jaltatix.update.UpdateFileManager;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.ExcelParseUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.QRCodeUtil;

import java.io.File;
import java.util.ArrayList;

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
    private FangzoushiViewManager fangzoushiViewManager;
    private short audioSeqNo;
    private ShowImageManager showImageManager;
    private UpdateFileManager updateFileManager;
    /** Digits typed on the user or friend panel; cleared whenever a panel is shown. */
    private String userListFilter = "";
    /** The Settings rows of the custom keys, and the settings MyAccessibilityService reads them from. */
    private static final int[] CUSTOM_KEY_NAMES = {R.string.CustomPTTKey, R.string.CustomSOSKey, R.string.CustomLastVoiceKey};
    private static final String[] CUSTOM_KEY_SETTINGS = {"CustomPTTKeyCode", "CustomSOSKeyCode", "CustomLastVoiceKeyCode"};
    /** The custom key (index in CUSTOM_KEY_SETTINGS) that the next key pressed is saved as; -1 for none. */
    private int customKeyIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        Self = this;
        handler = new Handler();
        simpleLoginViewManager = new SimpleLoginViewManager(this);
        View loginView = simpleLoginViewManager.getView();
        loginView.findViewById(R.id.TextView_group_simple).setOnClickListener(v -> chooseGroup());
        loginView.findViewById(R.id.TextView_speech_simple).setOnClickListener(v -> chooseUser());
        loginView.findViewById(R.id.TextView_name_simple).setOnClickListener(v -> showAccountQRCode());
        loginView.findViewById(R.id.TextView_setting).setOnClickListener(v -> showSettingMenu());
        showServiceState();
        startService(new Intent(this, PocService.class));
        getUpdateFileManager().checkUpdate(true);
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

    /**
     * Key events go to the service's body camera adapter and device handler first, then to the
     * group panel while it shows; a key chosen in Settings takes the next key, saved on its release.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (customKeyIndex >= 0)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                AndroidUtil.saveSharedPreferences(this, CUSTOM_KEY_SETTINGS[customKeyIndex], event.getKeyCode());
                AndroidUtil.showToast(this, getString(CUSTOM_KEY_NAMES[customKeyIndex]) + ":" + event.getKeyCode());
                customKeyIndex = -1;
            }
            return true;
        }
        if (getService() != null && getService().handleZfyKey(event))
        {
            return true;
        }
        if (getService() != null && getService().deviceHandler != null && getService().deviceHandler.handleKey(event))
        {
            return true;
        }
        if (isShowingGroupView() && getGroupManager().handleKey(event))
        {
            return true;
        }
        // The 343 screen is left only with the password.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && fangzoushiViewManager != null && contentView == fangzoushiViewManager.getView())
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                fangzoushiViewManager.handleBackKeyOnFangzoushiView();
            }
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
        else if (getService() != null)
        {
            // Back from logging in or online: no login info left, nobody talking.
            simpleLoginViewManager.setTalker(null);
        }
    }

    void showLoginingView()
    {
        simpleLoginViewManager.ConstructLoginingView();
    }

    void showMainView()
    {
        if (Config.VersionType == 343)
        {
            setContentView(getFangzoushiViewManager().getView());
            return;
        }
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
        updateGroupView();
    }

    /** The group panel follows the service's groups, users and selection while it shows. */
    void updateGroupView()
    {
        if (isShowingGroupView())
        {
            getGroupManager().update();
        }
    }

    /** A null name means nobody is talking. */
    public void setTalker(String name)
    {
        simpleLoginViewManager.setTalker(name);
    }

    void showGroupView()
    {
        userListFilter = "";
        if (getGroupManager().getView() != null)
        {
            getGroupManager().update();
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

    /** A digit key on the user or friend panel: the panel keeps the users whose name or id contains the digits typed. */
    public void addUserListFilterCode(char code)
    {
        userListFilter += code;
        updateGroupView();
    }

    public String getUserListFilter()
    {
        return userListFilter;
    }

    /** After a select action the next selection is spoken even if it repeats the text still being spoken. */
    public void resetLastVoiceItemName()
    {
        getService().speakingText = null;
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

    /**
     * Starts the local recording, a session of its own (VideoSession.Mode_Record): the camera's
     * frames and the microphone, encoded, go into an MP4 file of the video folder.
     */
    public void recordVideo()
    {
        if (getVideoSessionManager().getVideoSessionByMode(VideoSession.Mode_Record) != null)
        {
            return;
        }
        getMediaMuxerManager().startSaving(getService().newMediaPath(Config.getVideoPath(this), ".mp4"));
        getVideoSessionManager().addVideoSession(new VideoSession(getService().GetId(), VideoSession.Mode_Record, false, false, true));
        AudioRecordManager.getInstance(getService()).StartRecord("Record", 0);
        getVideoRecoderManager().updateCamera();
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

    /** Accepts the invitation; null accepts the first one waiting. */
    public void acceptVideoSession(Object session)
    {
        getService().acceptVideoSession((VideoSession) session);
    }

    public void onReceiveLocation(float latitude, float longitude)
    {
        Log.i(TAG, "onReceiveLocation:" + latitude + "," + longitude);
    }

    /**
     * Encoded frames of the camera and of the microphone (AAC): saved while recording; the audio
     * also goes to a connected session sending video (a video call or an upload), behind an RTP
     * header (payload type 97, the microphone's sample clock).
     */
    public void handleRecordData(MediaFormat format, byte[] data, boolean isVideo, boolean isIFrame)
    {
        getMediaMuxerManager().handleRecordData(format, data, isVideo, isIFrame);
        if (!isVideo && getVideoSessionManager().hasConnectedSendVideoSession())
        {
            RtpHeader rtpHeader = new RtpHeader();
            rtpHeader.setMarker((short) 1);
            rtpHeader.setPayload((short) 97);
            rtpHeader.setSeq_no(audioSeqNo++);
            rtpHeader.setTimestamp((int) (AVCEncoder.getPresentationTimeUs() * Config.Frequency / 1000000));
            rtpHeader.setSsrc((int) getService().GetId());
            AudioRecordManager.getInstance(getService()).sendAACData(ByteUtil.bytesMerger(rtpHeader.getData(), data));
        }
    }

    // ---------------------------------------------------------------- lists, images and update

    /** Passes the clicked row's index in items to run(int). */
    private abstract static class IndexClickCallback implements ListItemClickCallback
    {
        final ArrayList<ListItem> items = new ArrayList<ListItem>();
        private ListItem listItem;

        @Override
        public void setListItem(ListItem listItem)
        {
            this.listItem = listItem;
        }

        @Override
        public void run()
        {
            run(items.indexOf(listItem));
        }

        abstract void run(int index);
    }

    /** A list dialog of items; a click closes it and hands the row to callback. */
    private void showListDialog(int titleId, ArrayList<ListItem> items, final ListItemClickCallback callback)
    {
        final ShowDialogManager dialog = new ShowDialogManager(this, getString(titleId), R.drawable.icon_group, null,
                getString(R.string.cancel));
        dialog.setNegativeClickCallBack(dialog::dismissDialog);
        dialog.setListItemClickCallBack(new ListItemClickCallback()
        {
            @Override
            public void setListItem(ListItem listItem)
            {
                callback.setListItem(listItem);
            }

            @Override
            public void run()
            {
                dialog.dismissDialog();
                callback.run();
            }
        });
        dialog.setListData(items);
        dialog.show();
    }

    /** The group row: the chosen group is entered. */
    public void chooseGroup()
    {
        IndexClickCallback callback = new IndexClickCallback()
        {
            @Override
            void run(int index)
            {
                getService().enterGroup(index);
            }
        };
        for (Group group : getService().getGroupList())
        {
            callback.items.add(new ListItem(group.getGroupName(), R.drawable.icon_group));
        }
        showListDialog(R.string.ChooseGroup, callback.items, callback);
    }

    /** The speech row: the chosen user of the active group is called (single call). */
    public void chooseUser()
    {
        IndexClickCallback callback = new IndexClickCallback()
        {
            @Override
            void run(int index)
            {
                getService().singleCallUser(index);
            }
        };
        for (User user : getService().getUserList())
        {
            callback.items.add(new ListItem(user.getName(), user.getStatus() > 0 ? R.drawable.icon_user_online : R.drawable.icon_user_offline));
        }
        showListDialog(R.string.ChooseUser, callback.items, callback);
    }

    /**
     * Phone numbers imported from the first column of contacts.xls in the app's files folder (its
     * row 0 holds the titles); the chosen number is called.
     */
    public void chooseContact()
    {
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        ExcelParseUtil.ExcelData excelData = ExcelParseUtil.ExcelParse(new File(getExternalFilesDir(null), "contacts.xls").getPath());
        if (excelData != null)
        {
            for (ExcelParseUtil.RowData row : excelData.rowDatas)
            {
                if (!row.columnDatas.get(0).isEmpty())
                {
                    items.add(new ListItem(row.columnDatas.get(0), R.drawable.icon_user_thisgroup));
                }
            }
        }
        showListDialog(R.string.ChooseContact, items, new CallPhoneCallback(this));
    }

    /** The setting row: the contact list, a check for an update, or a custom key to set. */
    public void showSettingMenu()
    {
        IndexClickCallback callback = new IndexClickCallback()
        {
            @Override
            void run(int index)
            {
                if (index == 0)
                {
                    chooseContact();
                }
                else if (index == 1)
                {
                    getUpdateFileManager().checkUpdate(false);
                }
                else
                {
                    customKeyIndex = index - 2;
                    AndroidUtil.showToast(MainView.this, getString(R.string.PressTheKey));
                }
            }
        };
        callback.items.add(new ListItem(getString(R.string.ChooseContact), R.drawable.icon_user_thisgroup));
        callback.items.add(new ListItem(getString(R.string.version), R.drawable.update));
        for (int name : CUSTOM_KEY_NAMES)
        {
            callback.items.add(new ListItem(getString(name), R.drawable.icon_set));
        }
        showListDialog(R.string.setting, callback.items, callback);
    }

    /** The name row: the account as a QR code, half the screen's short side wide. */
    public void showAccountQRCode()
    {
        int size = AndroidUtil.getPortScreenWidthPixels(this) / 2;
        showImage(QRCodeUtil.createQRcodeImage(getService().GetAccount(), size, size));
    }

    public void showImage(Bitmap bitmap)
    {
        if (showImageManager == null)
        {
            showImageManager = new ShowImageManager(this);
        }
        showImageManager.setImage(bitmap);
        showImageManager.show();
    }

    public UpdateFileManager getUpdateFileManager()
    {
        if (updateFileManager == null)
        {
            updateFileManager = new UpdateFileManager(this);
        }
        return updateFileManager;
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

    /**
     * The assistance call screen of VersionType 343: its icon calls the first online member of
     * the group for a video call, and ends the call while there is one.
     */
    public FangzoushiViewManager getFangzoushiViewManager()
    {
        if (fangzoushiViewManager == null)
        {
            fangzoushiViewManager = new FangzoushiViewManager(this);
            fangzoushiViewManager.getView().findViewById(R.id.ImageView_icon1).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    VideoSession videoCall = getVideoSessionManager().getVideoSessionByMode(VideoSession.Mode_VideoCall);
                    if (videoCall != null)
                    {
                        getVideoSessionManager().endVideoSession(videoCall, true, true);
                    }
                    else
                    {
                        getService().inviteVideo(getService().getFirstOnlineUserId(), VideoSession.Mode_VideoCall);
                    }
                }
            });
        }
        return fangzoushiViewManager;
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
