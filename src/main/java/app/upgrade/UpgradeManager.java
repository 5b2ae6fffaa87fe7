/*
 * After the DCS service binds again following an upgrade, reports a bind-success statistics event,
 * resends the pending context and config entries, resets the state and broadcasts the wake-up
 * intent. upgradeState gates all of this: onDcsBindConnected acts only on two specific codes and
 * sets the state back to the starting code afterwards. The event carries a platform name read from
 * shared preferences, or, while none is stored, from a getprop call through a shell. The two
 * pending lists are only read and cleared here.
 */
package app.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duershow.dcs.common.ipcbundle.to.protocol.ContextIpcBundle;
import com.baidu.duershow.dcs.common.ipcbundle.to.protocol.LocalConfigIpcBundle;
import com.baidu.duershow.dcs.common.statistic.CESEvent;
import com.baidu.duershow.dcs.engine.internal.utils.EngineCesReporterHolder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.Executor;

import aidl.IDcsIpcInterfaceV2;

import com.baidu.duer.common.utils.AppLog;
import com.baidu.duer.common.utils.ContextHolder;
import com.baidu.duershow.dcs.DcsAdapter;

import dcs.bind.DcsBindHelper;
import dcs.bind.DcsEngine;
import dcs.bind.ReportEventTask;

import helper.AppDataHelper;

/**
 * Resends pending state to the DCS service once it is bound again after an upgrade
 * and re-enables wake-up.
 */
public final class UpgradeManager {
    public final Context appContext;
    /**
     * Sent inside both outgoing bundles together with the pending entries.
     */
    public final int processId;
    /**
     * Starts at 445; only 449 and 452 make onDcsBindConnected act, and a finished pass sets it
     * back to 445.
     */
    public int upgradeState = 445;
    public final ArrayList pendingContexts;
    public final ArrayList pendingConfigs;

    public UpgradeManager(Context context, DcsBindHelper bindHelper) {
        pendingContexts = new ArrayList();
        pendingConfigs = new ArrayList();
        appContext = context.getApplicationContext();
        processId = android.os.Process.myPid();
    }

    public final void onDcsBindConnected(IDcsIpcInterfaceV2 service) {

        AppLog.info("UpgradeManager", "onDcsBindConnected UpgradeState:" +
                AppDataHelper.upgradeStateName(upgradeState));

        if (upgradeState == 449
                || upgradeState == 452) {

            // Double-checked creation of the shared reporter holder under its class lock.
            if (EngineCesReporterHolder.instance == null) {
                synchronized (EngineCesReporterHolder.class) {
                    if (EngineCesReporterHolder.instance == null) {
                        EngineCesReporterHolder.instance = new EngineCesReporterHolder();
                    }
                }
            }
            String platformName = ContextHolder.context.getSharedPreferences("com.baidu.launcher", 0)
                    .getString("platform_name", "");
            // An empty stored value means no platform name has been cached yet.
            if (platformName.isEmpty()) {
                // Reads the model property through a shell and caches it when the command succeeded.
                ArrayList lines = new ArrayList();
                platformName = null;
                int exitCode = -1;
                Process process = null;
                DataOutputStream stream = null;
                BufferedReader reader = null;
                BufferedReader errorReader = null;
                try {
                    // Feeds an interactive sh the getprop command and then exit, so waitFor
                    // returns once the shell ends.
                    process = Runtime.getRuntime().exec("sh");
                    stream = new DataOutputStream(process.getOutputStream());
                    stream.write("getprop ro.ota.product.model".getBytes());
                    stream.writeBytes("\n");
                    stream.flush();
                    stream.writeBytes("exit\n");
                    stream.flush();
                    exitCode = process.waitFor();
                    StringBuilder builder = new StringBuilder();
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                        lines.add(line);
                    }
                    // Drains stderr without keeping it.
                    while (errorReader.readLine() != null) {
                    }
                    // Output lines are concatenated with no separator between them.
                    platformName = builder.toString();
                } catch (Exception e) {
                    String message = e.getMessage();
                    if (message != null) {
                        Log.e("CommandExecution", message);
                    } else {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        if (stream != null) {
                            stream.close();
                        }
                        if (reader != null) {
                            reader.close();
                        }
                        if (errorReader != null) {
                            errorReader.close();
                        }
                    } catch (IOException e) {
                        String message = e.getMessage();
                        if (message != null) {
                            Log.e("CommandExecution", message);
                        } else {
                            e.printStackTrace();
                        }
                    }
                    // destroy runs after a normal exit too, ending the child if it is still alive.
                    if (process != null) {
                        process.destroy();
                    }
                }
                // Caches only when waitFor returned and the output was non-empty, so a failed
                // lookup is tried again on the next qualifying bind; otherwise the event gets an
                // empty name.
                if (exitCode != -1 && !platformName.isEmpty()) {
                    ContextHolder.context.getSharedPreferences("com.baidu.launcher", 0).edit()
                            .putString("platform_name", platformName).apply();
                } else {
                    platformName = "";
                }
            }

            // Builds the bind-success statistics event, with the platform name as its third
            // argument.
            CESEvent event = new CESEvent("5185", "click", platformName, "upgrade_dcs_bind_succeed", "", null, null, null);
            if (!TextUtils.isEmpty("sendCESEventByOffline")) {
                AppLog.debug("Duer-EngineCesReporter", "sendCESEventByOffline");
            }
            DcsEngine cesDispatcher = DcsAdapter.dcsClient;
            // With no client the event is dropped with an error log; with a client but no
            // scheduler it is dropped without a log.
            if (cesDispatcher != null) {
                String payload = event.toString();
                ReportEventTask sendTask = new ReportEventTask(cesDispatcher, "1", payload);
                Executor executor = cesDispatcher.scheduler;
                if (executor != null) {
                    // The report runs on the client's executor, so this method does not wait for
                    // it to be sent.
                    executor.execute(sendTask);
                }
            } else {
                AppLog.error("EngineCesReporter", "sendCESEvent: dispatcher is NULL!");
            }

            try {
                // Each send has its own try, so a failing context send still lets the config send
                // run.
                service.sendContext(new ContextIpcBundle(pendingContexts, processId));
            } catch (RemoteException rce) {
                AppLog.info("UpgradeManager", "sendContextAfterConnected exception:" + rce.getMessage());
            }

            try {
                service.sendConfig(new LocalConfigIpcBundle(pendingConfigs, processId));
            } catch (RemoteException rce) {
                AppLog.info("UpgradeManager", "sendContextAfterConnected exception:" + rce.getMessage());
            }
            // Cleared even when a send threw RemoteException, so entries from a failed send are
            // not sent again.
            pendingContexts.clear();
            pendingConfigs.clear();
            upgradeState = 445;
            AppLog.info("UpgradeManager", "onConnectedAfterDcsUpgrade UpgradeState:" +
                    upgradeState);

            enableWakeupAfterDcsUpgrade();
        }
    }

    private void enableWakeupAfterDcsUpgrade() {
        AppLog.info("UpgradeManager", "enableWakeupAfterDcsUpgrade");
        // Sent through the application context with the off extra set to false.
        Intent it = new Intent("android.media.ACTION_DCS_UPGRADE_DISABLE_WAKE_UP");
        it.putExtra("off", false);
        appContext.sendBroadcast(it);
    }

}
