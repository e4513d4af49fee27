/*
 * On a death outside creative and spectator, takes 1 energy from the victim's crystal and keeps
 * that crystal in the inventory instead of dropping it. A different killer holding a crystal then
 * gains 1 energy if the victim had any. If that killer is already at the maximum, an energy item
 * drops at the victim's spot instead.
 */
package com.lantezo.essences.listeners

import com.lantezo.essences.EssencesPlugin
import com.lantezo.essences.managers.ConfigManager
import com.lantezo.essences.managers.ItemManager
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor
import org.bukkit.GameMode
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.entity.PlayerDeathEvent

class PlayerDeathListener(private val plugin: EssencesPlugin) : Listener {

    /**
     * HIGHEST runs after lower-priority listeners, so the drop list changed here is what they
     * left.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    fun onPlayerDeath(event: PlayerDeathEvent) {
        val victim = event.entity
        if (victim.gameMode == GameMode.CREATIVE || victim.gameMode == GameMode.SPECTATOR) return
        val victimCrystal = victim.inventory.getItem(ConfigManager.ESSENCE_HOTBAR_SLOT) ?: return
        if (!ItemManager.isEssenceItem(victimCrystal)) return

        val victimEnergy = ItemManager.getEnergy(victimCrystal)
        // Subtracts 1 from the value read above and passes the result even when it is -1.
        ItemManager.setEnergy(victimCrystal, victimEnergy - 1)

        event.drops.remove(victimCrystal)
        event.itemsToKeep.add(victimCrystal)

        val killer = victim.killer ?: return
        val killerCrystal = killer.inventory.getItem(ConfigManager.ESSENCE_HOTBAR_SLOT) ?: return
        if (!ItemManager.isEssenceItem(killerCrystal)) return

        // victimEnergy is the value before the loss, so a victim who died at 0 gives the killer
        // nothing.
        if (victimEnergy >= 1) {
            if (killer == victim) return

            val killerEnergy = ItemManager.getEnergy(killerCrystal)

            if (killerEnergy < ConfigManager.MAX_ENERGY_LEVEL) {
                ItemManager.setEnergy(killerCrystal, killerEnergy + 1)
                killer.sendMessage(Component.text("You siphoned 1 ENERGY from ${victim.name}!", NamedTextColor.GREEN))
            } else {
                // The victim's loss still happened; the killer's gain drops as an item instead.
                val pureEnergy = ItemManager.createEnergyItem()
                killer.world.dropItemNaturally(victim.location, pureEnergy)
                killer.sendMessage(Component.text("You were full on ENERGY and extracted a pure Energy Core from ${victim.name}! It dropped on the ground, so look out for it.", NamedTextColor.GREEN))
            }
        }
    }
}
