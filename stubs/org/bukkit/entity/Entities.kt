// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.entity

import org.bukkit.Location
import org.bukkit.inventory.ItemStack
import org.bukkit.label

class Zombie(name: String, location: Location) : LivingEntity(name, location)

class Enderman(name: String, location: Location) : LivingEntity(name, location)

/** A projectile stays where it was launched until the console says what it hits. */
open class Projectile(location: Location) : Entity("projectile", location) {
    var shooter: Entity? = null

    override fun tick() {}
}

open class Fireball(location: Location) : Projectile(location) {
    var yield = 1f
}

class SmallFireball(location: Location) : Fireball(location)

/** An item lying in the world. */
class Item(val itemStack: ItemStack, location: Location) : Entity(itemStack.label(), location)
