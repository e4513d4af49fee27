// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.event.entity

import org.bukkit.damage.DamageSource
import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.entity.Projectile
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.inventory.ItemStack

/** An entity is about to take damage; its health drops unless cancelled. */
open class EntityDamageEvent(val entity: Entity, val cause: DamageCause, var damage: Double, val damageSource: DamageSource) : Event(), Cancellable {
    enum class DamageCause { FALL, ENTITY_ATTACK, LIGHTNING, CUSTOM }

    override var isCancelled = false
}

/** Damage that an entity caused. */
class EntityDamageByEntityEvent(entity: Entity, cause: DamageCause, damage: Double, damageSource: DamageSource) :
    EntityDamageEvent(entity, cause, damage, damageSource)

class ProjectileHitEvent(val entity: Projectile, val hitEntity: Entity?) : Event()

/** A player died; what stays in drops falls at the spot, and itemsToKeep stay in the inventory. */
class PlayerDeathEvent(val entity: Player, val drops: MutableList<ItemStack>) : Event() {
    val itemsToKeep = mutableListOf<ItemStack>()
}
