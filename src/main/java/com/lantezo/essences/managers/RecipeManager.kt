package com.lantezo.essences.managers

import com.lantezo.essences.EssencesPlugin
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.inventory.RecipeChoice
import org.bukkit.inventory.ShapedRecipe

/**
 * Recipe keys must be unique within the plugin's namespace.
 */
class RecipeManager(private val plugin: EssencesPlugin) {

    // Registers all custom recipes.
    fun registerRecipes() {
        // Both results are built through ItemManager, so its keys must already be initialised.
        registerEnergyRecipe()
        registerRerollRecipe()
    }

    private fun registerEnergyRecipe() {
        // Create the ItemStack result of the recipe using our ItemManager.
        val energyResult = ItemManager.createEnergyItem()

        // 1. SETUP: Create a NamespacedKey for the recipe itself. This must be unique.
        val key = NamespacedKey(plugin, "energy_core")

        // 2. INITIALIZE: Create a new recipe. We use ShapedRecipe because we'll define its shape.
        val recipe = ShapedRecipe(key, energyResult)

        // 3. SHAPE: Define the crafting grid. Each string represents a row.
        // a space represents an empty slot.
        recipe.shape(
            "TDT",
            "N S",
            " E "
        )

        // 4. INGREDIENTS: Assign a Material to each character in your shape.
        recipe.setIngredient('T', Material.TOTEM_OF_UNDYING) // Top corners
        // NETHER_STAR below matches by material alone, so an Energy item also fits that slot.
        recipe.setIngredient('D', Material.DIAMOND_BLOCK)    // Top middle
        recipe.setIngredient('N', Material.NETHERITE_INGOT)  // Left slot
        recipe.setIngredient('S', Material.NETHER_STAR)      // Right slot
        recipe.setIngredient('E', Material.EMERALD_BLOCK)    // Bottom slot

        // 5. REGISTER: Add the completed recipe to the server.
        plugin.server.addRecipe(recipe)
    }

    private fun registerRerollRecipe() {
        // 1. SETUP: Define the recipe result and its unique key
        val rerollResult = ItemManager.createRerollOrb()
        // This recipe key shares its string with the item data key, but they are used in separate
        // places and do not clash.
        val key = NamespacedKey(plugin, "reroll_orb")

        // 2. INITIALIZE: Create a new shaped recipe
        val recipe = ShapedRecipe(key, rerollResult)

        // 3. SHAPE: Define the grid shape
        // D = Diamond Block
        // N = Netherite Ingot
        // E = Energy Item (the special item we created)
        recipe.shape("DDD", "NEN", "DDD")

        // 4. INGREDIENTS: Define what items go where.
        // We use Material for plain ingredients and RecipeChoice for the
        // item that must match our specific custom energy item.
        recipe.setIngredient('D', Material.DIAMOND_BLOCK)
        recipe.setIngredient('N', Material.NETHERITE_INGOT)
        // ExactChoice needs the ingredient to match this freshly built item exactly, name, lore
        // and data included. A plain nether star never fits, and neither does an Energy item made
        // before createEnergyItem changed.
        recipe.setIngredient('E', RecipeChoice.ExactChoice(ItemManager.createEnergyItem()))

        // 5. REGISTER: Add the recipe to the server
        plugin.server.addRecipe(recipe)
    }
}
