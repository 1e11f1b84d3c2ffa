// Stand-in for Minecraft 1.20.1's ServerPlayer, just what smoothdoors and the stand-in game call.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    /** The permission level of the player's commands: 4 for an operator (the stand-in's default), 0 for a plain player. */
    public int permission = 4;

    public ServerPlayer(ServerLevel level, Vec3 position, UUID uuid, String name) {
        super(level, position, uuid, name);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), Vec2.f_82462_, m_284548_(), permission, m_7755_().getString(), m_7755_(),
                m_20194_(), this);
    }
}
