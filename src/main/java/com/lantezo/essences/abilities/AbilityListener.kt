/*
 * Turns the swap-hand key into an ability trigger for the essence crystal held in the configured
 * hotbar slot, and runs the effect that matches the crystal's essence. onAbilityActivate checks
 * crystal energy and a per-player cooldown, then calls activate, and starts the cooldown only when
 * activate returns true. Some abilities leave state for the damage handlers to use later: the Iron
 * shield set, and the Celestial leap set, which the slam task also reads. Fireball abilities tag
 * their projectiles with metadata, which onProjectileHit reads. The timed effects are
 * BukkitRunnables that run every tick until they cancel themselves.
 */
package com.lantezo.essences.abilities

import com.lantezo.essences.Essence
import com.lantezo.essences.EssencesPlugin
import com.lantezo.essences.managers.ConfigManager
import com.lantezo.essences.managers.ItemManager
import java.util.UUID
import kotlin.math.cos
import kotlin.math.sin
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor
import org.bukkit.Material
import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.block.BlockFace
import org.bukkit.entity.Fireball
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.entity.SmallFireball
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.ProjectileHitEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent
import org.bukkit.metadata.FixedMetadataValue
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.scheduler.BukkitRunnable
import org.bukkit.util.Vector

class AbilityListener(private val plugin: EssencesPlugin) : Listener {

    /**
     * Time in milliseconds of each player's last successful activation. All essences share this
     * one cooldown, and nothing in this class ever removes an entry.
     */
    private val cooldowns = mutableMapOf<UUID, Long>()
    /**
     * Players whose next entity-caused hit is cancelled. Because this is a set, activating Iron
     * again before a hit lands still blocks only one hit.
     */
    private val ironShield = mutableSetOf<UUID>()
    /**
     * Players in the middle of a Celestial leap. onDamage cancels their fall damage while they are
     * here, and the slam task removes them.
     */
    private val celestialLeap = mutableSetOf<UUID>()
    private val soulOrbKey = "soul_orb"

    /**
     * The event is cancelled only after an essence crystal is found, so items in other slots, or
     * items that are not crystals, swap hands as usual.
     */
    @EventHandler
    fun onAbilityActivate(event: PlayerSwapHandItemsEvent) {
        val player = event.player

        // Only react when the essence hotbar slot is the selected one
        if (player.inventory.heldItemSlot != ConfigManager.ESSENCE_HOTBAR_SLOT) return

        val crystal = player.inventory.itemInMainHand
        val essence = ItemManager.getEssenceFromItem(crystal) ?: return

        // Cancelled before the energy and cooldown checks, so the crystal stays in the main hand
        // even when the ability is refused.
        event.isCancelled = true

        // A refusal for low energy leaves the cooldown untouched.
        if (ItemManager.getEnergy(crystal) < 2) { // Abilities need at least 2 energy
            player.sendMessage(Component.text("Your crystal is too weak! Ability is locked.", NamedTextColor.RED))
            player.playSound(player.location, Sound.BLOCK_FIRE_EXTINGUISH, 1.0f, 1.0f) // Feedback
            return
        }

        val now = System.currentTimeMillis()
        // A player with no entry gets 0, so now minus lastUsed is huge and the first use always
        // passes.
        val lastUsed = cooldowns[player.uniqueId] ?: 0L
        val cooldownMillis = essence.cooldownSeconds * 1000

        if (now - lastUsed < cooldownMillis) {
            // Integer division drops the fraction, so the +1 below rounds up: with 6600 ms left
            // this gives 6, and the message shows 7s.
            val timeLeft = (cooldownMillis - (now - lastUsed)) / 1000
            player.sendMessage(Component.text("Ability on cooldown for ${timeLeft + 1}s.", NamedTextColor.RED))
            return
        }

        // Only a true result starts the cooldown, so a cast with no target or bad ground can be
        // retried at once.
        val success = activate(player, essence)

        if (success) {
            cooldowns[player.uniqueId] = now
        }
    }

