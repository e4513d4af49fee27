// Stand-in for the Paper server API (see README). In Java, as in Paper: the plug-in reads a holder's
// getInventory() as the Kotlin property `inventory`, which Kotlin allows only for Java getters.
package org.bukkit.inventory;

/** Implemented by what owns a menu, so that clicks in it can be told apart by their holder. */
public interface InventoryHolder {
    Inventory getInventory();
}
