/*
 * Checks the two shaped recipes through their keys. essences:energy_core makes the Energy item.
 * essences:reroll_orb needs that item, and a plain nether star in its place crafts nothing.
 * Crafting the orb uses the Energy item up.
 */
package com.lantezo.essences

import com.lantezo.essences.managers.ItemManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RecipeTest : PluginTest() {
    @Test
    fun `crafting gives the Energy item, and from it the Reroll Orb`() {
        startWith("Steve" to Essence.FLAME)
        // Slot 1 held the starter Reroll Orb, which is cleared so that only a crafted orb can pass
        // hasItem.
        player("Steve").inventory.setItem(1, null)
        run("item Steve TOTEM_OF_UNDYING 2", "item Steve DIAMOND_BLOCK 7", "item Steve NETHERITE_INGOT 3", "item Steve NETHER_STAR",
            "item Steve EMERALD_BLOCK", "craft Steve essences:reroll_orb")
        // A plain nether star is not the Energy item that the Reroll Orb needs.
        assertFalse(hasItem(ItemManager.rerollOrbKey))
        run("craft Steve essences:energy_core")
        assertTrue(hasItem(ItemManager.energyItemKey))
        run("craft Steve essences:reroll_orb")
        assertEquals(listOf(false, true), listOf(hasItem(ItemManager.energyItemKey), hasItem(ItemManager.rerollOrbKey)))
    }

    /**
     * True when any slot holds an item whose persistent data has that key. Empty slots give null,
     * which counts as false.
     */
    private fun hasItem(key: org.bukkit.NamespacedKey) = player("Steve").inventory.contents.any { it?.persistentDataContainer?.has(key) == true }
}
