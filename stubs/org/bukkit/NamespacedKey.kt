// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit

import org.bukkit.plugin.java.JavaPlugin

/** A key in a plug-in's namespace, its name in lower case: `essences:energy_core`. */
data class NamespacedKey(val namespace: String, val key: String) {
    constructor(plugin: JavaPlugin, key: String) : this(plugin.name.lowercase(), key)

    override fun toString() = "$namespace:$key"
}
