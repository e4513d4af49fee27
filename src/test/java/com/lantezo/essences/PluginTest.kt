package com.lantezo.essences

import com.lantezo.essences.managers.ItemManager
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.Server
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.io.TempDir
import standin.Console
import java.io.File

/**
 * Starts the stand-in server with the plug-in loaded through plugin.yml, its data folder in a
 * temporary folder, and drives it through the console's own lines.
 */
abstract class PluginTest {
    @TempDir
    lateinit var folder: File
    lateinit var console: Console

    val server: Server get() = console.server
    val configFile get() = File(folder, "plugins/Essences/config.yml")

    /** Writes these config.yml lines, if any, then starts the server. */
    fun start(vararg config: String) {
        if (config.isNotEmpty()) configFile.apply { parentFile.mkdirs() }.writeText(config.joinToString("\n"))
        console = Console(Server(folder))
    }

    /** Starts with crystals replaceable by command, and gives each named player (an op) a crystal. */
    fun startWith(vararg crystals: Pair<String, Essence>) {
        start("replace-crystal-on-command: true")
        for ((name, essence) in crystals) run("join $name op", "cmd $name /essences get ${essence.name}")
    }

    fun run(vararg lines: String) = lines.forEach { console.run(it) }
    fun player(name: String) = server.players.getValue(name)
    fun living(name: String) = server.entities.first { it.name == name } as org.bukkit.entity.LivingEntity
    fun effects(name: String) = living(name).activePotionEffects
    fun crystal(name: String, slot: Int = 0): ItemStack? = player(name).inventory.getItem(slot)
    fun essence(name: String, slot: Int = 0) = crystal(name, slot)?.let(ItemManager::getEssenceFromItem)
    fun energy(name: String) = ItemManager.getEnergy(crystal(name)!!)
    fun lore(item: ItemStack) = item.itemMeta.loreLines!!.map(PlainTextComponentSerializer.plainText()::serialize)
    fun lastMessage(name: String) = player(name).messages.last()
}
