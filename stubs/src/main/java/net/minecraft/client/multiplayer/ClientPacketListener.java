// Stand-in for Minecraft's ClientPacketListener: the client's connection to its server.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
