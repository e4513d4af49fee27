/*
 * Applies each player's essence passive from the crystal in the essence hotbar slot. A repeating
 * task calls run() for every online player, and join, respawn, world change and game mode change
 * trigger the same update. Most passives are short potion effects renewed on each pass. NATURE
 * restores hunger over time, FROST strips three debuffs, and SOUL and WARP set per-player flags
 * that the experience and damage handlers read. Those flags are cleared and set again on each
 * update.
 */
package com.lantezo.essences.listeners

import com.lantezo.essences.Essence
import com.lantezo.essences.EssencesPlugin
import com.lantezo.essences.managers.ConfigManager
import com.lantezo.essences.managers.ItemManager
import org.bukkit.GameMode
import org.bukkit.World
import org.bukkit.damage.DamageType
import org.bukkit.entity.Enderman
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.player.PlayerChangedWorldEvent
import org.bukkit.event.player.PlayerExpChangeEvent
import org.bukkit.event.player.PlayerGameModeChangeEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerRespawnEvent
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.scheduler.BukkitRunnable
import java.util.UUID
import kotlin.math.roundToInt

/**
 * One instance serves every player, so the hunger counter and the two flags are kept per player,
 * by UUID.
 */
class PassivesListener(private val plugin: EssencesPlugin) : BukkitRunnable(), Listener {

    private val managedEffects = listOf(
        PotionEffectType.FIRE_RESISTANCE,
        PotionEffectType.SPEED,
        PotionEffectType.INVISIBILITY,
        PotionEffectType.SATURATION,
        PotionEffectType.RESISTANCE,
        PotionEffectType.ABSORPTION,
        PotionEffectType.NIGHT_VISION,
        PotionEffectType.JUMP_BOOST,
        PotionEffectType.STRENGTH
    )

    /**
     * The hunger timer treats each run() call as this many ticks: the task's period of 40 ticks
     * (two seconds) set in EssencesPlugin.
     */
    private val taskInterval = 40

    /**
     * In ticks, 400 is 20 seconds, longer than the 40-tick refresh. An effect therefore never
     * lapses while the passive stays on, and it ends at most 20 seconds after it stops being
     * renewed.
     */
    private val effectDuration = 400

    /**
     * Each NATURE update adds taskInterval to that player's count; at 40 per call, 200 is reached
     * after 5 calls (10 seconds).
     */
    private val hungerTickCounter = mutableMapOf<UUID, Int>()

    /**
     * The players whose flag is on: reset and set on each updatePassives call for that player, and
     * read by the damage and experience handlers.
     */
    private val enderImmunity = mutableSetOf<UUID>()
    private val xpBoost = mutableSetOf<UUID>()

    override fun run() {
        for (player in plugin.server.onlinePlayers) updatePassives(player)
    }

    private fun applyNatureHungerPassive(player: Player) {
        // merge stores 40 for a player with no entry, otherwise adds 40 to the count, and returns
        // the new value.
        val counted = hungerTickCounter.merge(player.uniqueId, taskInterval, Int::plus)!!
        // The count is not reset while food is full, so after 10 seconds at 20 food, the first
        // point lost comes back on the next pass.
        if (player.foodLevel < 20 && counted >= 200) {
            player.foodLevel = (player.foodLevel + 1).coerceAtMost(20)
            hungerTickCounter[player.uniqueId] = 0
        }
    }

    private fun updatePassives(player: Player) {
        // This returns before the flags are cleared, as does the energy check below. SOUL and WARP
        // flags set earlier therefore stay on in these modes and while energy is below 1.
        if (player.gameMode == GameMode.SPECTATOR || player.gameMode == GameMode.CREATIVE) return
        val item = player.inventory.getItem(ConfigManager.ESSENCE_HOTBAR_SLOT) ?: return
        val currentEssence = ItemManager.getEssenceFromItem(item)
        val currentEnergy = ItemManager.getEnergy(item)
        if (currentEnergy < 1) return

        // The flags are cleared before the switch, so a player who changes essence keeps no flag
        // from the old one.
        xpBoost.remove(player.uniqueId)
        enderImmunity.remove(player.uniqueId)
        when (currentEssence) {
            Essence.NATURE -> applyNatureHungerPassive(player)
            Essence.FLAME -> applyEffect(player, PotionEffectType.FIRE_RESISTANCE, 0)
            Essence.STORM -> applyEffect(player, PotionEffectType.SPEED, 0)
            Essence.VOID -> applyEffect(player, PotionEffectType.INVISIBILITY, 0)
            Essence.IRON -> applyEffect(player, PotionEffectType.RESISTANCE, 0)
            Essence.HEART -> applyEffect(player, PotionEffectType.ABSORPTION, 0)
            Essence.ECHO -> applyEffect(player, PotionEffectType.NIGHT_VISION, 0)
            // Strength is given only in a Nether world; elsewhere CRIMSON gives nothing.
            Essence.CRIMSON -> if (player.world.environment == World.Environment.NETHER) applyEffect(player, PotionEffectType.STRENGTH, 0)
            Essence.CELESTIAL -> applyEffect(player, PotionEffectType.JUMP_BOOST, 0)
            Essence.FROST -> {
                player.removePotionEffect(PotionEffectType.SLOWNESS)
                player.removePotionEffect(PotionEffectType.POISON)
                player.removePotionEffect(PotionEffectType.WEAKNESS)
            }
            Essence.SOUL -> xpBoost.add(player.uniqueId)
            Essence.WARP -> enderImmunity.add(player.uniqueId)
            else -> {}
        }

    }

    @EventHandler
    fun onPlayerJoin(event: PlayerJoinEvent) {
        // The update runs 20 ticks (one second) later rather than inside the event.
        runUpdateLater(event.player)
    }

    @EventHandler
    fun onPlayerRespawn(event: PlayerRespawnEvent) {
        runUpdateLater(event.player)
    }

    @EventHandler
    fun onWorldChange(event: PlayerChangedWorldEvent) {
        updatePassives(event.player)
    }

    @EventHandler
    fun onGameModeChange(event: PlayerGameModeChangeEvent) {
        // Bukkit fires this before the mode changes, so updatePassives sees the mode being left.
        updatePassives(event.player)
    }

    private fun runUpdateLater(player: Player) {
        object : BukkitRunnable() {
            override fun run() = updatePassives(player)
        }.runTaskLater(plugin, 20L)
    }

    private fun applyEffect(player: Player, type: PotionEffectType, amplifier: Int) {
        // The effect is marked ambient, and its particles are hidden.
        player.addPotionEffect(PotionEffect(type, effectDuration, amplifier, true, false))
    }

    @EventHandler
    fun onPlayerDamage(event: EntityDamageEvent) {
       if (event.entity is Player && event.entity.uniqueId in enderImmunity) {
           val attacker = event.damageSource.causingEntity
           // Enderman melee hits and ender pearl landing damage are the only two causes cancelled.
           val endermanCause = event.damageSource.damageType == DamageType.MOB_ATTACK && attacker is Enderman
           val enderpearlCause = event.damageSource.damageType == DamageType.ENDER_PEARL
           if (endermanCause || enderpearlCause) event.isCancelled = true
       }
    }

    @EventHandler
    fun onPlayerExperienceChange(event: PlayerExpChangeEvent) {
        // Only for a player whose Soul passive is on, as onPlayerDamage gates on enderImmunity.
        if (event.player.uniqueId !in xpBoost) return
        // Scales gained experience by 1.2 and rounds to the nearest whole number: 3 becomes 4, 1
        // stays 1, and 10 becomes 12.
        event.amount = (event.amount * 1.2).roundToInt()
    }
}
