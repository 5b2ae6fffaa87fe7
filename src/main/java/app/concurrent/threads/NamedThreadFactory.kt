/*
 * Builds threads that all carry one name and one daemon setting.
 */
package app.concurrent.threads

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(private val name: String, private val daemon: Boolean) : ThreadFactory {

    override fun newThread(runnable: Runnable?): Thread {
        // Threads come back unstarted; callers start them.
        val thread = Thread(runnable, name)
        thread.setDaemon(daemon)
        return thread
    }
}
