// Stand-in for Minecraft 1.20.1's ServerLevel, just what smoothdoors and the stand-in game call.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    public Entity m_8791_(UUID uuid) {
        return m_8583_().stream().filter(e -> e.m_20148_().equals(uuid)).findFirst().orElse(null);
    }
}
