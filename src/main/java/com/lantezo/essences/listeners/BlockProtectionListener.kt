/*
 * Cancels any block break where the block carries "healing_flower" metadata owned by this plugin;
 * metadata that other plugins set under that key is ignored.
 */
package com.lantezo.essences.listeners

import com.lantezo.essences.EssencesPlugin
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.block.BlockBreakEvent

class BlockProtectionListener(private val plugin: EssencesPlugin) : Listener {

    @EventHandler
    fun onBlockBreak(event: BlockBreakEvent) {
        if (event.block.getMetadata("healing_flower").any { it.owningPlugin == plugin }) event.isCancelled = true
    }
}
