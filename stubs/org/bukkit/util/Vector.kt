// Stand-in for the Paper server API (see README): only the members the plug-in calls.
package org.bukkit.util

import kotlin.math.acos
import kotlin.math.sqrt

/** A mutable 3D vector; each operation changes this vector and returns it, as in Bukkit. */
class Vector(var x: Double = 0.0, var y: Double = 0.0, var z: Double = 0.0) {
    fun length() = sqrt(x * x + y * y + z * z)
    fun add(v: Vector) = apply { x += v.x; y += v.y; z += v.z }
    fun subtract(v: Vector) = apply { x -= v.x; y -= v.y; z -= v.z }
    fun multiply(m: Double) = apply { x *= m; y *= m; z *= m }
    fun multiply(m: Int) = multiply(m.toDouble())
    fun normalize() = multiply(1 / length())
    fun setY(y: Double) = apply { this.y = y }
    fun dot(v: Vector) = x * v.x + y * v.y + z * v.z
    fun angle(v: Vector) = acos((dot(v) / (length() * v.length())).coerceIn(-1.0, 1.0)).toFloat()
    fun crossProduct(v: Vector) = apply { val nx = y * v.z - z * v.y; val ny = z * v.x - x * v.z; z = x * v.y - y * v.x; x = nx; y = ny }
    fun clone() = Vector(x, y, z)
    override fun toString() = "%.2f %.2f %.2f".format(x, y, z)
}
