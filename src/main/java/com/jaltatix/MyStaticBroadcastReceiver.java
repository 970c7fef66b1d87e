/*
 * Handles system and app broadcasts whether or not the push-to-talk service is running.
 * PocService.Self stands for the running service: each branch forwards to it when non-null and
 * otherwise only updates shared preferences or starts the service or main activity. Boot and
 * shutdown reset the IMEI login state, boot may auto-start the app through StartUp, the login and
 * set-account actions store credentials, and the IR-cut actions switch the saved camera colour
 * effect between mono and none.
 */
package com.jaltatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.peldazo.mode.ModeManager;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.device.handler.MAX11;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;

public class MyStaticBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = MyStaticBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "receiver:" + action);
        Log.i(TAG, "PocService:" + PocService.Self);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || "android.intent.action.REBOOT".equals(action)) {
            AndroidUtil.saveSharedPreferences(context, "CanGetAccountByIMEI", true);
            //重启后，IMEI对应的账号、密码就失效了
            AndroidUtil.saveSharedPreferences(context, "IMEIAccount", null);
            AndroidUtil.saveSharedPreferences(context, "IMEIPassword", null);
            if (PocService.Self != null) {
                PocService.Self.OnBootComplete();
            }
            // With no running service auto-start always runs; with one it runs only when
            // AndroidUtil.IsHome returns false.
            if (!AndroidUtil.IsHome(context) || PocService.Self == null) {//如果退到后台，再开机，也不启动Activity
                StartUp(context);
            }
        } else if ("android.intent.action.ACTION_SHUTDOWN".equals(action) || "com.evdenor.action.ACTION_POWER_OFF".equals(action)) {
            AndroidUtil.saveSharedPreferences(context, "CanGetAccountByIMEI", true);
            //重启后，IMEI对应的账号、密码就失效了
            AndroidUtil.saveSharedPreferences(context, "IMEIAccount", null);
            AndroidUtil.saveSharedPreferences(context, "IMEIPassword", null);
            if (PocService.Self != null) {
                PocService.Self.OnShutDown();
            }
        } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());
        } else if ("com.android.action.START_PTT".equals(action)) {
            AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());
        } else if ("com.jaltatix.login".equals(action)) {
            // Ignored while the service runs; otherwise empty extras leave the stored credentials
            // unchanged, ForceAutoLogin is set and the service starts without UI.
            if (PocService.Self == null) {
                String account = intent.getStringExtra("account");
                String password = intent.getStringExtra("password");
                if (!TextUtils.isEmpty(account)) {
                    AndroidUtil.saveSharedPreferences(context, "Account", account);
                }
                if (!TextUtils.isEmpty(password)) {
                    AndroidUtil.saveSharedPreferences(context, "Password", password);
                }
                AndroidUtil.saveSharedPreferences(context, "ForceAutoLogin", true);
                Intent startServiceIntent = new Intent(context, PocService.class);
                startServiceIntent.putExtra("showUI", false);
                Log.i(TAG, "startService");
                context.startService(startServiceIntent);
            }
        } else if ("com.jaltatix.set.account".equals(action)) {
            String account = intent.getStringExtra("account");
            String password = intent.getStringExtra("password");
            // Credentials are stored only when the service is absent or has not registered its own
            // dynamic receiver; otherwise this branch does nothing.
            if (PocService.Self == null || !PocService.Self.hasRegisteredDynamicBroadcastReceiver()) {
                if (!TextUtils.isEmpty(account)) {
                    AndroidUtil.saveSharedPreferences(context, "Account", account);
                }
                if (!TextUtils.isEmpty(password)) {
                    AndroidUtil.saveSharedPreferences(context, "Password", password);
                }
            }
        } else if ("cn.frontstar.OK_IRCUT_DOWN".equals(action) || "cn.frontstar.OK_IRCUT_OPENED".equals(action)) {
            // For VersionType 404 these IR-cut broadcasts are ignored; the app's own ircut.on and
            // ircut.off actions below still apply.
            if (Config.VersionType == 404) {
                return;
            }
            // Down or opened selects mono, up or closed selects none; a running service applies it
            // at once, otherwise it is only stored for later.
            AndroidUtil.saveSharedPreferences(context, "ColorEffect", "mono");
            if (PocService.Self != null) {
                PocService.Self.updateCameraColorEffect();
            }
        } else if ("cn.frontstar.OK_IRCUT_UP".equals(action) || "cn.frontstar.OK_IRCUT_CLOSED".equals(action)) {
            if (Config.VersionType == 404) {
                return;
            }
            AndroidUtil.saveSharedPreferences(context, "ColorEffect", "none");
            if (PocService.Self != null) {
                PocService.Self.updateCameraColorEffect();
            }
        } else if ("com.jaltatix.ircut.on".equals(action)) {
            AndroidUtil.saveSharedPreferences(context, "ColorEffect", "mono");
            if (PocService.Self != null) {
                PocService.Self.updateCameraColorEffect();
            }
        } else if ("com.jaltatix.ircut.off".equals(action)) {
            AndroidUtil.saveSharedPreferences(context, "ColorEffect", "none");
            if (PocService.Self != null) {
                PocService.Self.updateCameraColorEffect();
            }
        }
    }

    /**
     * Does nothing unless auto-start is enabled, or on the model matched by Build.MODEL while its
     * mode is SINGLE_PRIVATE; Config then picks opening the main activity or starting the service
     * without UI.
     */
    private void StartUp(Context context) {
        if (Constant.getAutoStart(context)) {
            if (Build.MODEL.equals("MAX11") && MAX11.getCurrentMode() == ModeManager.Mode.SINGLE_PRIVATE) {
                return;
            }
            if (Config.needStartMainActivityWhenBootComplete()) {
                AndroidUtil.startMainActivity(context.getApplicationContext(), context.getPackageName());
            } else {
                Intent startServiceIntent = new Intent(context, PocService.class);
                startServiceIntent.putExtra("showUI", false);
                Log.i(TAG, "startService");
                context.startService(startServiceIntent);
            }
        }
    }
}
