/*
 * Builds an 18-slot menu and, at construction, fills it with one crystal per Essence entry;
 * addItem puts each crystal in the first free slot, in entry order.
 */
package com.lantezo.essences.inventory

import com.lantezo.essences.Essence
import com.lantezo.essences.managers.ItemManager
import net.kyori.adventure.text.Component
import org.bukkit.Bukkit
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder

class EssenceHolder : InventoryHolder {

    private val inventory: Inventory =
        Bukkit.createInventory(this, 18, Component.text("The 12 Essences "))

    init {
        for (essence in Essence.entries) {
            val crystal = ItemManager.createEssenceCrystal(essence)
            inventory.addItem(crystal)
        }
    }

    override fun getInventory(): Inventory = inventory
}
