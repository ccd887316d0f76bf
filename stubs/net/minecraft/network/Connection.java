// Stand-in for Minecraft's Connection: the network connection a packet came over (none in the stand-in).
package net.minecraft.network;

public class Connection {
}
