package com.garbetra.alio.launcher

import android.util.Log

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's log: each line goes to logcat and, with its time, level and tag, to a file in the
 * app's files folder, which the log screen reads and clears. Callers are the main thread, the
 * service's connect executor and MQTT's thread, so file access is synchronized.
 */
object LauncherLog {
    private const val FILE_NAME = "launcher.log"
    private val timeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
        append("D", tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
        append("I", tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
        append("W", tag, msg)
    }

    fun e(tag: String, msg: String, throwable: Throwable? = null) {
        Log.e(tag, msg, throwable)
        append("E", tag, if (throwable == null) msg else "$msg\n${Log.getStackTraceString(throwable)}")
    }

    @Synchronized
    fun read(): String {
        val file = logFile()
        return if (file.exists()) file.readText() else ""
    }

    @Synchronized
    fun clear() {
        logFile().delete()
    }

    @Synchronized
    private fun append(level: String, tag: String, msg: String) {
        try {
            logFile().appendText("${timeFormat.format(Date())} $level/$tag: $msg\n")
        } catch (e: IOException) {
            // The line is still in logcat; a full or missing files folder must not stop the caller.
            Log.w("LauncherLog", "Log file not written: ${e.message}")
        }
    }

    private fun logFile() = File(LauncherApp.instance.filesDir, FILE_NAME)
}
