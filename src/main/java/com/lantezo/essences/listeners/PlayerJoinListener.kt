package com.lantezo.essences.listeners

import com.lantezo.essences.Essence
import com.lantezo.essences.EssencesPlugin
import com.lantezo.essences.managers.ConfigManager
import com.lantezo.essences.managers.ItemManager
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor
import org.bukkit.NamespacedKey
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.persistence.PersistentDataType

/**
 * Hands out a one-time starter kit, tracked by a boolean flag kept in the player's own persistent
 * data, so the flag is per player and travels with their saved data.
 */
class PlayerJoinListener(private val plugin: EssencesPlugin) : Listener {

    private val receivedStarterKitKey = NamespacedKey(plugin, "received_starter_kit")

    @EventHandler
    fun onPlayerJoin(event: PlayerJoinEvent) {
        val player = event.player
        val pdc = player.persistentDataContainer

        // First, check if the player has the starter kit flag in their PDC.
        // If they don't, this is their first time having joined with the plugin.
        if (!pdc.has(receivedStarterKitKey, PersistentDataType.BOOLEAN)) {
            // Add message
            player.sendMessage(Component.text("A mysterious power awakens within you...", NamedTextColor.YELLOW))

            // Each Essence constant is equally likely to be picked.
            val randomEssence = Essence.entries.random()

            // Create the items
            val essenceCrystal = ItemManager.createEssenceCrystal(randomEssence)
            val rerollOrb = ItemManager.createRerollOrb()

            // Give the items to the player. An item already in the essence slot moves to a free
            // slot, or drops at the player's feet when none is free.
            val displaced = player.inventory.getItem(ConfigManager.ESSENCE_HOTBAR_SLOT)
            player.inventory.setItem(ConfigManager.ESSENCE_HOTBAR_SLOT, essenceCrystal)
            displaced?.let { player.inventory.addItem(it).values.forEach { left -> player.world.dropItemNaturally(player.location, left) } }
            player.inventory.addItem(rerollOrb)

            // Set the flag in their PDC so they never get this again!
            pdc.set(receivedStarterKitKey, PersistentDataType.BOOLEAN, true)
        }
    }
}
