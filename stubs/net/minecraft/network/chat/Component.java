// Stand-in for Minecraft's Component: a chat text with style and appended siblings.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text); }

    String getString();
}
