// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.entity

import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.damage.DamageSource
import org.bukkit.damage.DamageType
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType

/** An entity with health (20) and potion effects, which count down each tick with its fire. */
open class LivingEntity(name: String, location: Location) : Entity(name, location) {
    var health = 20.0
    val activePotionEffects = LinkedHashMap<PotionEffectType, PotionEffect>()

    val eyeLocation get() = location.add(0.0, 1.62, 0.0)

    fun addPotionEffect(effect: PotionEffect): Boolean { activePotionEffects[effect.type] = effect; return true }
    fun removePotionEffect(type: PotionEffectType) { activePotionEffects.remove(type) }

    /** True when no solid block lies on the straight line between the two entities' eyes. */
    fun hasLineOfSight(other: Entity): Boolean {
        val to = if (other is LivingEntity) other.eyeLocation else other.location
        val step = to.toVector().subtract(eyeLocation.toVector())
        val steps = (step.length() * 4).toInt()
        step.multiply(1.0 / maxOf(steps, 1))
        val at = eyeLocation
        return world == other.world && (0 until steps).none { at.add(step).block.type.isSolid }
    }

    /** Damage by an attacker, or with no source at all. */
    fun damage(amount: Double, source: Entity?) = if (source == null) damage(amount, DamageCause.CUSTOM, DamageSource(DamageType.GENERIC))
        else damage(amount, DamageCause.ENTITY_ATTACK, DamageSource(if (source is Player) DamageType.PLAYER_ATTACK else DamageType.MOB_ATTACK, source))

    /** Fires the damage event (by entity where something caused it) and lowers health if it is not cancelled. */
    fun damage(amount: Double, cause: DamageCause, source: DamageSource) {
        val attacker = source.causingEntity
        val event = if (attacker != null) EntityDamageByEntityEvent(this, cause, amount, source) else EntityDamageEvent(this, cause, amount, source)
        Bukkit.server.pluginManager.callEvent(event)
        if (event.isCancelled || health <= 0) return
        health = maxOf(0.0, health - event.damage)
        println("$name takes ${event.damage} damage ($cause), health $health")
        if (health <= 0) die(attacker as? Player)
    }

    open fun die(killer: Player?) {
        remove()
        println("$name died")
    }

    override fun tick() {
        super.tick()
        activePotionEffects.replaceAll { _, effect -> effect.copy(duration = effect.duration - 1) }
        activePotionEffects.values.removeIf { it.duration <= 0 }
        fireTicks = maxOf(0, fireTicks - 1)
    }
}
