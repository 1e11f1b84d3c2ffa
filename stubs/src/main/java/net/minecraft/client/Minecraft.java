// Stand-in for Minecraft 1.20.1's client (Minecraft), just what smoothdoors and the stand-in game call.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;

public class Minecraft {
    private static Minecraft instance;
    private final IntegratedServer singleplayerServer;
    public LocalPlayer f_91074_;
    public Screen f_91080_;

    /** The stand-in game makes the client; a null server makes it a multiplayer client. */
    public Minecraft(IntegratedServer singleplayerServer) {
        this.singleplayerServer = singleplayerServer;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public void execute(Runnable task) { task.run(); }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, 400, 240);
        }
    }

    public boolean m_91091_() { return singleplayerServer != null; }

    public IntegratedServer m_91092_() { return singleplayerServer; }
}
