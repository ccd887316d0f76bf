// Stand-in for Minecraft's DataFixTypes: the kind of saved data a fixer upgrades (no fixing happens here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL
}
