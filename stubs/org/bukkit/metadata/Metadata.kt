// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.metadata

import org.bukkit.plugin.java.JavaPlugin

open class MetadataValue(val owningPlugin: JavaPlugin, val value: Any?)

class FixedMetadataValue(owningPlugin: JavaPlugin, value: Any?) : MetadataValue(owningPlugin, value)

/** Something that carries metadata values under string keys, one value per plug-in. */
interface Metadatable {
    fun setMetadata(key: String, value: MetadataValue)
    fun getMetadata(key: String): List<MetadataValue>
    fun hasMetadata(key: String): Boolean
    fun removeMetadata(key: String, plugin: JavaPlugin)
}

class MetadataStore : Metadatable {
    private val values = HashMap<String, MutableList<MetadataValue>>()

    override fun setMetadata(key: String, value: MetadataValue) {
        removeMetadata(key, value.owningPlugin)
        values.getOrPut(key) { mutableListOf() } += value
    }

    override fun getMetadata(key: String): List<MetadataValue> = values[key].orEmpty().toList()
    override fun hasMetadata(key: String) = !values[key].isNullOrEmpty()
    override fun removeMetadata(key: String, plugin: JavaPlugin) { values[key]?.removeAll { it.owningPlugin == plugin } }
}
