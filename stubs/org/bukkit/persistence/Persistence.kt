// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.persistence

import org.bukkit.NamespacedKey

/** The type a value is stored as; a read with another type than the stored one finds nothing. */
class PersistentDataType<C : Any> private constructor(val type: Class<C>) {
    companion object {
        val STRING = PersistentDataType(String::class.java)
        val INTEGER = PersistentDataType(Int::class.javaObjectType)
        val BOOLEAN = PersistentDataType(Boolean::class.javaObjectType)
    }
}

/** Custom data of an item or a player, by key. */
data class PersistentDataContainer(val values: MutableMap<NamespacedKey, Any> = LinkedHashMap()) {
    fun <C : Any> set(key: NamespacedKey, type: PersistentDataType<C>, value: C) { values[key] = value }
    fun <C : Any> get(key: NamespacedKey, type: PersistentDataType<C>): C? = values[key]?.takeIf(type.type::isInstance)?.let(type.type::cast)
    fun has(key: NamespacedKey) = key in values
    fun <C : Any> has(key: NamespacedKey, type: PersistentDataType<C>) = get(key, type) != null
}
