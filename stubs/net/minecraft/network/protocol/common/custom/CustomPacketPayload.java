// Stand-in for the host (Minecraft 1.21.1): a packet sent to a client. No network is rebuilt.
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
}
