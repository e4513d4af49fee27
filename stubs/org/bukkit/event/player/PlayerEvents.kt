// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.event.player

import org.bukkit.entity.Item
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.block.Action
import org.bukkit.inventory.ItemStack

abstract class PlayerEvent(val player: Player) : Event()

/** An event whose action the server carries out only when no handler cancelled it. */
abstract class CancellablePlayerEvent(player: Player) : PlayerEvent(player), Cancellable {
    override var isCancelled = false
}

class PlayerJoinEvent(player: Player) : PlayerEvent(player)
class PlayerRespawnEvent(player: Player) : PlayerEvent(player)
class PlayerChangedWorldEvent(player: Player) : PlayerEvent(player)

/** Fired before the game mode changes. */
class PlayerGameModeChangeEvent(player: Player) : CancellablePlayerEvent(player)
class PlayerExpChangeEvent(player: Player, var amount: Int) : PlayerEvent(player)
class PlayerInteractEvent(player: Player, val action: Action, val item: ItemStack?) : CancellablePlayerEvent(player)
class PlayerDropItemEvent(player: Player, val itemDrop: Item) : CancellablePlayerEvent(player)
class PlayerSwapHandItemsEvent(player: Player, val mainHandItem: ItemStack, val offHandItem: ItemStack) : CancellablePlayerEvent(player)
