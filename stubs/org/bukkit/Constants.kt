// Stand-in for the Paper server API (see README): only the constants the plug-in and the console name.
package org.bukkit

/** Block and item types; a solid block holds up what stands on it. */
enum class Material(val isSolid: Boolean = false) {
    AIR, STONE(true), WATER, FROSTED_ICE(true), POPPY, DIAMOND_BLOCK(true), EMERALD_BLOCK(true),
    AMETHYST_SHARD, NETHER_STAR, FIRE_CHARGE, TOTEM_OF_UNDYING, NETHERITE_INGOT;

    val isAir get() = this == AIR
}

enum class GameMode { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }

/** Sounds are not played by the stand-in. */
enum class Sound {
    BLOCK_BEACON_ACTIVATE, ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_FIRE_EXTINGUISH, BLOCK_GRASS_PLACE, ENTITY_GHAST_SHOOT,
    ENTITY_PLAYER_HURT_FREEZE, ENTITY_ENDERMAN_TELEPORT, ITEM_SHIELD_BLOCK, ENTITY_PANDA_SNEEZE, BLOCK_SCULK_SENSOR_CLICKING,
    ENTITY_DRAGON_FIREBALL_EXPLODE, ENTITY_BLAZE_SHOOT, ENTITY_GOAT_LONG_JUMP, ENTITY_GENERIC_EXPLODE, ITEM_SHIELD_BREAK
}

/** Particles are not rendered by the stand-in. */
enum class Particle { COMPOSTER, FLAME }
