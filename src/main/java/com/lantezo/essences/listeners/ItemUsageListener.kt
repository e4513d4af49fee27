/*
 * Handles right-clicks with two consumable items, each recognised by a key in its persistent data.
 * A reroll orb swaps the crystal in the essence hotbar slot for one of a different essence with
 * the same energy. An energy item adds 1 energy, up to the configured maximum. Each successful use
 * removes one item from the stack.
 */
package com.lantezo.essences.listeners

import com.lantezo.essences.Essence
import com.lantezo.essences.EssencesPlugin
import com.lantezo.essences.managers.ConfigManager
import com.lantezo.essences.managers.ItemManager
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor
import org.bukkit.Sound
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerInteractEvent

class ItemUsageListener(@Suppress("UNUSED_PARAMETER") plugin: EssencesPlugin) : Listener {

    @EventHandler
    fun onPlayerInteract(event: PlayerInteractEvent) {
        if (!event.action.isRightClick) return
        val usedItem = event.item ?: return
        val player = event.player

        if (usedItem.itemMeta.persistentDataContainer.has(ItemManager.rerollOrbKey)) {
            event.isCancelled = true
            // The event is already cancelled before these returns, so an orb used without an
            // essence crystal in that slot does nothing and is kept.
            val crystal = player.inventory.getItem(ConfigManager.ESSENCE_HOTBAR_SLOT) ?: return
            val currentEssence = ItemManager.getEssenceFromItem(crystal) ?: return
            val currentEnergy = ItemManager.getEnergy(crystal)

            // Find a new random essence that is different from the current one.
            val newEssence = run {
                // Redraws until the pick differs from the current essence; with n entries, each
                // draw succeeds with chance (n-1)/n.
                var candidate = Essence.entries.random()
                while (candidate == currentEssence) candidate = Essence.entries.random()
                candidate
            }

            // The energy carries over, and only the essence changes.
            val newCrystal = ItemManager.createEssenceCrystal(newEssence, currentEnergy)
            player.inventory.setItem(ConfigManager.ESSENCE_HOTBAR_SLOT, newCrystal)
            usedItem.amount -= 1
            player.sendMessage(Component.text("Your essence has been reshaped!", NamedTextColor.DARK_PURPLE))
            player.playSound(player.location, Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 1.2f)
        }

        // This is a separate if, not an else, so an item holding both keys runs both branches.
        if (usedItem.itemMeta.persistentDataContainer.has(ItemManager.energyItemKey)) {
            event.isCancelled = true
            val crystal = player.inventory.getItem(ConfigManager.ESSENCE_HOTBAR_SLOT) ?: return
            if (!ItemManager.isEssenceItem(crystal)) return
            val currentEnergy = ItemManager.getEnergy(crystal)

            // At the maximum the item is kept and only a message is sent.
            if (currentEnergy < ConfigManager.MAX_ENERGY_LEVEL) {
                ItemManager.setEnergy(crystal, currentEnergy + 1)
                usedItem.amount -= 1
                player.sendMessage(Component.text("You absorbed the energy, restoring 1 ENERGY.", NamedTextColor.AQUA))
                player.playSound(player.location, Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1.0f, 1.0f)
            } else {
                player.sendMessage(Component.text("Your crystal is already at maximum ENERGY.", NamedTextColor.RED))
            }
        }
    }
}
