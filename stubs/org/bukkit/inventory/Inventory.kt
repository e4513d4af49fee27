// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.inventory

import net.kyori.adventure.text.Component
import org.bukkit.Material

/** Numbered slots of item stacks; an emptied stack reads as an empty slot. */
open class Inventory(val size: Int, val holder: InventoryHolder? = null, val title: Component? = null) {
    private val slots = arrayOfNulls<ItemStack>(size)

    val contents: Array<ItemStack?> get() = Array(size, ::getItem)

    fun getItem(slot: Int) = slots[slot]?.takeIf { it.amount > 0 && it.type != Material.AIR }
    fun setItem(slot: Int, item: ItemStack?) { slots[slot] = item }

    /** Puts each item in the first empty slot; returns those that found none, by their index. */
    fun addItem(vararg items: ItemStack) = HashMap<Int, ItemStack>().also { left ->
        items.forEachIndexed { i, item -> (0 until size).firstOrNull { getItem(it) == null }?.let { setItem(it, item) } ?: left.put(i, item) }
    }
}

/** A player's 36 slots, of which 0 to 8 are the hotbar, and the off hand. */
class PlayerInventory : Inventory(36) {
    var heldItemSlot = 0
    var itemInOffHand: ItemStack? = null
    var itemInMainHand: ItemStack
        get() = getItem(heldItemSlot) ?: ItemStack(Material.AIR)
        set(value) = setItem(heldItemSlot, value)
}
