package com.velrevex.appstore_baidu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.duer.common.utils.AppLog;

import app.launcher.InstallTracker;

public final class DownloadOperationService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        // Not bindable; commands arrive only through startService intents.
        return null;
    }

    @Override
    public final int onStartCommand(Intent callerType, int flags, int startId) {
        // The intent is null when the system restarts the service after killing it.
        if (callerType != null) {
            String type = callerType.getStringExtra("type");
            String packgeName = callerType.getStringExtra("package");
            AppLog.info("DownloadOperationService", "onStartCommand: " + packgeName + " | " + type);
            // Both extras are required even for "connect", which does not use the package; unknown
            // types are ignored.
            if (packgeName != null && type != null) {
                switch (type) {
                    case "connect": {
                        InstallTracker tracker = InstallTracker.INSTANCE;
                        tracker.connectServices();
                        break;
                    }
                    case "start": {
                        InstallTracker tracker2 = InstallTracker.INSTANCE;
                        manager.TaskManager.getInstance().onContinueDownload(packgeName);
                        break;
                    }
                    case "pause": {
                        InstallTracker tracker3 = InstallTracker.INSTANCE;
                        manager.TaskManager.getInstance().onPauseDownload(packgeName);
                        break;
                    }
                    case "cancel": {
                        InstallTracker tracker4 = InstallTracker.INSTANCE;
                        manager.TaskManager.getInstance().onCancelDownload(packgeName);
                        break;
                    }
                }
            }
        }
        // The default return value lets the system restart the service.
        return super.onStartCommand(callerType, flags, startId);
    }
}
