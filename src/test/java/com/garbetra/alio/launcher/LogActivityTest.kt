package com.garbetra.alio.launcher

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LogActivityTest {

    @Test
    fun showsCopiesAndClearsTheLog() {
        LauncherLog.w("Test", "broker gone")
        val activity = Robolectric.buildActivity(LogActivity::class.java).setup().get()
        val logText = activity.findViewById<TextView>(R.id.logText)!!
        assertTrue(logText.text.contains("W/Test: broker gone"))

        activity.findViewById<TextView>(R.id.copyLogButton)!!.performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(LauncherLog.read(), clipboard.primaryClip?.getItemAt(0)?.text.toString())

        activity.findViewById<TextView>(R.id.clearLogButton)!!.performClick()
        assertEquals("", LauncherLog.read())
        assertEquals(activity.getString(R.string.log_empty), logText.text.toString())
    }
}
