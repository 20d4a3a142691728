/*
 * Reacts to boot, locked-boot, quick-boot, reboot and own-package-replaced broadcasts by holding a
 * short partial wake lock and then asking LauncherForegroundService to start. onReceive checks the
 * action first, takes the wake lock next and requests the service start last. Any other action is
 * logged and dropped before any lock is taken. A failure to take the lock or to start the service
 * is logged rather than rethrown.
 */
package com.garbetra.alio.launcher

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent gives a null action, which fails the action check below and is ignored.
        val action = intent?.action
        LauncherLog.i(TAG, "BootReceiver action=$action package=${context.packageName}")

        if (!isBootOrReplaceAction(action)) {
            LauncherLog.w(TAG, "Unknown action — ignored: $action")
            return
        }

        // The lock is taken before the start request so the CPU stays awake for up to
        // WAKELOCK_TIMEOUT_MS while the service is being started.
        acquireBootWakeLock(context)

        try {
            // A thrown start request is caught and logged, so onReceive still returns normally.
            LauncherForegroundService.start(context.applicationContext)
            LauncherLog.i(TAG, "Foreground service start requested")
        } catch (e: Exception) {
            LauncherLog.e(TAG, "Foreground service start failed: ${e.message}", e)
        }
    }

    private fun acquireBootWakeLock(context: Context) {
        var wakeLock: PowerManager.WakeLock? = null
        try {
            val pm = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
                ?: return
            wakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "alio-launcher:BootReceiver"
            ).apply {
                // With reference counting off, a single release clears the lock however many times
                // acquire was called.
                setReferenceCounted(false)
                // A timed acquire ends on its own after 10_000 ms (10 s); the success path never
                // calls release.
                acquire(WAKELOCK_TIMEOUT_MS)
            }
            LauncherLog.i(TAG, "WakeLock acquired")
        } catch (e: Exception) {
            LauncherLog.w(TAG, "WakeLock skipped: ${e.message}")
            // Released only when acquiring failed; a held lock ends at its timeout after the
            // service start.
            wakeLock?.let {
                if (it.isHeld) {
                    try {
                        it.release()
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    private fun isBootOrReplaceAction(action: String?): Boolean {
        // QUICKBOOT_POWERON has no Intent constant and is compared as literal text.
        return action == Intent.ACTION_BOOT_COMPLETED ||
            action == Intent.ACTION_LOCKED_BOOT_COMPLETED ||
            action == Intent.ACTION_MY_PACKAGE_REPLACED ||
            action == "android.intent.action.QUICKBOOT_POWERON" ||
            action == Intent.ACTION_REBOOT
    }

    companion object {
        private const val TAG = "BootReceiver"
        private const val WAKELOCK_TIMEOUT_MS = 10_000L
    }
}