    /**
     * Returns false only when Nature has bad ground or no room, or when Storm or Warp finds no
     * target. Every other branch falls through to true.
     */
    private fun activate(player: Player, essence: Essence): Boolean {
        when (essence) {
            Essence.NATURE -> {
                // The poppy goes in the block above the one under the feet, which is the player's
                // own block, centred by the 0.5 offsets.
                val blockBelow = player.location.block.getRelative(BlockFace.DOWN)
                if (!blockBelow.type.isSolid) {
                    player.sendMessage(Component.text("You need to summon the sanctuary on ground!", NamedTextColor.RED))
                    return false
                }
                val flowerLocation = blockBelow.location.add(0.5, 1.0, 0.5)
                // Requiring air means the poppy never overwrites an existing block.
                if (!flowerLocation.block.type.isAir) {
                    player.sendMessage(Component.text("Not enough space to summon the sanctuary here.", NamedTextColor.RED))
                    return false
                }

                flowerLocation.block.type = Material.POPPY
                // BlockProtectionListener keeps the poppy from being broken while it carries this.
                flowerLocation.block.setMetadata("healing_flower", FixedMetadataValue(plugin, true))
                val poolCenter = flowerLocation.clone() // The flower's location is the center of the pool
                player.playSound(poolCenter, Sound.BLOCK_GRASS_PLACE, 1.0f, 1.2f)
                player.playSound(poolCenter, Sound.BLOCK_BEACON_ACTIVATE, 0.7f, 1.5f)

                // Runs every tick from tick 0. At tick 200 it removes the poppy, but only if the
                // spot still holds a poppy.
                object : BukkitRunnable() {
                    var ticksLived = 0
                    val radius = 5.0
                    val durationTicks = 200 // 10 seconds

                    override fun run() {
                        if (ticksLived >= durationTicks) {
                            if (flowerLocation.block.type == Material.POPPY) {
                                flowerLocation.block.type = Material.AIR
                            }
                            // Metadata stays on the spot otherwise, so the spot would stay protected.
                            flowerLocation.block.removeMetadata("healing_flower", plugin)
                            cancel()
                            return
                        }

                        // Apply potion effect every second
                        if (ticksLived % 20 == 0) {
                            // Compares squared distances, so radius 5 becomes 25 and no square
                            // root is needed.
                            if (player.isOnline && player.location.distanceSquared(poolCenter) <= (radius * radius)) {
                                player.addPotionEffect(PotionEffect(PotionEffectType.REGENERATION, 50, 0, true, false))
                            }
                        }

                        // Spawn particles for the pool
                        for (i in 0 until 32) {
                            val angle = i * (Math.PI * 2 / 32)
                            val x = radius * cos(angle)
                            val z = radius * sin(angle)
                            val particleLocation = poolCenter.clone().add(x, 0.1, z)
                            player.spawnParticle(Particle.COMPOSTER, particleLocation, 1, 0.0, 0.0, 0.0, 0.0)
                        }

                        ticksLived++
                    }
                }.runTaskTimer(plugin, 0, 1)
            }
            Essence.FLAME -> {
                // Yield sets the explosion strength. The metadata tag is what lets onProjectileHit
                // add fire and damage on a direct hit.
                val fireball = player.launchProjectile(Fireball::class.java, player.location.direction)
                fireball.yield = 2.0f
                fireball.setMetadata("flame_crystal_fireball", FixedMetadataValue(plugin, true))
                player.playSound(player.location, Sound.ENTITY_GHAST_SHOOT, 1.0f, 1.2f)
            }
            Essence.STORM -> {
                // Bukkit's getNearbyEntities leaves out the caller, so the caster is never the
                // target. The nearest entity in a 15-block box is struck.
                val target = player
                    .getNearbyEntities(15.0, 15.0, 15.0)
                    .filterIsInstance<LivingEntity>()
                    .minByOrNull { it.location.distanceSquared(player.location) }

                if (target != null) {
                    player.world.strikeLightning(target.location)
                } else {
                    player.sendMessage(Component.text("No target in range.", NamedTextColor.RED))
                    return false
                }
            }
            Essence.FROST -> {
                val loc = player.location
                // Slowness with amplifier 1 is level II, and it lasts 100 ticks, which is 5
                // seconds.
                loc.getNearbyLivingEntities(8.0).filter { it != player }.forEach {
                    it.addPotionEffect(PotionEffect(PotionEffectType.SLOWNESS, 100, 1))
                }
                // Covers a 9x9 square in the layer below the feet, turning water into frosted ice,
                // which melts by itself in vanilla.
                for (x in -4..4) {
                    for (z in -4..4) {
                        val block = loc.clone().add(x.toDouble(), -1.0, z.toDouble()).block
                        if (block.type == Material.WATER) {
                            block.type = Material.FROSTED_ICE
                        }
                    }
                }
                player.playSound(player.location, Sound.ENTITY_PLAYER_HURT_FREEZE, 1.0f, 1.0f)
            }
            Essence.VOID -> {
                val start = player.eyeLocation
                // The destination is taken from eye level, so the feet land where the eyes were
                // aimed, up to 10 blocks along the look direction: one block at a time, stopping
                // before the first spot whose feet or head block is solid.
                var end = player.location
                // direction is a unit vector, so step i is i blocks from the eyes. If step 1 is
                // already blocked, end stays at the current location: the teleport goes nowhere,
                // yet the cast still counts and starts the cooldown.
                for (i in 1..10) {
                    val next = start.clone().add(start.direction.multiply(i))
                    if (next.block.type.isSolid || next.clone().add(0.0, 1.0, 0.0).block.type.isSolid) break
                    // Locations built from eyeLocation keep its yaw and pitch, so the player still
                    // faces the same way after the teleport.
                    end = next
                }

                player.teleport(end)
                player.playSound(player.location, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f)
            }
            Essence.IRON -> {
                ironShield.add(player.uniqueId)
                player.sendMessage(Component.text("Your Iron Shield is active!", NamedTextColor.GRAY))
                player.playSound(player.location, Sound.ITEM_SHIELD_BLOCK, 1.0f, 0.8f)
            }
            Essence.HEART -> {
                // The horizontal direction is normalized and then y is overwritten without
                // normalizing again. An entity due east goes (1,0,0) to (1,0.8,0), then to
                // (1.5,1.2,0).
                player.getNearbyEntities(5.0, 5.0, 5.0).filterIsInstance<LivingEntity>().filter { it != player }
                    .forEach {
                        val direction = it.location.toVector().subtract(player.location.toVector()).normalize()
                        direction.y = 0.8 // Add some vertical lift
                        it.velocity = direction.multiply(1.5)
                    }
                player.playSound(player.location, Sound.ENTITY_PANDA_SNEEZE, 1.0f, 1.0f)
            }
            Essence.ECHO -> {
                // Glowing shows outlines through walls, so every living entity in the 30-block box
                // is revealed for 5 seconds.
                player.getNearbyEntities(30.0, 30.0, 30.0).filterIsInstance<LivingEntity>().filter { it != player }
                    .forEach {
                        it.addPotionEffect(PotionEffect(PotionEffectType.GLOWING, 100, 0)) // 5 seconds
                    }
                player.playSound(player.location, Sound.BLOCK_SCULK_SENSOR_CLICKING, 1.0f, 1.5f)
            }
            Essence.WARP -> {
                // Only entities that can see the caster qualify, and the nearest one is chosen.
                val targets = player.getNearbyEntities(15.0, 15.0, 15.0)
                    .filterIsInstance<LivingEntity>()
                    .filter { it != player && it.hasLineOfSight(player) }

                val target = targets.minByOrNull { it.location.distanceSquared(player.location) }

                if (target != null) {
                    // Both locations are read before either teleport, so each side ends up at the
                    // other's original spot.
                    val playerLoc = player.location
                    val targetLoc = target.location

                    player.teleport(targetLoc)
                    target.teleport(playerLoc)

                    target.addPotionEffect(PotionEffect(PotionEffectType.BLINDNESS, 20, 0))
                    target.addPotionEffect(PotionEffect(PotionEffectType.SLOWNESS, 20, 0))

                    player.playSound(player.location, Sound.ENTITY_DRAGON_FIREBALL_EXPLODE, 1.0f, 1.0f)
                } else {
                    player.sendMessage(Component.text("No target to warp with.", NamedTextColor.RED))
                    return false
                }
            }
            Essence.SOUL -> {
                // The tag makes onProjectileHit add Blindness and Wither to a directly hit entity.
                val orb = player.launchProjectile(SmallFireball::class.java, player.location.direction)
                orb.setMetadata(soulOrbKey, FixedMetadataValue(plugin, true))
                player.playSound(player.location, Sound.ENTITY_BLAZE_SHOOT, 1.0f, 1.3f)
            }
            Essence.CRIMSON -> {
                // Draws a widening flame cone along the aim taken at cast time. t grows by 0.5 per
                // tick and the task stops once t passes 15, so it runs 31 ticks and the ring
                // radius reaches 15 * 0.2 = 3 blocks.
                object : BukkitRunnable() {
                    var t = 0.0
                    val direction = player.location.direction.normalize()
                    val loc = player.eyeLocation

                    override fun run() {
                        if (t > 15) {
                            cancel(); return
                        }

                        // i runs 0..10, so eleven points are drawn, and the last one lands on the
                        // same angle as the first.
                        for (i in 0..10) {
                            val angle = i * Math.PI * 2 / 10
                            val x = cos(angle) * t * 0.2
                            val z = sin(angle) * t * 0.2
                            val particleLoc = loc.clone().add(direction.clone().multiply(t))

                            // Vector.multiply changes the vector in place. That is why sideDir and
                            // upDir are rebuilt for each point and direction is cloned before
                            // scaling.
                            val sideDir = Vector(-direction.z, 0.0, direction.x).normalize()
                            val upDir = direction.clone().crossProduct(sideDir).normalize()

                            particleLoc.add(sideDir.multiply(x)).add(upDir.multiply(z))

                            player.world.spawnParticle(Particle.FLAME, particleLoc, 1, 0.0, 0.0, 0.0, 0.0)
                        }

                        // The box is centred on the caster's current position, but the angle test
                        // uses the fixed cast-time eye point and aim. Entities within 0.3 rad,
                        // about 17°, are set alight again on every tick.
                        player.getNearbyEntities(10.0, 10.0, 10.0).filterIsInstance<LivingEntity>().forEach {
                            val toEntity = it.eyeLocation.toVector().subtract(loc.toVector())
                            if (toEntity.angle(direction) < 0.3) {
                                it.fireTicks = 100
                            }
                        }
                        t += 0.5
                    }
                }.runTaskTimer(plugin, 0, 1)
                player.playSound(player.location, Sound.ENTITY_DRAGON_FIREBALL_EXPLODE, 0.5f, 1.5f)
            }
            Essence.CELESTIAL -> {
                // The runnable starts 10 ticks later, after the launch has lifted the player off
                // the ground. Checking isOnGround at once would trigger the slam where the player
                // stands.
                player.velocity = Vector(0.0, 2.0, 0.0)
                celestialLeap.add(player.uniqueId)
                player.playSound(player.location, Sound.ENTITY_GOAT_LONG_JUMP, 1.0f, 1.0f)

                object : BukkitRunnable() {
                    override fun run() {
                        // A player who has left ends the leap with no slam.
                        if (!player.isOnline) celestialLeap.remove(player.uniqueId)
                        // onDamage keeps the entry when it cancels the landing's fall damage, so the
                        // slam happens here on the first tick on the ground.
                        if (player.isOnGround || !celestialLeap.contains(player.uniqueId)) {
                            if (celestialLeap.contains(player.uniqueId)) {
                                val slamLoc = player.location
                                slamLoc.world.playSound(slamLoc, Sound.ENTITY_GENERIC_EXPLODE, 1.0f, 1.2f)
                                player.getNearbyEntities(10.0, 10.0, 10.0).filterIsInstance<LivingEntity>().forEach {
                                    val direction = it.location.toVector().subtract(slamLoc.toVector()).normalize()
                                    // setY(0.5) and then times 2 gives a vertical speed of 1.0, on
                                    // top of a horizontal push of 2.0.
                                    it.velocity = direction.setY(0.5).multiply(2.0)
                                }
                                // Only entities within 2 blocks take the 8 damage, and it is
                                // credited to the caster so the hit counts as theirs.
                                player.getNearbyEntities(2.0, 2.0, 2.0).filterIsInstance<LivingEntity>().forEach {
                                    it.damage(8.0, player)
                                }
                                celestialLeap.remove(player.uniqueId)
                            }
                            cancel()
                        }
                    }
                }.runTaskTimer(plugin, 10L, 1L)
            }
        }
        return true
    }

