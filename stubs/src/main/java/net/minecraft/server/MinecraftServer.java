// Stand-in for Minecraft 1.20.1's MinecraftServer, just what smoothdoors and the stand-in game call: one
// overworld on a world folder, its commands and players, and a tick that runs the queued tasks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Path worldDir;
    /**
     * This stub has only the overworld, so m_129880_ gives null for every other dimension.
     */
    private final ServerLevel overworld = new ServerLevel(this, Level.f_46428_);
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList();
    private final Thread serverThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    public ServerLevel m_129783_() { return overworld; }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return dimension == overworld.m_46472_() ? overworld : null;
    }

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()); }

    public Commands m_129892_() { return commands; }

    public PlayerList m_6846_() { return playerList; }

    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    /** The stand-in game's tick, 20 a second. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        // The day time goes up by one on every tick in this stub; in Minecraft the daylight cycle
        // game rule can stop it.
        overworld.m_8615_(overworld.m_46468_() + 1);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
