// Stand-in for Minecraft 1.20.1's ClientPacketListener: a command sent to the server runs there as the player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer player;

    public ClientPacketListener(ServerPlayer player) { this.player = player; }

    public void m_246623_(String command) {
        player.m_20194_().m_129892_().m_230957_(player.m_20203_(), command);
    }
}
