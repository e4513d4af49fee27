// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit

import org.bukkit.block.Block
import org.bukkit.damage.DamageSource
import org.bukkit.damage.DamageType
import org.bukkit.entity.Entity
import org.bukkit.entity.Item
import org.bukkit.event.entity.EntityDamageEvent.DamageCause
import org.bukkit.inventory.ItemStack
import org.bukkit.metadata.MetadataStore

/** A flat world: stone up to y = 63 and air above, but for the blocks that were set. */
class World(val name: String, val environment: Environment) {
    enum class Environment { NORMAL, NETHER }

    val entities = mutableListOf<Entity>()
    private val blocks = HashMap<List<Int>, Material>()
    private val metadata = HashMap<List<Int>, MetadataStore>()

    fun getBlockAt(x: Int, y: Int, z: Int) = Block(this, x, y, z)
    fun typeAt(x: Int, y: Int, z: Int) = blocks[listOf(x, y, z)] ?: if (y <= 63) Material.STONE else Material.AIR
    fun setType(x: Int, y: Int, z: Int, type: Material) { blocks[listOf(x, y, z)] = type }
    fun metadataAt(x: Int, y: Int, z: Int) = metadata.getOrPut(listOf(x, y, z)) { MetadataStore() }

    /** Lightning hurts the living entities within 3 blocks by 5; its fire is not simulated. */
    fun strikeLightning(location: Location) {
        println("lightning at $location")
        location.getNearbyLivingEntities(3.0).forEach { it.damage(5.0, DamageCause.LIGHTNING, DamageSource(DamageType.LIGHTNING_BOLT)) }
    }

    fun dropItemNaturally(location: Location, item: ItemStack) = Item(item, location).also {
        println("item ${it.entityId} ${it.name} dropped at $location")
    }

    fun spawnParticle(particle: Particle, location: Location, count: Int, dx: Double, dy: Double, dz: Double, extra: Double) {}
    fun playSound(location: Location, sound: Sound, volume: Float, pitch: Float) {}
}
