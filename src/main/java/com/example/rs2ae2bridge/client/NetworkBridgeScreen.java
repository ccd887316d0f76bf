/*
 * Draws a custom container screen with a status readout, a 3x3 filter grid, a speed-card socket,
 * the player inventory and three mode tabs hanging off the panel's left edge. Every value shown
 * (energy, online flag, rate, card count, filter, routing and scavenger modes) is read from the
 * menu on each frame, so the screen holds no state of its own. A tab unlocks once the card count
 * reaches 1, 2 or 3. A left click on an unlocked tab sends button id 0, 1 or 2 to the server
 * through the game mode. The tab hit boxes appear separately in mouseClicked, render and
 * renderLeftTabs and must be changed together.
 */
package com.example.rs2ae2bridge.client;

import com.example.rs2ae2bridge.NetworkBridgeMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

public class NetworkBridgeScreen extends AbstractContainerScreen<NetworkBridgeMenu> {
    /**
     * Panel palette as ARGB ints with full alpha, so graphics.fill paints them opaque.
     */
    private static final int CHASSIS_BG = 0xFF120D12;
    private static final int CHASSIS_BORDER_OUTER = 0xFF3D1623;
    private static final int CHASSIS_BORDER_INNER = 0xFF240E16;
    private static final int INSET_BG = 0xFF140B10;
    private static final int INSET_BORDER_TOP = 0xFF0A0407;
    private static final int INSET_BORDER_BOT = 0xFF351421;
    private static final int SLOT_BG = 0xFF0A0508;
    private static final int SLOT_BORDER = 0xFF241018;

    /**
     * Accent and text colours; the tab labels use green, amber, purple and the locked grey to tell
     * states apart.
     */
    private static final int COLOR_RED = 0xFFFF2A4B;
    private static final int COLOR_RED_SOFT = 0xFFF43F5E;
    private static final int COLOR_RED_DEEP = 0xFFBE123C;
    private static final int COLOR_PURPLE = 0xFFA855F7;
    private static final int COLOR_GREEN = 0xFF22C55E;
    private static final int COLOR_AMBER = 0xFFF59E0B;
    private static final int COLOR_CRIMSON = 0xFFEF4444;
    private static final int COLOR_LOCKED = 0xFF64748B;
    private static final int TEXT_WHITE = 0xFFFDF2F4;
    private static final int TEXT_MUTED = 0xFFE2C9CF;
    private static final int TEXT_DIM = 0xFF9E7B85;

    /**
     * The panel is 216x206. Moving both vanilla labels to -9999 pushes them far off-screen, so
     * only the custom header drawn in renderBg shows.
     */
    public NetworkBridgeScreen(NetworkBridgeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 216;
        this.imageHeight = 206;
        this.inventoryLabelX = -9999;
        this.titleLabelX = -9999;
    }

