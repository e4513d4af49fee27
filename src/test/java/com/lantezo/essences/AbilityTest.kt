/*
 * Drives each essence's ability through console lines and checks the result in health, fire,
 * potion effects, blocks or position. Every test starts from startWith, which joins the named
 * players as ops and gives each a crystal of the named essence. A "swap" line then fires the
 * ability from the essence slot. The two projectile abilities, Flame and Soul, need a second "hit"
 * line that names the projectile's entity id. Effects that come later need "tick" lines before the
 * assertions.
 */
package com.lantezo.essences

import com.lantezo.essences.managers.ItemManager
import org.bukkit.Material
import org.bukkit.entity.Fireball
import org.bukkit.entity.SmallFireball
import org.bukkit.potion.PotionEffectType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Each essence's ability, used with the swap key on the essence slot, and the rules around it. */
class AbilityTest : PluginTest() {
    @Test
    fun `Flame launches a fireball that burns and hurts what it hits`() {
        startWith("Steve" to Essence.FLAME)
        run("spawn zombie Zed 0.5 64 5.5", "swap Steve")
        // single() also asserts that exactly one fireball is in the first world, so the swap must
        // spawn one and no more.
        val fireball = server.worlds[0].entities.filterIsInstance<Fireball>().single()
        run("hit ${fireball.entityId} Zed")
        // Zed starts at 20 health, so 16.0 means the hit dealt 4; 100 fire ticks are five seconds
        // at 20 ticks a second.
        assertEquals(100, living("Zed").fireTicks)
        assertEquals(16.0, living("Zed").health)
    }

    @Test
    fun `Storm strikes the nearest living entity, and without one costs no cooldown`() {
        startWith("Steve" to Essence.STORM)
        run("swap Steve")
        // With no living entity in range, only this message is sent. No cooldown starts, as the
        // later swap in the same test still strikes.
        assertEquals("No target in range.", lastMessage("Steve"))
        run("spawn zombie Zed 10.5 64 0.5", "spawn zombie Far 30.5 64 0.5", "swap Steve")
        // World.strikeLightning hurts living entities within 3 blocks of the strike by 5, so Zed,
        // 10 blocks away, drops from 20 to 15. Far stands 30 blocks away, out of the ability's
        // reach, and keeps 20.
        assertEquals(15.0, living("Zed").health)
        assertEquals(20.0, living("Far").health)
    }

    @Test
    fun `Frost slows those near and freezes water below`() {
        startWith("Steve" to Essence.FROST)
        run("spawn zombie Zed 3.5 64 0.5", "block 2 63 -3 WATER", "swap Steve")
        // An amplifier of 1 is Slowness II, given to the zombie 3 blocks from the caster.
        assertEquals(1, effects("Zed").getValue(PotionEffectType.SLOWNESS).amplifier)
        // (2, 63, -3) is in the layer just under the caster's feet: the flat world is stone up to
        // y = 63 and players stand at 64.
        assertEquals(Material.FROSTED_ICE, server.worlds[0].getBlockAt(2, 63, -3).type)
        // The caster is left out of the slowness it spreads.
        assertFalse(PotionEffectType.SLOWNESS in effects("Steve"))
    }

    @Test
    fun `Nature places a poppy and regenerates the caster, on the ground only and without cooldown otherwise`() {
        startWith("Steve" to Essence.NATURE)
        // y = 70 is six blocks above the ground level of 64, so the caster is in the air when the
        // ability is used.
        run("tp Steve 0.5 70 0.5", "swap Steve")
        assertEquals("You need to summon the sanctuary on ground!", lastMessage("Steve"))
        // The 100 ticks let the caster come down before the second use, which would fail if the
        // first failed use had started a cooldown.
        run("tick 100", "swap Steve", "tick 1")
        // (0, 64, 0) is the block the caster stands in, found by flooring 0.5, 64, 0.5.
        assertEquals(Material.POPPY, server.worlds[0].getBlockAt(0, 64, 0).type)
        assertTrue(PotionEffectType.REGENERATION in effects("Steve"))
        // After 200 more ticks the sanctuary has ended and its poppy is gone.
        run("tick 200")
        assertEquals(Material.AIR, server.worlds[0].getBlockAt(0, 64, 0).type)
    }

    @Test
    fun `Void teleports 10 blocks forward, stopping before a wall`() {
        startWith("Steve" to Essence.VOID, "Alex" to Essence.VOID)
        // Yaw -90 and pitch 0 give the direction (1, 0, 0) in Location.direction, so forward is
        // +x, and 10 blocks from 0.5 lands at 10.5.
        run("tp Steve 0.5 64 0.5 -90 0", "swap Steve", "tick 20")
        assertEquals(10.5, living("Steve").location.x, 1e-9)
        // The stone at (5, 65, 4) is at head height in Alex's row (z 4.5 floors to 4), so the jump
        // halts at x 4.5, the last place before block x = 5.
        run("block 5 65 4 STONE", "tp Alex 0.5 64 4.5 -90 0", "swap Alex", "tick 20")
        assertEquals(4.5, living("Alex").location.x, 1e-9)
    }

