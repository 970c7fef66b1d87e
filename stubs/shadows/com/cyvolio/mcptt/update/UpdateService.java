/*
 * Stand-in for the device's update service (package com.cyvolio.mcptt.update, bound by action
 * com.cyvolio.mcptt.update.updateservice_aidl), not the vendor's: silentInstall and
 * silentInstallNoReboot install the APK at the path into Android's package manager (the host's,
 * Robolectric's) as the package and version its manifest names; an APK that can't be read is
 * logged and left. The host doesn't reboot. AppHost.installUpdateService registers it for binding
 * on GaoDaE320, whose firmware has it.
 */
package com.cyvolio.mcptt.update;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.util.Log;

import static org.robolectric.Shadows.shadowOf;

public class UpdateService extends Service
{
    private static final String TAG = UpdateService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent)
    {
        return new IUpdateService.Stub()
        {
            @Override
            public void silentInstall(String file)
            {
                install(file);
            }

            @Override
            public void reboot()
            {
            }

            @Override
            public void silentInstallNoReboot(String file)
            {
                install(file);
            }
        };
    }

    private void install(String file)
    {
        PackageInfo info = getPackageManager().getPackageArchiveInfo(file, 0);
        if (info == null)
        {
            Log.e(TAG, "install:not an APK:" + file);
            return;
        }
        shadowOf(getPackageManager()).installPackage(info);
        Log.i(TAG, "install:" + info.packageName + " " + info.versionName);
    }
}
