/*
 * Checks what enabling the plug-in does before any player acts. The bundled config is written when
 * none exists. The values in config.yml, the maximum energy and the essence slot, apply from the
 * first command on.
 */
package com.lantezo.essences

import com.lantezo.essences.managers.ItemManager
import org.bukkit.potion.PotionEffectType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StartTest : PluginTest() {
    @Test
    fun `enable writes the bundled config when it is missing`() {
        start()
        assertTrue(configFile.readText().contains("max-energy-level: 6"))
    }

    @Test
    fun `config values are in force from the start and the passive task runs every 40 ticks`() {
        start("max-energy-level: 8", "replace-crystal-on-command: true", "essence-hotbar-slot: 2")
        run("join Steve op", "cmd Steve /essences get FLAME", "tick 70")
        // Slot 2 is the essence slot set in the config, and 8 is the maximum energy a new crystal
        // gets.
        assertEquals(Essence.FLAME, ItemManager.getEssenceFromItem(crystal("Steve", 2)!!))
        assertEquals(8, ItemManager.getEnergy(crystal("Steve", 2)!!))
        // Refreshed to 400 ticks at tick 41, so 30 ticks later 370 are left.
        assertEquals(370, player("Steve").activePotionEffects.getValue(PotionEffectType.FIRE_RESISTANCE).duration)
    }
}
