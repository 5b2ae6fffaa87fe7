package listener

/**
 * Only holds Listener, which has no methods, so any class can implement it.
 */
class TaskListeners {
    /**
     * What the task store takes as an observer.
     */
    interface Listener
}
