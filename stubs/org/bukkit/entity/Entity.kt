// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.entity

import org.bukkit.Location
import org.bukkit.damage.DamageSource
import org.bukkit.damage.DamageType
import org.bukkit.event.entity.EntityDamageEvent.DamageCause
import org.bukkit.metadata.MetadataStore
import org.bukkit.metadata.Metadatable
import org.bukkit.util.Vector
import java.util.UUID
import kotlin.math.floor

/** Something in a world that moves by its velocity under gravity until it stands on a solid block. */
open class Entity(val name: String, location: Location) : Metadatable by MetadataStore() {
    val entityId = ++lastId
    val uniqueId: UUID = UUID.randomUUID()
    private var here = location.clone()
    var velocity = Vector()
    var fireTicks = 0

    /** The highest point since the entity last stood on the ground, to measure a fall. */
    private var fallStart = here.y

    /** A copy, as on the server. */
    val location get() = here.clone()
    val world get() = here.world
    val isOnGround get() = velocity.y <= 0 && here.clone().add(0.0, -0.01, 0.0).block.type.isSolid

    init { world.entities += this }

    fun teleport(to: Location): Boolean {
        remove()
        here = to.clone()
        world.entities += this
        fallStart = here.y
        return true
    }

    fun remove() { world.entities -= this }

    /** The other entities of this world inside the box of those half-sizes around this one. */
    fun getNearbyEntities(x: Double, y: Double, z: Double) = world.entities.filter { it != this && it.here.within(here, x, y, z) }

    /** One tick of movement; a fall of more than 3 blocks hurts a living entity when it lands. */
    open fun tick() {
        if (isOnGround) { fallStart = here.y; velocity = Vector(); return }
        here.add(velocity)
        velocity.y -= GRAVITY
        fallStart = maxOf(fallStart, here.y)
        if (!here.block.type.isSolid) return
        while (here.block.type.isSolid) here.y = floor(here.y) + 1
        velocity = Vector()
        val fall = fallStart - here.y
        fallStart = here.y
        if (fall > 3 && this is LivingEntity) damage(fall - 3, DamageCause.FALL, DamageSource(DamageType.FALL))
    }

    companion object {
        const val GRAVITY = 0.08
        private var lastId = 0
    }
}
