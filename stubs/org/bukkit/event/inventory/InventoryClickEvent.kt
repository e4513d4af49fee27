// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.event.inventory

import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.inventory.Inventory

/** A click on a slot; hotbarButton is the number key pressed (0 to 8) or -1. */
class InventoryClickEvent(val clickedInventory: Inventory?, val slot: Int, val hotbarButton: Int) : Event(), Cancellable {
    val currentItem = clickedInventory?.getItem(slot)
    override var isCancelled = false
}
