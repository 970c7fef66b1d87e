/*
 * Stand-in for the PTT engine's native library (libpoc) and its server: a Robolectric shadow of
 * PocEngine's native methods, not the real engine. It keeps a small roster read from a data file
 * (System property "poc.roster", default stubs/data/roster.txt; the format is described at the
 * top of that file) and answers as the engine would, through PocEngine's static callbacks, each
 * posted on the main looper after the native call has returned.
 *
 * States (GetCurrentState): 0 = offline, 1 = logging in, 2 = online.
 * Login error codes passed to ShowLoginView: 1 = unknown account, 2 = wrong password.
 * EnterGroup error code passed to HandleEnterGroup: 3 = the account is not a member of the group.
 * StartPTT error codes passed to HandleStartPTT: 3 = in no group, 4 = another member is talking.
 * PunchCard error code passed to HandlePunchCard: 1 = the card is no patrol point of the roster.
 */
package com.jaltatix.stubs;

import android.os.Handler;
import android.os.Looper;

import com.jaltatix.PocEngine;
import com.jaltatix.session.VideoSession;
import com.jaltatix.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Implements(PocEngine.class)
public class ShadowPocEngine
{
    private static final String TAG = "ShadowPocEngine";

    public static final int STATE_OFFLINE = 0;
    public static final int STATE_LOGINING = 1;
    public static final int STATE_ONLINE = 2;

    public static final int ERROR_UNKNOWN_ACCOUNT = 1;
    public static final int ERROR_WRONG_PASSWORD = 2;
    public static final int ERROR_NOT_MEMBER = 3;
    public static final int ERROR_UNKNOWN_POINT = 1;

    private static class User
    {
        String account;
        String password;
        long id;
        String name;
        boolean online;
    }

    private static class Group
    {
        long id;
        String name;
        List<User> members = new ArrayList<User>();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    // The server's roster, loaded by Init.
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final List<Group> groups = new ArrayList<Group>();
    // Patrol points, card id to name.
    private final Map<String, String> points = new LinkedHashMap<String, String>();

    // Values the app set: SetParam by section and key, and SetUrl.
    private final Map<String, String> params = new HashMap<String, String>();
    private String url;

    // Session state.
    private int state = STATE_OFFLINE;
    private User self;
    private final List<Group> selfGroups = new ArrayList<Group>();
    private long activeGroupId;

    // Files, photos, data, patrol and GPS: SetDownFilePath's folder, a SendFile waiting for the
    // app's ConnectFileServeAck, the photo of the last SendPhotoToUser, the last data sent to each
    // user, the last patrol alarm cancelled and the last SetGps.
    private String downFilePath;
    private Runnable pendingFile;
    private String photoName;
    private byte[] photoData;
    private final Map<Long, byte[]> sentData = new HashMap<Long, byte[]>();
    private String cancelledPatrolAlarm;
    private String duePatrol;
    private float[] gps;

    private void post(Runnable callback)
    {
        handler.post(callback);
    }

    @Implementation
    protected int Init()
    {
        String path = System.getProperty("poc.roster", "stubs/data/roster.txt");
        users.clear();
        groups.clear();
        points.clear();
        try
        {
            loadRoster(path);
        }
        catch (IOException e)
        {
            Log.e(TAG, "Init:roster " + path + ":" + e.getMessage());
            return -1;
        }
        state = STATE_OFFLINE;
        voiceCallPeerId = 0;
        post(() -> PocEngine.OpenPlay());
        Log.i(TAG, "Init:" + users.size() + " users," + groups.size() + " groups from " + path);
        return 0;
    }

