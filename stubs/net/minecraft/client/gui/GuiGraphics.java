// Stand-in for Minecraft's GuiGraphics: paints fills and text into a BufferedImage (2 px per GUI px) and records drawn strings.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft, which batches vertices for the GPU, this ignores the buffer source and paints
 * with an AWT monospaced font, so painted glyph widths need not match font.width.
 */
public class GuiGraphics {
    private static final int SCALE = 2;
    private final int width;
    private final int height;
    private final BufferedImage image;
    private final Graphics2D g;
    private final List<String> drawnStrings = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        width = minecraft.getWindow().getGuiScaledWidth();
        height = minecraft.getWindow().getGuiScaledHeight();
        image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.scale(SCALE, SCALE);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    // Stand-in helpers: the painted image and the (unformatted) strings drawn inside it.
    public BufferedImage image() {
        return image;
    }

    public List<String> drawnStrings() {
        return drawnStrings;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // Formatting codes are stripped and never applied, whereas Minecraft renders their colours
        // and styles.
        String plain = Font.strip(text);
        int end = x + font.width(text);
        if (end > 0 && x < width && y + font.lineHeight > 0 && y < height) drawnStrings.add(plain);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (dropShadow) paintText(plain, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        paintText(plain, x, y, color);
        return dropShadow ? end + 1 : end;
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderComponentTooltip(font, List.of(text), mouseX, mouseY);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int w = 0;
        for (Component line : lines) w = Math.max(w, font.width(line.getString()));
        int h = lines.size() * (font.lineHeight + 1) - 1;
        int x = mouseX + 12 + w + 4 > width ? Math.max(4, mouseX - 16 - w) : mouseX + 12;
        int y = Math.max(4, Math.min(mouseY - 12, height - h - 4));
        fill(x - 3, y - 3, x + w + 3, y + h + 3, 0xF0100010);
        fill(x - 2, y - 2, x + w + 2, y - 1, 0x505000FF);
        fill(x - 2, y + h + 1, x + w + 2, y + h + 2, 0x505000FF);
        fill(x - 2, y - 1, x - 1, y + h + 1, 0x505000FF);
        fill(x + w + 1, y - 1, x + w + 2, y + h + 1, 0x505000FF);
        for (int i = 0; i < lines.size(); i++) {
            drawString(font, lines.get(i).getString(), x, y + i * (font.lineHeight + 1), 0xFFFFFFFF, true);
        }
    }

    // Items are painted as a square coloured from their name, with the name's initial.
    public void renderItem(ItemStack stack, int x, int y) {
        String name = stack.getHoverName().getString();
        fill(x, y, x + 16, y + 16, 0xFF000000 | name.hashCode() & 0x7F7F7F | 0x303030);
        paintText(name.isEmpty() ? "?" : name.substring(0, 1), x + 5, y + 4, 0xFFFFFFFF);
    }

    /**
     * Minecraft also draws the durability bar and cooldown overlay here; this stub draws only a
     * count other than 1.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack.getCount() != 1) {
            String count = String.valueOf(stack.getCount());
            drawString(font, count, x + 17 - font.width(count), y + 9, 0xFFFFFFFF, true);
        }
    }

    private void paintText(String text, int x, int y, int color) {
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + 8);
    }
}
