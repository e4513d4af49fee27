// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.potion

enum class PotionEffectType {
    FIRE_RESISTANCE, SPEED, INVISIBILITY, SATURATION, RESISTANCE, ABSORPTION, NIGHT_VISION, JUMP_BOOST, STRENGTH,
    SLOWNESS, POISON, WEAKNESS, REGENERATION, GLOWING, BLINDNESS, WITHER
}

/** An effect of a type and level (amplifier 0 is level I) that lasts duration ticks. */
data class PotionEffect(val type: PotionEffectType, val duration: Int, val amplifier: Int, val isAmbient: Boolean = false, val hasParticles: Boolean = true) {
    override fun toString() = "$type ${amplifier + 1} (${duration}t)"
}
