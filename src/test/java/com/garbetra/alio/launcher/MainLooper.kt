package com.garbetra.alio.launcher

import android.os.Looper

import org.robolectric.Shadows.shadowOf

import java.time.Duration

/**
 * Runs the main looper in about real time, so that the service's threads and posted tasks meet as
 * on a device, until [done] holds or [timeoutMs] has passed; whether [done] held.
 */
fun runMainLooper(timeoutMs: Long, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return true
        Thread.sleep(50)
    }
    return false
}
