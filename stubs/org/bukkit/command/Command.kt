// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.command

import net.kyori.adventure.text.Component

interface CommandSender {
    val name: String
    fun sendMessage(message: String)
    fun sendMessage(message: Component)
}

interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean
}

interface TabCompleter {
    fun onTabComplete(sender: CommandSender, command: Command, label: String, args: Array<out String>): List<String>?
}

open class Command(val name: String)

/** A command that plugin.yml declares; the server hands it to the executor and tab completer set here. */
class PluginCommand(name: String) : Command(name) {
    var handler: CommandExecutor? = null
    var completer: TabCompleter? = null

    fun setExecutor(executor: CommandExecutor) { handler = executor }
    fun setTabCompleter(tabCompleter: TabCompleter) { completer = tabCompleter }
}
