// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.event.block

import org.bukkit.block.Block
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

/** A block is broken; it turns to air unless cancelled. */
class BlockBreakEvent(val block: Block) : Event(), Cancellable {
    override var isCancelled = false
}

enum class Action {
    LEFT_CLICK_AIR, RIGHT_CLICK_AIR;

    val isRightClick get() = this == RIGHT_CLICK_AIR
}
