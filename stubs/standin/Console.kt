// The stand-in server's console (see README): each line stands for what players and the world do.
package standin

import org.bukkit.Bukkit
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.Server
import org.bukkit.World
import org.bukkit.block.Block
import org.bukkit.command.CommandSender
import org.bukkit.damage.DamageSource
import org.bukkit.damage.DamageType
import org.bukkit.entity.Enderman
import org.bukkit.entity.Entity
import org.bukkit.entity.Item
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.entity.Projectile
import org.bukkit.entity.Zombie
import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.event.block.Action
import org.bukkit.event.block.BlockBreakEvent
import org.bukkit.event.entity.EntityDamageEvent.DamageCause
import org.bukkit.event.entity.ProjectileHitEvent
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.player.PlayerChangedWorldEvent
import org.bukkit.event.player.PlayerDropItemEvent
import org.bukkit.event.player.PlayerExpChangeEvent
import org.bukkit.event.player.PlayerGameModeChangeEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.ItemStack
import org.bukkit.label
import org.bukkit.plain
import java.io.File

/** Starts the server in the working folder and reads console lines from standard input until `stop`. */
fun main() {
    val console = Console(Server(File(".")))
    val echo = System.console() == null
    for (line in generateSequence(::readLine)) {
        if (echo) println("> $line")
        if (!console.run(line)) break
    }
}

/** Carries out one console line at a time on the server, firing the events a Paper server would. */
class Console(val server: Server) {
    /** What was sent to the console as a command sender; it is printed too. */
    val messages = mutableListOf<String>()

    private val console = object : CommandSender {
        override val name = "console"
        override fun sendMessage(message: String) {
            messages += message
            println("console < $message")
        }
        override fun sendMessage(message: net.kyori.adventure.text.Component) = sendMessage(plain(message))
    }

    /** Runs a line; false once the server has stopped. A line that cannot be carried out says why. */
    fun run(line: String): Boolean {
        val words = line.trim().split(" ")
        try {
            perform(words.first(), words.drop(1), line)
        } catch (e: Exception) {
            println("error: ${e.message ?: e}")
        }
        return words.first() != "stop"
    }

    private fun perform(verb: String, args: List<String>, line: String) {
        // Quitting fires no PlayerQuitEvent, unlike Paper, so listeners never learn that a player
        // left.
        when (verb) {
            "join" -> join(args[0], args.getOrNull(1) == "op")
            "quit" -> player(args[0]).run { isOnline = false; remove(); println("$name left") }
            "cmd" -> command(args[0], args.drop(1))
            "tab" -> tab(player(args[0]), line.substringAfter("/").split(" "))
            "slot" -> player(args[0]).inventory.heldItemSlot = args[1].toInt()
            "swap" -> swap(player(args[0]))
            "use" -> player(args[0]).let { fire(PlayerInteractEvent(it, Action.RIGHT_CLICK_AIR, it.inventory.getItem(it.inventory.heldItemSlot))) }
            "drop" -> drop(player(args[0]))
            "click" -> click(player(args[0]), args[1] == "menu", args[2].toInt(), args.getOrNull(3)?.toInt() ?: -1)
            "spawn" -> spawn(args[0], args[1], location(server.worlds[0], args, 2))
            "block" -> location(server.worlds[0], args.take(3), 0).block.type = Material.valueOf(args[3].uppercase())
            "break" -> player(args[0]).let { breakBlock(it, location(it.world, args, 1).block) }
            "tp" -> entity(args[0]).let { it.teleport(location(it.world, args, 1)) }
            "world" -> player(args[0]).let { changeWorld(it, server.worlds[if (args[1] == "nether") 1 else 0]) }
            "gamemode" -> player(args[0]).let { player ->
                val mode = GameMode.valueOf(args[1].uppercase())
                if (fire(PlayerGameModeChangeEvent(player))) player.gameMode = mode
            }
            "food" -> player(args[0]).foodLevel = args[1].toInt()
            "xp" -> PlayerExpChangeEvent(player(args[0]), args[1].toInt()).also(::fire).run {
                player.totalExperience += amount
                println("${player.name} gains $amount experience")
            }
            "damage" -> damage(entity(args[0]) as LivingEntity, args[1], args[2].toDouble(), args.getOrNull(3)?.let(::entity))
            "kill" -> player(args[0]).run { health = 0.0; die(args.getOrNull(1)?.let(::entity) as? Player) }
            "hit" -> hit(args[0].toInt(), entity(args[1]))
            "tick" -> repeat(args.getOrNull(0)?.toInt() ?: 1) { server.tick() }
            "show" -> show(entity(args[0]))
            "item" -> player(args[0]).inventory.addItem(ItemStack(Material.valueOf(args[1].uppercase()), args.getOrNull(2)?.toInt() ?: 1))
            "craft" -> craft(player(args[0]), args[1])
            "recipes" -> server.recipes.values.forEach { println("${it.key} ${it.rows} ${it.ingredients} -> ${it.result.label()}") }
            "stop" -> server.stop()
            else -> println("unknown line: $line")
        }
    }

