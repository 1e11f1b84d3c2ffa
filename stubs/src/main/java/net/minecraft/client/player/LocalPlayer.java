// Stand-in for Minecraft 1.20.1's LocalPlayer, just what smoothdoors calls.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    public final ClientPacketListener f_108617_;

    /**
     * Unlike the game's constructor, this one takes the position, UUID and name directly.
     */
    public LocalPlayer(Level level, Vec3 position, UUID uuid, String name, ClientPacketListener connection) {
        super(level, position, uuid, name);
        this.f_108617_ = connection;
    }
}
