package com.lantezo.essences.managers

import com.lantezo.essences.EssencesPlugin

/**
 * plugin must be assigned before loadConfig or reloadConfig runs, or the lateinit access throws.
 */
object ConfigManager {
    // An instance of the plugin is stored so we can access its config.
    lateinit var plugin: EssencesPlugin

    // --- Config Values as Properties ---
    // These will hold the values loaded from config.yml.
    var MAX_ENERGY_LEVEL: Int = 6

    var REPLACE_CRYSTAL_ON_COMMAND: Boolean = false

    var ESSENCE_HOTBAR_SLOT: Int = 0

    /**
     * Overwrites the initial values, so those hold only until this first runs.
     */
    fun loadConfig(){
        // Load the values from the plugin's configuration file.
        MAX_ENERGY_LEVEL = plugin.config.getInt("max-energy-level")
        REPLACE_CRYSTAL_ON_COMMAND = plugin.config.getBoolean("replace-crystal-on-command")
        ESSENCE_HOTBAR_SLOT = plugin.config.getInt("essence-hotbar-slot")
    }

    fun reloadConfig() {
        // This will re-read the config from disk and then reload all values
        // into the properties above.
        plugin.reloadConfig()
        // Runs after the disk reload; otherwise it would read the old in-memory config.
        loadConfig()
    }
}
