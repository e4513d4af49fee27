// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.damage

import org.bukkit.entity.Entity

enum class DamageType { GENERIC, FALL, ENDER_PEARL, MOB_ATTACK, PLAYER_ATTACK, LIGHTNING_BOLT }

/** What caused damage: its type and the entity behind it, if any. */
class DamageSource(val damageType: DamageType, val causingEntity: Entity? = null)