    /** Calls the event's handlers; true when the server should carry it out (not cancelled). */
    private fun fire(event: Event): Boolean {
        server.pluginManager.callEvent(event)
        val cancelled = event is Cancellable && event.isCancelled
        if (cancelled) println("${event.javaClass.simpleName} cancelled")
        return !cancelled
    }

    private fun player(name: String) = Bukkit.getPlayerExact(name) ?: error("no player online named $name")

    private fun entity(name: String): Entity =
        Bukkit.getPlayerExact(name) ?: server.entities.find { it.name == name } ?: error("no entity named $name")

    private fun location(world: World, args: List<String>, from: Int) = Location(world,
        args[from].toDouble(), args[from + 1].toDouble(), args[from + 2].toDouble(),
        args.getOrNull(from + 3)?.toFloat() ?: 0f, args.getOrNull(from + 4)?.toFloat() ?: 0f)

    /** A new player appears at the spawn; a returning one keeps inventory, data and place. */
    private fun join(name: String, op: Boolean) {
        val player = server.players[name]?.also { it.isOnline = true; it.teleport(it.location) }
            ?: Player(name, server.spawn, op).also { server.players[name] = it }
        println("$name joined")
        fire(PlayerJoinEvent(player))
    }

    private fun command(senderName: String, words: List<String>) {
        val sender = if (senderName == "console") console else player(senderName)
        val label = words[0].removePrefix("/")
        val command = server.plugin.getCommand(label) ?: return println("unknown command $label")
        // The executor's result is ignored; Paper sends the usage from plugin.yml when it is
        // false.
        command.handler?.onCommand(sender, command, label, words.drop(1).toTypedArray())
    }

    /** A trailing space leaves an empty last argument, as when Tab is pressed after it. */
    private fun tab(player: Player, words: List<String>) {
        val command = server.plugin.getCommand(words[0]) ?: return println("unknown command ${words[0]}")
        // A null list prints as null; Paper would then suggest the names of online players.
        println("suggestions: " + command.completer?.onTabComplete(player, command, words[0], words.drop(1).toTypedArray()))
    }

    /** The swap-hands key: the held item and the off-hand item change places unless cancelled. */
    private fun swap(player: Player) {
        val inventory = player.inventory
        val main = inventory.itemInMainHand
        val off = inventory.itemInOffHand ?: ItemStack(Material.AIR)
        if (!fire(PlayerSwapHandItemsEvent(player, off, main))) return
        inventory.itemInMainHand = off
        inventory.itemInOffHand = main
        println("${player.name} swaps hands: main ${off.label()}, off ${main.label()}")
    }

    /** The held item leaves the hand as a dropped item unless cancelled. */
    private fun drop(player: Player) {
        val slot = player.inventory.heldItemSlot
        val stack = player.inventory.getItem(slot) ?: return println("${player.name} holds nothing")
        player.inventory.setItem(slot, null)
        val item = Item(stack, player.location)
        if (fire(PlayerDropItemEvent(player, item))) return println("item ${item.entityId} ${item.name} dropped at ${item.location}")
        item.remove()
        player.inventory.setItem(slot, stack)
    }

    /** A number key swaps the slot with that hotbar slot; a plain click takes the item out. */
    private fun click(player: Player, menu: Boolean, slot: Int, key: Int) {
        val inventory = if (menu) player.openMenu ?: return println("${player.name} has no menu open") else player.inventory
        val event = InventoryClickEvent(inventory, slot, key)
        if (!fire(event)) return
        if (key >= 0) {
            val hotbar = player.inventory.getItem(key)
            player.inventory.setItem(key, event.currentItem)
            inventory.setItem(slot, hotbar)
            println("${player.name} swaps slot $slot with hotbar slot $key")
        } else {
            // The item is gone; on Paper a plain click puts it on the cursor.
            inventory.setItem(slot, null)
            println("${player.name} takes ${event.currentItem?.label()} out of slot $slot")
        }
    }

