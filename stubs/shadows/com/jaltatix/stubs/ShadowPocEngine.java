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
 */
package com.jaltatix.stubs;

import android.os.Handler;
import android.os.Looper;

import com.jaltatix.PocEngine;
import com.jaltatix.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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

    // Values the app set: SetParam by section and key, and SetUrl.
    private final Map<String, String> params = new HashMap<String, String>();
    private String url;

    // Session state.
    private int state = STATE_OFFLINE;
    private User self;
    private final List<Group> selfGroups = new ArrayList<Group>();
    private long activeGroupId;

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

            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++)
            {
                f[i] = f[i].trim();
            }

            if (f[0].equals("user") && (f.length == 6))
            {
                User user = new User();
                user.account = f[1];
                user.password = f[2];
                user.id = Long.parseLong(f[3]);
                user.name = f[4];
                user.online = f[5].equals("1");
                users.put(user.account, user);
            }
            else if (f[0].equals("group") && (f.length == 4))
            {
                Group group = new Group();
                group.id = Long.parseLong(f[1]);
                group.name = f[2];
                for (String account : f[3].split(","))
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
    protected String GetPwd()
    {
        return params.get("Login/Password");
    }

    @Implementation
    protected int SetUrl(String url)
    {
        this.url = url;
        return 0;
    }

    @Implementation
    protected String GetUrl()
    {
        return url;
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
        else if (!user.password.equals(GetPwd()))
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
    }

    private void endSession()
    {
        state = STATE_OFFLINE;
        selfGroups.clear();
        activeGroupId = 0;
    }

    @Implementation
    protected int CancelLogin()
    {
        endSession();
        return 0;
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
        return 0;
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
}
