// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.configuration.file

import org.yaml.snakeyaml.Yaml
import java.io.InputStream

/** The top-level values of a YAML file, with the bundled file's values as defaults. */
class FileConfiguration(file: InputStream?, defaults: InputStream?) {
    private val values = read(file)
    private val defaults = read(defaults)

    /** Nothing in the plug-in saves the config, so copying defaults into it changes nothing here. */
    class Options {
        fun copyDefaults(value: Boolean) = this
    }

    fun options() = Options()
    fun getInt(path: String) = ((values[path] ?: defaults[path]) as? Number)?.toInt() ?: 0
    fun getBoolean(path: String) = (values[path] ?: defaults[path]) as? Boolean ?: false

    private fun read(input: InputStream?): Map<String, Any?> = input?.use { Yaml().load<Map<String, Any?>>(it) }.orEmpty()
}
