// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.plugin

import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/** Hands each event to every @EventHandler method whose parameter type it is an instance of, in priority order. */
class PluginManager {
    private class Handler(val listener: Listener, val method: Method, val annotation: EventHandler)

    private val handlers = mutableListOf<Handler>()

    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        for (method in listener.javaClass.methods) method.getAnnotation(EventHandler::class.java)?.let { handlers += Handler(listener, method, it) }
        handlers.sortBy { it.annotation.priority }
    }

    /** A handler that throws is reported, and the others still run, as on a server. */
    fun callEvent(event: Event) {
        for (handler in handlers.filter { it.method.parameterTypes[0].isInstance(event) }) {
            try {
                handler.method.invoke(handler.listener, event)
            } catch (e: InvocationTargetException) {
                println("Could not pass ${event.javaClass.simpleName} to ${handler.listener.javaClass.simpleName}: ${e.cause}")
            }
        }
    }
}
