/*
 * Checks energy moving on a player kill. "kill Bob Alex" has Bob die to Alex, as the assertions on
 * both sides show. The killer gains 1 unless the victim's crystal is already at 0 or the killer is
 * the victim. A killer already at the maximum gets an Energy item dropped where the victim died
 * instead.
 */
package com.lantezo.essences

import com.lantezo.essences.managers.ItemManager
import org.bukkit.entity.Item
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class DeathTest : PluginTest() {
    @Test
    fun `the victim keeps its crystal with 1 energy less, and the killer gains 1`() {
        startWith("Alex" to Essence.FLAME, "Bob" to Essence.STORM)
        ItemManager.setEnergy(crystal("Alex")!!, 3)
        run("kill Bob Alex")
        assertEquals(Essence.STORM, essence("Bob"))
        // Bob's full crystal of 6 drops to 5, while Alex rises from 3 to 4.
        assertEquals(5, energy("Bob"))
        // The Reroll Orb was not kept.
        assertNull(crystal("Bob", 1))
        assertEquals(4, energy("Alex"))
    }

    @Test
    fun `a killer at the maximum gets an Energy item dropped at the victim`() {
        startWith("Alex" to Essence.FLAME, "Bob" to Essence.STORM)
        run("tp Bob 5.5 64 0.5", "kill Bob Alex")
        assertEquals(6, energy("Alex"))
        val energyItem = server.worlds[0].entities.filterIsInstance<Item>().single { it.itemStack.persistentDataContainer.has(ItemManager.energyItemKey) }
        // Bob was moved to x 5.5 before dying, so a drop at 5.5 marks the victim's place, not the
        // killer's at 0.5.
        assertEquals(5.5, energyItem.location.x)
    }

    @Test
    fun `a victim at 0 energy and a self-kill give the killer nothing`() {
        startWith("Alex" to Essence.FLAME, "Bob" to Essence.STORM)
        ItemManager.setEnergy(crystal("Alex")!!, 3)
        ItemManager.setEnergy(crystal("Bob")!!, 0)
        run("kill Bob Alex")
        assertEquals(3, energy("Alex"))
        run("kill Alex Alex")
        // A self-kill still costs the victim 1 (3 to 2) and gains nothing back.
        assertEquals(2, energy("Alex"))
    }
}
