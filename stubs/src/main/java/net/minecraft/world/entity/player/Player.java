// Stand-in for Minecraft 1.20.1's Player, just what smoothdoors calls: the messages it gets print as chat.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends Entity {
    private final String name;

    protected Player(Level level, Vec3 position, UUID uuid, String name) {
        super(level, position, uuid);
        this.name = name;
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    @Override
    public void m_213846_(Component message) { System.out.println("[chat] " + message.getString()); }
}
