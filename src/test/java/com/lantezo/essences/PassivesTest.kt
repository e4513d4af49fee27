/*
 * Checks the passives each essence grants. A repeating task refreshes the effects every 40 ticks
 * with its first run at tick 1, so most tests start with "tick 1". Other passives change damage
 * taken and experience gained, for Warp and Soul. The refresh also stops in creative mode and at 0
 * energy.
 */
package com.lantezo.essences

import com.lantezo.essences.managers.ItemManager
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PassivesTest : PluginTest() {
    @Test
    fun `each essence gives its effect`() {
        val expected = mapOf(Essence.FLAME to PotionEffectType.FIRE_RESISTANCE, Essence.STORM to PotionEffectType.SPEED,
            Essence.VOID to PotionEffectType.INVISIBILITY, Essence.IRON to PotionEffectType.RESISTANCE, Essence.HEART to PotionEffectType.ABSORPTION,
            Essence.ECHO to PotionEffectType.NIGHT_VISION, Essence.CELESTIAL to PotionEffectType.JUMP_BOOST)
        // Each player is named after its essence, so effects(essence.name) reads that player.
        // Matching a one-element set means no other effect came along.
        startWith(*expected.keys.map { it.name to it }.toTypedArray())
        run("tick 1")
        for ((essence, effect) in expected) assertEquals(setOf(effect), effects(essence.name).keys)
    }

    @Test
    fun `Crimson gives strength in the Nether only`() {
        startWith("Steve" to Essence.CRIMSON)
        run("tick 1")
        assertFalse(PotionEffectType.STRENGTH in effects("Steve"))
        run("world Steve nether")
        // Strength is checked right after the move to the nether, with no tick line between.
        assertTrue(PotionEffectType.STRENGTH in effects("Steve"))
    }

    @Test
    fun `Frost clears slowness, poison and weakness`() {
        startWith("Steve" to Essence.FROST)
        // Glowing is added as a control: the tick must strip the other three and leave it.
        for (type in listOf(PotionEffectType.SLOWNESS, PotionEffectType.POISON, PotionEffectType.WEAKNESS, PotionEffectType.GLOWING))
            player("Steve").addPotionEffect(PotionEffect(type, 200, 0))
        run("tick 1")
        assertEquals(setOf(PotionEffectType.GLOWING), effects("Steve").keys)
    }

    @Test
    fun `Nature restores half a hunger bar every 10 seconds`() {
        startWith("Steve" to Essence.NATURE, "Alex" to Essence.NATURE)
        // Counted 40 ticks a run for each player, on the runs at ticks 1, 20 (after the join), 41, 81 and 121.
        run("food Steve 10", "tick 120")
        assertEquals(10, player("Steve").foodLevel)
        run("tick 40")
        assertEquals(11, player("Steve").foodLevel)
        run("tick 200")
        // One more point after another 200 ticks, which is 10 seconds at 20 ticks a second; one
        // food point is half a hunger bar.
        assertEquals(12, player("Steve").foodLevel)
    }

    @Test
    fun `no passive is refreshed in creative or at 0 energy`() {
        startWith("Steve" to Essence.STORM, "Alex" to Essence.STORM)
        ItemManager.setEnergy(crystal("Alex")!!, 0)
        run("tick 1", "gamemode Steve creative", "tick 50")
        // Passive durations are 400 ticks, as StartTest shows. A refresh at tick 41 would leave
        // 390 at tick 51, while the one from tick 1 leaves 350, so under 360 proves creative
        // skipped the refresh.
        assertTrue(effects("Steve").getValue(PotionEffectType.SPEED).duration < 400 - 40)
        // Alex's crystal is at 0 energy, so Alex never got speed at all.
        assertFalse(PotionEffectType.SPEED in effects("Alex"))
    }

    @Test
    fun `Warp cancels enderman and ender pearl damage only`() {
        startWith("Steve" to Essence.WARP, "Alex" to Essence.FLAME)
        run("spawn enderman End 1.5 64 0.5", "spawn zombie Zed 1.5 64 0.5", "tick 1", "damage Steve attack 4 End", "damage Steve ender_pearl 4", "damage Alex ender_pearl 4")
        // Steve, holding Warp, loses nothing to the enderman's 4 or the pearl's 4. Alex, holding
        // Flame, takes the pearl's 4: 20 to 16.
        assertEquals(20.0, player("Steve").health)
        assertEquals(16.0, player("Alex").health)
        run("damage Steve attack 4 Zed", "damage Steve fall 4")
        // Both the zombie's hit and the fall land: 20 - 4 - 4 = 12.
        assertEquals(12.0, player("Steve").health)
    }

    @Test
    fun `Soul multiplies experience by 1_2, and only Soul`() {
        startWith("Steve" to Essence.SOUL, "Alex" to Essence.FLAME)
        run("tick 1", "xp Steve 10", "xp Alex 10")
        // 10 experience times 1.2 gives 12.
        assertEquals(12, player("Steve").totalExperience)
        assertEquals(10, player("Alex").totalExperience)
        run("cmd Steve /essences get FLAME", "tick 40", "xp Steve 10")
        // After the switch to FLAME and 40 ticks, 10 more experience count plainly: 12 + 10 = 22.
        assertEquals(22, player("Steve").totalExperience)
    }
}
