/*
 * Checks the starter kit handed out on a player's first join: a full crystal in the essence slot
 * and a Reroll Orb in slot 1. Quitting and joining again gives no second kit and no second
 * message. An item already in the essence slot is moved aside rather than replaced.
 */
package com.lantezo.essences

import com.lantezo.essences.managers.ItemManager
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class JoinTest : PluginTest() {
    @Test
    fun `the first join gives a starter kit, a later join none`() {
        start()
        run("join Steve")
        assertNotNull(essence("Steve"))
        assertEquals(6, energy("Steve"))
        assertTrue(crystal("Steve", 1)!!.persistentDataContainer.has(ItemManager.rerollOrbKey))
        run("quit Steve", "join Steve")
        // A second kit would fill slot 2, so the slot staying empty and the single message show
        // that the rejoin gave nothing.
        assertNull(crystal("Steve", 2))
        assertEquals(1, player("Steve").messages.size)
    }

    @Test
    fun `the starter kit moves an item already in the essence slot`() {
        start()
        // The player is put into server.players before joining, with stone already in slot 0, so
        // the join finds a filled essence slot.
        server.players["Steve"] = Player("Steve", server.spawn, false).apply { inventory.setItem(0, ItemStack(Material.STONE)) }
        run("join Steve")
        assertNotNull(essence("Steve"))
        assertEquals(Material.STONE, crystal("Steve", 1)?.type)
    }
}
