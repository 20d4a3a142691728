package com.garbetra.alio.launcher

import android.app.NotificationManager
import android.content.Context

import androidx.core.app.NotificationCompat

import com.garbetra.alio.launcher.config.ConfigBootstrap

import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig

import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

import java.net.InetAddress
import java.net.ServerSocket
import java.util.Properties
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The service's link and the remote commands, against a broker on this machine's port 1883. */
@RunWith(RobolectricTestRunner::class)
class RemoteLinkTest {
    private val app = RuntimeEnvironment.getApplication()
    private val broker = Server()
    private var service: ServiceController<LauncherForegroundService>? = null
    private var tester: MqttClient? = null
    private val replies = LinkedBlockingQueue<JSONObject>()

    @Before
    fun saveDeviceId() {
        ConfigBootstrap.saveDeviceId(app, "dev-1")
    }

    @After
    fun stop() {
        tester?.disconnect()
        service?.destroy()
        broker.stopServer()
    }

    @Test
    fun withoutABrokerItSaysTheConnectFailedAndRetries() {
        startService()
        assertTrue(runMainLooper(10_000) { notificationText() == "MQTT 연결 실패" })
        startBroker()
        assertTrue(runMainLooper(10_000) { notificationText() == "대기 중 · localhost:1883" })
    }

    @Test
    fun destroyDuringAConnectLeavesNoRetryToCrash() {
        ServerSocket(1883, 1, InetAddress.getByName("127.0.0.1")).use { silent ->
            startService()
            silent.accept().use {
                service!!.destroy()
                service = null
                // The interrupted connect fails and posts a retry for 5 s later.
                runMainLooper(7_000) { false }
            }
        }
    }

    @Test
    fun serviceConnectsSubscribesAndAnswersPing() {
        connectThroughTheService()
        val reply = send("""{"id":"c1","type":"ping"}""")
        assertEquals("c1", reply.getString("id"))
        assertTrue(reply.getBoolean("ok"))
        assertEquals("dev-1", reply.getString("deviceId"))
        assertTrue(reply.isNull("sessionId"))
    }

    @Test
    fun sessionRulesAndErrorCodes() {
        connectThroughTheService()
        val own = app.packageName
        assertEquals("no_session", error("""{"id":"1","type":"launch","sessionId":"s1","package":"$own"}"""))
        assertNull(error("""{"id":"2","type":"session.start","sessionId":"s1"}"""))
        assertNull(error("""{"id":"3","type":"session.start","sessionId":"s1"}"""))
        assertEquals("busy", error("""{"id":"4","type":"session.start","sessionId":"s2"}"""))
        assertEquals("s1", send("""{"id":"5","type":"ping"}""").getString("sessionId"))
        assertEquals("no_session", error("""{"id":"6","type":"launch","sessionId":"s2","package":"$own"}"""))
        assertEquals("missing_field", error("""{"id":"7","type":"launch","sessionId":"s1"}"""))
        assertEquals("not_installed", error("""{"id":"8","type":"launch","sessionId":"s1","package":"no.such.app"}"""))
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertNull(error("""{"id":"9","type":"launch","sessionId":"s1","package":"$own"}"""))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals("no_session", error("""{"id":"10","type":"session.end","sessionId":"s2"}"""))
        assertNull(error("""{"id":"11","type":"session.end","sessionId":"s1"}"""))
        assertEquals("no_session", error("""{"id":"12","type":"session.end","sessionId":"s1"}"""))
        assertEquals("missing_field", error("""{"id":"13","type":"session.start"}"""))
        assertEquals("unknown_type", error("""{"id":"14","type":"reboot"}"""))
        val bad = send("not json")
        assertFalse(bad.has("id"))
        assertEquals("bad_payload", bad.getString("error"))
    }

    private fun startService() {
        service = Robolectric.buildService(LauncherForegroundService::class.java).create().startCommand(0, 1)
    }

    private fun startBroker() {
        broker.startServer(MemoryConfig(Properties().apply {
            setProperty("host", "127.0.0.1")
            setProperty("port", "1883")
            setProperty("websocket_port", "disabled")
            setProperty("persistence_enabled", "false")
            setProperty("telemetry_enabled", "false")
            setProperty("allow_anonymous", "true")
        }))
    }

    private fun connectThroughTheService() {
        startBroker()
        startService()
        assertTrue(runMainLooper(10_000) { notificationText() == "대기 중 · localhost:1883" })
        tester = MqttClient("tcp://127.0.0.1:1883", "tester", MemoryPersistence()).apply {
            connect()
            subscribe("alio/dev-1/result", 1) { _, message -> replies.add(JSONObject(String(message.payload))) }
        }
    }

    private fun send(payload: String): JSONObject {
        tester!!.publish("alio/dev-1/command", payload.toByteArray(), 1, false)
        return replies.poll(5, TimeUnit.SECONDS) ?: throw AssertionError("no reply to $payload")
    }

    /** The reply's error code, null when it was ok. */
    private fun error(payload: String): String? {
        val reply = send(payload)
        assertEquals(JSONObject(payload).getString("id"), reply.getString("id"))
        return if (reply.getBoolean("ok")) null else reply.getString("error")
    }

    private fun notificationText(): String? {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return shadowOf(manager).getNotification(LauncherForegroundService.NOTIFICATION_ID)
            ?.extras?.getCharSequence(NotificationCompat.EXTRA_TEXT)?.toString()
    }
}
