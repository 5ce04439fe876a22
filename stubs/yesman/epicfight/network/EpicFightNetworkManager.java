// Stand-in for the Epic Fight mod: no network is rebuilt; what is sent to whom is kept in SENT.
package yesman.epicfight.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class EpicFightNetworkManager {
    public record Sent(ServerPlayer player, CustomPacketPayload payload) {}

    public static final List<Sent> SENT = new ArrayList<>();

    public static void sendToPlayer(CustomPacketPayload payload, ServerPlayer player, CustomPacketPayload... others) {
        SENT.add(new Sent(player, payload));
        for (CustomPacketPayload other : others) SENT.add(new Sent(player, other));
    }
}
