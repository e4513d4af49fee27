// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit

import org.bukkit.block.Block
import org.bukkit.entity.LivingEntity
import org.bukkit.util.Vector
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

/** A point in a world with a look direction (yaw and pitch in degrees, as in Minecraft). */
class Location(val world: World, var x: Double, var y: Double, var z: Double, var yaw: Float = 0f, var pitch: Float = 0f) {
    val block: Block get() = world.getBlockAt(floor(x).toInt(), floor(y).toInt(), floor(z).toInt())

    /** The unit vector the yaw and pitch point along. */
    val direction: Vector
        get() {
            val yawRad = Math.toRadians(yaw.toDouble())
            val pitchRad = Math.toRadians(pitch.toDouble())
            return Vector(-sin(yawRad) * cos(pitchRad), -sin(pitchRad), cos(yawRad) * cos(pitchRad))
        }

    fun add(dx: Double, dy: Double, dz: Double) = apply { x += dx; y += dy; z += dz }
    fun add(v: Vector) = add(v.x, v.y, v.z)
    fun clone() = Location(world, x, y, z, yaw, pitch)
    fun toVector() = Vector(x, y, z)
    fun distanceSquared(o: Location) = toVector().subtract(o.toVector()).let { it.dot(it) }

    /** Living entities of this world inside the box of that radius around this point. */
    fun getNearbyLivingEntities(radius: Double): List<LivingEntity> =
        world.entities.filterIsInstance<LivingEntity>().filter { it.location.within(this, radius, radius, radius) }

    fun within(o: Location, dx: Double, dy: Double, dz: Double) =
        world == o.world && Math.abs(x - o.x) <= dx && Math.abs(y - o.y) <= dy && Math.abs(z - o.z) <= dz

    override fun toString() = "%.2f %.2f %.2f in %s".format(x, y, z, world.name)
}
