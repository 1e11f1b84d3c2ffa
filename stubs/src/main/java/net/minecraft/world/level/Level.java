// Stand-in for Minecraft 1.20.1's Level, just what smoothdoors and the stand-in game call: blocks in a map,
// entities in a list, the day time, and a plain map of the redstone power that reaches each position.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("overworld"));
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, Integer> redstonePower = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long dayTime;

    public Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    public MinecraftServer m_7654_() { return null; }

    public long m_46468_() { return dayTime; }

    public void m_8615_(long time) { this.dayTime = time; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    /** The stand-in game's `power` verb: the redstone power that reaches this position. */
    public void setRedstonePower(BlockPos pos, int power) { redstonePower.put(pos, power); }

    public boolean m_276867_(BlockPos pos) { return m_277173_(pos) > 0; }

    public int m_277173_(BlockPos pos) { return redstonePower.getOrDefault(pos, 0); }

    public boolean m_7967_(Entity entity) { return entities.add(entity); }

    public List<Entity> m_8583_() { return entities; }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return entities.stream().filter(type::isInstance).filter(e -> box.m_82390_(e.m_20182_())).map(type::cast).toList();
    }
}
