package com.garbetra.alio.launcher.mqtt

import android.content.Context
import android.content.Intent

import com.garbetra.alio.launcher.LauncherLog
import com.garbetra.alio.launcher.session.RemoteSessionController

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts on the command payloads of one connection and answers each through [mqttClient]: a JSON
 * object that echoes the command's id and says ok, or not ok with an error code.
 */
class RemoteCommandHandler(
    private val context: Context,
    private val deviceId: String,
    private val mqttClient: MqttRemoteClient,
    private val session: RemoteSessionController
) {

    fun handlePayload(payload: String) {
        val command = try {
            JSONObject(payload)
        } catch (e: JSONException) {
            LauncherLog.w(TAG, "Bad payload (${e.message}): $payload")
            reply(JSONObject(), "bad_payload")
            return
        }
        val type = command.optString("type")
        LauncherLog.i(TAG, "Command id=${command.opt("id")} type=$type")
        val reply = JSONObject().put("id", command.opt("id"))
        val error = when (type) {
            "ping" -> {
                reply.put("deviceId", deviceId)
                reply.put("sessionId", session.activeSessionId ?: JSONObject.NULL)
                null
            }
            "session.start" -> withField(command, "sessionId") { if (session.start(it)) null else "busy" }
            "session.end" -> withField(command, "sessionId") { if (session.end(it)) null else "no_session" }
            "launch" -> withField(command, "sessionId") { sessionId ->
                if (sessionId != session.activeSessionId) "no_session" else withField(command, "package", ::launch)
            }
            else -> "unknown_type"
        }
        reply(reply, error)
    }

    private inline fun withField(command: JSONObject, name: String, action: (String) -> String?): String? {
        val value = command.optString(name)
        return if (value.isBlank()) "missing_field" else action(value)
    }

    /** Starts the package's launch activity; the error code, or null when it started. */
    private fun launch(packageName: String): String? {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return "not_installed"
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return null
    }

    private fun reply(reply: JSONObject, error: String?) {
        reply.put("ok", error == null)
        if (error != null) reply.put("error", error)
        LauncherLog.i(TAG, "Reply $reply")
        mqttClient.publish(reply.toString())
    }

    companion object {
        private const val TAG = "RemoteCommand"
    }
}
