package com.garbetra.alio.launcher

import android.app.Service
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import com.google.android.material.textfield.TextInputEditText

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * The app's start on this machine, where Robolectric is the Android host (README's start command;
 * not part of the test run). It opens MainActivity, enters -Dalio.deviceId and presses Save as a
 * user would, starts each service the app asks for, runs the main looper in real time for
 * -Dalio.seconds (60) and prints the app's log as it comes; -Dalio.screenshot=FILE saves the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val app = RuntimeEnvironment.getApplication()
    private val services = HashMap<String, ServiceController<out Service>>()
    private var startId = 0
    private var printed = 0

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        System.getProperty("alio.deviceId")?.let {
            activity.findViewById<TextInputEditText>(R.id.deviceIdInput)!!.setText(it)
            activity.findViewById<View>(R.id.saveButton)!!.performClick()
        }
        val seconds = System.getProperty("alio.seconds", "60").toLong()
        runMainLooper(seconds * 1000) {
            startRequestedServices()
            printNewLog()
            false
        }
        System.getProperty("alio.screenshot")?.let { save(activity.window.decorView, File(it)) }
        services.values.forEach { it.destroy() }
        printNewLog()
    }

    private fun startRequestedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val name = intent.component!!.className
            val controller = services.getOrPut(name) {
                Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
            }
            controller.withIntent(intent).startCommand(0, ++startId)
        }
    }

    private fun printNewLog() {
        val log = LauncherLog.read()
        if (log.length < printed) printed = 0
        print(log.substring(printed))
        printed = log.length
    }

    private fun save(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
