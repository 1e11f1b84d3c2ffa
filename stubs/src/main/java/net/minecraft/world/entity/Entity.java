// Stand-in for Minecraft 1.20.1's Entity, just what smoothdoors calls.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements CommandSource {
    private final Level level;
    private final Vec3 position;
    private final UUID uuid;

    protected Entity(Level level, Vec3 position, UUID uuid) {
        this.level = level;
        this.position = position;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }

    public Vec3 m_20182_() { return position; }

    public void m_142687_(RemovalReason reason) { level.m_8583_().remove(this); }

    public MinecraftServer m_20194_() { return level.m_7654_(); }

    /**
     * This stub uses the class's simple name; Minecraft names an entity by its custom name or by
     * its entity type.
     */
    public Component m_7755_() { return Component.m_237113_(getClass().getSimpleName()); }

    @Override
    public void m_213846_(Component message) {
    }

    public Level m_9236_() { return level; }

    public enum RemovalReason { KILLED, DISCARDED }
}
