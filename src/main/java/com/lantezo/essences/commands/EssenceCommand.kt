/*
 * Handles the essences command for players and keeps the crystal viewer's items from being moved.
 * onCommand dispatches on the first argument. get and give check the essences.debug.give
 * permission and go through giveCrystal, view opens a fresh EssenceHolder inventory, and
 * reload-config asks ConfigManager to reload. giveCrystal messages the recipient directly and also
 * returns a feedback component. Callers read its color to tell a grant (green) from a refusal
 * (red).
 */
package com.lantezo.essences.commands

import com.lantezo.essences.Essence
import com.lantezo.essences.inventory.EssenceHolder
import com.lantezo.essences.managers.ConfigManager
import com.lantezo.essences.managers.ItemManager
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TextComponent
import net.kyori.adventure.text.format.NamedTextColor
import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.InventoryClickEvent

class EssenceCommand : CommandExecutor, Listener {
    /**
     * This always returns true, so Bukkit never prints usage text; console senders, empty
     * arguments and unknown subcommands all end with no further effect.
     */
    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        if (sender !is Player) {
            sender.sendMessage("This command can only be used by players.")
            return true
        }

        if (args.isEmpty()) return true

        // Only the subcommand is lowercased; player names and essence names in later arguments are
        // compared exactly as typed.
        when (args[0].lowercase()) {
            "get" -> handleGetCommand(sender, args)
            "give" -> {
                if(args.size > 1) { handleGiveCommand(sender, args) }
                else { sender.sendMessage(Component.text("Please provide one more argument for the player")) }
            }
            "view" -> handleViewCommand(sender)
            "reload-config" -> ConfigManager.reloadConfig()
        }

        return true
    }

    private fun handleGiveCommand(sender: Player, args: Array<out String>) {
        if (!sender.hasPermission("essences.debug.give")) {
            sender.sendMessage(Component.text("You do not have permission to use this command."))
            return
        }
        // "all" means every online player and "self" means the sender. Any other value must
        // exactly match an online name; otherwise targets is null and the command does nothing.
        val targets = when {
            args[1] == "all" -> Bukkit.getOnlinePlayers()
            args[1] == "self" -> listOf(sender)
            else -> {
                // The name match is exact and case-sensitive, so a player named Steve is found by
                // Steve but not by steve.
                if (Bukkit.getOnlinePlayers().map { it.name }.contains(args[1])) listOf(Bukkit.getPlayerExact(args[1]))
                else null
            }
        }
        if (targets != null) {
            for (player in targets) {
                if(player == null) return
                // A lastIndex of 2 means exactly three arguments, for example give self FLAME;
                // give self alone, or four or more arguments, gives a random type.
                if (args.lastIndex == 2)
                    // The target gets its own message when granted, so the sender gets feedback
                    // when giving to someone else, and a refusal (red) always.
                    giveCrystal(player, args[2]).let { feedback -> if (player != sender || feedback.color() == NamedTextColor.RED) sender.sendMessage(feedback) }
                else
                    giveCrystal(player).let { feedback -> if (player != sender || feedback.color() == NamedTextColor.RED) sender.sendMessage(feedback) }
            }
        }
    }

    private fun handleViewCommand(player: Player) {
        val essenceHolder = EssenceHolder()
        player.openInventory(essenceHolder.inventory)
    }

    private fun handleGetCommand(sender: Player, args: Array<out String>) {
        if (!sender.hasPermission("essences.debug.give")) {
            sender.sendMessage(Component.text("You do not have permission to use this command."))
            return
        }
        // A granted crystal brings its own message; a refusal (red) is shown here.
        giveCrystal(sender, if (args.size == 2) args[1] else null).let { feedback -> if (feedback.color() == NamedTextColor.RED) sender.sendMessage(feedback) }
    }

    private fun giveCrystal(player: Player, type: String? = null): TextComponent {
        // Checks every slot in the contents array, skips empty ones, and counts only items that
        // ItemManager recognizes as essence items.
        val hasCrystal = player.inventory.contents.any { it?.let { item -> ItemManager.isEssenceItem(item) } == true }
        if (hasCrystal && !ConfigManager.REPLACE_CRYSTAL_ON_COMMAND) {
            return Component.text("${player.name} already has an Essence Crystal in their inventory.", NamedTextColor.RED)
        }

        // A missing type, RANDOM, or a name that matches no constant exactly (for example
        // lowercase flame) all fall through to a random entry.
        val essence =
            type?.takeIf { it != "RANDOM" }?.let { requestedName ->
                Essence.entries.find { it.name == requestedName }
            } ?: Essence.entries.random()

        val crystal = ItemManager.createEssenceCrystal(essence)

        // setItem overwrites whatever already occupies the configured slot.
        player.inventory.setItem(ConfigManager.ESSENCE_HOTBAR_SLOT, crystal)
        player.sendMessage(Component.text("An Essence Crystal of ${essence.name} type has been granted to you", NamedTextColor.GREEN))
        return Component.text("An Essence Crystal of ${essence.name} type has been granted to ${player.name}", NamedTextColor.GREEN)
    }

    @EventHandler
    fun onGuiClick(event: InventoryClickEvent) {
        // Only clicks whose clicked inventory is the viewer are cancelled, which keeps its
        // displayed items in place.
        if (event.clickedInventory?.holder is EssenceHolder) {
            event.isCancelled = true
        }
    }
}
