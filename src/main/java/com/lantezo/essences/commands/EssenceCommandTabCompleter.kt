/*
 * Suggests subcommands, give targets and essence names for the essences command, depending on how
 * many arguments have been typed, and offers nothing to non-player senders.
 */
package com.lantezo.essences.commands

import com.lantezo.essences.Essence
import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.entity.Player

class EssenceCommandTabCompleter : TabCompleter {
    override fun onTabComplete(sender: CommandSender, command: Command, label: String, args: Array<out String>): List<String> {
        val validEssences = mutableListOf("RANDOM")
        validEssences.addAll(Essence.entries.map { it.name })

        if (sender !is Player) return emptyList()

        val suggestions: List<String>? = when (args.size) {
            1 -> listOf("get", "give", "view", "reload-config")
            2 -> when (args[0]) {
                "give" -> listOf("all", "self") + Bukkit.getOnlinePlayers().map { it.name }
                "get" -> validEssences
                else -> null
            }
            3 -> if (args[0] == "give") validEssences else null
            else -> null
        }

        // A position with no suggestions returns a single empty string instead of null, which
        // stops Bukkit from falling back to its default list of online player names.
        return suggestions ?: listOf("")
    }
}
