package listener

import java.util.Observable
import java.util.Observer

/**
 * The observers that TaskDirectiveHandler attaches to the ObserverRegistry; nothing is notified
 * through them yet.
 */
class EngineObserver : Observer {
    /**
     * Each update ignores its arguments, so notifying these observers changes nothing.
     */
    override fun update(o: Observable?, arg: Any?) {}
}

class RenderObserver : Observer {
    override fun update(o: Observable?, arg: Any?) {}
}

class TaskObserver : Observer {
    override fun update(o: Observable?, arg: Any?) {}
}