    /**
     * init also runs again when the window is resized, so this quiet, high-pitched click (pitch
     * 1.6, volume 0.4) plays then as well as on opening.
     */
    @Override
    protected void init() {
        super.init();
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.6f, 0.4f)
        );
    }

    /**
     * The tabs occupy x from leftPos-22 up to but not including leftPos, outside the panel, in
     * 20-pixel rows starting at topPos+22, 46 and 70 with 4-pixel gaps. With leftPos 100, a click
     * at x 78..99 and y topPos+30 hits the filter tab.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int speed = this.menu.getSpeedCardCount();
            int tabX = this.leftPos - 22;

            // A click on a tab returns true even when the tab is locked. That keeps it from
            // reaching the default handler, which treats clicks outside the panel as clicks
            // outside the container.
            if (mouseX >= tabX && mouseX < this.leftPos && mouseY >= this.topPos + 22 && mouseY < this.topPos + 42) {
                if (speed >= 1) {
                    // The game mode sends the container id and button id to the server, and the
                    // server decides what the button does. Here the filter tab sends 0, routing
                    // sends 1 and scavenger sends 2.
                    Minecraft.getInstance().gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
                    // The click pitch rises from 1.2 to 1.3 to 1.4 down the three tabs, so each
                    // tab sounds different.
                    Minecraft.getInstance().getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.2f)
                    );
                }
                return true;
            }
            if (mouseX >= tabX && mouseX < this.leftPos && mouseY >= this.topPos + 46 && mouseY < this.topPos + 66) {
                if (speed >= 2) {
                    Minecraft.getInstance().gameMode.handleInventoryButtonClick(this.menu.containerId, 1);
                    Minecraft.getInstance().getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.3f)
                    );
                }
                return true;
            }
            if (mouseX >= tabX && mouseX < this.leftPos && mouseY >= this.topPos + 70 && mouseY < this.topPos + 90) {
                if (speed >= 3) {
                    Minecraft.getInstance().gameMode.handleInventoryButtonClick(this.menu.containerId, 2);
                    Minecraft.getInstance().getSoundManager().play(
                            SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.4f)
                    );
                }
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Custom tooltips are drawn after super.render and the item tooltip, so they land on top of
     * the slots and items.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        super.render(graphics, mouseX, mouseY, partialTicks);
        this.renderTooltip(graphics, mouseX, mouseY);

        int wellX = this.leftPos + 10;
        int wellY = this.topPos + 22;
        // The energy hover box uses inclusive bounds, so it covers 59x75 pixels starting at the
        // status well's corner.
        if (mouseX >= wellX && mouseX <= wellX + 58 && mouseY >= wellY && mouseY <= wellY + 74) {
            int energy = this.menu.getEnergyStored();
            int maxEnergy = this.menu.getMaxEnergy();
            // "%,d" adds locale digit grouping; in an English locale, 12500 of 100000 reads
            // "12,500 / 100,000 FE".
            graphics.renderTooltip(
                    this.font,
                    Component.literal("Energy Buffer: " + String.format("%,d", energy) + " / " + String.format("%,d", maxEnergy) + " FE"),
                    mouseX,
                    mouseY
            );
        }

        int slotX = this.leftPos + 178;
        int slotY = this.topPos + 25;
        // The socket tooltip is skipped while the hovered slot holds an item, so it does not stack
        // on that item's own tooltip.
        if (mouseX >= slotX && mouseX <= slotX + 18 && mouseY >= slotY && mouseY <= slotY + 18 && (this.hoveredSlot == null || !this.hoveredSlot.hasItem())) {
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(Component.literal("\u00a7cSpeed Card Socket"));
            tooltip.add(Component.literal("\u00a77Accepts up to 4 Speed Cards (AE2 or RS2)"));
            tooltip.add(Component.literal("\u00a78Installed: \u00a7f" + this.menu.getSpeedCardCount() + "/4"));
            graphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
        }

        int tabX = this.leftPos - 22;
        int speed = this.menu.getSpeedCardCount();

        // Tooltip for Filter Toggle Tab
        if (mouseX >= tabX && mouseX < this.leftPos && mouseY >= this.topPos + 22 && mouseY < this.topPos + 42) {
            List<Component> tooltip = new ArrayList<>();
            if (speed < 1) {
                tooltip.add(Component.literal("\u00a7cFilter Mode: LOCKED"));
                tooltip.add(Component.literal("\u00a77Requires at least 1 Speed Card"));
            } else {
                // Filter mode 0 reads as whitelist; any other value reads as blacklist.
                tooltip.add(Component.literal("\u00a7cFilter Mode: " + (this.menu.getFilterMode() == 0 ? "\u00a7aWHITELIST" : "\u00a7cBLACKLIST")));
                tooltip.add(Component.literal("\u00a77Click to toggle Whitelist / Blacklist"));
            }
            graphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
        }

        // Tooltip for Routing Tab
        if (mouseX >= tabX && mouseX < this.leftPos && mouseY >= this.topPos + 46 && mouseY < this.topPos + 66) {
            List<Component> tooltip = new ArrayList<>();
            if (speed < 2) {
                tooltip.add(Component.literal("\u00a7cRouting Mode: LOCKED"));
                tooltip.add(Component.literal("\u00a77Requires at least 2 Speed Cards"));
            } else {
                int mode = this.menu.getRoutingMode();
                // Routing mode 0 is bidirectional and 1 is RS2 insert-only; every other value, not
                // just 2, shows the AE2 read-only label.
                tooltip.add(Component.literal("\u00a7cRouting: " + (mode == 0 ? "\u00a7c\u21c4 BIDIRECTIONAL" : (mode == 1 ? "\u00a76\u2794 RS2 INSERT-ONLY" : "\u00a7d\u2794 AE2 READ-ONLY"))));
                tooltip.add(Component.literal("\u00a77Click to cycle routing mode"));
            }
            graphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
        }

        // Tooltip for Type-Scavenger Tab
        if (mouseX >= tabX && mouseX < this.leftPos && mouseY >= this.topPos + 70 && mouseY < this.topPos + 90) {
            List<Component> tooltip = new ArrayList<>();
            if (speed < 3) {
                tooltip.add(Component.literal("\u00a7cType-Scavenger: LOCKED"));
                tooltip.add(Component.literal("\u00a77Requires at least 3 Speed Cards"));
            } else {
                boolean enabled = this.menu.isTypeScavengerEnabled();
                tooltip.add(Component.literal("\u00a7cType-Scavenger: " + (enabled ? "\u00a7aACTIVE" : "\u00a77DISABLED")));
                tooltip.add(Component.literal("\u00a77Moves tools and small piles (\u22645) to RS2"));
                tooltip.add(Component.literal("\u00a78Preserves AE2 63-type cell allocation"));
            }
            graphics.renderComponentTooltip(this.font, tooltip, mouseX, mouseY);
        }
    }

    /**
     * Everything here is painted in the background pass, so slot frames and tabs sit under the
     * items that super.render draws afterwards.
     */
    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        this.renderLeftTabs(graphics, mouseX, mouseY);

        // The chassis fill comes first and the two one-pixel borders go on top, giving a two-tone
        // double frame.
        graphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, CHASSIS_BG);
        this.drawBorder(graphics, x, y, this.imageWidth, this.imageHeight, 1, CHASSIS_BORDER_OUTER);
        this.drawBorder(graphics, x + 1, y + 1, this.imageWidth - 2, this.imageHeight - 2, 1, CHASSIS_BORDER_INNER);

        graphics.drawString(this.font, "\u2756", x + 8, y + 7, COLOR_RED, false);
        graphics.drawString(this.font, "QUANTUM BRIDGE", x + 20, y + 7, TEXT_WHITE, false);
        graphics.drawString(this.font, "AE2 \u21c4 RS2", x + this.imageWidth - 62, y + 7, COLOR_RED_SOFT, false);
        graphics.fill(x + 8, y + 18, x + this.imageWidth - 8, y + 19, 0xFF2A101A);
        // A red segment overdraws the left part of the dim divider line, from x+8 to x+80.
        graphics.fill(x + 8, y + 18, x + 80, y + 19, COLOR_RED);

        int statusX = x + 10;
        int statusY = y + 22;
        int statusW = 58;
        int statusH = 74;
        this.drawWell(graphics, statusX, statusY, statusW, statusH);

        // Static scanlines plus a time-driven sweep line
        for (int row = statusY + 1; row < statusY + statusH - 1; row += 2) {
            graphics.fill(statusX + 1, row, statusX + statusW - 1, row + 1, 0x18000000);
        }
        // The sweep moves down one row every 35 ms and wraps after statusH-4 = 70 rows, so it
        // crosses rows statusY+2 to statusY+71 about every 2.45 s. Math.max keeps the modulus at
        // least 1 if the well is made 4 pixels tall or less.
        int scanY = statusY + 2 + (int) ((System.currentTimeMillis() / 35L) % Math.max(1, statusH - 4));
        graphics.fill(statusX + 1, scanY, statusX + statusW - 1, scanY + 1, 0x4DF43F5E);
        // The dimmer glow rows above and below the sweep are drawn only while they stay inside the
        // well's interior.
        if (scanY > statusY + 2) graphics.fill(statusX + 1, scanY - 1, statusX + statusW - 1, scanY, 0x1AF43F5E);
        if (scanY < statusY + statusH - 3) graphics.fill(statusX + 1, scanY + 1, statusX + statusW - 1, scanY + 2, 0x1AF43F5E);

        boolean online = this.menu.isOnline();
        int speed = this.menu.getSpeedCardCount();
        graphics.drawString(this.font, "STATUS", statusX + 6, statusY + 5, TEXT_DIM, false);
        graphics.drawString(this.font, online ? "ONLINE" : "OFFLINE", statusX + 6, statusY + 16, online ? COLOR_RED : COLOR_CRIMSON, false);
        graphics.drawString(this.font, this.menu.getCurrentRate() + " I/s", statusX + 6, statusY + 29, TEXT_WHITE, false);
        graphics.drawString(this.font, "Tier " + speed + "/4", statusX + 6, statusY + 41, speed > 0 ? COLOR_RED_SOFT : COLOR_LOCKED, false);

        // maxEnergy is raised to at least 1 so the division cannot be by zero, and energy is
        // clamped into 0..max. With barW 46, 25,000 of 100,000 gives 11.5, which rounds to a
        // 12-pixel fill.
        int maxEnergy = Math.max(1, this.menu.getMaxEnergy());
        int energy = Math.min(maxEnergy, Math.max(0, this.menu.getEnergyStored()));
        int barW = statusW - 12;
        int fill = (int) Math.round((double) energy / maxEnergy * barW);
        graphics.fill(statusX + 6, statusY + 56, statusX + 6 + barW, statusY + 65, SLOT_BG);
        this.drawBorder(graphics, statusX + 5, statusY + 55, barW + 2, 11, 1, SLOT_BORDER);
        // An empty buffer leaves only the dark track and its border.
        if (fill > 0) graphics.fill(statusX + 6, statusY + 56, statusX + 6 + fill, statusY + 65, COLOR_RED);

        int filterX = x + 74;
        int filterY = y + 22;
        this.drawWell(graphics, filterX, filterY, 62, 74);

        // The 3x3 filter frames start at x+77, y+25 and step 18 pixels, so they fill the first
        // 54x54 of the 62-wide well.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                this.drawModernSlot(graphics, x + 77 + col * 18, y + 25 + row * 18);
            }
        }
        graphics.drawCenteredString(this.font, "Filter Matrix", filterX + 31, filterY + 62, TEXT_MUTED);

        int speedX = x + 142;
        int speedY = y + 22;
        this.drawWell(graphics, speedX, speedY, 64, 74);
        graphics.drawString(this.font, "SPEED", speedX + 6, speedY + 8, COLOR_RED_SOFT, false);

        // This socket frame matches the hover box used for its tooltip in render; the red corner
        // brackets mark it apart from ordinary slots.
        int slotX = x + 178;
        int slotY = y + 25;
        this.drawModernSlot(graphics, slotX, slotY);
        this.drawSlotBrackets(graphics, slotX, slotY, COLOR_RED);

        graphics.drawString(this.font, "Cards: " + speed + "/4", speedX + 6, speedY + 45, TEXT_WHITE, false);
        // A card count outside 1..4, including 0 or anything above 4, falls to the default label
        // "T0 Base".
        String tier = switch (speed) {
            case 1 -> "T1 Filter";
            case 2 -> "T2 Route";
            case 3 -> "T3 Scav";
            case 4 -> "T4 Craft";
            default -> "T0 Base";
        };
        graphics.drawString(this.font, tier, speedX + 6, speedY + 58, speed >= 4 ? COLOR_RED_SOFT : TEXT_MUTED, false);

        // Three 9-slot rows start at y+114; the hotbar row sits at y+172, 4 pixels below where a
        // fourth row would start (114 + 3*18 = 168).
        this.drawWell(graphics, x + 22, y + 100, 172, 96);
        graphics.drawString(this.font, "INVENTORY", x + 27, y + 104, TEXT_DIM, false);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.drawModernSlot(graphics, x + 27 + col * 18, y + 114 + row * 18);
            }
        }

        for (int i = 0; i < 9; i++) {
            this.drawModernSlot(graphics, x + 27 + i * 18, y + 172);
        }
    }

    /**
     * Each tab takes the same hit box as in mouseClicked for its hover state. It is passed an
     * unlocked flag at card counts of 1, 2 and 3 in order. A locked tab shows a grey cross instead
     * of its state.
     */
    private void renderLeftTabs(GuiGraphics graphics, int mouseX, int mouseY) {
        int tabX = this.leftPos - 22;
        int speed = this.menu.getSpeedCardCount();

        int filterY = this.topPos + 22;
        this.drawModernTab(graphics, tabX, filterY, 22, 20, mouseX >= tabX && mouseX < this.leftPos && mouseY >= filterY && mouseY < filterY + 20, speed >= 1);
        if (speed < 1) {
            graphics.drawCenteredString(this.font, "\u2715", tabX + 11, filterY + 6, COLOR_LOCKED);
        } else {
            int mode = this.menu.getFilterMode();
            // The three-letter label and its colour both follow the filter mode: green WHT for 0
            // and red BLK otherwise.
            graphics.drawCenteredString(this.font, mode == 0 ? "WHT" : "BLK", tabX + 11, filterY + 6, mode == 0 ? COLOR_GREEN : COLOR_CRIMSON);
        }

        int routingY = this.topPos + 46;
        this.drawModernTab(graphics, tabX, routingY, 22, 20, mouseX >= tabX && mouseX < this.leftPos && mouseY >= routingY && mouseY < routingY + 20, speed >= 2);
        if (speed < 2) {
            graphics.drawCenteredString(this.font, "\u2715", tabX + 11, routingY + 6, COLOR_LOCKED);
        } else {
            int mode = this.menu.getRoutingMode();
            // As in the tooltip, mode 0 shows the two-way arrow, 1 shows an arrow with R, and any
            // other value shows an arrow with A.
            String label = mode == 0 ? "\u21c4" : (mode == 1 ? "\u2794R" : "\u2794A");
            int baseColor = mode == 0 ? COLOR_RED : (mode == 1 ? COLOR_AMBER : COLOR_PURPLE);
            graphics.drawCenteredString(this.font, label, tabX + 11, routingY + 6, baseColor);
        }

        int scavengerY = this.topPos + 70;
        this.drawModernTab(graphics, tabX, scavengerY, 22, 20, mouseX >= tabX && mouseX < this.leftPos && mouseY >= scavengerY && mouseY < scavengerY + 20, speed >= 3);
        if (speed < 3) {
            graphics.drawCenteredString(this.font, "\u2715", tabX + 11, scavengerY + 6, COLOR_LOCKED);
        } else {
            boolean enabled = this.menu.isTypeScavengerEnabled();
            // The text sits 3 pixels down rather than 6 to leave room for the 4x2 indicator bar at
            // y+14, which turns green when enabled.
            graphics.drawCenteredString(this.font, "SCV", tabX + 11, scavengerY + 3, enabled ? TEXT_WHITE : COLOR_LOCKED);
            graphics.fill(tabX + 9, scavengerY + 14, tabX + 13, scavengerY + 16, enabled ? COLOR_GREEN : COLOR_LOCKED);
        }
    }

    /**
     * A locked tab gets the darkest fill and never shows the red hover border. Borders are drawn
     * only on the top, bottom and left, so the right edge stays open where the tab meets the
     * panel.
     */
    private void drawModernTab(GuiGraphics graphics, int x, int y, int w, int h, boolean hover, boolean unlocked) {
        int bg = unlocked ? (hover ? 0xFF2A101C : INSET_BG) : 0xFF0D070B;
        graphics.fill(x, y, x + w, y + h, bg);
        int border = hover && unlocked ? COLOR_RED : CHASSIS_BORDER_OUTER;
        graphics.fill(x, y, x + w, y + 1, border);
        graphics.fill(x, y + h - 1, x + w, y + h, border);
        graphics.fill(x, y, x + 1, y + h, border);
    }

    /**
     * The dark top and left edges and the lighter bottom and right edges make the area look
     * recessed. The side strips start one row down so they do not overdraw the top edge.
     */
    private void drawWell(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.fill(x, y, x + w, y + h, INSET_BG);
        graphics.fill(x, y, x + w, y + 1, INSET_BORDER_TOP);
        graphics.fill(x, y + 1, x + 1, y + h, INSET_BORDER_TOP);
        graphics.fill(x + w - 1, y + 1, x + w, y + h, INSET_BORDER_BOT);
        graphics.fill(x + 1, y + h - 1, x + w, y + h, INSET_BORDER_BOT);
    }

    /**
     * The slot is 18x18 pixels with a one-pixel darker top and left edge and a slightly lighter
     * bottom and right edge.
     */
    private void drawModernSlot(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 18, y + 18, SLOT_BG);
        graphics.fill(x, y, x + 18, y + 1, SLOT_BORDER);
        graphics.fill(x, y + 1, x + 1, y + 18, SLOT_BORDER);
        graphics.fill(x + 17, y + 1, x + 18, y + 18, 0xFF1C0D14);
        graphics.fill(x + 1, y + 17, x + 18, y + 18, 0xFF1C0D14);
    }

    /**
     * Eight strips form four L-shaped corner marks inside the slot's one-pixel edge, each with
     * 3-pixel arms.
     */
    private void drawSlotBrackets(GuiGraphics graphics, int x, int y, int color) {
        graphics.fill(x + 1, y + 1, x + 4, y + 2, color);
        graphics.fill(x + 1, y + 2, x + 2, y + 4, color);
        graphics.fill(x + 14, y + 1, x + 17, y + 2, color);
        graphics.fill(x + 16, y + 2, x + 17, y + 4, color);
        graphics.fill(x + 1, y + 16, x + 4, y + 17, color);
        graphics.fill(x + 1, y + 14, x + 2, y + 16, color);
        graphics.fill(x + 14, y + 16, x + 17, y + 17, color);
        graphics.fill(x + 16, y + 14, x + 17, y + 16, color);
    }

    /**
     * The top and bottom strips span the full width, and the side strips fill only the height
     * between them, so no corner pixel is painted twice. With thickness 1 and width 216, the frame
     * covers x through x+215.
     */
    private void drawBorder(GuiGraphics graphics, int x, int y, int w, int h, int thickness, int color) {
        graphics.fill(x, y, x + w, y + thickness, color);
        graphics.fill(x, y + h - thickness, x + w, y + h, color);
        graphics.fill(x, y + thickness, x + thickness, y + h - thickness, color);
        graphics.fill(x + w - thickness, y + thickness, x + w, y + h - thickness, color);
    }
}
