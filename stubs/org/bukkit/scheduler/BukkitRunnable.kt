// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.scheduler

import org.bukkit.plugin.java.JavaPlugin

/** A task that the server's tick runs once after a delay, or every period ticks until cancelled. */
abstract class BukkitRunnable : Runnable {
    var nextTick = 0L
    var period = 0L
    var isCancelled = false

    fun runTaskLater(plugin: JavaPlugin, delay: Long) = runTaskTimer(plugin, delay, 0L)

    /** A delay of 0 runs it on the next tick. */
    fun runTaskTimer(plugin: JavaPlugin, delay: Long, period: Long) = apply {
        this.period = period
        nextTick = plugin.server.currentTick + maxOf(1L, delay)
        plugin.server.tasks += this
    }

    fun cancel() { isCancelled = true }
}
