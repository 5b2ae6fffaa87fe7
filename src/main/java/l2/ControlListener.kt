/*
 * Receives the user's continue, pause and cancel download commands, each naming the task by its
 * id.
 */
package l2

interface ControlListener {
    fun onContinueDownload(taskId: String)

    fun onPauseDownload(taskId: String)

    fun onCancelDownload(taskId: String)
}
