package state

/**
 * Process-wide state of the app.
 */
object AppState {
    /** Set once the reminder alarms are registered in this process. */
    var launched = false
}