    @EventHandler
    fun onDamage(event: EntityDamageEvent) {
        // Fall damage is cancelled while a slam is pending. The entry stays for the slam task,
        // which removes it after the slam.
        if (event.entity is Player && event.cause == EntityDamageEvent.DamageCause.FALL && celestialLeap.contains(
                event.entity.uniqueId
            )
        ) {
            event.isCancelled = true
        }
    }

    /**
     * EntityDamageByEntityEvent covers only damage caused by entities, so fall, fire and other
     * causes pass through the shield. The first such hit is cancelled and the shield is used up.
     */
    @EventHandler
    fun onTakeDamage(event: EntityDamageByEntityEvent) {
        val damaged = event.entity
        if (damaged is Player && ironShield.contains(damaged.uniqueId)) {
            event.isCancelled = true
            ironShield.remove(damaged.uniqueId)
            damaged.sendMessage(Component.text("Your shield blocked the attack and shattered!", NamedTextColor.GRAY))
            damaged.playSound(damaged.location, Sound.ITEM_SHIELD_BREAK, 1.0f, 1.0f)
        }
    }

    @EventHandler
    fun onProjectileHit(event: ProjectileHitEvent) {
        val projectile = event.entity
        // A hit on a block has no hitEntity, so it returns here. The fireball's own explosion
        // still happens.
        val hitEntity = event.hitEntity ?: return

        if (projectile.hasMetadata("flame_crystal_fireball") && hitEntity is LivingEntity) {
            hitEntity.fireTicks = 100
            val shooter = projectile.shooter as? Player
            // A shooter that is not a player becomes null, so the damage has no attacker.
            hitEntity.damage(4.0, shooter)
        }

        if (projectile.hasMetadata(soulOrbKey) && hitEntity is LivingEntity) {
            hitEntity.addPotionEffect(PotionEffect(PotionEffectType.BLINDNESS, 40, 0)) // 2 seconds
            hitEntity.addPotionEffect(PotionEffect(PotionEffectType.WITHER, 100, 0))
        }
    }
}
