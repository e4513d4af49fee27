/*
 * Checks right-click use of the two consumables held in slot 1. The Reroll Orb swaps the
 * essence-slot crystal for another essence at the same energy. The Energy item raises that energy
 * by 1, up to the maximum. Each use takes one item from the stack, and a refused use takes none.
 */
package com.lantezo.essences

import com.lantezo.essences.managers.ItemManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ItemUsageTest : PluginTest() {
    @Test
    fun `a Reroll Orb gives another essence with the same energy and is used up`() {
        startWith("Steve" to Essence.FLAME)
        ItemManager.setEnergy(crystal("Steve")!!, 3)
        // A stack of 20 lets each pass of the loop below use one orb, until the slot is empty.
        player("Steve").inventory.setItem(1, ItemManager.createRerollOrb().apply { amount = 20 })
        run("slot Steve 1")
        repeat(20) {
            val before = essence("Steve")
            run("use Steve")
            assertNotEquals(before, essence("Steve"))
            // Energy 3 was set before the first reroll and must survive every one of the 20.
            assertEquals(3, energy("Steve"))
        }
        assertNull(crystal("Steve", 1))
    }

    @Test
    fun `an Energy item adds 1 energy and is used up`() {
        startWith("Steve" to Essence.FLAME)
        ItemManager.setEnergy(crystal("Steve")!!, 4)
        player("Steve").inventory.setItem(1, ItemManager.createEnergyItem())
        run("slot Steve 1", "use Steve")
        assertEquals(5, energy("Steve"))
        assertEquals("5 ENERGY", lore(crystal("Steve")!!)[0])
        assertNull(crystal("Steve", 1))
    }

    @Test
    fun `at the maximum an Energy item only tells so`() {
        startWith("Steve" to Essence.FLAME)
        player("Steve").inventory.setItem(1, ItemManager.createEnergyItem())
        run("slot Steve 1", "use Steve")
        assertEquals(6, energy("Steve"))
        // At 6, the default maximum, the item is refused and its stack of 1 is left untouched.
        assertEquals(1, crystal("Steve", 1)!!.amount)
        assertEquals("Your crystal is already at maximum ENERGY.", lastMessage("Steve"))
    }
}
