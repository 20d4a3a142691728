package com.garbetra.alio.launcher.config

import android.content.Context
import android.content.SharedPreferences

import com.garbetra.alio.launcher.R

/**
 * The service's settings: the device ID that the main screen saved, and the broker's host, port,
 * username and password shipped in res/values/settings.xml.
 */
object ConfigBootstrap {
    private const val PREFS_NAME = "alio_launcher"
    private const val KEY_DEVICE_ID = "deviceId"

    fun bootstrap(context: Context): BootstrapResult = try {
        val deviceId = savedDeviceId(context)
        val res = context.resources
        val host = res.getString(R.string.mqtt_host)
        val port = res.getInteger(R.integer.mqtt_port)
        when {
            deviceId.isNullOrBlank() -> BootstrapResult.Waiting("기기 ID가 없습니다 — 앱에서 기기 ID를 저장해 주세요")
            host.isBlank() -> BootstrapResult.Failed("설정 오류: MQTT 호스트가 비어 있습니다")
            port !in 1..65535 -> BootstrapResult.Failed("설정 오류: MQTT 포트 $port 는 쓸 수 없습니다")
            else -> BootstrapResult.Ready(
                deviceId = deviceId,
                mqttHost = host,
                mqttPort = port,
                mqttUsername = res.getString(R.string.mqtt_username),
                mqttPassword = res.getString(R.string.mqtt_password)
            )
        }
    } catch (e: Exception) {
        BootstrapResult.Failed("설정을 읽지 못했습니다: ${e.message}")
    }

    fun savedDeviceId(context: Context): String? = prefs(context).getString(KEY_DEVICE_ID, null)

    fun saveDeviceId(context: Context, deviceId: String) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
