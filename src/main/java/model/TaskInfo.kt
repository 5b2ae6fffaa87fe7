package model

/**
 * The screen's config task that RenderConfig refreshes.
 */
interface TaskInfo {
    /**
     * Reloads the recommend list; it takes nothing and returns nothing.
     */
    fun refreshRecommendList()
}
