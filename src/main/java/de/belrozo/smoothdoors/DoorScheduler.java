/*
 * Opens and closes scheduled doors on server ticks by comparing the level's time of day with each
 * door's stored times. Work runs once every CHECK_INTERVAL end-phase ticks. A time counts as
 * reached while the current time lies less than CHECK_INTERVAL ticks past it, so a target can
 * still be caught even though most ticks are skipped.
 */
package de.belrozo.smoothdoors;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class DoorScheduler {
    /**
     * Static and never reset on server start, so the first check after a restart can come sooner
     * than CHECK_INTERVAL ticks.
     */
    private static int tickCounter = 0;
    private static final int CHECK_INTERVAL = 20; // Jede Sekunde prüfen
    
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Counting only the END phase advances the counter once per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        tickCounter++;
        if (tickCounter < CHECK_INTERVAL) {
            return;
        }
        tickCounter = 0;
        
        // Überprüfe alle Türen mit Scheduling
        ServerLevel level = event.getServer().m_129783_();
        if (level == null) return;
        
        long currentTime = level.m_46468_() % 24000; // Minecraft-Tageszeit (0-23999)
        
        // Reads the live map on each check, so changes from DoorDataManager.setDoorSchedule take
        // effect at the next check.
        Map<String, DoorAnimator.DoorData> doors = DoorAnimator.getAllDoors();
        for (Map.Entry<String, DoorAnimator.DoorData> entry : doors.entrySet()) {
            String doorName = entry.getKey();
            DoorAnimator.DoorData doorData = entry.getValue();
            
            if (!doorData.scheduleEnabled) continue;
            
            // Prüfe ob Tür geöffnet werden soll
            if (doorData.openTime != -1 && 
                (currentTime - doorData.openTime + 24000) % 24000 < CHECK_INTERVAL && // Kleines Zeitfenster
                doorData.state == DoorAnimator.DoorState.CLOSED) {
                
                // The modulo distance handles midnight: with openTime 23990 and time 5, (5 - 23990
                // + 24000) % 24000 = 15, below 20, so the door opens; at time 30 the distance is
                // 40 and nothing happens.
                Smoothdoors.LOGGER.info("Zeitplan: Öffne Tür '{}' um Zeit {}", doorName, currentTime);
                DoorAnimator.openDoor(level, doorName);
            }
            
            // Prüfe ob Tür geschlossen werden soll
            if (doorData.closeTime != -1 && 
                (currentTime - doorData.closeTime + 24000) % 24000 < CHECK_INTERVAL && // Kleines Zeitfenster
                doorData.state == DoorAnimator.DoorState.OPENED) {
                
                Smoothdoors.LOGGER.info("Zeitplan: Schließe Tür '{}' um Zeit {}", doorName, currentTime);
                DoorAnimator.closeDoor(level, doorName);
            }
        }
    }
    
    /**
     * Only logs; the tick handler runs as soon as this class is registered on the event bus.
     */
    public static void startScheduler() {
        Smoothdoors.LOGGER.info("DoorScheduler gestartet");
    }
}
