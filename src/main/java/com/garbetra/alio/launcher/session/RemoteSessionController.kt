package com.garbetra.alio.launcher.session

/**
 * Holds the one remote session that may be active. The service keeps one controller for its whole
 * life, so a session survives reconnects. Called from MQTT's thread.
 */
class RemoteSessionController {

    @Volatile
    var activeSessionId: String? = null
        private set

    /** Succeeds when no session is active or this one already is. */
    @Synchronized
    fun start(sessionId: String): Boolean {
        val active = activeSessionId
        if (active != null && active != sessionId) return false
        activeSessionId = sessionId
        return true
    }

    /** Succeeds only for the active session. */
    @Synchronized
    fun end(sessionId: String): Boolean {
        if (activeSessionId != sessionId) return false
        activeSessionId = null
        return true
    }
}
