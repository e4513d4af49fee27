package com.lantezo.essences.managers

import com.lantezo.essences.Essence
import com.lantezo.essences.EssencesPlugin
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor
import net.kyori.adventure.text.format.TextDecoration
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.ItemMeta
import org.bukkit.persistence.PersistentDataType

/**
 * initKeys must run before any other call here, since every read and write uses the lateinit keys.
 */
object ItemManager {
    // --- PERSISTENT DATA KEYS ---
    // These keys are used to store data on our custom items' metadata.
    // This is the standard, safe way to add custom data to Minecraft items.
    lateinit var essenceKey: NamespacedKey
    lateinit var energyLevelKey: NamespacedKey
    lateinit var energyItemKey: NamespacedKey
    lateinit var rerollOrbKey: NamespacedKey
    lateinit var abilityKeyBindKey: NamespacedKey

    /**
     * Initializes all our NamespacedKeys.
     */
    fun initKeys(plugin: EssencesPlugin) {
        // These strings are written onto items, so renaming one stops existing items from being
        // recognised.
        essenceKey = NamespacedKey(plugin, "essence_type")
        energyLevelKey = NamespacedKey(plugin, "energy_level")
        energyItemKey = NamespacedKey(plugin, "energy_item")
        rerollOrbKey = NamespacedKey(plugin, "reroll_orb")
        abilityKeyBindKey = NamespacedKey(plugin, "ability_keybind")
    }

    /**
     * Creates a new, fully functional Essence Crystal ItemStack.
     */
    fun createEssenceCrystal(
        essence: Essence,
        energy: Int = ConfigManager.MAX_ENERGY_LEVEL
    ): ItemStack {
        val item = ItemStack.of(Material.AMETHYST_SHARD)

        val meta = item.itemMeta

        // Set the display name
        // In a modern Paper plugin we can set the item's name directly using its component
        meta.itemName(essence.displayName)

        // Set the lore using the helper function
        updateLore(meta, essence, energy)

        // Write our custom data to the PersistentDataContainer.
        // PersistentDataContainer is the private metadata that isn't seen by players.

        // We store the enum as a string in the pdc, then convert it back with Essence.valueOf() when needed.
        meta.persistentDataContainer.set(essenceKey, PersistentDataType.STRING, essence.name)

        // Energy lives in the data container, which the getters read; the lore is only its
        // display.
        meta.persistentDataContainer.set(energyLevelKey, PersistentDataType.INTEGER, energy)

        // itemMeta hands back a copy, so edits take effect only once it is assigned back.
        item.itemMeta = meta
        return item
    }

    // --- HELPER FUNCTIONS ---

    /**
     * Checks if an ItemStack is one of our Essence items.
     * We can do this by checking if it has our unique Essence Type key in its metadata.
     */
    fun isEssenceItem(item: ItemStack?): Boolean {
        // A null item, or one lacking the essence key, gives false; the energy key is not
        // required.
        return item?.persistentDataContainer?.get(essenceKey, PersistentDataType.STRING) != null
    }

    /**
     * Gets the Essence type from a holding item.
     * Returns null if it isn't an Essence item.
     */
    fun getEssenceFromItem(item: ItemStack): Essence? {
        val typeName = item.persistentDataContainer.get(essenceKey, PersistentDataType.STRING) ?: return null
        // valueOf throws if the stored name matches no current Essence constant.
        return Essence.valueOf(typeName)
    }

    /**
     * Gets the current energy level from a holding essence crystal.
     * Returns -1 if it doesn't have an energy level (i.e., it's not an Essence item).
     */
    fun getEnergy(item: ItemStack): Int {
        // -1 marks a missing value, kept apart from 0, which means broken.
        return item.persistentDataContainer.get(energyLevelKey, PersistentDataType.INTEGER) ?: -1
    }

