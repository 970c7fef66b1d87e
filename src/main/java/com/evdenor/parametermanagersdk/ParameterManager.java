/*
 * Gives an app a local front for a remote parameter service. It binds to one fixed service
 * component, turns the returned binder into an ICommonProcessor proxy, and then exposes a long run
 * of methods that each forward a single call to that proxy. The proxy field is the shared state:
 * it starts null, is set by the connection callback, and is read by every forwarding method. Most
 * of those methods swallow exceptions and fall back to false, 0 or null. Binding completes
 * asynchronously, so callers should pass a PmServiceConnection to bindService and wait for its
 * onServiceConnected before relying on results. When the service disconnects or its process dies,
 * the listener is told and a new bind is started; unbindService stops that cycle.
 */
package com.evdenor.parametermanagersdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.parameter.ICommonProcessor;

public class ParameterManager {
    /**
     * Used only by the binding messages; the forwarding methods print stack traces instead of
     * logging under this tag.
     */
    private final String TAG = "tester>>PMSdk";

    /**
     * Together with the class constant below, this names the service by explicit component, so the
     * bind goes to this one package and class rather than being resolved from an intent action.
     */
    private static final String PARAMETER_MANAGER_SERVICE_PACKAGE = "com.parameter";
    private static final String PARAMETER_MANAGER_SERVICE_CLASS = "com.parameter.service.CommonService";

    /**
     * Null until the first onServiceConnected and assigned nowhere else. After a disconnect the
     * forwarding methods keep calling the old proxy until a new connection replaces it, and they
     * rely on catching the failure that call raises.
     */
    private ICommonProcessor mCommonProcessor = null;

    /**
     * Used both to bind and to unbind, so the same context must still be usable when unbindService
     * runs.
     */
    private Context mContext;
    /**
     * May stay null if only the constructor is used; each callback checks for null before
     * notifying it.
     */
    private PmServiceConnection mPmServiceConnection = null;
    /**
     * True from onServiceConnected until a disconnect, a binder death or unbindService. Only
     * unbindService reads it; the forwarding methods test the proxy instead.
     */
    private boolean mbBound = false;

    public ParameterManager(Context context) {
        // The constructor does not bind, so nothing reaches the service until
        // bindService(connection) is called.
        mContext = context;
    }

    public void bindService(PmServiceConnection connection){
        // The listener is stored before binding so the connection callbacks already see it. A
        // second call replaces the listener and issues another bind request with the same
        // connection object.
        mPmServiceConnection = connection;
        bindService();
    }

    private void bindService() {
        Intent intent = new Intent();
        // An explicit ComponentName is required because the intent carries no action or data for
        // the system to resolve.
        intent.setComponent(new ComponentName(PARAMETER_MANAGER_SERVICE_PACKAGE, PARAMETER_MANAGER_SERVICE_CLASS));
        // BIND_AUTO_CREATE creates the service when it is not running. A false result is only
        // logged: no callback follows, mbBound stays false, and every wrapper keeps returning its
        // default.
        boolean result = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // Logging is the only outcome visible for a failed bind; the caller of the public
        // bindService gets no return value.
        Log.d(TAG, "bindService result: " + result);
    }

    public void unbindService() {
        // Only a connected instance unbinds, so repeated calls do nothing. The proxy and the
        // listener are kept, and the listener is not told; the death link goes, so a later death
        // of the service does not bind again.
        if(mbBound) {
            Log.d(TAG, "unbind service");
            // mbBound is set only in onServiceConnected, which also assigns the proxy, so a proxy
            // exists whenever this line runs.
            mCommonProcessor.asBinder().unlinkToDeath(mDeathRecipient, 0);
            mContext.unbindService(mServiceConnection);
            // Cleared here by hand because unbinding through the context does not deliver
            // onServiceDisconnected.
            mbBound = false;
        }
    }

