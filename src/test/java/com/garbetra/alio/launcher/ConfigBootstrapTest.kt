package com.garbetra.alio.launcher

import com.garbetra.alio.launcher.config.BootstrapResult
import com.garbetra.alio.launcher.config.ConfigBootstrap

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigBootstrapTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun waitsForADeviceIdThenIsReadyWithTheShippedSettings() {
        assertTrue(ConfigBootstrap.bootstrap(app) is BootstrapResult.Waiting)
        ConfigBootstrap.saveDeviceId(app, "dev-1")
        assertEquals(BootstrapResult.Ready("dev-1", "localhost", 1883, "", ""), ConfigBootstrap.bootstrap(app))
    }
}
