// Stand-in for the Paper server: not a Minecraft server, only what the plug-in's jobs need (see README).
package org.bukkit

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.command.PluginCommand
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.ShapedRecipe
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitRunnable
import org.yaml.snakeyaml.Yaml
import java.io.File

/**
 * Loads the plug-in that plugin.yml names, with its data folder under root/plugins, and enables it.
 * Holds the worlds, the players (offline ones too), the scheduled tasks and the recipes.
 */
class Server(root: File) {
    val pluginManager = PluginManager()
    val worlds = listOf(World("world", World.Environment.NORMAL), World("world_nether", World.Environment.NETHER))
    val spawn get() = Location(worlds[0], 0.5, 64.0, 0.5)
    val players = LinkedHashMap<String, Player>()
    val onlinePlayers get() = players.values.filter { it.isOnline }
    val entities get() = worlds.flatMap { it.entities }
    val tasks = mutableListOf<BukkitRunnable>()
    var currentTick = 0L
    val recipes = LinkedHashMap<NamespacedKey, ShapedRecipe>()
    val plugin: JavaPlugin

    init {
        Bukkit.server = this
        val description = Yaml().load<Map<String, Any?>>(javaClass.getResourceAsStream("/plugin.yml"))
        plugin = Class.forName(description["main"] as String).getConstructor().newInstance() as JavaPlugin
        plugin.server = this
        plugin.name = description["name"] as String
        plugin.dataFolder = File(root, "plugins/${plugin.name}")
        (description["commands"] as Map<*, *>).keys.forEach { plugin.commands[it as String] = PluginCommand(it) }
        plugin.onEnable()
    }

    fun addRecipe(recipe: ShapedRecipe): Boolean {
        recipes[recipe.key] = recipe
        return true
    }

    /** One tick: due tasks run first, then every entity moves, and effects and fire count down. */
    fun tick() {
        currentTick++
        for (task in tasks.filter { it.nextTick <= currentTick }) {
            if (task.isCancelled) continue
            task.run()
            if (task.period > 0) task.nextTick = currentTick + task.period else task.cancel()
        }
        tasks.removeIf { it.isCancelled }
        entities.forEach { it.tick() }
    }

    fun stop() = plugin.onDisable()
}

fun plain(component: Component) = PlainTextComponentSerializer.plainText().serialize(component)

/** An item's name as players see it. */
fun ItemStack.label() = itemMeta.name?.let(::plain) ?: type.name
