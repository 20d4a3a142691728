/*
 * Keeps a process-wide reference to the Application and requests the foreground service start each
 * time the process is created.
 */
package com.garbetra.alio.launcher

import android.app.Application

class LauncherApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        LauncherLog.i(TAG, "Application onCreate — ensure foreground service")
        LauncherForegroundService.start(this)
    }

    companion object {
        private const val TAG = "LauncherApp"

        lateinit var instance: LauncherApp
            private set
    }
}
