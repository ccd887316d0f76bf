// Stand-in for Minecraft's MutableComponent: literal text, its formatting and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text) { this.text = text; }

    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) {
            // RESET stays in the cleared set, so the result is unequal to an unstyled component;
            // Minecraft turns RESET into the empty style.
            if (f == ChatFormatting.RESET) style.clear();
            else if (f.isColor()) style.removeIf(ChatFormatting::isColor);
            style.add(f);
        }
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.text.equals(text) && c.style.equals(style) && c.siblings.equals(siblings);
    }

    @Override public int hashCode() { return Objects.hash(text, style, siblings); }
    @Override public String toString() { return getString(); }
}
