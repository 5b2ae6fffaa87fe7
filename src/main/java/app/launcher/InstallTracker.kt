/*
 * Forwards install-task events from TaskManager to a download callback service bound over a
 * binder, and sends unlock verification requests to a second bound service through Messengers. The
 * object's init block registers one TaskListener with TaskManager when the object is first
 * accessed. Events reach the callback only after connectServices has bound the download service
 * and onServiceConnected has stored mDownloadCallback. The verify connection stores the service
 * Messenger and builds a reply Messenger backed by VerifyHandler, and sendVerifyInfo needs both to
 * be set. Disconnects clear these fields, and connectServices binds again only the connections
 * whose field is null.
 */
package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import app.task.InstallTask
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.common.utils.ContextHolder
import app.verify.VerifyHandler
import org.json.JSONObject
import manager.TaskManager
import app.aidl.DownloadCallback
import app.listener.TaskListener

object InstallTracker {
    /**
     * Set from the binder by downloadConnection and cleared on disconnect. While it is null every
     * listener call is a no-op through the safe call, so events that arrive before binding are
     * dropped.
     */
    var mDownloadCallback: DownloadCallback? = null
    /**
     * Null until verifyConnection connects. While it is null, sendVerifyInfo still builds a
     * message but sends nothing.
     */
    var mVerifyMessenger: Messenger? = null
    /**
     * Sent as message.obj so the verify service has a Messenger to reply to, and its replies land
     * in mReplyHandler.
     */
    var mReplyMessenger: Messenger? = null
    var mReplyHandler: VerifyHandler? = null

    private const val TAG = "Launcher-Adapter"


