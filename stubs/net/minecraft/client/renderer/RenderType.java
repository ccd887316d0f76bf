// Stand-in for Minecraft's RenderType: one instance per kind of geometry, used as a key by the buffer source.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType TEXT_BACKGROUND = new RenderType();

    private RenderType() {
    }

    public static RenderType textBackground() {
        return TEXT_BACKGROUND;
    }
}
