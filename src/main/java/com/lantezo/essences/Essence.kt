/*
 * Defines the fixed set of Essence Crystal types, each carrying a colored display name, a passive
 * description, an ability description and a cooldown in seconds. The command code selects a type
 * only by matching a constant's name exactly or by picking a random entry. Renaming a constant
 * therefore changes what players must type and what tab completion offers. The description strings
 * are plain text, while displayName is an Adventure component that carries the color.
 */
package com.lantezo.essences

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TextComponent
import net.kyori.adventure.text.format.NamedTextColor

/**
 * Every constant passes all four values by position, and the two descriptions are both String, so
 * swapping those parameters would still compile but would swap the texts.
 */
enum class Essence(
    val displayName: TextComponent,
    val passive: String,
    val ability: String,
    val cooldownSeconds: Int) {
    /**
     * Declaration order is the order of Essence.entries, which the tab completer lists after
     * RANDOM.
     */
    FLAME(
        Component.text("Flame Crystal", NamedTextColor.RED),
        "Passive: Fire Resistance",
        "Launches a fireball forward. Enemies hit burn for 5 seconds and are dealt x2 the amount of damage that fire would normaly deal.",
        30),

    STORM(
        Component.text("Storm Crystal", NamedTextColor.YELLOW),
        "Passive: Speed I",
        "Strike lightning at the nearest enemy within 15 blocks.",
        10),

    FROST(
        Component.text("Frost Crystal", NamedTextColor.AQUA),
        "Passive: Slowness, Poison, Weakness immunity",
        "Freeze water under you and slow nearby enemies for 5 seconds (Slowness II).",
        60),

    NATURE(
        Component.text("Nature Crystal", NamedTextColor.DARK_GREEN),
        "Passive: Restore half a hunger bar every 10 seconds.",
        "Summons an invisible pool of life in a 5-block radius, granting you Regeneration I for 10 seconds while inside.",
        60),

    VOID(
        Component.text("Void Crystal", NamedTextColor.DARK_PURPLE),
        "Passive: Invisibility",
        "Teleport forward 10 blocks.",
        60),

    IRON(
        Component.text("Iron Crystal", NamedTextColor.GRAY),
        "Passive: Resistance I",
        "Summon a temporary shield that blocks the next incoming hit.",
        35),

    HEART(
        Component.text("Heart Crystal", NamedTextColor.LIGHT_PURPLE),
        "Passive: Absorption I",
        "Push enemies 5 blocks away and 5 blocks up.",
        35),

    ECHO(
        Component.text("Echo Crystal", NamedTextColor.DARK_AQUA),
        "Passive: Night Vision",
        "Sends a pulse that highlights all entities through walls in a 30 block range.",
        40),

    WARP(
        Component.text("Warp Crystal", NamedTextColor.DARK_GRAY),
        "Passive: Ender Pearl and Enderman immunity",
        "Instantly swap places with a nearby mob or player, inflicting Blindness and Slowness I for 1 sec on the target.",
        20),

    SOUL(
        Component.text("Soul Crystal", NamedTextColor.WHITE),
        "Passive: XP gain x1.2",
        "Throw a soul orb that blinds for 2 seconds and applies Wither for 5 seconds on hit.",
        50),

    CRIMSON(
        Component.text("Crimson Crystal", NamedTextColor.DARK_RED),
        "Passive: Strength I in the Nether",
        "Spit out a cone of fire.",
        45),

    /**
     * The cooldown is a whole number of seconds; 60 is the largest value here, shared with FROST,
     * NATURE and VOID.
     */
    CELESTIAL(
        Component.text("Celestial Crystal", NamedTextColor.GOLD),
        "Passive: Jump Boost I",
        "Leap 20 blocks into the air and slam the ground, causing knockback. You take no fall damage.",
        60)
}
