/*
 * Keeps essence items in place by cancelling three player actions: dropping one, clicking one in
 * the essence hotbar slot, and swapping one between hands.
 */
package com.lantezo.essences.listeners

import com.lantezo.essences.managers.ConfigManager
import com.lantezo.essences.managers.ItemManager
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.player.PlayerDropItemEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent

class ItemProtectionListener : Listener {

    @EventHandler
    fun onDrop(event: PlayerDropItemEvent) {
        if (ItemManager.isEssenceItem(event.itemDrop.itemStack)) event.isCancelled = true
    }

    @EventHandler
    fun onInventoryClick(event: InventoryClickEvent) {
        // hotbarButton is -1 unless a number key was pressed; the key of the essence slot is
        // blocked whatever the item.
        val essenceSlot = ConfigManager.ESSENCE_HOTBAR_SLOT
        // Two cases are blocked: a number-key press that names the essence slot, or a click on
        // that slot while it holds an essence item. Clicking an essence item in any other slot
        // goes through.
        if (event.hotbarButton == essenceSlot || (event.slot == essenceSlot && event.currentItem != null && ItemManager.isEssenceItem(event.currentItem))) {
            event.isCancelled = true
        }
    }

    @EventHandler
    fun onSwap(event: PlayerSwapHandItemsEvent) {
        if (ItemManager.isEssenceItem(event.mainHandItem) || ItemManager.isEssenceItem(event.offHandItem)) event.isCancelled = true
    }
}
