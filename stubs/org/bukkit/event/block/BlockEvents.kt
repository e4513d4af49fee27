// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.event.block

import org.bukkit.block.Block
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

/** A player breaks a block; it turns to air unless cancelled. */
class BlockBreakEvent(val block: Block, val player: Player) : Event(), Cancellable {
    override var isCancelled = false
}

enum class Action {
    LEFT_CLICK_AIR, RIGHT_CLICK_AIR;

    val isRightClick get() = this == RIGHT_CLICK_AIR
}
