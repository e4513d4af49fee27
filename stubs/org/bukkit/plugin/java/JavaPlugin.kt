// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.plugin.java

import org.bukkit.Server
import org.bukkit.command.PluginCommand
import org.bukkit.configuration.file.FileConfiguration
import java.io.File

/** A plug-in as the server loads it: name and commands from plugin.yml, data folder plugins/NAME. */
abstract class JavaPlugin {
    lateinit var server: Server
    lateinit var name: String
    lateinit var dataFolder: File
    val commands = mutableMapOf<String, PluginCommand>()
    private var loadedConfig: FileConfiguration? = null

    val logger get() = Logger(name)

    class Logger(private val name: String) {
        fun info(message: String) = println("[$name] $message")
    }

    private val configFile get() = File(dataFolder, "config.yml")

    /** config.yml of the data folder, with the bundled one as defaults. */
    val config get() = loadedConfig ?: reloadConfig().let { loadedConfig!! }

    fun reloadConfig() {
        loadedConfig = FileConfiguration(configFile.takeIf { it.exists() }?.inputStream(), javaClass.getResourceAsStream("/config.yml"))
    }

    /** Copies the bundled config.yml only when the data folder has none. */
    fun saveDefaultConfig() {
        if (configFile.exists()) return
        dataFolder.mkdirs()
        javaClass.getResourceAsStream("/config.yml")!!.use { configFile.outputStream().use(it::copyTo) }
    }

    fun getCommand(name: String) = commands[name]

    open fun onEnable() {}
    open fun onDisable() {}
}
