// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.inventory.meta

import net.kyori.adventure.text.Component
import org.bukkit.persistence.PersistentDataContainer

/** An item's name, lore and custom data; equal metas make similar items. */
data class ItemMeta(
    var name: Component? = null,
    var loreLines: List<Component>? = null,
    val persistentDataContainer: PersistentDataContainer = PersistentDataContainer()) {

    fun itemName(name: Component) { this.name = name }
    fun lore(lore: List<Component>?) { loreLines = lore }
    fun clone() = copy(persistentDataContainer = PersistentDataContainer(LinkedHashMap(persistentDataContainer.values)))
}
