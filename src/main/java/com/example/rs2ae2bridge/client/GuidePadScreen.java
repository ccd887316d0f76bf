/*
 * Draws a client-side paged manual as a fixed 290x196 panel centred in the window, with a tab row,
 * a text well and Prev/Next buttons. The constructor checks which mods are loaded, which sets the
 * page count (3 or 4) and picks the recipe text and header tag. render and mouseClicked each work
 * out the same panel, tab and button geometry on their own, so their layout numbers must stay in
 * step. currentPage is the only changing state: clicks write it and render reads it.
 */
package com.example.rs2ae2bridge.client;

import com.example.rs2ae2bridge.Rs2Ae2Bridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.neoforged.fml.ModList;

public class GuidePadScreen extends Screen {
    /**
     * Colours are packed ARGB ints as GuiGraphics.fill and drawString take them, written in signed
     * decimal, so a set top alpha bit makes them negative.
     */
    private static final int CHASSIS_BG = -15590620;
    private static final int CHASSIS_OUTER_WHITE = -1;
    /**
     * Holds the same value as COLOR_CYBER_GREEN, but the two are separate, so changing one leaves
     * the other as it is.
     */
    private static final int CHASSIS_INNER_MINT = -15681151;
    private static final int WELL_BG = -16117737;
    private static final int WELL_BORDER_TOP = -16513270;
    private static final int WELL_BORDER_BOT = -14798782;
    private static final int COLOR_NEON_MINT = -16711800;
    private static final int COLOR_CYBER_GREEN = -15681151;
    private static final int COLOR_CYAN = -13058568;
    private static final int COLOR_LOCKED = -12102295;
    private static final int TEXT_WHITE = -1;
    private static final int TEXT_SILVER = -1906448;
    private static final int TEXT_MUTED = -7035976;
    /**
     * Zero-based page index; the click handler keeps it within 0 to totalPages - 1.
     */
    private int currentPage;
    private final boolean hasBridge;
    private final boolean hasStandalone;
    private final int totalPages;

    public GuidePadScreen() {
        super(Component.literal("Singularity Matrix Manual"));
        this.currentPage = 0;
        this.hasBridge = ModList.get().isLoaded(Rs2Ae2Bridge.MODID);
        this.hasStandalone = ModList.get().isLoaded("ae2singularitycell");
        // The fourth page is the Bridge page. This count must match the length of tabLabels in
        // render, or the tab loop indexes past the array.
        this.totalPages = this.hasBridge ? 4 : 3;
    }

    /**
     * Builds a new instance on each call, so the guide reopens on page 0 and the mod checks run
     * again.
     */
    public static void open() {
        Minecraft.getInstance().setScreen(new GuidePadScreen());
    }

