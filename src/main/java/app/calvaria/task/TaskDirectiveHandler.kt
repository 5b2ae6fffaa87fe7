/*
 * Routes incoming directives from two namespaces, one for app install tasks and one for app store
 * screens, to TaskEngine, TaskDirectiveUtils, TaskGlobals or an EventBus event. registerDirectives
 * binds each namespace and name pair to a directive class, and handleDirective switches on the
 * same strings, first by header namespace and then by header name. start attaches the three
 * observers to ObserverRegistry and then tells TaskEngine the app store has started. A matched
 * name returns HANDLE_INTERCEPT, and anything else returns PASS. The shared state touched here is
 * TaskDirectiveUtils.directiveTasks and several TaskGlobals fields.
 */
package app.calvaria.task

import android.text.TextUtils
import com.baidu.duer.common.base.observer.ObserverHandleType
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.task.engine.TaskEngine
import com.baidu.duer.task.utils.TaskDirectiveUtils
import com.baidu.duer.task.utils.TaskGlobals
import com.baidu.duershow.dcs.model.Directive
import com.baidu.duershow.dcs.model.DlpMessage
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.CancelInstallDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.CancelInstallPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.ContinueInstallDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.ContinueInstallPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.InstallDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.InstallPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppDetailDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppDetailPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppInfoDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppInfoPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppListDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppListPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderConfigDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderConfigPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderLauncherPadTabDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderLauncherPadTabPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderZoneListDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderZoneListPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.StopInstallDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.StopInstallPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.SyncTaskListDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.SyncTaskListPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.UninstallDirective
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.UninstallPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import listener.EngineObserver
import listener.RenderObserver
import listener.TaskObserver
import app.task.InstallTask
import module.DirectiveConfig
import module.DirectiveModule
import org.greenrobot.eventbus.EventBus
import registry.ObserverRegistry

object TaskDirectiveHandler : DirectiveModule("com.baidu.duer.task", 2) {

    /**
     * These three observers are built once, together with the object, and start attaches them;
     * stop does not detach them.
     */
    val renderObserver = RenderObserver()
    val engineObserver = EngineObserver()
    val taskObserver = TaskObserver()

    /**
     * The twelve name strings here must match the ones handleDirective switches on, six per
     * namespace, or a registered directive would reach handleDirective and fall through to PASS.
     */
    override fun registerDirectives(registry: DirectiveConfig) {
        registry.register("ai.dueros.device_interface.extensions.edu_app", "Install", InstallDirective::class.java)
        registry.register("ai.dueros.device_interface.extensions.edu_app", "Uninstall", UninstallDirective::class.java)
        registry.register("ai.dueros.device_interface.extensions.edu_app", "StopInstall", StopInstallDirective::class.java)
        registry.register("ai.dueros.device_interface.extensions.edu_app", "ContinueInstall", ContinueInstallDirective::class.java)
        registry.register("ai.dueros.device_interface.extensions.edu_app", "CancelInstall", CancelInstallDirective::class.java)
        registry.register("ai.dueros.device_interface.extensions.edu_app", "SyncTaskList", SyncTaskListDirective::class.java)
        registry.register("ai.dueros.device_interface.extensions.edu_app_store", "RenderLaunchpadTab", RenderLauncherPadTabDirective::class.java)
        registry.register("ai.dueros.device_interface.extensions.edu_app_store", "RenderAppList", RenderAppListDirective::class.java)
        registry.register("ai.dueros.device_interface.extensions.edu_app_store", "RenderAppDetail", RenderAppDetailDirective::class.java)
        registry.register("ai.dueros.device_interface.extensions.edu_app_store", "RenderConfig", RenderConfigDirective::class.java)
        registry.register("ai.dueros.device_interface.extensions.edu_app_store", "RenderZoneList", RenderZoneListDirective::class.java)
        registry.register("ai.dueros.device_interface.extensions.edu_app_store", "RenderAppInfo", RenderAppInfoDirective::class.java)
    }

    override fun start() {
        // Observers are attached before handleAppstoreStart runs, so anything the engine publishes
        // on these observables during start already has a listener.
        with(ObserverRegistry) {
            engineObservable().addObserver(engineObserver)
            taskObservable().addObserver(taskObserver)
            renderObservable().addObserver(renderObserver)
        }
        TaskEngine.handleAppstoreStart()
    }

