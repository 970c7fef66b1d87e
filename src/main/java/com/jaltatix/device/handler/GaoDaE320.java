/*
 * Handles this device's hotkey broadcasts: PTT, SOS, two programmable keys and a rotary knob. The
 * knob's rotation either moves the focus or changes the volume. A double press toggles between
 * these two modes, kept in static CurrentKnobFunction. A single knob press sends Enter after a
 * delay, and the double-press callback cancels that pending Enter. The constructor also binds a
 * remote update service, so updateApk can install silently while it is connected.
 */
package com.jaltatix.device.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.jaltatix.PocService;
import com.jaltatix.R;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MultipleClickDetectionUtil;
import com.cyvolio.mcptt.update.IUpdateService;

public class GaoDaE320 extends DeviceHandler {

    /**
     * Bind action for the update service. startUpdateService pairs it with an explicit package.
     */
    private final String UPDATESERVICEINTENT = "com.cyvolio.mcptt.update.updateservice_aidl";
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. It is null until the first
     * connection.
     */
    private IUpdateService mIUpdateService;

    /**
     * Each callback is created once and reused. Handler.removeCallbacks matches the same instance,
     * so a reused object is needed for the removal to find it.
     */
    private SendEnterKeyCallBack sendEnterKeyCallBack;
    private ChangeKnobFunctionCallBack changeKnobFunctionCallBack;

    public static final int KnobFunction_ChangeVolume = 1;
    public static final int KnobFunction_Custom = 2;
    /**
     * Static, so every instance and the static getter share one knob mode. It starts in the custom
     * (navigation) mode.
     */
    private static int CurrentKnobFunction = KnobFunction_Custom;

    private static final String TAG = GaoDaE320.class.getSimpleName();

    public GaoDaE320(PocService service) {
        super(service);
        // The bind starts while the handler is built, so updateApk does nothing until the
        // connection callback arrives.
        startUpdateService();
    }

