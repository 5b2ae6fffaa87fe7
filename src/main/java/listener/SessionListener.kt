package listener

/** DcsAdapter's session listener slot. */
interface SessionListener
