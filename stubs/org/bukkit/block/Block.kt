// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.block

import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.metadata.Metadatable

enum class BlockFace(val modX: Int, val modY: Int, val modZ: Int) { DOWN(0, -1, 0) }

/** A view of one block of a world; its type and metadata are kept by the world at that spot. */
class Block(val world: World, val x: Int, val y: Int, val z: Int) : Metadatable by world.metadataAt(x, y, z) {
    var type: Material
        get() = world.typeAt(x, y, z)
        set(value) = world.setType(x, y, z, value)

    val location get() = Location(world, x.toDouble(), y.toDouble(), z.toDouble())

    fun getRelative(face: BlockFace) = world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ)
}
