// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.inventory

import org.bukkit.Material
import org.bukkit.NamespacedKey

/** What a recipe's ingredient cell accepts. */
interface RecipeChoice {
    fun test(item: ItemStack): Boolean

    class MaterialChoice(val material: Material) : RecipeChoice {
        override fun test(item: ItemStack) = item.type == material
        override fun toString() = material.name
    }

    /** Accepts exactly that item: same type, name, lore and data. */
    class ExactChoice(val item: ItemStack) : RecipeChoice {
        override fun test(item: ItemStack) = this.item.isSimilar(item)
        override fun toString() = "exactly ${this.item.type}"
    }
}

class ShapedRecipe(val key: NamespacedKey, val result: ItemStack) {
    var rows = listOf<String>()
    val ingredients = LinkedHashMap<Char, RecipeChoice>()

    fun shape(vararg rows: String) { this.rows = rows.toList() }
    fun setIngredient(key: Char, material: Material) = setIngredient(key, RecipeChoice.MaterialChoice(material))
    fun setIngredient(key: Char, choice: RecipeChoice) { ingredients[key] = choice }
}
