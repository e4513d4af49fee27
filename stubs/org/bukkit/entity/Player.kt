// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.entity

import net.kyori.adventure.text.Component
import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.player.PlayerRespawnEvent
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.PlayerInventory
import org.bukkit.persistence.PersistentDataContainer
import org.bukkit.plain
import org.bukkit.util.Vector

/** A player; ops have every permission, others none. Inventory and data stay while offline. */
class Player(name: String, location: Location, val isOp: Boolean) : LivingEntity(name, location), CommandSender {
    val inventory = PlayerInventory()
    val persistentDataContainer = PersistentDataContainer()
    var gameMode = GameMode.SURVIVAL
    var foodLevel = 20
    var totalExperience = 0
    var killer: Player? = null
    var isOnline = true
    var openMenu: Inventory? = null
    val messages = mutableListOf<String>()

    override fun sendMessage(message: String) {
        messages += message
        println("$name < $message")
    }

    override fun sendMessage(message: Component) = sendMessage(plain(message))
    fun hasPermission(permission: String) = isOp

    fun openInventory(inventory: Inventory) {
        openMenu = inventory
        println("$name opens menu ${inventory.title?.let(::plain)}")
    }

    /**
     * Empty, unlike Paper, which sends these to the player's client.
     */
    fun playSound(location: Location, sound: Sound, volume: Float, pitch: Float) {}
    fun spawnParticle(particle: Particle, location: Location, count: Int, dx: Double, dy: Double, dz: Double, extra: Double) {}

    /** The projectile starts at the eyes with that velocity. */
    fun <T : Projectile> launchProjectile(type: Class<T>, velocity: Vector): T =
        type.getConstructor(Location::class.java).newInstance(eyeLocation).also {
            it.shooter = this
            it.velocity = velocity.clone()
            println("projectile ${it.entityId} ${type.simpleName} launched by $name at ${it.location}")
        }

    /** Fires the death event, drops what it leaves in drops, keeps its kept items, then respawns. */
    override fun die(killer: Player?) {
        this.killer = killer
        val event = PlayerDeathEvent(this, inventory.contents.filterNotNull().toMutableList())
        Bukkit.server.pluginManager.callEvent(event)
        println("$name died" + (killer?.let { " (killed by ${it.name})" } ?: ""))
        event.drops.forEach { world.dropItemNaturally(location, it) }
        for (slot in 0 until inventory.size) if (event.itemsToKeep.none { it === inventory.getItem(slot) }) inventory.setItem(slot, null)
        health = 20.0
        foodLevel = 20
        fireTicks = 0
        activePotionEffects.clear()
        // Respawns at once; on Paper the player respawns only after choosing to on the death
        // screen.
        teleport(Bukkit.server.spawn)
        // Fired after the teleport; on Paper it comes before, so handlers can set the respawn
        // location.
        Bukkit.server.pluginManager.callEvent(PlayerRespawnEvent(this))
    }
}
