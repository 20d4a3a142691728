/*
 * Runs a foreground service that keeps one MQTT link alive and rebuilds it when the configuration
 * or the link's health calls for it. Each start request cancels the pending retry and any
 * in-flight attempt, then submits connectMqtt to a single-thread executor. connectMqtt reads
 * ConfigBootstrap and then keeps the current link, builds a new MqttRemoteClient and
 * RemoteCommandHandler pair through connectWith, or schedules a retry. Retry and watchdog
 * runnables run on the main looper and submit a forced connect back to the executor. The linked
 * fields record the live link's parameters so each new bootstrap can be compared against them.
 */
package com.garbetra.alio.launcher

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat

import com.garbetra.alio.launcher.config.BootstrapResult
import com.garbetra.alio.launcher.config.ConfigBootstrap
import com.garbetra.alio.launcher.mqtt.MqttRemoteClient
import com.garbetra.alio.launcher.mqtt.RemoteCommandHandler
import com.garbetra.alio.launcher.session.RemoteSessionController

import java.util.concurrent.Executors
import java.util.concurrent.Future

class LauncherForegroundService : Service() {

    /**
     * A single session controller outlives every client swap and is passed to each new
     * RemoteCommandHandler.
     */
    private val session = RemoteSessionController()
    /**
     * A single worker thread runs connect tasks one after another, so two connectMqtt calls never
     * overlap on this executor.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Retry and watchdog timers are posted here, so their runnables run on the main thread and
     * hand connect work back to the executor.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * These fields are volatile because the executor thread writes them and the main-thread timers
     * read them.
     */
    @Volatile private var mqttClient: MqttRemoteClient? = null
    @Volatile private var commandHandler: RemoteCommandHandler? = null
    /**
     * Holds the most recently submitted connect task; it is cancelled with interruption before
     * each new submit.
     */
    @Volatile private var connectFuture: Future<*>? = null
    /**
     * Kept so that cancelRetry can remove the pending runnable from mainHandler.
     */
    @Volatile private var retryRunnable: Runnable? = null
    /**
     * Kept so that cancelSubscriptionWatchdog can remove the watchdog, including the reposts it
     * makes of itself.
     */
    @Volatile private var watchdogRunnable: Runnable? = null

    // MQTT credentials currently linked; null when no active connection.
    @Volatile private var linkedDeviceId: String? = null
    @Volatile private var linkedMqttHost: String? = null
    @Volatile private var linkedMqttPort: Int = 0
    @Volatile private var linkedMqttUsername: String? = null
    @Volatile private var linkedMqttPassword: String? = null

    override fun onCreate() {
        super.onCreate()
        LauncherLog.i(TAG, "onCreate")
        // startForeground runs here so the service reaches the foreground promptly after
        // startForegroundService.
        startForeground(NOTIFICATION_ID, buildNotification("시작 중…"))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart delivers a null intent, and a missing extra is read the same way; both
        // mean no forced reconnect.
        val forceReconnect = intent?.getBooleanExtra(EXTRA_FORCE_RECONNECT, false) == true
        LauncherLog.i(TAG, "onStartCommand startId=$startId flags=$flags forceReconnect=$forceReconnect")
        // Clearing the retry and interrupting the running attempt lets only the newest request go
        // ahead; the new task still waits for the single executor thread.
        cancelRetry()
        connectFuture?.cancel(true)
        connectFuture = executor.submit { connectMqtt(forceReconnect = forceReconnect) }
        // START_STICKY asks the system to recreate the service after it is killed, in which case
        // it passes a null intent.
        return START_STICKY
    }

