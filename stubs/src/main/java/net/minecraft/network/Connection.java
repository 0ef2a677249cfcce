// Stand-in for Minecraft's Connection: the client-server link handed to onDataPacket; the stand-in has one JVM and no
// socket, so it carries nothing.
package net.minecraft.network;

public class Connection {
}
