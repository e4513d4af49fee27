// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.inventory

import org.bukkit.Material
import org.bukkit.inventory.meta.ItemMeta
import org.bukkit.persistence.PersistentDataContainer

/** A stack of items; a stack whose amount falls to 0 is gone from its slot. */
class ItemStack(val type: Material, var amount: Int = 1) {
    private var meta = ItemMeta()

    /** Hands out a copy: changes count only once it is assigned back, as on the server. */
    var itemMeta: ItemMeta
        get() = meta.clone()
        set(value) { meta = value.clone() }

    val persistentDataContainer: PersistentDataContainer get() = itemMeta.persistentDataContainer

    fun editPersistentDataContainer(edit: (PersistentDataContainer) -> Unit) {
        itemMeta = itemMeta.also { edit(it.persistentDataContainer) }
    }

    fun isSimilar(other: ItemStack?) = other != null && other.type == type && other.meta == meta
    fun clone() = ItemStack(type, amount).also { it.meta = meta.clone() }

    companion object {
        fun of(type: Material) = ItemStack(type)
    }
}
