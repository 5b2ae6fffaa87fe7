package listener

/** DcsAdapter's state listener slot. */
interface StateListener