    /**
     * Runs once, when the object is first accessed, so the listener below is registered with
     * TaskManager a single time.
     */
    init {
        val listener = object : TaskListener {
            override fun onTaskCancelled(task: InstallTask) {
                val packageName = task.packageName
                // Each event but install success is forwarded only when getPackageInfo returns
                // null for the package.
                // Exceptions from the remote callback are swallowed, so a failing or dead launcher
                // never throws back into TaskManager's listener dispatch.
                if (AppUtils.getPackageInfo(packageName) == null) {
                    try {
                        mDownloadCallback?.onDownloadCancelled(packageName)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTaskStarted(task: InstallTask) {
                val packageName = task.packageName
                if (AppUtils.getPackageInfo(packageName) == null) {
                    try {
                        val iconUrl = task.iconUrl
                        val appName = task.appName
                        try {
                            mDownloadCallback?.onDownloadStarted(packageName, appName, iconUrl)
                            // report at least 1% so the launcher shows progress right away
                            var progress = task.progress
                            // For example, a task that starts at 0 reports 1, and a task resuming
                            // at 40 reports 40.
                            if (progress == 0) progress = 1
                            mDownloadCallback?.onDownloadProgress(packageName, appName, iconUrl, progress)
                        } catch (e: Exception) {
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTaskFailed(task: InstallTask) {
                val packageName = task.packageName
                if (AppUtils.getPackageInfo(packageName) == null) {
                    try {
                        mDownloadCallback?.onDownloadFailed(packageName, task.appName, task.iconUrl, task.failMsg)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTaskInstalled(task: InstallTask) {
                val packageName = task.packageName
                // The package is installed by now, so success is forwarded once it is found.
                if (AppUtils.getPackageInfo(packageName) != null) {
                    try {
                        mDownloadCallback?.onInstallSucceeded(packageName)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTaskPaused(task: InstallTask) {
                val packageName = task.packageName
                if (AppUtils.getPackageInfo(packageName) == null) {
                    try {
                        mDownloadCallback?.onDownloadPaused(packageName, task.appName, task.iconUrl)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTaskProgress(task: InstallTask) {
                val packageName = task.packageName
                if (AppUtils.getPackageInfo(packageName) == null) {
                    try {
                        mDownloadCallback?.onDownloadProgress(packageName, task.appName, task.iconUrl, task.progress)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTaskDownloaded(task: InstallTask) {
                val packageName = task.packageName
                if (AppUtils.getPackageInfo(packageName) == null) {
                    try {
                        mDownloadCallback?.onDownloadCompleted(packageName, task.appName, task.iconUrl)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTaskWaiting(task: InstallTask) {
                val packageName = task.packageName
                if (AppUtils.getPackageInfo(packageName) == null) {
                    try {
                        mDownloadCallback?.onDownloadWaiting(packageName, task.appName, task.iconUrl)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTaskInstallFailed(task: InstallTask) {
                val packageName = task.packageName
                if (AppUtils.getPackageInfo(packageName) == null) {
                    try {
                        mDownloadCallback?.onInstallFailed(packageName)
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onTaskInstalling(task: InstallTask) {
                val packageName = task.packageName
                if (AppUtils.getPackageInfo(packageName) == null) {
                    try {
                        mDownloadCallback?.onInstallStarted(packageName)
                    } catch (e: Exception) {
                    }
                }
            }

            // Added and deleted tasks are not forwarded to the callback.
            override fun onTaskAdded(task: InstallTask) {
            }

            override fun onTaskDeleted(task: InstallTask) {
            }
        }
        TaskManager.getInstance().addTaskListener(listener)
    }


    val downloadConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A null binder leaves any existing callback in place.
            if (service != null) {
                mDownloadCallback = DownloadCallback.DownloadCallbackStub.asInterface(service)
                AppLog.info(TAG, "onDownloadServiceConnected")
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            AppLog.info(TAG, "onDownloadServiceDisconnected")
            mDownloadCallback = null
        }
    }

    val verifyConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            AppLog.info(TAG, "onVerifyServiceConnected")
            mVerifyMessenger = Messenger(service)
            // The reply Messenger and its handler are kept across connections and rebuilt only
            // after a disconnect has cleared them.
            if (mReplyMessenger == null) {
                if (mReplyHandler == null) {
                    mReplyHandler = VerifyHandler()
                }
                mReplyMessenger = Messenger(mReplyHandler)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            AppLog.info(TAG, "onVerifyServiceDisconnected")
            mVerifyMessenger = null
            mReplyMessenger = null
            // Removing all pending callbacks and messages means replies still queued from the old
            // connection are not handled once it is gone.
            mReplyHandler?.removeCallbacksAndMessages(null)
            mReplyHandler = null
        }
    }

    /**
     * Returns without sending if either argument is null. For verifyString "abc" and appName
     * "Math", the params string is {"unlock_callback_data":"abc","appName":"Math"}, and it travels
     * with what = 1 and the reply Messenger in obj.
     */
    fun sendVerifyInfo(verifyString: String?, appName: String?) {
        if (verifyString == null) {
            return
        }
        if (appName == null) {
            return
        }
        val message = Message()
        message.what = 1
        message.data.putString("method", "unlock_verify")
        // A Messenger is Parcelable, so it can be carried in obj when the message crosses
        // processes.
        message.obj = mReplyMessenger
        val json = JSONObject()
        json.put("unlock_callback_data", verifyString)
        json.put("appName", appName)
        message.data.putString("params", json.toString())
        try {
            // A failure from send is logged, and sendVerifyInfo returns normally.
            mVerifyMessenger?.send(message)
        } catch (e: Exception) {
            AppLog.error(TAG, "sendVerifyInfo error: ${e.message}")
        }
    }

    /**
     * Binding is asynchronous: the fields are filled in later by the connection callbacks, not by
     * this call.
     */
    fun connectServices() {
        if (mDownloadCallback == null) {
            AppLog.info(TAG, "connectLauncher")
            val downloadIntent = Intent("com.baidu.launcher3.download.callback")
            downloadIntent.component = ComponentName(
                "com.baidu.launcher",
                "com.baidu.launcher3.download.DownloadCallbackService"
            )
            // BIND_AUTO_CREATE starts the target service if it is not already running.
            ContextHolder.context
                .bindService(downloadIntent, downloadConnection, Context.BIND_AUTO_CREATE)
        }
        if (mVerifyMessenger == null) {
            val verifyIntent = Intent()
            verifyIntent.component = ComponentName(
                "com.baidu.launcher",
                "com.baidu.duer.edu.service.EduAbilityService"
            )
            ContextHolder.context
                .bindService(verifyIntent, verifyConnection, Context.BIND_AUTO_CREATE)
        }
    }

}
