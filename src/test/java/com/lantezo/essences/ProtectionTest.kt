/*
 * Checks that the essence crystal stays in its configured hotbar slot against dropping, swapping
 * to the off hand and inventory clicks. It also checks that the Nature sanctuary's poppy can't be
 * broken until the sanctuary ends. The first test moves the essence slot to 4 through config.
 */
package com.lantezo.essences

import org.bukkit.Material
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ProtectionTest : PluginTest() {
    @Test
    fun `a crystal cannot be dropped, swapped to the off hand, or moved out of the essence slot`() {
        start("replace-crystal-on-command: true", "essence-hotbar-slot: 4")
        run("join Steve op", "cmd Steve /essences get FLAME", "slot Steve 4", "drop Steve")
        val inventory = player("Steve").inventory
        // A copy in slot 3 shows that the locks follow the slot, not the item.
        inventory.setItem(3, crystal("Steve", 4)!!.clone())
        run("slot Steve 3", "swap Steve", "click Steve inv 4", "click Steve inv 0 4", "click Steve inv 3")
        assertEquals(Essence.FLAME, essence("Steve", 4))
        // The swap came while slot 3 was selected, and even that left the off hand empty.
        assertNull(inventory.itemInOffHand)
        // The Reroll Orb stays in slot 0: the number key of the essence slot is blocked.
        assertEquals(Material.FIRE_CHARGE, crystal("Steve", 0)!!.type)
        // A crystal outside the essence slot can be clicked out.
        assertNull(crystal("Steve", 3))
    }

    @Test
    fun `the Nature sanctuary's poppy cannot be broken while the pool lasts`() {
        startWith("Steve" to Essence.NATURE)
        run("swap Steve", "break Steve 0 64 0")
        val block = server.worlds[0].getBlockAt(0, 64, 0)
        assertEquals(Material.POPPY, block.type)
        // After 202 ticks the sanctuary is over, so a poppy placed again by hand breaks to air.
        run("tick 202", "block 0 64 0 POPPY", "break Steve 0 64 0")
        assertEquals(Material.AIR, block.type)
    }
}
