/*
 * Checks the /essences command through "cmd" console lines: get, give, view, reload-config and tab
 * completion, and the refusal of players without permission and of the console. Results are read
 * back with the PluginTest helpers from inventory slots, crystal lore, the open menu and the last
 * chat message. Whether get replaces a held crystal comes from config.yml. startWith sets that
 * option to true, and some tests rewrite the file and then issue reload-config.
 */
package com.lantezo.essences

import com.lantezo.essences.managers.ItemManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class CommandTest : PluginTest() {
    @Test
    fun `get gives a full crystal of that essence in the essence slot with its lore`() {
        startWith("Steve" to Essence.FLAME)
        assertEquals(Essence.FLAME, essence("Steve"))
        // 6 is the energy a fresh crystal gets under the default max-energy-level, which StartTest
        // shows the bundled config sets to 6.
        assertEquals(6, energy("Steve"))
        assertEquals(listOf("6 ENERGY", "Passive: Fire Resistance", "Ability: ${Essence.FLAME.ability}", "(30s Cooldown)",
            "Press <F> to activate ability", "Use an Energy item to repair"), lore(crystal("Steve")!!))
    }

    @Test
    fun `the lore follows the energy tiers`() {
        startWith()
        // createEssenceCrystal builds crystals at energies 0, 1 and 2 without giving them to
        // anyone. take(5) and take(4) compare only the leading lore lines.
        val lines = (0..2).map { lore(ItemManager.createEssenceCrystal(Essence.IRON, it)) }
        // Locked tiers show two empty lines where the unlocked tier shows the ability and its
        // cooldown.
        assertEquals(listOf("BROKEN", "All passive and active abilities are disabled.", "Ability Locked (Needs at least 2 Energy)", "", ""), lines[0].take(5))
        assertEquals(listOf("1 ENERGY", "Passive: Resistance I", "Ability Locked (Needs at least 2 Energy)", "", ""), lines[1].take(5))
        assertEquals(listOf("2 ENERGY", "Passive: Resistance I", "Ability: ${Essence.IRON.ability}", "(35s Cooldown)"), lines[2].take(4))
    }

    @Test
    fun `get needs the permission, and a crystal already held is kept unless the config allows a replace`() {
        // start() leaves the config unwritten, so replacing is off. Only Steve joins as an op, and
        // each join already hands out a crystal.
        start()
        run("join Steve op", "join Alex")
        val held = essence("Steve")!!
        // Any essence other than the held one, so a replacement would show.
        val other = Essence.entries.first { it != held }
        run("cmd Steve /essences get ${other.name}", "cmd Alex /essences get")
        assertEquals(held, essence("Steve"))
        assertEquals("You do not have permission to use this command.", lastMessage("Alex"))
        // writeText replaces the whole file, so this one key is the entire config until the next
        // write.
        configFile.writeText("replace-crystal-on-command: true")
        run("cmd Steve /essences reload-config", "cmd Steve /essences get ${other.name}")
        assertEquals(other, essence("Steve"))
    }

    @Test
    fun `give reaches all, self, a named player, and nobody for an unknown name or none`() {
        startWith("Steve" to Essence.FLAME)
        run("join Alex", "cmd Steve /essences give all VOID")
        assertEquals(listOf(Essence.VOID, Essence.VOID), listOf(essence("Steve"), essence("Alex")))
        // Steve's last message is the grant to Alex because online players come in join order:
        // Server.players is a LinkedHashMap.
        assertEquals("An Essence Crystal of VOID type has been granted to Alex", lastMessage("Steve"))
        run("cmd Steve /essences give self IRON", "cmd Steve /essences give Alex HEART", "cmd Steve /essences give Nobody ECHO")
        assertEquals(listOf(Essence.IRON, Essence.HEART), listOf(essence("Steve"), essence("Alex")))
        // The give to Nobody changes no crystal and leaves Steve's last message at the HEART
        // grant, so an unknown name sends nothing back.
        assertEquals("An Essence Crystal of HEART type has been granted to Alex", lastMessage("Steve"))
        run("cmd Steve /essences give")
        assertEquals("Please provide one more argument for the player", lastMessage("Steve"))
        // Alex is not an op, so even a give to self is refused and Alex keeps HEART.
        run("cmd Alex /essences give self ECHO")
        assertEquals(Essence.HEART, essence("Alex"))
    }

    @Test
    fun `the console is refused`() {
        start()
        run("cmd console /essences get")
        // The console's whole output is this one line.
        assertEquals(listOf("This command can only be used by players."), console.messages)
    }

    @Test
    fun `view opens a menu of the twelve crystals where clicks are cancelled`() {
        startWith("Steve" to Essence.FLAME)
        run("cmd Steve /essences view", "click Steve menu 3", "click Steve inv 1")
        val menu = player("Steve").openMenu!!
        assertEquals(18, menu.size)
        // The 18 slots hold the twelve essences in declaration order, then six empty slots. The
        // click on menu slot 3 was cancelled, so every crystal is still there.
        assertEquals(Essence.entries + listOf(null, null, null, null, null, null), menu.contents.map { it?.let(ItemManager::getEssenceFromItem) })
        // The Reroll Orb in the player's own inventory could be taken out.
        assertNull(crystal("Steve", 1))
    }

    @Test
    fun `reload-config puts the edited config in force`() {
        startWith("Steve" to Essence.FLAME)
        configFile.writeText("max-energy-level: 9\nreplace-crystal-on-command: true")
        run("cmd Steve /essences reload-config", "cmd Steve /essences get STORM")
        // The new maximum applies to the crystal made after the reload, so get gives 9 energy
        // instead of 6.
        assertEquals(9, energy("Steve"))
    }

    @Test
    fun `tab completion suggests subcommands, targets and essences`() {
        startWith("Steve" to Essence.FLAME)
        val command = server.plugin.getCommand("essences")!!
        fun tab(vararg args: String) = command.completer!!.onTabComplete(player("Steve"), command, "essences", args)
        val essences = listOf("RANDOM") + Essence.entries.map { it.name }
        // An empty first argument lists the four subcommands. After give come all, self and the
        // online names. Essence positions offer RANDOM and then every essence. After view there is
        // only a single empty string.
        assertEquals(listOf("get", "give", "view", "reload-config"), tab(""))
        assertEquals(listOf("all", "self", "Steve"), tab("give", ""))
        assertEquals(essences, tab("get", ""))
        assertEquals(essences, tab("give", "all", ""))
        assertEquals(listOf(""), tab("view", ""))
    }
}