    @Override
    public boolean onReceive(String actionName, Context context, Intent intent) {
        // The main PTT key and the earpiece PTT key start and end a talk in the same way.
        if (actionName.equals("alk.hotkey.ptt.down") || actionName.equals("alk.hotkey.ear.ptt.down")) {
            service.OnStartPtt();
            return true;
        } else if (actionName.equals("alk.hotkey.ptt.up") || actionName.equals("alk.hotkey.ear.ptt.up")) {
            service.OnEndPtt();
            return true;
        } else if (actionName.equals("alk.hotkey.p1.down")) {

            return true;
        } else if (actionName.equals("alk.hotkey.p1.long")) {

            return true;
        } else if (actionName.equals("alk.hotkey.p1.up")) {
            // UI keys act only when the screen is on and the main view has window focus. On the
            // group manager view, p1 opens the simple login view; on any other view it calls
            // changeShowType(1).
            if (AndroidUtil.isScreenOn(context)
                    && service.getMainView() != null && service.getMainView().hasWindowFocus()) {
                if (service.getMainView().getContentView() == service.getMainView().getGroupManager().getView())
                    service.getMainView().showSimpleLoginView();
                else
                    service.changeShowType(1);
            }
            return true;
        } else if (actionName.equals("alk.hotkey.p2.down")) {

            return true;
        } else if (actionName.equals("alk.hotkey.p2.long")) {

            return true;
        } else if (actionName.equals("alk.hotkey.p2.up")) {
            if (AndroidUtil.isScreenOn(context)
                    && service.getMainView() != null && service.getMainView().hasWindowFocus()) {
                // While the app is focused, p2 acts as the system Back key.
                AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            }

            return true;
        } else if (actionName.equals("alk.hotkey.sos.down")) {

            return true;
        } else if (actionName.equals("alk.hotkey.sos.long")) {
            service.sendSOSData();
            return true;
        } else if (actionName.equals("alk.hotkey.sos.up")) {

            return true;
        } else if (actionName.equals("alk.hotkey.rotary.down")) {

            return true;
        } else if (actionName.equals("alk.hotkey.rotary.long")) {
            // The long knob press opens the group manager menu only while that view is the content
            // view.
            if (AndroidUtil.isScreenOn(context)
                    && service.getMainView() != null && service.getMainView().hasWindowFocus()) {
                if (service.getMainView().getContentView() == service.getMainView().getGroupManager().getView())
                    service.getMainView().getGroupManager().showMenu();
            }
            return true;
        } else if (actionName.equals("alk.hotkey.rotary.up")) {
            // Every knob release first schedules Enter after 500 ms. It then passes the press to
            // MultipleClickDetectionUtil with 2 and 300. If the util runs
            // ChangeKnobFunctionCallBack before the 500 ms pass, that callback removes the pending
            // Enter, so a switching press sends no Enter.
            postDelayedSendEnterKeyCallBack(500);
            if (changeKnobFunctionCallBack == null)
                changeKnobFunctionCallBack = new ChangeKnobFunctionCallBack();
            MultipleClickDetectionUtil.onReceive(actionName, 2, 300, changeKnobFunctionCallBack);
            return true;
        } else if (actionName.equals("alk.hotkey.rotary.left")) {
            // In custom mode, left sends DPAD_DOWN only while the app is focused. In volume mode,
            // left raises the volume by 1 with no focus check and plays the volume-change voice.
            if (CurrentKnobFunction == KnobFunction_Custom) {
                if (AndroidUtil.isScreenOn(context)
                        && service.getMainView() != null && service.getMainView().hasWindowFocus())
                    AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
            } else if (CurrentKnobFunction == KnobFunction_ChangeVolume) {
                AndroidUtil.RaiseVolume(context, 1);
                service.postPlayVolumeChangeVoiceCallBack();
            }
            return true;
        } else if (actionName.equals("alk.hotkey.rotary.right")) {
            // Mirrors the left turn: DPAD_UP in custom mode, lowering the volume by 1 in volume
            // mode.
            if (CurrentKnobFunction == KnobFunction_Custom) {
                if (AndroidUtil.isScreenOn(context)
                        && service.getMainView() != null && service.getMainView().hasWindowFocus())
                    AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_UP);
            } else if (CurrentKnobFunction == KnobFunction_ChangeVolume) {
                AndroidUtil.LowerVolume(context, 1);
                service.postPlayVolumeChangeVoiceCallBack();
            }
            return true;
        } else
            return false;
    }

    /**
     * Removing before posting restarts the delay. Two releases 200 ms apart give one Enter, sent
     * 500 ms after the second.
     */
    public void postDelayedSendEnterKeyCallBack(long timeout) {
        service.getHandler().removeCallbacks(sendEnterKeyCallBack);
        if (sendEnterKeyCallBack == null)
            sendEnterKeyCallBack = new SendEnterKeyCallBack();
        service.getHandler().postDelayed(sendEnterKeyCallBack, timeout);
    }

    public void removeSendEnterKeyCallBack() {
        service.getHandler().removeCallbacks(sendEnterKeyCallBack);
    }

    class SendEnterKeyCallBack implements Runnable {

        @Override
        public void run() {
            AndroidUtil.sendKeyDownUpSync(KeyEvent.KEYCODE_ENTER);
        }

    }

    class ChangeKnobFunctionCallBack implements Runnable {

        @Override
        public void run() {
            // Flips between the two knob modes. The LED and the sound both signal the new mode.
            if (CurrentKnobFunction == KnobFunction_Custom) {
                CurrentKnobFunction = KnobFunction_ChangeVolume;
            } else if (CurrentKnobFunction == KnobFunction_ChangeVolume) {
                CurrentKnobFunction = KnobFunction_Custom;
            }

            service.getLedManager().setGaoDaE320Led();
            service.getSoundPlayManager().playRaw(R.raw.turn);
            removeSendEnterKeyCallBack();
        }

    }

    public static int getCurrentKnobFunction() {
        return CurrentKnobFunction;
    }

    /**
     * The intent sets both an action and a package, which Android requires when binding to another
     * app's service.
     */
    private void startUpdateService() {
        Log.i(TAG, "startUpdateService");
        Intent intent = new Intent();
        intent.setAction(UPDATESERVICEINTENT);
        intent.setPackage("com.cyvolio.mcptt.update");
        service.bindService(intent, mServiceConnUpdate, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnUpdate = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            mIUpdateService = IUpdateService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
            mIUpdateService = null;
        }
    };

    /**
     * Installs only while the service is connected: before onServiceConnected, or after
     * onServiceDisconnected, mIUpdateService is null and nothing is installed.
     */
    public void updateApk(String apkPath) {
        try {
            if (mIUpdateService != null) {
                mIUpdateService.silentInstall(apkPath);
                Log.i(TAG, "updateApk:" + apkPath);
            }
        } catch (RemoteException e) {
            // A RemoteException from the remote install is only logged and is not rethrown to the
            // caller.
            Log.i(TAG, "updateApk:" + e.getMessage());
        }
    }
}
