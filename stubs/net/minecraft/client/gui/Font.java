// Stand-in for Minecraft's Font: 6 px per character, 9 px lines; drawInBatch records what it was given.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;

public class Font {
    public final int lineHeight = 9;
    public final List<Drawn> drawn = new ArrayList<>();

    public int width(String text) {
        String plain = strip(text);
        // A fixed 6 px per character; Minecraft's Font adds up each glyph's own advance.
        return 6 * plain.codePointCount(0, plain.length());
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLight) {
        drawn.add(new Drawn(text, x, y, color, new Matrix4f(pose)));
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    static String strip(String text) {
        return text.replaceAll("§.?", "");
    }

    public enum DisplayMode {
        POLYGON_OFFSET
    }

    public record Drawn(String text, float x, float y, int color, Matrix4f pose) {
    }
}
