/*
 * Checks under Robolectric that the application starts the launcher's foreground service and that
 * the boot receiver requests it for listed system actions only. Each check reads the
 * started-service queue of the shadow application.
 */
package com.garbetra.alio.launcher

import android.content.Intent
import android.os.Looper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appStartAsksForTheForegroundService() {
        // Robolectric created LauncherApp from the manifest before the test.
        assertSame(app, LauncherApp.instance)
        assertEquals(LauncherForegroundService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun bootBroadcastsStartTheServiceAndOthersDoNot() {
        val accepted = listOf(
            Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_LOCKED_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED,
            "android.intent.action.QUICKBOOT_POWERON", "android.intent.action.REBOOT"
        )
        for (action in accepted) {
            // Clearing the queue keeps a start left from app launch or an earlier action from
            // passing this check.
            shadowOf(app).clearStartedServices()
            app.sendBroadcast(Intent(action))
            // Broadcasts reach the receiver only once the main looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
            // The action serves as the failure message, naming which one failed.
            assertEquals(action, LauncherForegroundService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
        }
        // The receiver is called directly, and the queue is empty because each loop pass read its
        // one start.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        assertNull(shadowOf(app).nextStartedService)
    }
}
