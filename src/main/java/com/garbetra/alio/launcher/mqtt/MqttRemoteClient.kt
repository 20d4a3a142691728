package com.garbetra.alio.launcher.mqtt

import com.garbetra.alio.launcher.LauncherLog

import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * One MQTT connection of the device: commands arrive on alio/<deviceId>/command and go to
 * [onCommand] as text; replies go to alio/<deviceId>/result. It does not reconnect by itself: the
 * service does.
 */
class MqttRemoteClient(
    private val host: String,
    private val port: Int,
    private val deviceId: String,
    private val username: String,
    private val password: String,
    private val onCommand: (String) -> Unit
) {
    private val commandTopic = "alio/$deviceId/command"
    private val resultTopic = "alio/$deviceId/result"
    private var client: MqttClient? = null

    val isConnected: Boolean
        get() = client?.isConnected == true

    fun connect(): Boolean {
        return try {
            val newClient = MqttClient("tcp://$host:$port", "alio-launcher-$deviceId", MemoryPersistence())
            client = newClient
            val options = MqttConnectOptions()
            options.isCleanSession = true
            options.isAutomaticReconnect = false
            if (username.isNotBlank()) options.userName = username
            if (password.isNotBlank()) options.password = password.toCharArray()
            newClient.connect(options)
            subscribe(newClient)
            LauncherLog.i(TAG, "Connected tcp://$host:$port, subscribed $commandTopic")
            true
        } catch (e: Exception) {
            LauncherLog.e(TAG, "Connect to tcp://$host:$port failed: ${e.message}", e)
            false
        }
    }

    fun ensureSubscription(): Boolean {
        val current = client ?: return false
        if (!current.isConnected) return false
        return try {
            subscribe(current)
            true
        } catch (e: MqttException) {
            LauncherLog.w(TAG, "Subscribe $commandTopic failed: ${e.message}")
            false
        }
    }

    fun publish(json: String): Boolean {
        val current = client ?: return false
        return try {
            current.publish(resultTopic, json.toByteArray(Charsets.UTF_8), 1, false)
            true
        } catch (e: MqttException) {
            LauncherLog.w(TAG, "Publish to $resultTopic failed: ${e.message}")
            false
        }
    }

    fun disconnect() {
        val current = client ?: return
        try {
            if (current.isConnected) current.disconnect()
        } catch (e: MqttException) {
            LauncherLog.w(TAG, "Disconnect failed: ${e.message}")
        }
        try {
            current.close()
        } catch (e: MqttException) {
            LauncherLog.w(TAG, "Close failed: ${e.message}")
        }
    }

    private fun subscribe(target: MqttClient) {
        target.subscribe(commandTopic, 1) { _, message ->
            onCommand(String(message.payload, Charsets.UTF_8))
        }
    }

    companion object {
        private const val TAG = "MqttRemoteClient"
    }
}