    /**
     * Sets the energy level of an existing Essence crystal and updates its lore.
     */
    fun setEnergy(item: ItemStack, energy: Int) {
        // Order matters: the meta copy still holds the old energy value, so assigning it back
        // first and then editing the container leaves the new value in place. Swapping the two
        // would restore the old one.
        val meta = item.itemMeta ?: return
        val essence = getEssenceFromItem(item) ?: return // Make sure it's a valid essence item
        updateLore(meta, essence, energy)
        item.itemMeta = meta
        item.editPersistentDataContainer {
            it.set(energyLevelKey, PersistentDataType.INTEGER, energy)
        }
    }

    /**
     * Energy tiers: 0 is broken with everything disabled, 1 keeps the passive only, and 2 or more
     * adds the ability. For example, 3 gives a bold aqua "3 ENERGY" plus ability, cooldown and
     * keybind lines.
     */
    private fun updateLore(meta: ItemMeta, essence: Essence, energy: Int) {
        val energyText = when (energy) {
            0 -> Component.text("BROKEN", NamedTextColor.RED)
            1 -> Component.text("1 ENERGY", NamedTextColor.YELLOW)
            else -> Component.text("$energy ENERGY", NamedTextColor.AQUA)
        }.decoration(TextDecoration.BOLD, true)

        val passiveText = if (energy == 0) {
            Component.text("All passive and active abilities are disabled.", NamedTextColor.GRAY)
        } else {
            Component.text(essence.passive)
        }

        val abilityText = when (energy) {
            0, 1 -> Component.text("Ability Locked ", NamedTextColor.RED).append(Component.text("(Needs at least 2 Energy)", NamedTextColor.GRAY))
            else -> Component.text("Ability: ${essence.ability}")
        }

        val cooldownText = if (energy > 1) {
            Component.text("(${essence.cooldownSeconds}s Cooldown)", NamedTextColor.AQUA)
        } else {
            // An empty component still takes a lore line, so the lore always has six entries.
            Component.empty()
        }

        val keybindText = if (energy > 1) {
            Component.text("Press <F> to activate ability", NamedTextColor.GREEN)
        } else {
            Component.empty()
        }

        val repairText = Component.text()               // Start a text builder
            .color(NamedTextColor.GRAY)                 // Set the base color
            .append(Component.text("Use an "))          // Plain part (inherits the gray color)
            .append(Component.text("Energy ", NamedTextColor.AQUA)) // Append the colored part
            .append(Component.text("item to repair"))   // Append the final part (it will inherit the gray color)
            .build()                                    // Finalize the component

        val lore = listOf(
            energyText, passiveText, abilityText, cooldownText, keybindText, repairText
        )

        meta.lore(lore)
    }

    fun createEnergyItem(): ItemStack {
        val item = ItemStack(Material.NETHER_STAR)
        val meta = item.itemMeta

        meta.itemName(Component.text("Energy", NamedTextColor.AQUA))

        val lore = listOf(
            Component.text("Right-click to restore 1 ENERGY", NamedTextColor.GRAY),
            Component.text("to your crystal.", NamedTextColor.GRAY)
        )
        meta.lore(lore)
        // The flag marks the item for code checks. The reroll recipe matches the whole item
        // instead.
        meta.persistentDataContainer.set(energyItemKey, PersistentDataType.BOOLEAN, true)
        item.itemMeta = meta
        return item
    }

    fun createRerollOrb(): ItemStack {
        val item = ItemStack(Material.FIRE_CHARGE)
        val meta = item.itemMeta

        meta.itemName(Component.text("Reroll Orb", NamedTextColor.DARK_PURPLE))

        val lore = listOf(
            Component.text("Right-click to receive a new random Essence.", NamedTextColor.GRAY),
            Component.text("Keeps your current ENERGY level.", NamedTextColor.GRAY)
        )
        meta.lore(lore)
        meta.persistentDataContainer.set(rerollOrbKey, PersistentDataType.BOOLEAN, true)
        item.itemMeta = meta
        return item
    }
}
