/*
 * Starts the plugin in a fixed order: it publishes the instance through the companion property,
 * loads configuration, initializes item keys and registers recipes. It then wires the essences
 * command and its tab completer, registers the event listeners and starts the passive-effects
 * timer. Anything that reads the shared instance or ConfigManager values depends on running after
 * the first lines of onEnable.
 */
package com.lantezo.essences

import com.lantezo.essences.abilities.AbilityListener
import com.lantezo.essences.commands.EssenceCommand
import com.lantezo.essences.commands.EssenceCommandTabCompleter
import com.lantezo.essences.listeners.BlockProtectionListener
import com.lantezo.essences.listeners.ItemProtectionListener
import com.lantezo.essences.listeners.ItemUsageListener
import com.lantezo.essences.listeners.PassivesListener
import com.lantezo.essences.listeners.PlayerDeathListener
import com.lantezo.essences.listeners.PlayerJoinListener
import com.lantezo.essences.managers.ConfigManager
import com.lantezo.essences.managers.ItemManager
import com.lantezo.essences.managers.RecipeManager
import org.bukkit.plugin.java.JavaPlugin

class EssencesPlugin : JavaPlugin() {
    companion object {
        /**
         * This is set at the start of onEnable; reading it earlier throws, because a lateinit
         * property has no default value.
         */
        lateinit var plugin: EssencesPlugin
    }

    override fun onEnable() {
        plugin = this
        // The instance is handed to ConfigManager before loadConfig, so that call can reach the
        // plugin.
        ConfigManager.plugin = plugin
        // ConfigManager loads its values before the defaults are copied.
        ConfigManager.loadConfig()
        plugin.config.options().copyDefaults(true)
        plugin.saveDefaultConfig()
        ItemManager.initKeys(plugin)

        val recipeManager = RecipeManager(plugin)
        recipeManager.registerRecipes()

        val commandExecutor = EssenceCommand()
        val tabCompleter = EssenceCommandTabCompleter()

        // getCommand returns null when the command is not declared in the plugin descriptor, and
        // the safe calls then skip both registrations.
        getCommand("essences")?.setExecutor(commandExecutor)
        getCommand("essences")?.setTabCompleter(tabCompleter)

        // The command executor is also registered as a listener because it cancels clicks inside
        // the view inventory.
        server.pluginManager.registerEvents(commandExecutor, plugin)
        server.pluginManager.registerEvents(PlayerJoinListener(plugin), plugin)
        server.pluginManager.registerEvents(PlayerDeathListener(plugin), plugin)
        server.pluginManager.registerEvents(AbilityListener(plugin), plugin)
        server.pluginManager.registerEvents(ItemProtectionListener(), plugin)
        server.pluginManager.registerEvents(ItemUsageListener(plugin), plugin)
        server.pluginManager.registerEvents(BlockProtectionListener(plugin), this)

        val passiveListener = PassivesListener(plugin)
        server.pluginManager.registerEvents(passiveListener, plugin)
        // A delay of 0 runs the first pass at once; 40 ticks is 2 seconds at the standard 20 ticks
        // per second.
        passiveListener.runTaskTimer(plugin, 0L, 40L) // run the runnable every 2 seconds

        logger.info("Essences Plugin has been successfully enabled.")
    }

    override fun onDisable() {
        logger.info("Essences Plugin has been disabled.")
    }
}