    /**
     * Because this is empty, the observers added in start stay registered after stop.
     */
    override fun stop() {
    }

    /**
     * Returns HANDLE_INTERCEPT as soon as a known namespace and name pair has been acted on, and
     * PASS otherwise.
     */
    override fun handleDirective(directive: Directive): ObserverHandleType {
        // A null payload skips every branch, so the directive passes on untouched whatever its
        // header says.
        directive.payload?.let { payload ->
            when (directive.header?.nameSpace) {
                "ai.dueros.device_interface.extensions.edu_app" -> {
                    when (directive.header?.name) {
                        "Install" -> {
                            // The install namespace uses hard casts, so a payload of the wrong
                            // class throws ClassCastException out of this method instead of being
                            // skipped.
                            TaskDirectiveUtils.enqueueInstallTask(payload as InstallPayload)
                            return ObserverHandleType.HANDLE_INTERCEPT
                        }
                        "Uninstall" -> {
                            TaskDirectiveUtils.handleUninstall(payload as UninstallPayload)
                            return ObserverHandleType.HANDLE_INTERCEPT
                        }
                        "CancelInstall" -> {
                            // Cancel, continue and pause are keyed only by package name, so the
                            // engine must find the task by that name.
                            TaskEngine.handleCancelAction((payload as CancelInstallPayload).packageName)
                            return ObserverHandleType.HANDLE_INTERCEPT
                        }
                        "ContinueInstall" -> {
                            TaskEngine.handleContinueAction((payload as ContinueInstallPayload).packageName)
                            return ObserverHandleType.HANDLE_INTERCEPT
                        }
                        "StopInstall" -> {
                            // The StopInstall directive maps to a pause, not a cancel, so the task
                            // can later resume through ContinueInstall.
                            TaskEngine.handlePauseAction((payload as StopInstallPayload).packageName)
                            return ObserverHandleType.HANDLE_INTERCEPT
                        }
                        "SyncTaskList" -> {
                            // SyncTaskList rebuilds directiveTasks from scratch. Each listed
                            // package is recorded and its status applied, and deleteNotSyncTask
                            // runs only after the loop, so it sees exactly the package names from
                            // this payload.
                            with(TaskDirectiveUtils.directiveTasks) {
                                (payload as SyncTaskListPayload)
                                clear()
                                // If taskList is null, directiveTasks ends up empty and
                                // deleteNotSyncTask still runs. If a package appears twice, both
                                // of its entries are recorded and acted on, in list order.
                                payload.taskList?.forEach { dirTask ->
                                    AppLog.info("TaskDirectiveUtils", "handleSyncTaskListDirective ${dirTask.packageName} ${dirTask.status}")
                                    add(dirTask.packageName)
                                    // "INSTALLING" and any status not listed here trigger no
                                    // engine call, yet the package is still recorded above. For
                                    // example, an entry for package "a" with status "INSTALLING"
                                    // only adds "a" to directiveTasks.
                                    when (dirTask.status) {
                                        "DOWNLOADING" -> {
                                            // operateTime does not reach TaskEngine on this path,
                                            // nor on the pause and cancel branches.
                                            TaskEngine.handleContinueAction(
                                                dirTask.packageName
                                            )
                                        }
                                        "DOWNLOAD_STOPPED" -> {
                                            TaskEngine.handlePauseAction(
                                                dirTask.packageName
                                            )
                                        }
                                        "INSTALLING" -> {
                                        }
                                        "WAIT_DOWNLOAD" -> {
                                            // A waiting entry is enqueued through the same helper
                                            // as a fresh Install directive, passing the synced
                                            // entry itself.
                                            TaskDirectiveUtils.enqueueInstallTask(dirTask)
                                        }
                                        "CANCELLED" -> {
                                            TaskEngine.handleCancelAction(
                                                dirTask.packageName
                                            )
                                        }
                                        "UNINSTALLING" -> {
                                            // Unlike the continue, pause and cancel branches,
                                            // uninstall wraps the entry in an UninstallPayload and
                                            // so carries operateTime through.
                                            TaskDirectiveUtils.handleUninstall(UninstallPayload(dirTask.packageName, dirTask.operateTime))
                                        }
                                    }
                                }
                                TaskDirectiveUtils.deleteNotSyncTask()
                            }
                            return ObserverHandleType.HANDLE_INTERCEPT
                        }
                    }
                }
                "ai.dueros.device_interface.extensions.edu_app_store" -> {
                    when (directive.header?.name) {
                        "RenderLaunchpadTab" -> {
                            (payload as? RenderLauncherPadTabPayload)?.let {
                                // Store render directives become a RenderAppstoreEvent tagged with
                                // the directive name, which subscribers use to tell them apart. A
                                // payload of another class posts nothing but is still intercepted.
                                EventBus.getDefault().post(RenderAppstoreEvent("RenderLaunchpadTab", it))
                            }
                            return ObserverHandleType.HANDLE_INTERCEPT
                        }
                        "RenderAppList" -> {
                            (payload as? RenderAppListPayload)?.let {
                                EventBus.getDefault().post(RenderAppstoreEvent("RenderAppList", it))
                            }
                            return ObserverHandleType.HANDLE_INTERCEPT
                        }
                        "RenderAppInfo" -> {
                            (payload as? RenderAppInfoPayload)?.let {
                                // Every task built from app info starts in "WAIT_DOWNLOAD" with
                                // its progress set to 0.
                                val task = InstallTask(
                                    it.packageName,
                                    it.name,
                                    it.versionCode,
                                    "WAIT_DOWNLOAD",
                                    fileSize = it.apkSize,
                                    progress = 0,
                                    fileHash = it.downloadFileHash,
                                    iconUrl = it.icon,
                                    downloadUrl = it.downloadFileUrl,
                                    appFrom = it.from,
                                    reportUrl = it.reportUrl,
                                )
                                // TextUtils.isEmpty is true for both null and "". So a payload
                                // whose downloadFileUrl is "" cancels any task for that package,
                                // and the InstallTask built above is dropped.
                                if (!TextUtils.isEmpty(it.downloadFileUrl)) {
                                    TaskEngine.handleNewTask(task)
                                } else {
                                    TaskEngine.handleCancelAction(it.packageName)
                                }
                            }
                            return ObserverHandleType.HANDLE_INTERCEPT
                        }
                        "RenderAppDetail" -> {
                            (payload as? RenderAppDetailPayload)?.let {
                                EventBus.getDefault().post(RenderAppstoreEvent("RenderAppDetail", it))
                            }
                            return ObserverHandleType.HANDLE_INTERCEPT
                        }
                        "RenderZoneList" -> {
                            (payload as? RenderZoneListPayload)?.let {
                                EventBus.getDefault().post(RenderAppstoreEvent("RenderZoneList", it))
                            }
                            return ObserverHandleType.HANDLE_INTERCEPT
                        }
                        "RenderConfig" -> {
                            (payload as? RenderConfigPayload)?.let {
                                // The search keys are replaced, not merged. An empty searchKeys in
                                // the payload leaves TaskGlobals.searchKeys empty.
                                with(TaskGlobals.searchKeys) {
                                    clear()
                                    addAll(it.searchKeys)
                                }
                                // The refresh runs after the keys are replaced, so if
                                // refreshRecommendList reads searchKeys it sees the new set. When
                                // currentTask is null, nothing is refreshed.
                                TaskGlobals.currentTask?.run {
                                    refreshRecommendList()
                                }
                                // Each RenderConfig overwrites both agreement URLs and the record
                                // number with whatever the payload carries, replacing earlier
                                // values.
                                TaskGlobals.userServiceAgreementUrl = it.userServiceAgreementURL
                                TaskGlobals.privacyAgreementUrl = it.privacyAgreementURL
                                TaskGlobals.internetRecordNum = it.internetRecordNum
                            }
                            return ObserverHandleType.HANDLE_INTERCEPT
                        }
                    }
                }
            }
        }
        // Reached for an unknown namespace, for a name that neither when block matches, or for a
        // null payload.
        return ObserverHandleType.PASS
    }

    override fun handleDlpMessage(dlpMessage: DlpMessage): ObserverHandleType {
        // DLP messages are never handled here, so each one passes to the next handler.
        return ObserverHandleType.PASS
    }

    override fun onNetworkChanged(hasConnectivity: Boolean) {
        // Connectivity changes go to TaskEngine unchanged, and nothing here keeps the flag.
        TaskEngine.handleNetChange(hasConnectivity)
    }

}
