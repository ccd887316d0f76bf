// Stand-in for FML's ModContainer: a loaded mod.
package net.neoforged.fml;

public class ModContainer {
    private final String modId;

    ModContainer(String modId) { this.modId = modId; }
    public String getModId() { return modId; }
}
