package com.garbetra.alio.launcher.config

/** What the service's settings allow: connect with them, wait for the user, or report a fault. */
sealed class BootstrapResult {
    data class Ready(
        val deviceId: String,
        val mqttHost: String,
        val mqttPort: Int,
        val mqttUsername: String,
        val mqttPassword: String
    ) : BootstrapResult()

    data class Waiting(val message: String) : BootstrapResult()

    data class Failed(val message: String) : BootstrapResult()
}
