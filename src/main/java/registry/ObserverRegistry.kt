package registry

import java.util.Observable

/**
 * The observables that a directive module attaches its engine, task and render observers to
 * when it starts.
 */
object ObserverRegistry {
    /**
     * Three separate Observables, so an observer of one kind hears nothing of the other two.
     */
    private val engine = Observable()
    private val task = Observable()
    private val render = Observable()

    fun engineObservable(): Observable = engine

    fun taskObservable(): Observable = task

    fun renderObservable(): Observable = render
}
