// Stand-in for Minecraft's TooltipComponent: data for a custom tooltip image.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