    private fun connectMqtt(forceReconnect: Boolean = false) {
        when (val bootstrap = ConfigBootstrap.bootstrap(applicationContext)) {
            is BootstrapResult.Ready -> {
                // The health check does not compare passwords, so a rotation is caught here. With
                // no link yet, linkedMqttPassword is null, so this is false and the health check
                // decides.
                val passwordChanged = linkedMqttPassword != null &&
                    linkedMqttPassword != bootstrap.mqttPassword

                // Skip reconnect only if every linked parameter is unchanged AND client is healthy.
                val wantReconnect = forceReconnect ||
                    passwordChanged ||
                    !isLinkedConnectionHealthy(bootstrap)

                // The link is healthy and unchanged, so it is kept and only the subscription is
                // checked again; a failed ensure falls through to a full reconnect.
                if (!wantReconnect) {
                    val client = mqttClient
                    if (client != null && client.ensureSubscription()) {
                        cancelRetry()
                        updateNotification("대기 중 · ${bootstrap.mqttHost}:${bootstrap.mqttPort}")
                        return
                    }
                    LauncherLog.w(TAG, "MQTT linked but subscription ensure failed — reconnect")
                } else {
                    when {
                        forceReconnect -> LauncherLog.i(TAG, "MQTT force reconnect requested")
                        passwordChanged -> LauncherLog.i(TAG, "MQTT credential rotated — reconnect")
                        else -> LauncherLog.i(TAG, "MQTT unhealthy — reconnect")
                    }
                }
                // Reached both when a reconnect is wanted and when the subscription ensure has
                // failed.
                cancelRetry()
                connectWith(
                    bootstrap.deviceId,
                    bootstrap.mqttHost,
                    bootstrap.mqttPort,
                    bootstrap.mqttUsername,
                    bootstrap.mqttPassword
                )
            }
            is BootstrapResult.Waiting -> {
                // Clearing the linked parameters makes the next Ready result fail the health check
                // and reconnect; a retry follows after RETRY_MS.
                clearLinkedConnection()
                cancelSubscriptionWatchdog()
                updateNotification(bootstrap.message)
                LauncherLog.w(TAG, bootstrap.message)
                scheduleRetry(RETRY_MS)
            }
            is BootstrapResult.Failed -> {
                clearLinkedConnection()
                cancelSubscriptionWatchdog()
                updateNotification(bootstrap.message)
                LauncherLog.e(TAG, bootstrap.message)
                scheduleRetry(RETRY_MS)
            }
        }
    }

    /**
     * The link counts as healthy only when a client and a handler exist, the client reports
     * connected, and device id, host, port and username all match the bootstrap.
     */
    private fun isLinkedConnectionHealthy(bootstrap: BootstrapResult.Ready): Boolean {
        val client = mqttClient
        if (client == null || commandHandler == null) return false
        if (!client.isConnected) return false
        return linkedDeviceId == bootstrap.deviceId &&
            linkedMqttHost == bootstrap.mqttHost &&
            linkedMqttPort == bootstrap.mqttPort &&
            linkedMqttUsername == bootstrap.mqttUsername
    }

    private fun connectWith(
        deviceId: String,
        host: String,
        port: Int,
        mqttUsername: String,
        mqttPassword: String
    ) {
        LauncherLog.i(TAG, "connectWith deviceId=$deviceId mqtt=$host:$port")
        // The handler is cleared first, so commands that arrive during the switch are dropped by
        // the safe call in onCommand.
        mqttClient?.disconnect()
        commandHandler = null

        // onCommand reads the commandHandler field each time it is called, not the local handler,
        // so it always goes to whichever handler is current.
        val client = MqttRemoteClient(
            host = host,
            port = port,
            deviceId = deviceId,
            username = mqttUsername,
            password = mqttPassword,
            onCommand = { payload -> commandHandler?.handlePayload(payload) }
        )
        val handler = RemoteCommandHandler(
            context = applicationContext,
            deviceId = deviceId,
            mqttClient = client,
            session = session
        )
        // The pair and the linked parameters are published only after connect succeeds, so the
        // health check sees them only for a link that connected.
        if (client.connect()) {
            mqttClient = client
            commandHandler = handler
            linkedDeviceId = deviceId
            linkedMqttHost = host
            linkedMqttPort = port
            linkedMqttUsername = mqttUsername
            linkedMqttPassword = mqttPassword
            updateNotification("대기 중 · $host:$port")
            scheduleSubscriptionWatchdog()
            LauncherLog.i(TAG, "Service ready deviceId=$deviceId")
        } else {
            clearLinkedConnection()
            cancelSubscriptionWatchdog()
            updateNotification("MQTT 연결 실패")
            LauncherLog.e(TAG, "MQTT connect failed deviceId=$deviceId")
            // The failed client is disconnected here because it was never stored in mqttClient.
            client.disconnect()
            scheduleRetry(RETRY_MS)
        }
    }