    @Test
    fun `Iron blocks the next hit only, and the cooldown stops a second use`() {
        startWith("Steve" to Essence.IRON)
        run("spawn zombie Zed 1.5 64 0.5", "swap Steve", "damage Steve attack 5 Zed")
        // The 5 damage from Zed is blocked entirely, leaving 20.
        assertEquals(20.0, living("Steve").health)
        // The second swap comes inside the first one's cooldown, so the next hit lands in full: 20
        // - 5 = 15.
        run("swap Steve", "damage Steve attack 5 Zed")
        assertTrue(lastMessage("Steve").startsWith("Ability on cooldown for"))
        assertEquals(15.0, living("Steve").health)
    }

    @Test
    fun `Heart pushes those near away and up`() {
        startWith("Steve" to Essence.HEART)
        run("spawn zombie Zed 2.5 64 0.5", "swap Steve", "tick 5")
        // Starting from x 2.5, the zombie must end past x 5 and above y 65, one block over the
        // ground it stood on, within 5 ticks.
        assertTrue(living("Zed").location.x > 5 && living("Zed").location.y > 65)
    }

    @Test
    fun `Echo makes entities within 30 blocks glow`() {
        startWith("Steve" to Essence.ECHO)
        // Near stands 20 blocks away and Far 40, one on each side of the 30-block limit.
        run("spawn zombie Near 20.5 64 0.5", "spawn zombie Far 40.5 64 0.5", "swap Steve")
        assertTrue(PotionEffectType.GLOWING in effects("Near"))
        assertFalse(PotionEffectType.GLOWING in effects("Far"))
    }

    @Test
    fun `Warp swaps places with the nearest mob, blinding and slowing it`() {
        startWith("Steve" to Essence.WARP)
        run("spawn zombie Zed 5.5 64 0.5", "swap Steve")
        // The caster and the zombie trade places along x, between 0.5 and 5.5.
        assertEquals(5.5, living("Steve").location.x)
        assertEquals(0.5, living("Zed").location.x)
        assertTrue(effects("Zed").keys.containsAll(listOf(PotionEffectType.BLINDNESS, PotionEffectType.SLOWNESS)))
    }

    @Test
    fun `Soul throws an orb that blinds and withers what it hits`() {
        startWith("Steve" to Essence.SOUL)
        run("spawn zombie Zed 0.5 64 5.5", "swap Steve")
        run("hit ${server.worlds[0].entities.filterIsInstance<SmallFireball>().single().entityId} Zed")
        // 40 ticks of blindness and 100 of wither are two and five seconds.
        assertEquals(40, effects("Zed").getValue(PotionEffectType.BLINDNESS).duration)
        assertEquals(100, effects("Zed").getValue(PotionEffectType.WITHER).duration)
    }

    @Test
    fun `Crimson sets alight the entities in front only`() {
        startWith("Steve" to Essence.CRIMSON)
        // The caster faces +x, as in the Void test, with Front 4 blocks ahead and Behind 4 blocks
        // behind. At equal distance, only direction separates them.
        run("tp Steve 0.5 64 0.5 -90 0", "spawn zombie Front 4.5 64 0.5", "spawn zombie Behind -3.5 64 0.5", "swap Steve", "tick 3")
        assertTrue(living("Front").fireTicks > 0)
        assertEquals(0, living("Behind").fireTicks)
    }

    @Test
    fun `Celestial leaps and slams with knockback and damage on landing, taking no fall damage`() {
        startWith("Steve" to Essence.CELESTIAL)
        // The 55 ticks cover the leap and the landing. The caster stays at 20 health, so no fall
        // damage is taken. Zed loses 8 (20 to 12) and is pushed from x 1.5 past x 3.
        run("spawn zombie Zed 1.5 64 0.5", "swap Steve", "tick 55")
        assertEquals(20.0, living("Steve").health)
        assertEquals(12.0, living("Zed").health)
        assertTrue(living("Zed").location.x > 3)
    }

    @Test
    fun `the ability is locked below 2 energy`() {
        startWith("Steve" to Essence.IRON)
        // The energy is set straight on the crystal, and 1 is the highest value below the 2 the
        // ability needs.
        ItemManager.setEnergy(crystal("Steve")!!, 1)
        run("swap Steve")
        assertEquals("Your crystal is too weak! Ability is locked.", lastMessage("Steve"))
    }
}
