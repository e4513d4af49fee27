// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit

import net.kyori.adventure.text.Component
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder

/** Static access to the running server. */
object Bukkit {
    lateinit var server: Server

    fun getOnlinePlayers() = server.onlinePlayers
    fun getPlayerExact(name: String) = server.onlinePlayers.find { it.name == name }
    fun createInventory(holder: InventoryHolder?, size: Int, title: Component) = Inventory(size, holder, title)
}