    private void loadRoster(String path) throws IOException
    {
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8))
        {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
            {
                continue;
            }

            String[] fields = line.split("\\|", -1);
            for (int i = 0; i < fields.length; i++)
            {
                fields[i] = fields[i].trim();
            }

            if (fields[0].equals("user") && (fields.length == 6))
            {
                User user = new User();
                user.account = fields[1];
                user.password = fields[2];
                user.id = Long.parseLong(fields[3]);
                user.name = fields[4];
                user.online = fields[5].equals("1");
                users.put(user.account, user);
            }
            else if (fields[0].equals("group") && (fields.length == 4))
            {
                Group group = new Group();
                group.id = Long.parseLong(fields[1]);
                group.name = fields[2];
                for (String account : fields[3].split(","))
                {
                    User member = users.get(account.trim());
                    if (member == null)
                    {
                        throw new IOException("group " + group.id + " names unknown account " + account);
                    }
                    group.members.add(member);
                }
                groups.add(group);
            }
            else if (fields[0].equals("point") && (fields.length == 3))
            {
                points.put(fields[1], fields[2]);
            }
            else
            {
                throw new IOException("bad line: " + line);
            }
        }
    }

    @Implementation
    protected int SetParam(String key, String section, String value)
    {
        params.put(section + "/" + key, value);
        return 0;
    }

    @Implementation
    protected String GetAccount()
    {
        return params.get("Login/Account");
    }

    @Implementation
    protected int SetUrl(String url)
    {
        this.url = url;
        return 0;
    }

    /**
     * One run of the engine's periodic task; the stand-in has no pending work, so it only reports
     * the run as done.
     */
    @Implementation
    protected int TaskRun()
    {
        post(new Runnable()
        {
            @Override
            public void run()
            {
                PocEngine.TaskRunReturn();
            }
        });
        return 0;
    }

    /**
     * Goes to state 1 at once; the server's answer is worked out on the main looper afterwards,
     * unless CancelLogin or Logout came first.
     */
    @Implementation
    protected int Login()
    {
        state = STATE_LOGINING;
        post(new Runnable()
        {
            @Override
            public void run()
            {
                PocEngine.ShowLoginingView();
            }
        });
        post(new Runnable()
        {
            @Override
            public void run()
            {
                if (state == STATE_LOGINING)
                {
                    answerLogin();
                }
            }
        });
        return 0;
    }

    private void answerLogin()
    {
        User user = users.get(GetAccount());
        int errorCode = 0;
        if (user == null)
        {
            errorCode = ERROR_UNKNOWN_ACCOUNT;
        }
        else if (!user.password.equals(params.get("Login/Password")))
        {
            errorCode = ERROR_WRONG_PASSWORD;
        }

        if (errorCode != 0)
        {
            Log.i(TAG, "Login:" + GetAccount() + " refused:" + errorCode);
            endSession();
            PocEngine.ShowLoginView(url, errorCode);
            return;
        }

        state = STATE_ONLINE;
        self = user;
        selfGroups.clear();
        activeGroupId = 0;
        for (Group group : groups)
        {
            if (group.members.contains(user))
            {
                selfGroups.add(group);
                if (activeGroupId == 0)
                {
                    activeGroupId = group.id;
                }
            }
        }
        Log.i(TAG, "Login:" + user.account + " online, active group " + activeGroupId);
        PocEngine.ShowUserListView();
        PocEngine.UpdateGroup();
        tellPatrol();
    }

    private void endSession()
    {
        state = STATE_OFFLINE;
        selfGroups.clear();
        activeGroupId = 0;
        tmpGroup = null;
        talkerId = 0;
    }

    /** Stops a login under way; like Logout, the engine reports itself offline. */
    @Implementation
    protected int CancelLogin()
    {
        return Logout();
    }

    @Implementation
    protected int Logout()
    {
        endSession();
        post(new Runnable()
        {
            @Override
            public void run()
            {
                PocEngine.ShowLogoutView();
            }
        });
        return 0;
    }

    @Implementation
    protected int GetCurrentState()
    {
        return state;
    }

    @Implementation
    protected long GetID()
    {
        return (self == null) ? 0 : self.id;
    }

    @Implementation
    protected String GetSelfName()
    {
        return (self == null) ? null : self.name;
    }

    @Implementation
    protected int GroupCount()
    {
        return selfGroups.size();
    }

    @Implementation
    protected String GetGroupName(int nGroupIndex)
    {
        return selfGroups.get(nGroupIndex).name;
    }

    @Implementation
    protected long GetGroupId(int nGroupIndex)
    {
        return selfGroups.get(nGroupIndex).id;
    }

    @Implementation
    protected int GroupUserCount(int nGroupIndex)
    {
        return selfGroups.get(nGroupIndex).members.size();
    }

    @Implementation
    protected long GetGroupUserId(int nGroupIndex, int nUserIndex)
    {
        return selfGroups.get(nGroupIndex).members.get(nUserIndex).id;
    }

    @Implementation
    protected String GetGroupUserName(int nGroupIndex, int nUserIndex)
    {
        return selfGroups.get(nGroupIndex).members.get(nUserIndex).name;
    }

    @Implementation
    protected int GetGroupUserStatus(int nGroupIndex, int nUserIndex)
    {
        User user = selfGroups.get(nGroupIndex).members.get(nUserIndex);
        return ((user == self) || user.online) ? 1 : 0;
    }

    @Implementation
    protected int HasTmpGroup()
    {
        return (tmpGroup == null) ? 0 : 1;
    }

    @Implementation
    protected long GetActiveGroupId()
    {
        return activeGroupId;
    }

    @Implementation
    protected String GetActiveGroupName()
    {
        Group group = findSelfGroup(activeGroupId);
        return (group == null) ? "" : group.name;
    }

    private Group findSelfGroup(long groupId)
    {
        for (Group group : selfGroups)
        {
            if (group.id == groupId)
            {
                return group;
            }
        }
        return null;
    }

    @Implementation
    protected int EnterGroup(final long nGroupId)
    {
        final boolean member = findSelfGroup(nGroupId) != null;
        if (member)
        {
            activeGroupId = nGroupId;
        }
        post(new Runnable()
        {
            @Override
            public void run()
            {
                PocEngine.HandleEnterGroup(nGroupId, member ? 0 : ERROR_NOT_MEMBER);
                if (member)
                {
                    PocEngine.UpdateUserList();
                }
            }
        });
        return 0;
    }

    @Implementation
    protected int LeaveGroup()
    {
        if (tmpGroup != null)
        {
            final long tmpGroupId = tmpGroup.id;
            selfGroups.remove(tmpGroup);
            tmpGroup = null;
            activeGroupId = groupBeforeTmp;
            post(() -> {
                PocEngine.HandleLeaveGroup(tmpGroupId, 0);
                PocEngine.UpdateGroup();
            });
            return 0;
        }
        activeGroupId = 0;
        post(new Runnable()
        {
            @Override
            public void run()
            {
                PocEngine.UpdateUserList();
            }
        });
        return 0;
    }

    // Video and voice calls. The invited member answers at once: an online member accepts, an
    // offline or unknown one refuses (code 1, as a rejected request). During the call it sends
    // back the video data (SendVideoData) and the voice (RecordData) it receives as its own; in
    // a one-way video (any type but 1) it only takes the frames. inviteFrom has a member invite
    // the account.
    private long videoPeerId;
    private int videoPeerType;
    private volatile int receivedVideoFrameCount;
    private volatile int receivedAudioFrameCount;
    private static volatile long voiceCallPeerId;
    private long invitingUserId;
    private int invitingType;

    @Implementation
    protected void InviteVideo(final long userId, final int videoType)
    {
        User user = findUser(userId);
        final boolean accepted = user != null && user.online;
        if (accepted)
        {
            videoPeerId = userId;
            videoPeerType = videoType;
        }
        post(() -> {
            PocEngine.HandleInviteVideo(userId, accepted ? 0 : 1, videoType);
            if (accepted)
            {
                PocEngine.NotifyVideoStart(userId, videoType);
            }
        });
    }

    @Implementation
    protected void VoiceCallInvite(long to)
    {
        User user = findUser(to);
        final boolean accepted = user != null && user.online;
        if (accepted)
        {
            voiceCallPeerId = to;
        }
        post(() -> PocEngine.HandleVoiceCallStart(accepted ? 0 : 1));
    }

    /**
     * A member invites the account: a video call of videoType, or a voice call (type 26). Only an
     * online member of the roster can.
     */
    public void inviteFrom(final long userId, final int videoType)
    {
        final User user = onlineUser(userId);
        if (user == null)
        {
            Log.i(TAG, "inviteFrom:" + userId + " is no online member");
            return;
        }
        invitingUserId = userId;
        invitingType = videoType;
        post(() -> {
            if (videoType == VideoSession.Mode_VoiceCall)
            {
                PocEngine.NotifyVoiceCallStart(userId);
            }
            else
            {
                PocEngine.NotifyInviteVideo(userId, user.name, videoType);
            }
        });
    }

    /** The answer to inviteFrom's video invitation; code 1 when that member did not invite. */
    @Implementation
    protected void ReplyVideo(final long toUser, final int acceptOrReject)
    {
        final boolean invited = toUser == invitingUserId && invitingType != VideoSession.Mode_VoiceCall;
        final int videoType = invitingType;
        if (invited && acceptOrReject == 1)
        {
            videoPeerId = toUser;
            videoPeerType = videoType;
        }
        invitingUserId = 0;
        post(() -> {
            PocEngine.HandleReplyVideo(toUser, (char) acceptOrReject, invited ? 0 : 1);
            if (invited && acceptOrReject == 1)
            {
                PocEngine.NotifyVideoStart(toUser, videoType);
            }
        });
    }

    /** Accepts inviteFrom's voice call; code 1 when there is none. */
    @Implementation
    protected void VoiceCallAccept(int stream)
    {
        final boolean invited = invitingUserId != 0 && invitingType == VideoSession.Mode_VoiceCall;
        if (invited)
        {
            voiceCallPeerId = invitingUserId;
        }
        invitingUserId = 0;
        post(() -> PocEngine.HandleVoiceCallStart(invited ? 0 : 1));
    }

    /** Ends the call with that member, or refuses its invitation; code 1 when there is neither. */
    @Implementation
    protected void EndVideo(final long toUser)
    {
        final boolean inCall = toUser == videoPeerId || toUser == invitingUserId;
        if (toUser == videoPeerId)
        {
            videoPeerId = 0;
        }
        if (toUser == invitingUserId)
        {
            invitingUserId = 0;
        }
        post(() -> PocEngine.HandleEndVideo(toUser, inCall ? 0 : 1));
    }

    /** Ends the voice call, or refuses a voice invitation. */
    @Implementation
    protected void VoiceCallEnd()
    {
        voiceCallPeerId = 0;
        invitingUserId = (invitingType == VideoSession.Mode_VoiceCall) ? 0 : invitingUserId;
        post(() -> PocEngine.StopPlay());
    }

    /** The member hangs up its call with the account (NotifyVoiceCallEnd or NotifyVideoEnd). */
    public void endFrom(final long userId)
    {
        if (userId == voiceCallPeerId)
        {
            voiceCallPeerId = 0;
            post(() -> {
                PocEngine.StopPlay();
                PocEngine.NotifyVoiceCallEnd(0);
            });
        }
        else if (userId == videoPeerId)
        {
            videoPeerId = 0;
            post(() -> PocEngine.NotifyVideoEnd(userId));
        }
    }

    /** A frame of the voice call, played back as the member's voice (RecordData's thread). */
    private static void echoVoiceCall(byte[] data, int size)
    {
        final byte[] frame = Arrays.copyOf(data, size);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (voiceCallPeerId != 0)
            {
                playing = frame;
                playPosition = 0;
                PocEngine.PlayData(frame.length);
            }
        });
    }

    /** The member of the video call sends the data back (called on the app's camera thread). */
    @Implementation
    protected void SendVideoData(byte[] data, int length)
    {
        final long from = videoPeerId;
        final byte[] copy = Arrays.copyOf(data, length);
        if (from != 0)
        {
            receivedVideoFrameCount++;
            receivedAudioFrameCount += (copy[1] & 0x7F) == 97 ? 1 : 0;
        }
        if (from != 0 && videoPeerType == VideoSession.Mode_VideoCall)
        {
            post(() -> PocEngine.NotifyReceiveVideoData(from, copy));
        }
    }

    /** The member takes the control data and acknowledges it. */
    @Implementation
    protected void SendVideoControlData(byte[] data, int dataLength, final long toUser)
    {
        final byte[] copy = Arrays.copyOf(data, dataLength);
        final boolean inCall = toUser == videoPeerId;
        post(() -> {
            PocEngine.HandleSendVideoControl(toUser, inCall ? 0 : 1, copy[0]);
            if (inCall)
            {
                PocEngine.NotifyVideoControlAck(toUser, copy);
            }
        });
    }

    /** The member of the video call, 0 for none (see getVoiceCallPeerId for voice calls). */
    public long getVideoPeerId()
    {
        return videoPeerId;
    }

    /** The frames the member of a video session has received. */
    public int getReceivedVideoFrameCount()
    {
        return receivedVideoFrameCount;
    }

    /** Of those, the microphone's (RTP payload type 97). */
    public int getReceivedAudioFrameCount()
    {
        return receivedAudioFrameCount;
    }

    public long getVoiceCallPeerId()
    {
        return voiceCallPeerId;
    }

    private User findUser(long id)
    {
        for (User user : users.values())
        {
            if (user.id == id)
            {
                return user;
            }
        }
        return null;
    }

    /** A member of the group other than the logged-in account, or null. */
    private User otherMember(Group group)
    {
        for (User user : group.members)
        {
            if (user != self)
            {
                return user;
            }
        }
        return null;
    }

    @Implementation
    protected void SetDownFilePath(String downFilePath)
    {
        this.downFilePath = downFilePath;
    }

    /**
     * The server first asks for a file-server connection (NotifyConnectFileServe); after the app's
     * ConnectFileServeAck the file goes to the addressee (a user, or with bGroup a group of the
     * account), who sends it straight back: it is written to SetDownFilePath's folder and reported
     * by NotifyRecFile or NotifyRecGroupFile. HandleSendFile gets 0, or 1 for an unknown addressee,
     * 3 for a group the account is not in, 4 for an addressee that is offline or a group with no
     * other member, 5 for a file that cannot be read.
     */
    @Implementation
    protected void SendFile(final long to, final String fileName, final int bGroup)
    {
        pendingFile = () -> {
            Group group = (bGroup != 0) ? findSelfGroup(to) : null;
            User from = (bGroup != 0) ? ((group == null) ? null : otherMember(group)) : findUser(to);
            int code = (bGroup != 0) ? ((group == null) ? ERROR_NOT_MEMBER : ((from == null) ? 4 : 0))
                    : ((from == null) ? ERROR_UNKNOWN_ACCOUNT : (from.online ? 0 : 4));
            File copy = new File(downFilePath, new File(fileName).getName());
            try
            {
                if (code == 0)
                {
                    Files.copy(Paths.get(fileName), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            catch (IOException e)
            {
                Log.e(TAG, "SendFile:" + e.getMessage());
                code = 5;
            }
            PocEngine.NotifyFileProgressBar(code == 0 ? 100 : 0);
            PocEngine.HandleSendFile(code);
            if (code == 0 && bGroup != 0)
            {
                PocEngine.NotifyRecGroupFile(from.id, to, copy.getPath(), 0);
            }
            else if (code == 0)
            {
                PocEngine.NotifyRecFile(from.id, copy.getPath(), 0);
            }
        };
        post(() -> PocEngine.NotifyConnectFileServe(1));
    }

    @Implementation
    protected void ConnectFileServeAck(long times)
    {
        if (pendingFile != null)
        {
            post(pendingFile);
            pendingFile = null;
        }
    }

    /** Keeps the photo on the server until NotifyPhotoToUser or NotifyPhotoToGroup names who gets it. */
    @Implementation
    protected void SendPhotoToUser(long to, String photoName, byte[] photoData, int photoType, long groupId, long msgId)
    {
        this.photoName = photoName;
        this.photoData = photoData;
        final long length = photoData.length;
        post(() -> PocEngine.HandleSendPhotoToUser(0, length));
    }

    /** An online addressee sends the photo straight back (NotifyRecPhoto); an offline one does not accept it. */
    @Implementation
    protected void NotifyPhotoToUser(final long id)
    {
        final User user = findUser(id);
        final String name = photoName;
        final byte[] data = photoData;
        post(() -> {
            if (user != null && user.online)
            {
                PocEngine.NotifyRecPhoto(id, name, data);
            }
            else
            {
                PocEngine.NotifyUnAcceptPhoto((user == null) ? String.valueOf(id) : user.name, name);
            }
        });
    }

    /**
     * Another member of the group sends the photo back to the group: first only its name
     * (NotifyRecGroupPhoto without data); DownLowPhoto then fetches the data.
     */
    @Implementation
    protected void NotifyPhotoToGroup(final long groupID)
    {
        final Group group = findSelfGroup(groupID);
        final User from = (group == null) ? null : otherMember(group);
        final String name = photoName;
        if (from != null)
        {
            post(() -> PocEngine.NotifyRecGroupPhoto(from.id, groupID, name, null));
        }
    }

    /** Answers the photo kept by the last SendPhotoToUser when its name matches, else code 1. */
    @Implementation
    protected void DownLowPhoto(String groupName, final String photoName, long photoType, final long fromId)
    {
        final boolean found = photoName.equals(this.photoName);
        final byte[] data = photoData;
        final Group group = findSelfGroupByName(groupName);
        post(() -> {
            PocEngine.HandleDownLowPhoto(found ? 0 : 1, found ? data.length : 0);
            if (found && group != null)
            {
                PocEngine.NotifyRecGroupPhoto(fromId, group.id, photoName, data);
            }
        });
    }

    private Group findSelfGroupByName(String name)
    {
        for (Group group : selfGroups)
        {
            if (group.name.equals(name))
            {
                return group;
            }
        }
        return null;
    }

    /** Keeps the data as the last sent to that user (see getSentData); the user answers it (see SendGroupData). */
    @Implementation
    protected int SendUserData(long nTo, final byte[] data)
    {
        sentData.put(nTo, data);
        final User to = onlineUser(nTo);
        if (to != null)
        {
            post(() -> PocEngine.NotifyData(data, to.id, now()));
        }
        return (to == null) ? -1 : 0;
    }

    public byte[] getSentData(long to)
    {
        return sentData.get(to);
    }

    /** How long after login a patrol round falls due, in milliseconds. */
    public static final int PATROL_DUE_DELAY = 5000;

    /**
     * PATROL_DUE_DELAY after login a patrol round falls due: its points, the roster's
     * (HandlePatrolList, "CARD:NAME" comma separated), and the round (NotifyTimeToPatrol; its
     * check-in id is the time it fell due).
     */
    private void tellPatrol()
    {
        final List<String> list = new ArrayList<String>();
        for (Map.Entry<String, String> point : points.entrySet())
        {
            list.add(point.getKey() + ":" + point.getValue());
        }
        final User user = self;
        handler.postDelayed(() -> {
            if (!list.isEmpty() && state == STATE_ONLINE && self == user)
            {
                duePatrol = now();
                PocEngine.HandlePatrolList(String.join(",", list));
                PocEngine.NotifyTimeToPatrol(duePatrol);
            }
        }, PATROL_DUE_DELAY);
    }

    /**
     * A card read at a patrol point: a card of the roster's points is punched (HandlePunchCard 0,
     * then the point's name by NotifyPointInfo), any other refused (ERROR_UNKNOWN_POINT); then
     * the check-in reply (HandlePatrol type 1).
     */
    @Implementation
    protected void PunchCard(final String cardId, int state)
    {
        final String name = points.get(cardId);
        post(() -> {
            PocEngine.HandlePunchCard((name == null) ? ERROR_UNKNOWN_POINT : 0, cardId);
            if (name != null)
            {
                PocEngine.NotifyPointInfo(name);
            }
            PocEngine.HandlePatrol(1, cardId);
        });
    }

    /** The due round is recorded as done (HandlePatrolEvent 0); another check-in id gets 1. */
    @Implementation
    protected void PatrolEvent(final String checkInID, int result)
    {
        final boolean due = checkInID.equals(duePatrol);
        if (due)
        {
            duePatrol = null;
        }
        post(() -> PocEngine.HandlePatrolEvent(due ? 0 : 1, checkInID));
    }

    @Implementation
    protected void PatrolAlarmCancel(String id)
    {
        cancelledPatrolAlarm = id;
    }

    public String getCancelledPatrolAlarm()
    {
        return cancelledPatrolAlarm;
    }

    /** The server's location interval in seconds: System property "poc.gpsInterval", default 30. */
    @Implementation
    protected int GetGpsInterval()
    {
        return Integer.getInteger("poc.gpsInterval", 30);
    }

    @Implementation
    protected void SetGps(float x, float y)
    {
        gps = new float[] {x, y};
    }

    /** The last SetGps as {latitude, longitude}, or null. */
    public float[] getGps()
    {
        return gps;
    }

    // Talk. StartPTT makes the account the talker (SetTalker, then StartRecord), unless it is in
    // no group (HandleStartPTT 3) or another member is talking (HandleStartPTT 4); RecordData keeps
    // what is recorded while it talks and hands it back as the compressed data, in FORMAT_PCM. After
    // EndPTT (StopRecord, SetTalker 0) the first other online member of the group talks back with
    // what was recorded: SetTalker, StartPlay, a PlayData of PLAY_LENGTH bytes every 100 ms (its
    // GetAudioData fills the buffer), StopPlay, SetTalker 0. The play thread is opened at Init.
    public static final int ERROR_CHANNEL_BUSY = 4;
    /** The stand-in encodes nothing: the "compressed" data it reports is the PCM itself. */
    public static final int FORMAT_PCM = 0;
    /** 100 ms of 8000 Hz 16-bit mono. */
    private static final int PLAY_LENGTH = 1600;
    private static final int TALK_BACK_DELAY = 500;
    private long talkerId;
    private static boolean recording;
    private static final ByteArrayOutputStream recorded = new ByteArrayOutputStream();
    private static byte[] playing = new byte[0];
    private static int playPosition;

    @Implementation
    protected int StartPTT()
    {
        final User talker = self;
        final int code = (state != STATE_ONLINE || findSelfGroup(activeGroupId) == null) ? ERROR_NOT_MEMBER
                : ((talkerId != 0) ? ERROR_CHANNEL_BUSY : 0);
        if (code == 0)
        {
            talkerId = talker.id;
            synchronized (recorded)
            {
                recorded.reset();
                recording = true;
            }
        }
        post(() -> {
            PocEngine.HandleStartPTT(code);
            if (code == 0)
            {
                PocEngine.SetTalker(talker.id, 0, talker.name, false);
                PocEngine.StartRecord();
            }
        });
        return (code == 0) ? 0 : -1;
    }

    @Implementation
    protected int EndPTT()
    {
        if (self == null || talkerId != self.id)
        {
            return -1;
        }
        talkerId = 0;
        synchronized (recorded)
        {
            recording = false;
        }
        final User member = onlineMember(findSelfGroup(activeGroupId));
        post(() -> {
            PocEngine.StopRecord();
            PocEngine.SetTalker(0, 0, null, false);
        });
        if (member != null)
        {
            handler.postDelayed(() -> talkBack(member), TALK_BACK_DELAY);
        }
        return 0;
    }

    private void talkBack(final User member)
    {
        synchronized (recorded)
        {
            if (state != STATE_ONLINE || talkerId != 0 || recorded.size() == 0)
            {
                return;
            }
            playing = recorded.toByteArray();
            playPosition = 0;
        }
        talkerId = member.id;
        PocEngine.SetTalker(member.id, 0, member.name, false);
        PocEngine.StartPlay();
        playNext(member);
    }

    private void playNext(final User member)
    {
        int length = Math.min(PLAY_LENGTH, playing.length - playPosition);
        if (length > 0)
        {
            PocEngine.NotifyPlayDataCompress(Arrays.copyOfRange(playing, playPosition, playPosition + length), FORMAT_PCM);
            PocEngine.PlayData(length);
            handler.postDelayed(() -> playNext(member), 100);
            return;
        }
        talkerId = 0;
        PocEngine.StopPlay();
        PocEngine.SetTalker(0, 0, null, false);
    }

    /** Called on the app's recording thread. */
    @Implementation
    protected static void RecordData(byte[] sourcedata, int size)
    {
        if (voiceCallPeerId != 0)
        {
            echoVoiceCall(sourcedata, size);
        }
        synchronized (recorded)
        {
            if (recording)
            {
                recorded.write(sourcedata, 0, size);
                PocEngine.NotifyRecordDataCompress(Arrays.copyOf(sourcedata, size), FORMAT_PCM);
            }
        }
    }

    /** Called from PlayData: the next bytes of the talk being played. */
    @Implementation
    protected static void GetAudioData(byte[] audiodata, int length)
    {
        int count = Math.min(length, playing.length - playPosition);
        System.arraycopy(playing, playPosition, audiodata, 0, count);
        playPosition += count;
    }

    /** The first member of the group, other than the account, who is online; null for none. */
    private User onlineMember(Group group)
    {
        for (User user : (group == null) ? new ArrayList<User>() : group.members)
        {
            if (user != self && user.online)
            {
                return user;
            }
        }
        return null;
    }

    /** An online user other than the account; null for none. */
    private User onlineUser(long id)
    {
        User user = findUser(id);
        return (user != null && user != self && user.online) ? user : null;
    }

    // Messages. The addressee (an online user, or the group's onlineMember) answers each with the
    // same content: SendUserMsgEx and SendGroupMsgEx are acknowledged by it (NotifyMsgAck) and
    // answered by NotifyMsg, SendChat by HandleSendChat 0 and NotifyChat, SendUserData and
    // SendGroupData by NotifyData. With no addressee nothing is answered and -1 is returned.
    private static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    @Implementation
    protected int SendUserMsgEx(final long nTo, final long nMsgID, final String pBuff)
    {
        final User to = onlineUser(nTo);
        if (to != null)
        {
            post(() -> {
                PocEngine.NotifyMsgAck(to.id, nMsgID, 0);
                PocEngine.NotifyMsg(pBuff, to.id, now());
            });
        }
        return (to == null) ? -1 : 0;
    }

    @Implementation
    protected int SendGroupMsgEx(final long nTo, final long nMsgID, final String pBuff)
    {
        final User member = onlineMember(findSelfGroup(nTo));
        if (member != null)
        {
            post(() -> {
                PocEngine.NotifyMsgAck(member.id, nMsgID, 0);
                PocEngine.NotifyMsg(pBuff, member.id, nTo, now());
            });
        }
        return (member == null) ? -1 : 0;
    }

    /** chatType 0 to a user, 1 to a group. */
    @Implementation
    protected int SendChat(final long to, final String msg, final int chatType, final int dataType)
    {
        final User from = (chatType == 1) ? onlineMember(findSelfGroup(to)) : onlineUser(to);
        if (from != null)
        {
            post(() -> {
                PocEngine.HandleSendChat(0);
                PocEngine.NotifyChat(chatType, (chatType == 1) ? to : 0, from.id, System.currentTimeMillis() / 1000, dataType, msg);
            });
        }
        return (from == null) ? -1 : 0;
    }

    @Implementation
    protected int SendGroupData(long nTo, final byte[] data)
    {
        final User member = onlineMember(findSelfGroup(nTo));
        if (member != null)
        {
            post(() -> PocEngine.NotifyData(data, member.id, now()));
        }
        return (member == null) ? -1 : 0;
    }

    // A temporary group (single call): InviteTmpGroup makes one of the account and the users, named
    // after the last user, and enters it; LeaveGroup leaves it for the group active before.
    private static final long TMP_GROUP_ID = 9000;
    private Group tmpGroup;
    private long groupBeforeTmp;

    @Implementation
    protected int InviteTmpGroup(long[] userIds)
    {
        if (state != STATE_ONLINE || tmpGroup != null)
        {
            return -1;
        }
        tmpGroup = new Group();
        tmpGroup.id = TMP_GROUP_ID;
        tmpGroup.members.add(self);
        for (long id : userIds)
        {
            User user = findUser(id);
            if (user != null)
            {
                tmpGroup.members.add(user);
            }
        }
        tmpGroup.name = tmpGroup.members.get(tmpGroup.members.size() - 1).name;
        selfGroups.add(tmpGroup);
        groupBeforeTmp = activeGroupId;
        activeGroupId = tmpGroup.id;
        post(() -> {
            PocEngine.HandleInviteTmpGroup(0);
            PocEngine.UpdateGroup();
        });
        return 0;
    }
}
