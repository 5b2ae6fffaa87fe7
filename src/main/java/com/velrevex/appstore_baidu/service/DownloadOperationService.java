/*
 * Started service that reads a type extra and acts on a package: it connects services, or
 * continues, pauses or cancels that package's download.
 */
package com.velrevex.appstore_baidu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.duer.common.utils.AppLog;

import app.launcher.InstallTracker;

public final class DownloadOperationService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all work, including the log line.
        if (intent != null) {
            String type = intent.getStringExtra("type");
            String packageName = intent.getStringExtra("package");
            AppLog.info("DownloadOperationService", "onStartCommand: " + packageName + " | " + type);
            // Both extras are required even for connect, which does not use the package.
            if (packageName != null && type != null) {
                // Any other type string is logged and then ignored.
                switch (type) {
                    case "connect": {
                        InstallTracker.INSTANCE.connectServices();
                        break;
                    }
                    case "start": {
                        InstallTracker tracker = InstallTracker.INSTANCE;
                        manager.TaskManager.getInstance().onContinueDownload(packageName);
                        break;
                    }
                    case "pause": {
                        InstallTracker tracker = InstallTracker.INSTANCE;
                        manager.TaskManager.getInstance().onPauseDownload(packageName);
                        break;
                    }
                    case "cancel": {
                        InstallTracker tracker = InstallTracker.INSTANCE;
                        manager.TaskManager.getInstance().onCancelDownload(packageName);
                        break;
                    }
                }
            }
        }
        // Uses the platform's default restart behavior for a started service.
        return super.onStartCommand(intent, flags, startId);
    }
}
