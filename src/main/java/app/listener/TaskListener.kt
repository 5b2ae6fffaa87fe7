package app.listener

import app.task.InstallTask

/**
 * Hears the task events that TaskManager hands on, on the main thread; a listener overrides the
 * events it uses.
 */
interface TaskListener {
    fun onTaskAdded(task: InstallTask) {}

    fun onTaskWaiting(task: InstallTask) {}

    fun onTaskStarted(task: InstallTask) {}

    fun onTaskProgress(task: InstallTask) {}

    fun onTaskPaused(task: InstallTask) {}

    fun onTaskFailed(task: InstallTask) {}

    fun onTaskCancelled(task: InstallTask) {}

    fun onTaskDownloaded(task: InstallTask) {}

    fun onTaskInstalling(task: InstallTask) {}

    fun onTaskInstalled(task: InstallTask) {}

    fun onTaskInstallFailed(task: InstallTask) {}

    fun onTaskDeleted(task: InstallTask) {}

    fun onTaskUninstalling(task: InstallTask) {}

    fun onTaskUninstallFailed(task: InstallTask) {}
}
