// Stand-in for Minecraft 1.20.1's Display entity, just what smoothdoors calls: a block display with its tag,
// block text and translation, as the summon and data merge commands set them.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Display extends Entity {
    protected Display(Level level, Vec3 position) { super(level, position, UUID.randomUUID()); }

    public static class BlockDisplay extends Display {
        public final String tag;
        public final String block;
        public final float[] translation = new float[3];

        public BlockDisplay(Level level, Vec3 position, String tag, String block) {
            super(level, position);
            this.tag = tag;
            this.block = block;
        }
    }
}