    /**
     * Returning false keeps a single-player game running while the guide is open.
     */
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Replaces the default background with the translucent overlay alone.
     */
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        renderTransparentBackground(graphics);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here. Checks run in the order Prev, Next, tabs, and the
        // first hit consumes the click.
        if (button == 0) {
            int panelW = 290;
            int panelH = 196;
            // Integer division centres the panel. For example, a scaled width of 427 gives (427 -
            // 290) / 2 = 68.
            int left = (this.width - panelW) / 2;
            int top = (this.height - panelH) / 2;
            int btnW = 56;
            int btnH = 16;
            int pbX = left + 8;
            int pbY = top + 172;
            int nbX = (left + panelW) - 8 - btnW;
            int nbY = top + 172;
            // Both edges are inclusive, so the hit box is one pixel wider and taller than the
            // filled button. On page 0 the click falls through, so no sound plays.
            if (mouseX >= pbX && mouseX <= pbX + btnW && mouseY >= pbY && mouseY <= pbY + btnH && this.currentPage > 0) {
                this.currentPage--;
                playClick();
                return true;
            }
            // Ignored on the last page, matching the disabled look drawn in render.
            if (mouseX >= nbX && mouseX <= nbX + btnW && mouseY >= nbY && mouseY <= nbY + btnH && this.currentPage < this.totalPages - 1) {
                this.currentPage++;
                playClick();
                return true;
            }
            int tabY = top + 23;
            int tabAreaW = panelW - 16;
            int tabGap = 4;
            // Worked example: with 4 pages, (274 - 12) / 4 = 65. With 3 pages, (274 - 8) / 3 = 88.
            // The truncated remainder is left as unused space at the right end of the tab row.
            int tabW = (tabAreaW - ((this.totalPages - 1) * tabGap)) / this.totalPages;
            for (int i = 0; i < this.totalPages; i++) {
                int tx = left + 8 + (i * (tabW + tabGap));
                if (mouseX >= tx && mouseX <= tx + tabW && mouseY >= tabY && mouseY <= tabY + 18) {
                    this.currentPage = i;
                    playClick();
                    return true;
                }
            }
        }
        // Clicks that hit nothing, and any other mouse button, go to the default Screen handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void playClick() {
        // Guards against a missing client or player, so no sound plays when there is no player.
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f, 1.2f);
        }
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Called first so the overlay sits beneath the panel drawn below.
        super.render(graphics, mouseX, mouseY, partialTick);
        int panelW = 290;
        int panelH = 196;
        int left = (this.width - panelW) / 2;
        int top = (this.height - panelH) / 2;
        graphics.fill(left, top, left + panelW, top + panelH, CHASSIS_BG);
        // A 2-pixel outer border, then a 1-pixel inner border inset by 2, so the two lines touch
        // with no gap.
        drawBorder(graphics, left, top, panelW, panelH, 2, CHASSIS_OUTER_WHITE);
        drawBorder(graphics, left + 2, top + 2, panelW - 4, panelH - 4, 1, CHASSIS_INNER_MINT);
        graphics.drawString(this.font, "❖", left + 8, top + 7, COLOR_NEON_MINT, false);
        graphics.drawString(this.font, "SINGULARITY DATAPAD", left + 20, top + 7, TEXT_WHITE, false);
        // Both mods give DUAL and the bridge alone gives BRIDGE. Every other case, including
        // neither mod, shows AE2.
        String typeTag = (this.hasBridge && this.hasStandalone) ? "DUAL" : this.hasBridge ? "BRIDGE" : "AE2";
        int tagW = this.font.width("[" + typeTag + "]");
        // Right-aligned, so the tag's right edge sits 10 pixels inside the panel's right side
        // whatever its width.
        graphics.drawString(this.font, "[" + typeTag + "]", (left + panelW) - 10 - tagW, top + 7, COLOR_CYAN, false);
        graphics.fill(left + 8, top + 18, (left + panelW) - 8, top + 18 + 1, -14798784);
        // Draws a short mint accent over the first 62 pixels of the full-width divider drawn just
        // above.
        graphics.fill(left + 8, top + 18, left + 8 + 62, top + 18 + 1, COLOR_NEON_MINT);
        // Chosen on the same hasBridge test as totalPages, which keeps the array length equal to
        // the page count.
        String[] tabLabels = this.hasBridge ? new String[]{"1. Ritual", "2. Devour", "3. Protocol", "4. Bridge"} : new String[]{"1. Ritual", "2. Devour", "3. Protocol"};
        int tabAreaW = panelW - 16;
        int tabGap = 4;
        int tabW = (tabAreaW - ((this.totalPages - 1) * tabGap)) / this.totalPages;
        int tabY = top + 23;
        for (int i = 0; i < this.totalPages; i++) {
            int tx = left + 8 + (i * (tabW + tabGap));
            boolean active = i == this.currentPage;
            boolean hov = mouseX >= tx && mouseX <= tx + tabW && mouseY >= tabY && mouseY <= tabY + 18;
            // active and hover are worked out separately; drawTab gives active priority when both
            // are true.
            drawTab(graphics, tx, tabY, tabW, 18, tabLabels[i], active, hov);
        }
        int wellX = left + 8;
        // The well starts at top + 45 and, at 122 pixels tall, ends at top + 167, five pixels
        // above the buttons at top + 172.
        int wellY = top + 18 + 27;
        int wellW = panelW - 16;
        int wellH = 122;
        drawWell(graphics, wellX, wellY, wellW, wellH);
        int cx = wellX + 8;
        int cy = wellY + 8;
        int lh = 13;
        // The body starts one line plus 2 pixels below the heading. Each row then moves down by
        // lh, with an extra 2 pixels before a result line.
        int y = cy + lh + 2;
        // Case 3 is reached only when totalPages is 4. There is no default case, so any other
        // value would draw an empty well.
        switch (this.currentPage) {
            case 0:
                // The § codes inside the strings set the colour of the text that follows,
                // overriding the colour argument from that point on.
                graphics.drawString(this.font, "§a▶ FORGING RITUAL", cx, cy, COLOR_NEON_MINT, false);
                graphics.drawString(this.font, "§e1. Altar: §fPlace a Block of Redstone on ground.", cx, y, TEXT_WHITE, false);
                y += lh;
                if (this.hasBridge && this.hasStandalone) {
                    // In the dual case this extra row, together with the shared step at 146, moves
                    // every later line down by one lh.
                    graphics.drawString(this.font, "§e2. Drop: §bAE2 256k Cell §f+ §bRS2 64k Disk §7(Bridge)", cx, y, TEXT_WHITE, false);
                    y += lh;
                    graphics.drawString(this.font, "         §fOR §bAE2 256k Cell §f+ §bSingularity §7(AE2)", cx, y, TEXT_WHITE, false);
                } else if (this.hasBridge) {
                    graphics.drawString(this.font, "§e2. Drop: §bAE2 256k ME Cell §f+ §bRS2 64k Storage Disk.", cx, y, TEXT_WHITE, false);
                } else {
                    graphics.drawString(this.font, "§e2. Drop: §bAE2 256k ME Cell §f+ §bAE2 Singularity.", cx, y, TEXT_WHITE, false);
                }
                y += lh;
                graphics.drawString(this.font, "§e3. Strike: §fHit altar with Lightning §7(rod/trident)§f.", cx, y, TEXT_WHITE, false);
                y += lh + 2;
                graphics.drawString(this.font, "§a✔ Result: §fAltar turns into §dCrying Obsidian§f,", cx, y, TEXT_WHITE, false);
                // The second result line is drawn at y + lh without moving y, because nothing
                // follows it on the page.
                graphics.drawString(this.font, "   forging the indestructible §bSingularity Cell§f!", cx, y + lh, TEXT_WHITE, false);
                break;
            case 1:
                graphics.drawString(this.font, "§a▶ STORAGE ASSIMILATION", cx, cy, COLOR_NEON_MINT, false);
                graphics.drawString(this.font, "§e1. Drop: §fToss cells or disks near floating Cell.", cx, y, TEXT_WHITE, false);
                y += lh;
                graphics.drawString(this.font, "§e2. Devour: §fEats AE2 Cells, RS2 Disks & MegaCells.", cx, y, TEXT_WHITE, false);
                y += lh;
                graphics.drawString(this.font, "   • All stored items & fluids transfer inside.", cx + 4, y, TEXT_SILVER, false);
                y += lh;
                graphics.drawString(this.font, "   • Permanently expands item, fluid & type limits!", cx + 4, y, TEXT_SILVER, false);
                y += lh + 2;
                graphics.drawString(this.font, "§a✔ Hardcap: §fExpands up to §e32,768 §fdistinct types!", cx, y, TEXT_WHITE, false);
                graphics.drawString(this.font, "§7(Shift + Right-Click in hand to view devoured stats).", cx, y + lh, TEXT_MUTED, false);
                break;
            case 2:
                graphics.drawString(this.font, "§a▶ NULL PROTOCOL [UNBOUND]", cx, cy, COLOR_NEON_MINT, false);
                graphics.drawString(this.font, "§e1. Drop: §fFeed §b10 AE2 Singularities §fto floating Cell.", cx, y, TEXT_WHITE, false);
                y += lh;
                graphics.drawString(this.font, "§e2. Unbound: §fActivates NullProtocol permanently:", cx, y, TEXT_WHITE, false);
                y += lh;
                graphics.drawString(this.font, "   • Removes 2048K threshold (infinite scaling).", cx + 4, y, TEXT_SILVER, false);
                y += lh;
                graphics.drawString(this.font, "   • Unlocks 3D orbiting accretion rings in-world.", cx + 4, y, TEXT_SILVER, false);
                y += lh + 2;
                graphics.drawString(this.font, "§a✔ Invincible: §fImmune to void, despawn & all damage.", cx, y, TEXT_WHITE, false);
                graphics.drawString(this.font, "§7(Stored items/fluids can never be lost or destroyed).", cx, y + lh, TEXT_MUTED, false);
                break;
            case 3:
                graphics.drawString(this.font, "§a▶ CROSS-MOD NETWORK BRIDGE", cx, cy, COLOR_NEON_MINT, false);
                graphics.drawString(this.font, "§e1. Place: §fPut bridge between RS2 and AE2 cables.", cx, y, TEXT_WHITE, false);
                y += lh;
                graphics.drawString(this.font, "§e2. Route: §fClick center arrow in GUI to toggle mode.", cx, y, TEXT_WHITE, false);
                y += lh;
                graphics.drawString(this.font, "§e3. Upgrades: §fAdd Speed Cards §7(Up to 4 accepted):", cx, y, TEXT_WHITE, false);
                y += lh;
                graphics.drawString(this.font, "   • §b1 Card: §fWhitelist / Blacklist item filter.", cx + 4, y, TEXT_SILVER, false);
                y += lh;
                graphics.drawString(this.font, "   • §b2 Cards: §fRouting mode §7(⇄ Both, ➔ RS2, ➔ AE2).", cx + 4, y, TEXT_SILVER, false);
                y += lh;
                // Six body rows end about cy + 80, which still fits in the well: the well's inner
                // bottom is near cy + 106.
                graphics.drawString(this.font, "   • §b3-4 Cards: §fType-Scavenger & §aInstant §frate!", cx + 4, y, TEXT_SILVER, false);
                break;
        }
        int btnW = 56;
        int btnH = 16;
        int pbX = left + 8;
        int pbY = top + 172;
        int nbX = (left + panelW) - 8 - btnW;
        int nbY = top + 172;
        boolean pbHov = mouseX >= pbX && mouseX <= pbX + btnW && mouseY >= pbY && mouseY <= pbY + btnH;
        boolean nbHov = mouseX >= nbX && mouseX <= nbX + btnW && mouseY >= nbY && mouseY <= nbY + btnH;
        // The enabled flags use the same page tests as mouseClicked, so a button looks disabled
        // exactly when clicking it does nothing.
        drawButton(graphics, pbX, pbY, btnW, btnH, "< Prev", this.currentPage > 0, pbHov);
        drawButton(graphics, nbX, nbY, btnW, btnH, "Next >", this.currentPage < this.totalPages - 1, nbHov);
        // Shown one-based, so page index 0 of 4 reads "1 / 4".
        String pageText = (this.currentPage + 1) + " / " + this.totalPages;
        // Centred on the panel between the two buttons, 4 pixels lower than their top edge.
        graphics.drawCenteredString(this.font, pageText, left + (panelW / 2), top + 176, COLOR_NEON_MINT);
    }

    private void drawTab(GuiGraphics g, int x, int y, int w, int h, String label, boolean active, boolean hov) {
        // Priority runs active, then hover, then idle for the fill, border and text colour.
        int bg = active ? COLOR_CYBER_GREEN : hov ? -14798784 : CHASSIS_BG;
        int border = active ? -1 : hov ? COLOR_CYBER_GREEN : -14404024;
        int textColor = active ? TEXT_WHITE : hov ? TEXT_WHITE : TEXT_SILVER;
        g.fill(x, y, x + w, y + h, bg);
        drawBorder(g, x, y, w, h, 1, border);
        g.drawCenteredString(this.font, label, x + (w / 2), y + 5, textColor);
    }

    private void drawButton(GuiGraphics g, int x, int y, int w, int h, String label, boolean enabled, boolean hov) {
        // A disabled button ignores hover and always uses its locked colours.
        int bg = enabled ? hov ? -14797496 : -15590104 : -15920100;
        int border = enabled ? hov ? COLOR_NEON_MINT : -14009008 : -15063500;
        int textColor = enabled ? hov ? TEXT_WHITE : TEXT_SILVER : COLOR_LOCKED;
        g.fill(x, y, x + w, y + h, bg);
        drawBorder(g, x, y, w, h, 1, border);
        g.drawCenteredString(this.font, label, x + (w / 2), y + 4, textColor);
    }

    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int th, int color) {
        // The top and bottom strips span the full width, and the side strips cover only the height
        // between them, so corner pixels are not filled twice.
        g.fill(x, y, x + w, y + th, color);
        g.fill(x, (y + h) - th, x + w, y + h, color);
        g.fill(x, y + th, x + th, (y + h) - th, color);
        g.fill((x + w) - th, y + th, x + w, (y + h) - th, color);
    }

    private void drawWell(GuiGraphics g, int x, int y, int w, int h) {
        // Top and left edges take one colour and right and bottom edges another, which makes the
        // well look sunken. The right and bottom strips start one pixel in so they meet the top
        // and left strips without overlap.
        g.fill(x, y, x + w, y + h, WELL_BG);
        g.fill(x, y, x + w, y + 1, WELL_BORDER_TOP);
        g.fill(x, y + 1, x + 1, y + h, WELL_BORDER_TOP);
        g.fill((x + w) - 1, y + 1, x + w, y + h, WELL_BORDER_BOT);
        g.fill(x + 1, (y + h) - 1, x + w, y + h, WELL_BORDER_BOT);
    }
}
