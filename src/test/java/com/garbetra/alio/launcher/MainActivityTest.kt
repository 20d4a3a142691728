package com.garbetra.alio.launcher

import android.widget.TextView

import com.garbetra.alio.launcher.config.ConfigBootstrap
import com.google.android.material.textfield.TextInputEditText

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val input = activity.findViewById<TextInputEditText>(R.id.deviceIdInput)!!

    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun savingAnIdStoresItAndForcesAReconnect() {
        shadowOf(app).clearStartedServices()
        input.setText(" dev-7 ")
        activity.findViewById<TextView>(R.id.saveButton)!!.performClick()
        assertEquals("dev-7", ConfigBootstrap.savedDeviceId(app))
        assertEquals("dev-7", text(R.id.statusDeviceIdValue))
        val start = shadowOf(app).nextStartedService
        assertEquals(LauncherForegroundService::class.java.name, start.component?.className)
        assertTrue(start.getBooleanExtra(LauncherForegroundService.EXTRA_FORCE_RECONNECT, false))
    }

    @Test
    fun aBlankIdShowsAnErrorAndStoresNothing() {
        input.setText("   ")
        activity.findViewById<TextView>(R.id.saveButton)!!.performClick()
        assertNotNull(input.error)
        assertNull(ConfigBootstrap.savedDeviceId(app))
    }

    @Test
    fun statusFollowsTheServiceNotification() {
        assertEquals(activity.getString(R.string.service_stopped), text(R.id.statusServiceValue))
        // The service's onCreate puts up its notification with its first state.
        Robolectric.buildService(LauncherForegroundService::class.java).create()
        activity.findViewById<TextView>(R.id.startServiceButton)!!.performClick()
        assertEquals(activity.getString(R.string.service_running), text(R.id.statusServiceValue))
        assertEquals("시작 중…", text(R.id.statusMqttValue))
        assertEquals(activity.getString(R.string.hero_running), text(R.id.heroTitle))
    }

    @Test
    fun theMenuOpensTheLogScreen() {
        shadowOf(activity).clickMenuItem(R.id.action_log)
        assertEquals(LogActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }
}