    /**
     * Checks the link every SUBSCRIPTION_WATCHDOG_MS (30 s). A down client or a failed resubscribe
     * submits a forced connect and ends the chain; a successful connectWith starts a new chain.
     */
    private fun scheduleSubscriptionWatchdog() {
        cancelSubscriptionWatchdog()
        val runnable = object : Runnable {
            override fun run() {
                // A connect task that outlived onDestroy may have posted this; the executor is shut.
                if (executor.isShutdown) return
                val client = mqttClient
                if (client == null || !client.isConnected) {
                    LauncherLog.w(TAG, "watchdog: MQTT down — reconnect")
                    connectFuture?.cancel(true)
                    connectFuture = executor.submit { connectMqtt(forceReconnect = true) }
                    return
                }
                if (!client.ensureSubscription()) {
                    LauncherLog.w(TAG, "watchdog: resubscribe failed — reconnect")
                    connectFuture?.cancel(true)
                    connectFuture = executor.submit { connectMqtt(forceReconnect = true) }
                    return
                }
                // The runnable reposts itself only when the link is healthy; both reconnect
                // branches return without reposting.
                mainHandler.postDelayed(this, SUBSCRIPTION_WATCHDOG_MS)
            }
        }
        // The repost in run uses this same object, so a single removeCallbacks also cancels later
        // runs.
        watchdogRunnable = runnable
        mainHandler.postDelayed(runnable, SUBSCRIPTION_WATCHDOG_MS)
    }

    private fun cancelSubscriptionWatchdog() {
        watchdogRunnable?.let { mainHandler.removeCallbacks(it) }
        watchdogRunnable = null
    }

    private fun scheduleRetry(delayMs: Long) {
        // Replaces any pending retry with one that fires after delayMs.
        cancelRetry()
        val runnable = Runnable {
            // A connect task that outlived onDestroy may have posted this; the executor is shut.
            if (executor.isShutdown) return@Runnable
            LauncherLog.d(TAG, "retry connect scheduled")
            connectFuture?.cancel(true)
            // A retry always forces a reconnect and skips the keep-link path in connectMqtt.
            connectFuture = executor.submit { connectMqtt(forceReconnect = true) }
        }
        retryRunnable = runnable
        mainHandler.postDelayed(runnable, delayMs)
    }

    private fun cancelRetry() {
        retryRunnable?.let { mainHandler.removeCallbacks(it) }
        retryRunnable = null
    }

    override fun onDestroy() {
        LauncherLog.i(TAG, "onDestroy")
        cancelRetry()
        cancelSubscriptionWatchdog()
        connectFuture?.cancel(true)
        mqttClient?.disconnect()
        mqttClient = null
        commandHandler = null
        clearLinkedConnection()
        // shutdownNow interrupts the worker thread; runnables posted later see isShutdown and
        // return early.
        executor.shutdownNow()
        super.onDestroy()
    }

    private fun buildNotification(text: String): Notification {
        // The channel is created on every build; creating a channel whose id already exists is
        // allowed.
        createChannel()
        // Tapping the notification opens MainActivity; newer Android versions require an explicit
        // mutability flag on PendingIntents.
        val intent = PendingIntent.getActivity(
            this,
            0,
            Intent(this, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The ongoing notification stays shown under NOTIFICATION_ID; updateNotification posts
        // again under the same id and replaces the text.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.notification_title))
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentIntent(intent)
            .setOngoing(true)
            .build()
    }

    private fun updateNotification(text: String) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(NOTIFICATION_ID, buildNotification(text))
    }

    private fun createChannel() {
        // Notification channels exist only from API 26 (O); on older versions NotificationCompat
        // ignores CHANNEL_ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // IMPORTANCE_LOW keeps the repeated status updates silent.
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_LOW
        )
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    /**
     * The service is start-only; binding returns no interface.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Resets the linked parameters so the health check fails until connectWith succeeds again;
     * nulls and port 0 mark the unlinked state.
     */
    private fun clearLinkedConnection() {
        linkedDeviceId = null
        linkedMqttHost = null
        linkedMqttPort = 0
        linkedMqttUsername = null
        linkedMqttPassword = null
    }

    companion object {
        private const val TAG = "LauncherService"
        private const val CHANNEL_ID = "alio_launcher_remote"
        const val NOTIFICATION_ID = 1001
        /**
         * Delay between attempts after a Waiting result, a Failed result or a failed connect.
         */
        private const val RETRY_MS = 5_000L
        private const val SUBSCRIPTION_WATCHDOG_MS = 30_000L

        const val EXTRA_FORCE_RECONNECT = "forceReconnect"

        /**
         * From API 26 it uses startForegroundService, which requires the service to call
         * startForeground, as onCreate does. The extra is added only when forcing, and its absence
         * reads as false.
         */
        fun start(context: Context, forceReconnect: Boolean = false) {
            val intent = Intent(context, LauncherForegroundService::class.java).apply {
                if (forceReconnect) {
                    putExtra(EXTRA_FORCE_RECONNECT, true)
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }
}
