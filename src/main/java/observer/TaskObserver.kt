package observer

import app.task.InstallTask
import listener.TaskListeners

/**
 * Hears the task store: every stored change of a task, and its download progress.
 */
interface TaskObserver : TaskListeners.Listener {
    fun onTaskUpdated(task: InstallTask)

    /**
     * Called for download progress; onTaskUpdated covers other stored changes.
     */
    fun onProgress(task: InstallTask)
}