    /*
     * rebind when the service process dies
     */
    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient(){
        // Runs on a binder thread, not the main thread that delivers the ServiceConnection
        // callbacks.
        @Override
        public void binderDied() {
            // Drops the link held on the dead binder; the next onServiceConnected links the
            // recipient to the new proxy.
            mCommonProcessor.asBinder().unlinkToDeath(mDeathRecipient, 0);
            // The flag is cleared before the listener runs, so a listener that calls unbindService
            // from inside its callback finds mbBound false and nothing happens.
            mbBound = false;
            if(mPmServiceConnection != null) {
                // The listener hears of the loss before the rebind starts, so it can stop issuing
                // calls while the proxy field still points at the dead binder.
                mPmServiceConnection.onServiceDisconnected();
            }
            // Uses the same mServiceConnection, so a successful rebind arrives through
            // onServiceConnected below and replaces the proxy there.
            bindService();
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // Connection callbacks are delivered on the main thread.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "service connected");
            // The flag is set before the listener is notified at the end of this method, so
            // unbindService works from inside that callback.
            mbBound = true;
            // asInterface returns the service's own object when it lives in the same process, and
            // otherwise a proxy that forwards each call over the binder.
            mCommonProcessor = ICommonProcessor.Stub.asInterface(service);

            try {
                // Links the death recipient so that a crash of the service process reaches
                // binderDied. If the binder is already dead, the RemoteException is printed and
                // the listener below is still told that it connected.
                mCommonProcessor.asBinder().linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if(mPmServiceConnection != null) {
                // Notified last, after the proxy and the death link are in place, so the listener
                // can call the forwarding methods straight from this callback.
                mPmServiceConnection.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "service disconnected");
            // This path leaves the death link on the old binder. If binderDied also fires for the
            // same loss, the listener hears two disconnects and bindService runs twice.
            mbBound = false;
            if(mPmServiceConnection != null) {
                mPmServiceConnection.onServiceDisconnected();
            }
            // Rebinds with the same connection object, as binderDied does.
            bindService();
        }
    };

    /*
     * LED flashing
     * function:
     *          int: which led control
     *          boolean: start or stop LED flashing
     */
    public boolean setLedFlashingMode(int which, boolean mode) {
        // The shape shared by the forwarding methods below: ret starts at a default and is
        // replaced only by a completed remote call. Any Exception, remote or runtime, is printed
        // and leaves the default in place, so false here means no proxy, a failed call, or a false
        // from the service.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                // which and mode go through unchecked; nothing on this side limits their range.
                ret = mCommonProcessor.setLedFlashingMode(which, mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * function: play sound
     */
    public void setPlaySound(int value) {
        // Returns nothing, so a caller cannot tell a skipped call (proxy still null) or a caught
        // failure from a delivered one.
        try {
            if(mCommonProcessor != null) {
                mCommonProcessor.setPlaySound(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * motor start: true ;  motor stop: false
     */
    public void setMotorState(boolean value) {
        try {
            // value is passed unchanged, and as with setPlaySound nothing reports whether it
            // arrived.
            if(mCommonProcessor != null) {
                mCommonProcessor.setMotorState(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * @return : battery status
     */
    public int getBatteryStatus() {
        // 0 is both the fallback and a value the service could return, so a 0 does not prove that
        // the service was reached.
        int ret = 0;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getBatteryStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : big battery state
     */
    public boolean getBigBatteryState() {
        // false comes back both when the service reports false and when no proxy exists or the
        // call throws.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getBigBatteryState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : battery capacity
     */
    public int getBatteryCapacity() {
        // Before onServiceConnected this returns 0 without making any remote call.
        int ret = 0;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getBatteryCapacity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : external storage status
     */
    public int getExternalStorageState() {
        // The default is 0, as in the other int getters.
        int ret = 0;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getExternalStorageState();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : usb mode adb enable state
     */
    public boolean isUsbModeAdbEnable() {
        // Nothing is cached on this side; each call asks the service, or yields false when no
        // proxy exists.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.isUsbModeAdbEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param enable
     * function: set usb mode adb enable
     */
    public boolean setUsbModeAdbEnable(boolean enable) {
        // The boolean is the service's answer; false may also mean the call was never made.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setUsbModeAdbEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param path: update package path
     * function: update system from a local package
     */
    public boolean localUpdateSystem(String path) {
        // path is forwarded as given, including null, with no local check that it names a file.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.localUpdateSystem(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param enable
     * function: set silent enable
     */
    public void enableSlient(boolean enable) {
        // A void wrapper, like setPlaySound: a missing proxy and a caught exception both end
        // silently.
        try {
            if(mCommonProcessor != null) {
                mCommonProcessor.enableSlient(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * @param config: args
     * function: write configure data to device
     */
    public int writeProgramming(String config) {
        // Returns the service's int, or 0 when there is no proxy or the call fails, so a caller
        // reading 0 as a result code cannot separate these cases.
        int ret = 0;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.writeProgramming(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param path: config file path
     * function: read configure data from configure file, write configure data to device
     */
    public int readProgramming(String path) {
        // Same fallback as writeProgramming: 0 for no proxy or a caught exception.
        int ret = 0;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.readProgramming(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : configure version
     */
    public String getConfigVersion() {
        // String getters start at null, so null means no proxy, a failed call, or a null returned
        // by the service.
        String ret = null;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getConfigVersion();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param userName
     * function: set user name
     */
    public boolean setUserName(String userName) {
        // userName goes straight to the service, with no length or null check on this side.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setUserName(userName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : user name
     */
    public String getUserName() {
        // Returns null before the first connection and after any caught failure.
        String ret = null;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getUserName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param unitName
     * function: set unit name
     */
    public boolean setUnitName(String unitName) {
        // Same setter shape as setUserName; unitName is not inspected here.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setUnitName(unitName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : unit name
     */
    public String getUnitName() {
        // A fresh remote call on every use; no value is kept by this class.
        String ret = null;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getUnitName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param userNumber
     * function: set user number
     */
    public boolean setUserNumber(String userNumber) {
        // userNumber is sent as a String, so any format rule is applied only by the service.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setUserNumber(userNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : user number
     */
    public String getUserNumber() {
        // null doubles as the value for not connected.
        String ret = null;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getUserNumber();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param userPosition
     * function: set user position
     */
    public boolean setUserPosition(String userPosition) {
        // Forwards userPosition unchanged and returns the service's boolean, or false.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setUserPosition(userPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : user position
     */
    public String getUserPosition() {
        // Same null fallback as the other String getters.
        String ret = null;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getUserPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param userLevel
     * function: set user level
     */
    public boolean setUserLevel(String userLevel) {
        // userLevel is a String here even though the name suggests a level; it is passed
        // unconverted.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setUserLevel(userLevel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : user level
     */
    public String getUserLevel() {
        // Returns whatever String the service gives, or null on no proxy or failure.
        String ret = null;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getUserLevel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param unitNumber
     * function: set unit number
     */
    public boolean setUnitNumber(String unitNumber) {
        // unitNumber is forwarded as is; a false result does not say which case caused it.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setUnitNumber(unitNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : unit number
     */
    public String getUnitNumber() {
        // null before onServiceConnected, otherwise the service's reply.
        String ret = null;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getUnitNumber();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @param index
     * @param key
     * function: set user key
     */
    public boolean setUserLoginKey(int index, String key) {
        // Both index and key are forwarded without a bounds check, unlike the saved Wi-Fi methods
        // further down, which refuse an index of 5 or more.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setUserLoginKey(index, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : user key
     */
    public String getUserLoginKey(int index) {
        // index reaches the service unchecked; null comes back when there is no proxy.
        String ret = null;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getUserLoginKey(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param value
     * function: set video encoder
     */
    public boolean setVideoEncoder(int value) {
        // value is passed through and the service's boolean returned.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setVideoEncoder(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : get video encoder
     */
    public int getVideoEncoder() {
        // The fallback 0 cannot be told apart from a service reply of 0.
        int ret = 0;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getVideoEncoder();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param length, width
     * function: set video resolution : length, width
     */
    public boolean setVideoResolution(int length, int width) {
        // The two ints go through in the order length, width, matching the order of the
        // parameters.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setVideoResolution(length, width);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : video resolution (length, width)
     */
    public int[] getVideoResolution() {
        // The service's array is returned directly rather than through a local, so the only
        // fallback is the null at the end; callers must check for null before indexing.
        try {
            if(mCommonProcessor != null) {
                return mCommonProcessor.getVideoResolution();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no proxy exists or the call threw.
        return null;
    }

    /*
     * @param index
     * function: set video resolution index
     */
    public boolean setVideoResolutionIndex(int index) {
        // Sets by index instead of by the two dimensions; this class does not relate the index to
        // setVideoResolution.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setVideoResolutionIndex(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : video resolution index
     */
    public int getVideoResolutionIndex() {
        // Named index rather than ret, but it follows the same default-then-replace rule.
        int index = 0;
        try {
            if(mCommonProcessor != null) {
                index = mCommonProcessor.getVideoResolutionIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }


    /*
     * @param fps
     * function: set video fps
     */
    public boolean setVideoFps(int fps) {
        // fps is forwarded without a range check.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setVideoFps(fps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : video fps
     */
    public int getVideoFps() {
        // 0 is returned while unbound.
        int fps = 0;
        try {
            if(mCommonProcessor != null) {
                fps = mCommonProcessor.getVideoFps();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fps;
    }

    /*
     * @param time
     * function: set video split time
     */
    public boolean setSplitTime(int time) {
        // time goes through unchanged; units are whatever the service expects.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setSplitTime(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : video split time
     */
    public int getSplitTime() {
        // The fallback 0 and a reply of 0 look the same to the caller.
        int time = 0;
        try {
            if(mCommonProcessor != null) {
                time = mCommonProcessor.getSplitTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /*
     * @param index
     * function: set video split time index
     */
    public boolean setSplitTimeIndex(int index) {
        // An index-based setter alongside setSplitTime; the two are forwarded independently.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setSplitTimeIndex(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : video split time index
     */
    public int getSplitTimeIndex() {
        // Same pattern, returning 0 by default.
        int index = 0;
        try {
            if(mCommonProcessor != null) {
                index = mCommonProcessor.getSplitTimeIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
		
	}
	
    /*
     * @param enable
     * function: set Pre Record ui show and auto record enable
     */
    public boolean setPre2PostRecShowUiEnable(boolean enable) {
        // A single boolean is forwarded; false covers both a refusal and no connection.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setPre2PostRecShowUiEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : Pre Record ui show and auto record enable
     */
    public boolean getPre2PostRecShowUiEnable() {
        // Reads the service's current value on each call.
        boolean enable = false;
        try {
            if(mCommonProcessor != null) {
                enable = mCommonProcessor.getPre2PostRecShowUiEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    /*
     * @param time
     * function: set pre record time value
     */
    public boolean setPreRecordTime(int time) {
        // time is an int forwarded as is.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setPreRecordTime(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : pre record time
     */
    public int getPreRecordTime() {
        // Returns 0 until connected.
        int time = 0;
        try {
            if(mCommonProcessor != null) {
                time = mCommonProcessor.getPreRecordTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /*
     * @param index
     * function: set pre record time index
     */
    public boolean setPreRecordTimeIndex(int index) {
        // Index form of the pre-record setter; no local mapping to setPreRecordTime.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setPreRecordTimeIndex(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : pre record time index
     */
    public int getPreRecordTimeIndex() {
        // 0 fallback, as in getSplitTimeIndex.
        int index = 0;
        try {
            if(mCommonProcessor != null) {
                index = mCommonProcessor.getPreRecordTimeIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }


    /*
     * @param time
     * function: set post record time value
     */
    public boolean setPostRecordTime(int time) {
        // Mirrors setPreRecordTime for the post-record value.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setPostRecordTime(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : post record time
     */
    public int getPostRecordTime() {
        // The default 0 when no proxy is present.
        int time = 0;
        try {
            if(mCommonProcessor != null) {
                time = mCommonProcessor.getPostRecordTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /*
     * @param index
     * function: set post record time index
     */
    public boolean setPostRecordTimeIndex(int index) {
        // Index form, forwarded like the others.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setPostRecordTimeIndex(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : post record time index
     */
    public int getPostRecordTimeIndex() {
        // Returns 0 when the call cannot be made.
        int index = 0;
        try {
            if(mCommonProcessor != null) {
                index = mCommonProcessor.getPostRecordTimeIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /*
     * @param value
     * function: set video quality
     */
    public boolean setVideoQuality(int value) {
        // value is passed unchecked to the service.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setVideoQuality(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : video quality
     */
    public int getVideoQuality() {
        // The service's int, or 0.
        int value = 0;
        try {
            if(mCommonProcessor != null) {
                value = mCommonProcessor.getVideoQuality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /*
     * @param enable
     * function: set custom water mark enable
     */
    public boolean setCustomWaterMarkEnable(boolean enable) {
        // One of several watermark switches; each is a separate remote call, and this class does
        // not combine them.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setCustomWaterMarkEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : custom water mark enable
     */
    public boolean isCustomWaterMarkEnable() {
        // false when unbound, otherwise the service's flag.
        boolean enable = false;
        try {
            if(mCommonProcessor != null) {
                enable = mCommonProcessor.isCustomWaterMarkEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    /*
     * @param enable
     * function: set date time water mark enable
     */
    public boolean setDateTimeWaterMarkEnable(boolean enable) {
        // Forwarded independently of the other watermark switches.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setDateTimeWaterMarkEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : date time water mark enable
     */
    public boolean isDateTimeWaterMarkEnable() {
        // Same fallback as isCustomWaterMarkEnable.
        boolean enable = false;
        try {
            if(mCommonProcessor != null) {
                enable = mCommonProcessor.isDateTimeWaterMarkEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    /*
     * @param enable
     * function: set product id water mark enable
     */
    public boolean setProductIdWaterMarkEnable(boolean enable) {
        // enable goes straight through; the result is the service's boolean or false.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setProductIdWaterMarkEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : product id water mark enable
     */
    public boolean isProductIdWaterMarkEnable() {
        // Asks the service on each call.
        boolean enable = false;
        try {
            if(mCommonProcessor != null) {
                enable = mCommonProcessor.isProductIdWaterMarkEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    /*
     * @param enable
     * function: set user id water mark enable
     */
    public boolean setUserIdWaterMarkEnable(boolean enable) {
        // Another independent watermark switch.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setUserIdWaterMarkEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : user id water mark enable
     */
    public boolean isUserIdWaterMarkEnable() {
        // false before connection or on failure.
        boolean enable = false;
        try {
            if(mCommonProcessor != null) {
                enable = mCommonProcessor.isUserIdWaterMarkEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    /*
     * @param enable
     * function: set gps water mark enable
     */
    public boolean setGpsWaterMarkEnable(boolean enable) {
        // Forwarded without touching the other watermark settings.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setGpsWaterMarkEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : gps water mark enable
     */
    public boolean isGpsWaterMarkEnable() {
        // Same shape as the other watermark getters.
        boolean enable = false;
        try {
            if(mCommonProcessor != null) {
                enable = mCommonProcessor.isGpsWaterMarkEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }

    /*
     * @param value
     * function: set water mark value
     */
    public boolean setWaterMark(int value) {
        // An int value, separate from the per-field boolean switches above; this class does not
        // derive one from the other.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setWaterMark(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : water mark value
     */
    public int getWaterMark() {
        // Returns 0 if the service cannot be reached.
        int ret = 0;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getWaterMark();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param customWaterMark
     * function: set custom sub water mark
     */
    public boolean setCustomWaterMark(String customWaterMark) {
        // The String is forwarded as given, null included.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setCustomWaterMark(customWaterMark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : custom water mark string
     */
    public String getCustomWaterMark() {
        // null covers both no connection and a null reply.
        String customWaterMark = null;
        try {
            if(mCommonProcessor != null) {
                customWaterMark = mCommonProcessor.getCustomWaterMark();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customWaterMark;
    }

    /*
     * @param length, width
     * function: set photo resolution : length, width
     */
    public boolean setPhotoResolution(int length, int width) {
        // Same two-int shape as setVideoResolution: length first, width second.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setPhotoResolution(length, width);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : photo resolution (length, width)
     */
    public int[] getPhotoResolution() {
        // Returns the array from the service directly, or null; check before indexing.
        try {
            if(mCommonProcessor != null) {
                return mCommonProcessor.getPhotoResolution();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * @param index
     * function: set photo resolution index
     */
    public boolean setPhotoResolutionIndex(int index) {
        // Index form of the photo resolution setter, forwarded separately.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setPhotoResolutionIndex(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : photo resolution index
     */
    public int getPhotoResolutionIndex() {
        // 0 is returned while unbound.
        int index = 0;
        try {
            if(mCommonProcessor != null) {
                index = mCommonProcessor.getPhotoResolutionIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /*
     * @param value : photo quality
     * function: set photo quality
     */
    public boolean setPhotoQuality(int value) {
        // value goes to the service unchanged.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setPhotoQuality(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : photo quality
     */
    public int getPhotoQuality() {
        // The service's int, or 0.
        int value = 0;
        try {
            if(mCommonProcessor != null) {
                value = mCommonProcessor.getPhotoQuality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /*
     * @param enable
     * function: set loop record enable
     */
    public boolean setLoopRecordEnable(boolean enable) {
        // A boolean switch forwarded as is.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setLoopRecordEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : loop record enable
     */
    public boolean isLoopRecordEnable() {
        // false when the proxy is null or the call throws.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.isLoopRecordEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param map : key map
     * function: set media playback key map
     */
    public boolean setMediaPlayBackKey(String map) {
        // map is a single String; any format inside it is left to the service to parse.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMediaPlayBackKey(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : key map
     */
    public String getMediaPlayBackKey() {
        // Returns the String the service holds, or null.
        String map = null;
        try {
            if(mCommonProcessor != null) {
                map = mCommonProcessor.getMediaPlayBackKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /*
     * @param enable
     * function: set auto record enable
     */
    public boolean setAutoRecordEnable(boolean enable) {
        // Forwarded independently of setLoopRecordEnable and setPre2PostRecShowUiEnable.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setAutoRecordEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : auto record enable
     */
    public boolean isAutoRecordEnable() {
        // Same false fallback.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.isAutoRecordEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param enable
     * function: set encryption enable
     */
    public boolean setEncryptionEnable(boolean enable) {
        // Only the flag is sent; this class does no encryption itself.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setEncryptionEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : encryption enable
     */
    public boolean isEncryptionEnable() {
        // false while unbound.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.isEncryptionEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param enable
     * function: set media file save
     */
    public boolean setMediaFileSaved(boolean enable) {
        // enable goes through and the service's boolean comes back, or false.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMediaFileSaved(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : media file save state
     */
    public boolean isMediaFileSaved() {
        // Asks the service each time.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.isMediaFileSaved();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param path
     * function: set unsaved file path
     */
    public boolean setUnsavedFilePath(String path) {
        // path is forwarded without a local existence check.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setUnsavedFilePath(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : unsaved file path
     */
    public String getUnsavedFilePath() {
        // null when the service cannot be asked.
        String path = null;
        try {
            if(mCommonProcessor != null) {
                path = mCommonProcessor.getUnsavedFilePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /*
     * @param pocType : poc type
     * function: set poc type
     */
    public boolean setPocType(int pocType) {
        // pocType is an int passed unchanged.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setPocType(pocType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : poc type
     */
    public int getPocType() {
        // 0 doubles as the not-connected value.
        int pocType = 0;
        try {
            if(mCommonProcessor != null) {
                pocType = mCommonProcessor.getPocType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pocType;
    }

    /*
     * @param ip
     * function: set smart eye server ip
     */
    public boolean setSmartEyeServerIp(String ip) {
        // ip is a String; no address parsing happens here.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setSmartEyeServerIp(ip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : smart eye server ip
     */
    public String getSmartEyeServerIp() {
        // Returns the service's String or null.
        String ip = null;
        try {
            if(mCommonProcessor != null) {
                ip = mCommonProcessor.getSmartEyeServerIp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /*
     * @param port
     * function: set smart eye server port
     */
    public boolean setSmartEyeServerPort(String port) {
        // port is taken as a String, not an int, and forwarded unparsed.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setSmartEyeServerPort(port);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : smart eye server port
     */
    public String getSmartEyeServerPort() {
        // Also a String; callers must parse it themselves if they need a number.
        String port = null;
        try {
            if(mCommonProcessor != null) {
                port = mCommonProcessor.getSmartEyeServerPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return port;
    }

    /*
     * @param username
     * function: set mptt user name
     */
    public boolean setMpttUserName(String username) {
        // username is forwarded as given.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMpttUserName(username);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt user name
     */
    public String getMpttUserName() {
        // null while unbound.
        String username = null;
        try {
            if(mCommonProcessor != null) {
                username = mCommonProcessor.getMpttUserName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return username;
    }

    /*
     * @param key
     * function: set mptt user key
     */
    public boolean setMpttUserKey(String key) {
        // key is passed through as a plain String argument to the remote call.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMpttUserKey(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt user key
     */
    public String getMpttUserKey() {
        // Returns whatever the service provides, or null.
        String key = null;
        try {
            if(mCommonProcessor != null) {
                key = mCommonProcessor.getMpttUserKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /*
     * @param ip
     * function: set mptt server ip
     */
    public boolean setMpttServerIP(String ip) {
        // ip is not validated on this side.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMpttServerIP(ip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt server ip
     */
    public String getMpttServerIP() {
        // null fallback, as for the other server address getters.
        String ip = null;
        try {
            if(mCommonProcessor != null) {
                ip = mCommonProcessor.getMpttServerIP();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ip;
    }

    /*
     * @param port
     * function: set mptt port
     */
    public boolean setMpttPort(String port) {
        // port is a String here, as with setSmartEyeServerPort.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMpttPort(port);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt port
     */
    public String getMpttPort() {
        // Returned as a String or null.
        String port = null;
        try {
            if(mCommonProcessor != null) {
                port = mCommonProcessor.getMpttPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return port;
    }

    /*
     * @param domainname
     * function: set mptt domain name
     */
    public boolean setMpttDomainName(String domainname) {
        // domainname is forwarded unchanged.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMpttDomainName(domainname);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt domain name
     */
    public String getMpttDomainName() {
        // null when no proxy exists or the call fails.
        String domainname = null;
        try {
            if(mCommonProcessor != null) {
                domainname = mCommonProcessor.getMpttDomainName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domainname;
    }

    /*
     * @param length, width
     * function: set real time video resolution : length, width
     */
    public boolean setRealTimeVideoResolution(int length, int width) {
        // The third two-int resolution setter; it is forwarded separately from the video and photo
        // ones.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setRealTimeVideoResolution(length, width);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : real time video resolution (length, width)
     */
    public int[] getRealTimeVideoResolution() {
        // The array comes back directly from the service, or null when unbound or on failure.
        try {
            if(mCommonProcessor != null) {
                return mCommonProcessor.getRealTimeVideoResolution();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * @param priority
     * function: set mptt emergency call priority
     */
    public boolean setMpttEmergencyCallPriority(int priority) {
        // priority is an int forwarded without bounds.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMpttEmergencyCallPriority(priority);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt emergency call priority
     */
    public int getMpttEmergencyCallPriority() {
        // 0 fallback.
        int priority = 0;
        try {
            if(mCommonProcessor != null) {
                priority = mCommonProcessor.getMpttEmergencyCallPriority();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return priority;
    }

    /*
     * @param mode
     * function: set mptt foaoroacsu mode
     */
    public boolean setMpttFoaoroacsuMode(int mode) {
        // mode is forwarded as given.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMpttFoaoroacsuMode(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt foaoroacsu mode
     */
    public int getMpttFoaoroacsuMode() {
        // 0 while unbound.
        int mode = 0;
        try {
            if(mCommonProcessor != null) {
                mode = mCommonProcessor.getMpttFoaoroacsuMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode;
    }

    /*
     * @param number
     * function: set mptt emergency number
     */
    public boolean setMpttEmergencyNumber(String number) {
        // number is a String, so leading zeros or symbols reach the service intact.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMpttEmergencyNumber(number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt emergency number
     */
    public String getMpttEmergencyNumber() {
        // null when the service is not reachable.
        String number = null;
        try {
            if(mCommonProcessor != null) {
                number = mCommonProcessor.getMpttEmergencyNumber();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return number;
    }

    /*
     * @param groupnumber
     * function: set mptt emergency group number
     */
    public boolean setMpttEmergencyGroupNumber(String groupnumber) {
        // groupnumber is forwarded as a String.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMpttEmergencyGroupNumber(groupnumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt emergency group number
     */
    public String getMpttEmergencyGroupNumber() {
        // Same null fallback.
        String groupnumber = null;
        try {
            if(mCommonProcessor != null) {
                groupnumber = mCommonProcessor.getMpttEmergencyGroupNumber();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupnumber;
    }

    /*
     * @param enable
     * function: set mptt short mesg prompt enable
     */
    public boolean setMpttShortMsgPromptEnable(boolean enable) {
        // A boolean switch forwarded unchanged.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMpttShortMsgPromptEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt short mesg prompt enable
     */
    public boolean isMpttShortMsgPromptEnable() {
        // false before connection.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.isMpttShortMsgPromptEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param value
     * function: set mptt short mesg icon prompt mode
     */
    public boolean setmpttShortMsgIconPrompt(int value) {
        // The lowercase m in the name is matched by the proxy method it calls; value goes through
        // unchanged.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setmpttShortMsgIconPrompt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt short mesg icon prompt mode
     */
    public int getmpttShortMsgIconPrompt() {
        // Returns the service's int or 0.
        int value = 0;
        try {
            if(mCommonProcessor != null) {
                value = mCommonProcessor.getmpttShortMsgIconPrompt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /*
     * @param value
     * function: set mptt short mesg other prompt mode
     */
    public boolean setmpttShortMsgOtherPrompt(int value) {
        // Paired with setmpttShortMsgIconPrompt but forwarded as a separate call.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setmpttShortMsgOtherPrompt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt short mesg other prompt mode
     */
    public int getmpttShortMsgOtherPrompt() {
        // 0 fallback.
        int value = 0;
        try {
            if(mCommonProcessor != null) {
                value = mCommonProcessor.getmpttShortMsgOtherPrompt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /*
     * @param value
     * function: set mptt login mode
     */
    public boolean setMpttLoginMode(int value) {
        // value is passed through.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMpttLoginMode(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt login mode
     */
    public int getMpttLoginMode() {
        // Returns 0 when unbound.
        int value = 0;
        try {
            if(mCommonProcessor != null) {
                value = mCommonProcessor.getMpttLoginMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /*
     * @param enable
     * function: set mptt audio record enable
     */
    public boolean setMpttAudioRecordEnable(boolean enable) {
        // Forwarded as a boolean.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMpttAudioRecordEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : mptt audio record enable
     */
    public boolean isMpttAudioRecordEnable() {
        // false while unbound.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.isMpttAudioRecordEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param enable
     * function: set boot key enable
     */
    public boolean setBootKeyEnable(boolean enable) {
        // Only the enable flag is sent here; setBootKey sets the key itself separately.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setBootKeyEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : boot key enable
     */
    public boolean isBootKeyEnable() {
        // false fallback.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.isBootKeyEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param bootkey
     * function: set boot key
     */
    public boolean setBootKey(String bootkey) {
        // bootkey is forwarded as a plain String.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setBootKey(bootkey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : boot key
     */
    public String getBootKey() {
        // Returns the service's String or null.
        String bootkey = null;
        try {
            if(mCommonProcessor != null) {
                bootkey = mCommonProcessor.getBootKey();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bootkey;
    }

    /*
     * @param status
     * function: set night vision status
     */
    public boolean setNightVisionStatus(int status) {
        // status is an int forwarded unchanged.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setNightVisionStatus(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : night vision status
     */
    public int getNightVisionStatus() {
        // 0 while unbound.
        int status = 0;
        try {
            if(mCommonProcessor != null) {
                status = mCommonProcessor.getNightVisionStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /*
     * @param status
     * function: set ir sensitive status
     */
    public boolean setIrSensitive(int status) {
        // status goes through without a range check.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setIrSensitive(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : ir sensitive status
     */
    public int getIrSensitive() {
        // Returns 0 when the service cannot be asked.
        int status = 0;
        try {
            if(mCommonProcessor != null) {
                status = mCommonProcessor.getIrSensitive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }


    /*
     * @param status
     * function: set G sensor sensitive status
     */
    public boolean setGsensorSensitive(int status) {
        // Same int setter shape as setIrSensitive.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setGsensorSensitive(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : G sensor sensitive status
     */
    public int getGsensorSensitive() {
        // 0 fallback.
        int status = 0;
        try {
            if(mCommonProcessor != null) {
                status = mCommonProcessor.getGsensorSensitive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /*
     * @param enable
     * function: set silent mode enable
     */
    public boolean setSilentModeEnable(boolean enable) {
        // Returns a boolean, unlike the void enableSlient above; the two are separate remote
        // calls.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setSilentModeEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : silent mode enable
     */
    public boolean isSilentModeEnable() {
        // false when the proxy is null.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.isSilentModeEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param value
     * function: save original sys current volume
     */
    public boolean saveCurrentVolume(int value) {
        // The int is only handed to the service; this class does not read or change any system
        // volume itself.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.saveCurrentVolume(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : original sys current volume
     */
    public int getOriginalVolume() {
        // Returns what the service stored, or 0 if it cannot be reached.
        int value = 0;
        try {
            if(mCommonProcessor != null) {
                value = mCommonProcessor.getOriginalVolume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /*
     * @param value
     * function: save original sys current lcd brightness
     */
    public boolean saveCurrentLcdBrightness(int value) {
        // Same save shape as saveCurrentVolume.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.saveCurrentLcdBrightness(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : original sys current lcd brightness
     */
    public int getOriginalLcdBrightness() {
        // 0 fallback, indistinguishable from a stored 0.
        int value = 0;
        try {
            if(mCommonProcessor != null) {
                value = mCommonProcessor.getOriginalLcdBrightness();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /*
     * @param enable
     * function: save original sys current screen brightness auto mode
     */
    public boolean saveCurrentScreenBrightnessAutoMode(boolean enable) {
        // A boolean saved through the service.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.saveCurrentScreenBrightnessAutoMode(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : original sys current screen brightness auto mode
     */
    public boolean getOriginalScreenBrightnessAutoMode() {
        // false when the service cannot be asked.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getOriginalScreenBrightnessAutoMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
    * @param mode
    * function: set auto brightness adjust mode
    */
    public boolean setAutoBrightnessAdj(boolean mode) {
        // mode is a boolean despite its name, and is forwarded as is.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setAutoBrightnessAdj(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : auto brightness adjust mode
     */
    public boolean getAutoBrightnessAdj() {
        // The service's flag, or false.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getAutoBrightnessAdj();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param type
     * function: set power line anti flicker type
     */
    public boolean setAntiFlicker(int type) {
        // type is an int passed unchanged.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setAntiFlicker(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : power line anti flicker type
     */
    public int getAntiFlicker() {
        // 0 while unbound.
        int type = 0;
        try {
            if(mCommonProcessor != null) {
                type = mCommonProcessor.getAntiFlicker();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /*
   * @param enable
   * function: set wlan show ui enable
   */
    public boolean setWlanShowUiEnable(boolean enable) {
        // One of several show-UI switches; each is its own remote call.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setWlanShowUiEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : wlan show ui enable
     */
    public boolean getWlanShowUiEnable() {
        // false fallback.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getWlanShowUiEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
    * @param enable
    * function: set hotspot show ui enable
    */
    public boolean setHotspotShowUiEnable(boolean enable) {
        // Forwarded independently of the Wi-Fi and Bluetooth switches.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setHotspotShowUiEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : hotspot show ui enable
     */
    public boolean getHotspotShowUiEnable() {
        // Same false default.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getHotspotShowUiEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
    * @param enable
    * function: set bt show ui enable
    */
    public boolean setBtShowUiEnable(boolean enable) {
        // enable goes through unchanged.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setBtShowUiEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : bt show ui enable
     */
    public boolean getBtShowUiEnable() {
        // false when unbound.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getBtShowUiEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param index, ssid
     * function: set saved Wi-Fi ssid  (index < 5)
     */
    public boolean setSavedWiFiSsid(int index, String ssid) {
        // ret is still false when the index check below returns early.
        boolean ret = false;
        // Indexes of 5 and above are refused here before any proxy check, so setSavedWiFiSsid(5,
        // "x") never reaches the service; 0 to 4, and negative values, pass this check and are
        // forwarded.
        if(index >= 5){
            return ret;
        }

        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setSavedWiFiSsid(index, ssid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : saved Wi-Fi ssid  (index < 5)
     */
    public String getSavedWiFiSsid(int index) {
        // ssid stays null when the early return below is taken.
        String ssid = null;
        // The same limit as in setSavedWiFiSsid: getSavedWiFiSsid(5) returns null at once, while
        // getSavedWiFiSsid(-1) is still sent to the service.
        if(index >= 5){
            return ssid;
        }

        try {
            if(mCommonProcessor != null) {
                ssid = mCommonProcessor.getSavedWiFiSsid(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssid;
    }

    /*
     * @param index, key
     * function: set saved Wi-Fi key  (index < 5)
     */
    public boolean setSavedWiFiKey(int index, String key) {
        // false is also the answer for a rejected index.
        boolean ret = false;
        // Refuses index 5 and above before touching the proxy; the key argument is not checked.
        if(index >= 5){
            return ret;
        }

        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setSavedWiFiKey(index, key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : saved Wi-Fi key (index < 5)
     */
    public String getSavedWiFiKey(int index) {
        // null is returned both for a refused index and for no connection.
        String key = null;
        // Same index limit as the other saved Wi-Fi methods; an index of 4 is the largest one
        // sent.
        if(index >= 5){
            return key;
        }

        try {
            if(mCommonProcessor != null) {
                key = mCommonProcessor.getSavedWiFiKey(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /*
     * @param apnid
     * function: save original sys current apn id
     */
    public boolean saveCurrentApnId(String apnid) {
        // apnid is a String forwarded unchanged.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.saveCurrentApnId(apnid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : original sys current apn id
     */
    public String getOriginalApnId() {
        // Returns the service's String, or null.
        String id = null;
        try {
            if(mCommonProcessor != null) {
                id = mCommonProcessor.getOriginalApnId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /*
     * @param key, function
     * function: set key event function
     */
    public boolean setKeyEventFunction(int key, int function) {
        // Both ints are forwarded in the order key, function.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setKeyEventFunction(key, function);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param key
     * function: get key event function value
     */
    public int getKeyEventFunction(int key) {
        // Only key is sent; 0 is returned when unbound, which a caller cannot tell apart from a
        // function value of 0.
        int func = 0;
        try {
            if(mCommonProcessor != null) {
                func = mCommonProcessor.getKeyEventFunction(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return func;
    }


    /*
    * @return : Productid
    * function: get Productid
    */
    public String getProductID() {
        // A read-only getter; this class has no matching setter.
        String productid = null;
        try {
            if(mCommonProcessor != null) {
                productid = mCommonProcessor.getProductID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productid;
    }

    /*
    * @return : Product model code
    * function: get Product Model Code
    */
    public String getProductModelCode() {
        // null while unbound.
        String modelCode = null;
        try {
            if(mCommonProcessor != null) {
                modelCode = mCommonProcessor.getProductModelCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelCode;
    }

    /*
    * @return : Product serial number
    * function: get Product Serial number
    */
    public String getProductSerial() {
        // Same null fallback as the other product getters.
        String serial = null;
        try {
            if(mCommonProcessor != null) {
                serial = mCommonProcessor.getProductSerial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }



    /*
* @return : Dev Serial
* function: get Dev Serial
*/
    public String getDevSerial(){
        // Read-only and forwarded like getProductSerial, through a separate remote method.
        String serial = null;
        try {
            if(mCommonProcessor != null) {
                serial = mCommonProcessor.getDevSerial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }


    /*
* @return : Dev model number
* function: get Dev model number
*/
    public String getDevModelNumber(){

        // null when the service cannot be asked.
        String modelNumber = null;
        try {
            if(mCommonProcessor != null) {
                modelNumber = mCommonProcessor.getDevModelNumber();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelNumber;
    }



    /*
* @return : Dev name
* function: get Dev name
*/
    public String getDevName(){

        // Returns the service's String or null.
        String name = null;
        try {
            if(mCommonProcessor != null) {
                name = mCommonProcessor.getDevName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }



    /*
* @return : Dev salse area
* function: get Dev salse area
*/

    public int getDevSalseArea(){
        // An int getter; 0 is the fallback.
        int salesArea = 0;
        try {
            if(mCommonProcessor != null) {
                salesArea = mCommonProcessor.getDevSalseArea();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return salesArea;
    }



    /*
     * @return : Dev customer code
     * function: get dev customer code
     */
    public int getDevCustomerCode(){
        // 0 when unbound.
        int customerCode = 0;
        try {
            if(mCommonProcessor != null) {
                customerCode = mCommonProcessor.getDevCustomerCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customerCode;
    }


    /*
* @return : IMEI
* function: get IMEI
*/
    public String getDevIMEI(){

        // A String from the service, or null.
        String devIMEI = null;
        try {
            if(mCommonProcessor != null) {
                devIMEI = mCommonProcessor.getDevIMEI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devIMEI;
    }



    /*
* @return : Meid
* function: get Meid
*/
    public String getDevMeid() {
        // Same null fallback.
        String devMeid = null;
        try {
            if(mCommonProcessor != null) {
                devMeid = mCommonProcessor.getDevMeid();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devMeid;
    }



    /*
* @return : BusinessId
* function: get BusinessId
*/
    public String getDevBusinessId() {
        // Returns null before connection.
        String devBusinessId = null;
        try {
            if(mCommonProcessor != null) {
                devBusinessId = mCommonProcessor.getDevBusinessId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devBusinessId;
    }


    /*
     * @param enable
     * function: set mdm show ui enable
     */
    public boolean setMdmShowUiEnable(boolean enable){
        // A show-UI switch forwarded like the others.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMdmShowUiEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }



    /*
     * @return : mdm show ui enable
     */
    public boolean getMdmShowUiEnable(){
        // false when the proxy is null.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getMdmShowUiEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @param ip
     * function: set mdm server ip
     */
    public boolean setMdmServerIp(String ip){
        // ip is not validated here.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMdmServerIp(ip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : mdm server ip
     */
    public String getMdmServerIp(){
        // null fallback.
        String mdmServerIp = null;
        try {
            if(mCommonProcessor != null) {
                mdmServerIp = mCommonProcessor.getMdmServerIp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mdmServerIp;
    }


    /*
     * @param port
     * function: set mdm server port
     */
    public boolean setMdmServerPort(String port){
        // port is a String, forwarded unparsed.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMdmServerPort(port);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : get mdm server port
     */
    public String getMdmServerPort(){
        // A String or null; callers parse it themselves.
        String serverPort = null;
        try {
            if(mCommonProcessor != null) {
                serverPort = mCommonProcessor.getMdmServerPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverPort;
    }


    /*
     * @param enable
     * function: set mdm update enable
     */
    public boolean setMdmUpdate(boolean enable){
        // A boolean forwarded unchanged.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMdmUpdate(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : get mdm update enable
     */
    public boolean getMdmUpdate(){
        // false while unbound.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getMdmUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }



    /*
     * @param ip
     * function: set mdm update server ip
     */
    public boolean setMdmUpdateServerIp(String ip){
        // A separate address from setMdmServerIp; the two are not linked on this side.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMdmUpdateServerIp(ip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : get mdm update server ip
     */
    public String getMdmUpdateServerIp(){
        // null fallback.
        String upServerIp = null;
        try {
            if(mCommonProcessor != null) {
                upServerIp = mCommonProcessor.getMdmUpdateServerIp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upServerIp;
    }


    /*
     * @param port
     * function: set mdm update server port
     */
    public boolean setMdmUpdateServerPort(String port){
        // port is kept as a String.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMdmUpdateServerPort(port);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : mdm update server port
     */
    public String getMdmUpdateServerPort(){
        // Returns the service's String or null.
        String upServerPort = null;
        try {
            if(mCommonProcessor != null) {
                upServerPort = mCommonProcessor.getMdmUpdateServerPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return upServerPort;
    }



    /*
     * @param enable
     * function: set mdm control mode enable
     */
    public boolean setMdmControlMode(boolean enable){
        // enable is forwarded as given.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setMdmControlMode(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }



    /*
     * @return : mdm control mode
     */
    public boolean getMdmControlMode(){
        // false when the service cannot be asked.
        boolean controlMode = false;
        try {
            if(mCommonProcessor != null) {
                controlMode = mCommonProcessor.getMdmControlMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return controlMode;
    }


    /*
     * @param interval
     * function: set wireless upgrade remind interval time
     */
    public boolean setWirelessUpgradeRemindIntervalTime(int interval){
        // interval is an int sent as is; its index counterpart below is a separate call.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setWirelessUpgradeRemindIntervalTime(interval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @param index
     * function: set wireless upgrade remind interval time index
     */
    public boolean setWirelessUpgradeRemindIntervalTimeIndex(int index){
        // Index form of the interval setter; this class does not map one to the other.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setWirelessUpgradeRemindIntervalTimeIndex(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : wireless upgrade remind interval time
     */
    public int getWirelessUpgradeRemindIntervalTime(){
        // 0 while unbound.
        int interval = 0;
        try {
            if(mCommonProcessor != null) {
                interval = mCommonProcessor.getWirelessUpgradeRemindIntervalTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interval;
    }


    /*
     * @return : wireless upgrade remind interval time index
     */
    public int getWirelessUpgradeRemindIntervalTimeIndex(){
        // Returns 0 when the service cannot be asked.
        int index = 0;
        try {
            if(mCommonProcessor != null) {
                index = mCommonProcessor.getWirelessUpgradeRemindIntervalTimeIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }


    /*
     * @param counter
     * function: set wireless upgrade remind counter
     */
    public boolean setWirelessUpgradeRemindCounter(int counter){
        // counter is forwarded without bounds.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setWirelessUpgradeRemindCounter(counter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @param index
     * function: set wireless upgrade remind counter index
     */
    public boolean setWirelessUpgradeRemindCounterIndex(int index){
        // Index form of the counter setter, forwarded separately.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setWirelessUpgradeRemindCounterIndex(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }



    /*
     * @return : wireless upgrade remind counter
     */
    public int getWirelessUpgradeRemindCounter(){
        // 0 fallback.
        int counter = 0;
        try {
            if(mCommonProcessor != null) {
                counter = mCommonProcessor.getWirelessUpgradeRemindCounter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counter;
    }


    /*
     * @return : wireless upgrade remind counter index
     */
    public int getWirelessUpgradeRemindCounterIndex(){
        // 0 when unbound.
        int index = 0;
        try {
            if(mCommonProcessor != null) {
                index = mCommonProcessor.getWirelessUpgradeRemindCounterIndex();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }


    /*
     * @param enable
     * function: set dem show ui enable
     */
    public boolean setDemShowUiEnable(boolean enable){
        // A show-UI switch like setMdmShowUiEnable, but a separate remote call.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setDemShowUiEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : dem show ui enable
     */
    public boolean getDemShowUiEnable(){
        // false fallback.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getDemShowUiEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @param ip
     * function: set dem server ip
     */
    public boolean setDemServerIp(String ip){
        // ip is forwarded as a String.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setDemServerIp(ip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : dem server ip
     */
    public String getDemServerIp(){
        // null while unbound.
        String demServerIp = null;
        try {
            if(mCommonProcessor != null) {
                demServerIp = mCommonProcessor.getDemServerIp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return demServerIp;
    }


    /*
     * @param port
     * function: set dem server port
     */
    public boolean setDemServerPort(String port){
        // port is a String here as well.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setDemServerPort(port);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : dem server port
     */
    public String getDemServerPort(){
        // Returns a String or null.
        String serverPort = null;
        try {
            if(mCommonProcessor != null) {
                serverPort = mCommonProcessor.getDemServerPort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverPort;
    }


    /*
     * @param way
     * function: set dem collect way
     */
    public boolean setDemCollectWay(int way){
        // way is an int passed unchanged.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setDemCollectWay(way);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : dem collect way
     */
    public int getDemCollectWay(){
        // 0 fallback.
        int way = 0;
        try {
            if(mCommonProcessor != null) {
                way = mCommonProcessor.getDemCollectWay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return way;
    }


    /*
     * @param time
     * function: set dem collect stat time
     */
    public boolean setDemCollectStartTime(String time){
        // time is a String, so its format is whatever the service parses.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setDemCollectStartTime(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : dem collect start time
     */
    public String getDemCollectStartTime(){
        // null while unbound.
        String startTime = null;
        try {
            if(mCommonProcessor != null) {
                startTime = mCommonProcessor.getDemCollectStartTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startTime;
    }


    /*
     * @param time
     * function: set dem collect stop time
     */
    public boolean setDemCollectStopTime(String time){
        // Same String form as setDemCollectStartTime; the two times are not compared here.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setDemCollectStopTime(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : dem collect stop time
     */
    public String getDemCollectStopTime(){
        // null fallback.
        String stopTime = null;
        try {
            if(mCommonProcessor != null) {
                stopTime = mCommonProcessor.getDemCollectStopTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stopTime;
    }


    /*
     * @param enable
     * function: set wireless data encryption enable
     */
    public boolean setWirelessDataEncryptionEnable(boolean enable){
        // Only the flag is sent; no encryption happens in this class.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setWirelessDataEncryptionEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : wireless data encryption enable
     */
    public boolean isWirelessDataEncryptionEnable(){
        // false when unbound.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.isWirelessDataEncryptionEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @param enable
     * function: set wireless data auto acquisition enable
     */
    public boolean setWirelessDataAutoAcquisitionEnable(boolean enable){
        // enable goes through unchanged.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setWirelessDataAutoAcquisitionEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : wireless data auto acquisition enable
     */
    public boolean isWirelessDataAutoAcquisitionEnable(){
        // Same false default.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.isWirelessDataAutoAcquisitionEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @return : save result
     * function: user param save
     */
    public boolean userParamSave(){
        // Takes no arguments; false means not connected, a failed call, or a false from the
        // service.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.userParamSave();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }



    /*
     * @param type
     * function: user param reset
     */
    public boolean userParamReset(int type){
        // type is forwarded without a check; false covers every failure case.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.userParamReset(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @param enable
     * function: set debug mode enable
     */
    public boolean setDebugModeEnable(boolean enable){
        // A boolean forwarded as given.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setDebugModeEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : debug mode enable
     */
    public boolean isDebugModeEnable(){
        // false while unbound.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.isDebugModeEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @param mode
     * function: set current airplane mode
     */
    public boolean setCurrentAirplaneMode(int mode){
        // Sends an int mode; the paired getter reads a separately named value.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setCurrentAirplaneMode(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : original airplane mode
     */
    public int getOriginAirplaneMode(){
        // Returns 0 when the service cannot be asked.
        int mode = 0;
        try {
            if(mCommonProcessor != null) {
                mode = mCommonProcessor.getOriginAirplaneMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode;
    }


    /*
     * @param enable
     * function: airplane show ui enable
     */
    public boolean setAirplaneShowUiEnable(boolean enable){
        // Another show-UI switch, forwarded alone.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setAirplaneShowUiEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : airplane show ui enable
     */
    public boolean getAirplaneShowUiEnable(){
        // false fallback.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getAirplaneShowUiEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * @param type, info
     * function: record user operation log
     */
    public void logRecordUserOperation(int type,String info){
        // Void: a log record that is not sent because there is no proxy is dropped without notice.
        try {
            if(mCommonProcessor != null) {
                mCommonProcessor.logRecordUserOperation(type,info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * @param type, status
     * function: record device status log
     */
    public void logRecordDevStatus(int type,boolean status){
        // Also void; both type and status go through unchanged.
        try {
            if(mCommonProcessor != null) {
                mCommonProcessor.logRecordDevStatus(type,status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * @param enable
     * function: set certificate show ui enable
     */
    public boolean setCertificateShowUiEnable(boolean enable){
        // enable is forwarded as given.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.setCertificateShowUiEnable(enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /*
     * @return : certificate show ui enable
     */
    public boolean getCertificateShowUiEnable(){
        // false when unbound.
        boolean ret = false;
        try {
            if(mCommonProcessor != null) {
                ret = mCommonProcessor.getCertificateShowUiEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /*
     * function: get device volume
     */
    public int getDeviceVolume() {
        // Like getExternalStorageState, it catches only RemoteException, so an unchecked exception
        // from the call propagates instead of yielding 0.
        int result = 0;
        try {
            if(mCommonProcessor != null) {
                result = mCommonProcessor.getDeviceVolume();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * function: set device volume
     */
    public void setDeviceVolume(int volume, boolean showUi) {
        // Void and catching only RemoteException, so an unchecked exception from the call
        // propagates to the caller while a remote failure is printed and ignored.
        try {
            if(mCommonProcessor != null) {
                mCommonProcessor.setDeviceVolume(volume,showUi);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Optional listener for binding events. Both methods run on the thread that delivered the
     * event, either the main thread or a binder thread after a death.
     */
    public interface PmServiceConnection {
        /**
         * Called after the proxy is set and the death link is made, so the forwarding methods are
         * usable from inside it.
         */
        public void onServiceConnected();
        /**
         * Called on a disconnect or on a binder death, before the automatic rebind starts; it can
         * arrive twice for one loss if both paths fire.
         */
        public void onServiceDisconnected();
    }
}