    /**
     * No CreatureSpawnEvent is fired, unlike Paper, so no handler can cancel a spawn.
     */
    private fun spawn(kind: String, name: String, at: Location) {
        val mob = if (kind == "enderman") Enderman(name, at) else Zombie(name, at)
        println("${mob.name} spawned at ${mob.location}")
    }

    private fun breakBlock(player: Player, block: Block) {
        if (!fire(BlockBreakEvent(block))) return
        // No items drop, where Paper drops the block's items when the tool allows.
        block.type = Material.AIR
        println("${player.name} broke the block at ${block.location}")
    }

    private fun changeWorld(player: Player, to: World) {
        // No PlayerTeleportEvent is fired, unlike Paper, where one comes before
        // PlayerChangedWorldEvent.
        player.teleport(player.location.let { Location(to, it.x, it.y, it.z, it.yaw, it.pitch) })
        fire(PlayerChangedWorldEvent(player))
    }

    private fun damage(target: LivingEntity, kind: String, amount: Double, by: Entity?) = when (kind) {
        "fall" -> target.damage(amount, DamageCause.FALL, DamageSource(DamageType.FALL))
        "ender_pearl" -> target.damage(amount, DamageCause.FALL, DamageSource(DamageType.ENDER_PEARL))
        else -> target.damage(amount, by ?: error("attack needs the attacker"))
    }

    private fun hit(id: Int, target: Entity) {
        val projectile = server.entities.filterIsInstance<Projectile>().find { it.entityId == id } ?: error("no projectile $id")
        println("projectile $id hits ${target.name}")
        server.pluginManager.callEvent(ProjectileHitEvent(projectile, target))
        projectile.remove()
    }

    /** Takes one item for each grid cell from the inventory, as the cell's choice accepts, then adds the result. */
    private fun craft(player: Player, key: String) {
        val recipe = server.recipes[NamespacedKey(key.substringBefore(":"), key.substringAfter(":"))] ?: error("no recipe $key")
        val taken = mutableListOf<ItemStack>()
        for (cell in recipe.rows.joinToString("").filter { it != ' ' }) {
            val choice = recipe.ingredients.getValue(cell)
            val stack = player.inventory.contents.filterNotNull().find { stack -> stack.amount > taken.count { it === stack } && choice.test(stack) }
                ?: return println("${player.name} lacks $choice for ${recipe.key}")
            taken += stack
        }
        // No CraftItemEvent is fired, unlike Paper, so handlers cannot cancel crafting, and the
        // ingredients come from anywhere in the inventory, not from a crafting grid.
        taken.forEach { it.amount-- }
        player.inventory.addItem(recipe.result.clone())
        println("${player.name} crafts ${recipe.result.label()}")
    }

    /** Location, state, effects, open menu, and each item with its name, lore and data. */
    private fun show(entity: Entity) {
        println("${entity.name}: at ${entity.location}, fire ${entity.fireTicks}")
        if (entity !is LivingEntity) return
        println("  health ${entity.health}, effects ${entity.activePotionEffects.values}")
        if (entity !is Player) return
        println("  ${entity.gameMode}, food ${entity.foodLevel}, held slot ${entity.inventory.heldItemSlot}, menu ${entity.openMenu?.title?.let(::plain) ?: "none"}")
        entity.openMenu?.let { showItems("menu slot", it) }
        showItems("slot", entity.inventory)
        entity.inventory.itemInOffHand?.takeIf { it.type != Material.AIR }?.let { println("  off hand: ${it.label()}") }
    }

    private fun showItems(what: String, inventory: Inventory) = inventory.contents.forEachIndexed { slot, item ->
        if (item == null) return@forEachIndexed
        val meta = item.itemMeta
        println("  $what $slot: ${item.label()} (${item.type} x${item.amount}) ${meta.persistentDataContainer.values}")
        meta.loreLines?.forEach { println("    | ${plain(it)}") }
    }
}
