/*
 * Persists the door definitions and redstone receiver bindings held by DoorAnimator to a JSON file
 * in the running server's directory, and restores them from it. The server-started handler stores
 * the server, wipes DoorAnimator and loads the file. The server-stopping handler saves, wipes
 * again and drops the server reference, so every file access needs currentServer to be set between
 * those two events. Loading accepts either a wrapper object with doors and redstoneReceivers or a
 * bare name-to-door map. On both paths a door saved mid-transition comes back CLOSED and is handed
 * to DoorAnimator for correction. Schedule setters change live DoorAnimator data and save from a
 * background thread.
 */
package de.belrozo.smoothdoors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DoorDataManager {
    /**
     * Pretty printing makes the saved file indented and multi-line; the same instance serves both
     * reading and writing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String DOORS_FILE_NAME = "smoothdoors_data.json";
    
    // Server-Referenz für Welt-spezifische Speicherung
    private static MinecraftServer currentServer = null;

    /**
     * Serialized form of one door. Gson fills the public fields by name, so renaming a field
     * changes its JSON key and stops existing files from populating it. The state is kept as a
     * plain string, not the DoorAnimator enum.
     */
    public static class PersistentDoorData {
        public String name;
        public int duration;
        public String direction;
        public double length;
        public List<BlockPos> blockPositions;
        public List<String> blockTags;
        public String state;
        public String dimensionKey;
        public long lastUsed;
        /**
         * -1 marks an unset time, the same marker DoorScheduler and setDoorSchedule test for;
         * because Gson uses the no-argument constructor, a file without this key keeps -1 rather
         * than 0.
         */
        public int openTime = -1;
        public int closeTime = -1;
        public boolean scheduleEnabled = false;

        public PersistentDoorData(String name, int duration, String direction, double length,
                                List<BlockPos> blockPositions, List<String> blockTags, String dimensionKey) {
            this.name = name;
            this.duration = duration;
            this.direction = direction;
            this.length = length;
            // Copied, so later changes to the live door's lists don't alter this snapshot;
            // positions and tags are parallel, with tag i belonging to position i.
            this.blockPositions = new ArrayList<>(blockPositions);
            this.blockTags = new ArrayList<>(blockTags);
            // Every snapshot starts CLOSED; saveDoorsFromAnimator overwrites this and lastUsed
            // right after construction.
            this.state = "CLOSED";
            this.dimensionKey = dimensionKey;
            this.lastUsed = System.currentTimeMillis();
        }

        /**
         * Used by Gson while reading; the lists stay null unless the JSON supplies them.
         */
        public PersistentDoorData() {}
    }

    /**
     * Top-level shape of the newer file. Receiver keys are positions written as "x,y,z" strings
     * because JSON object keys must be strings.
     */
    public static class PersistentRedstoneData {
        public Map<String, PersistentDoorData> doors = new HashMap<>();
        public Map<String, Set<String>> redstoneReceivers = new HashMap<>();
    }

    /**
     * Dynamische Dateiermittlung basierend auf aktuellem Server
     */
    private static File getCurrentDataFile() {
        // Every load and save goes through here, so calling either before server start or after
        // server stopping throws instead of touching any file.
        if (currentServer == null) {
            throw new IllegalStateException("No server available - cannot determine data file location");
        }
        
        File worldDir = currentServer.m_129843_(LevelResource.f_78182_).toFile();
        return new File(worldDir, DOORS_FILE_NAME);
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Must be stored first, since getCurrentDataFile and the level lookup below read it.
        currentServer = event.getServer();
        
        // WICHTIG: Daten komplett zurücksetzen für neue Welt
        DoorAnimator.clearAllData();
        // Set ahead of loadDoorsFromFile, whose TRANSITIONING correction passes door names to
        // DoorAnimator.
        DoorAnimator.setCurrentServerLevel(currentServer.m_129783_());
        
        // Lade Daten für diese Welt
        loadDoorsFromFile();
        // Runs even when loading failed, because that error is logged and swallowed inside
        // loadDoorsFromFile.
        Smoothdoors.LOGGER.info("SmoothDoors: Data loaded from " + getCurrentDataFile().getAbsolutePath());
    }

    /**
     * Saves before clearing, since the save reads DoorAnimator's maps; nulling the server
     * afterwards makes any later load or save throw until the next start.
     */
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Speichere Daten dieser Welt
        saveDoorsFromAnimator();
        
        // WICHTIG: Daten komplett löschen
        DoorAnimator.clearAllData();
        currentServer = null;
        
        Smoothdoors.LOGGER.info("SmoothDoors: Data saved and cleared");
    }

    /**
     * A missing file is treated as a fresh world and leaves DoorAnimator empty. IO errors and
     * malformed JSON are logged and swallowed, so the server start continues.
     */
    public static void loadDoorsFromFile() {
        File dataFile = getCurrentDataFile();
        if (!dataFile.exists()) {
            return;
        }

        try (FileReader reader = new FileReader(dataFile)) {
            JsonElement json = JsonParser.parseReader(reader);
            Type newType = new TypeToken<PersistentRedstoneData>(){}.getType();
            
            // The newer format has a top-level "doors" member; anything else is the older name->door map
            if (json.isJsonObject() && json.getAsJsonObject().has("doors")) {
                loadDoorsFromNewFormat(GSON.fromJson(json, newType));
            } else {
                // Fallback: Altes Format laden
                Type oldType = new TypeToken<Map<String, PersistentDoorData>>(){}.getType();
                // Old files hold only the door map, so no redstone receivers are restored on this
                // path.
                Map<String, PersistentDoorData> oldFormat = GSON.fromJson(json, oldType);
                // An empty file parses to JSON null, lands in this branch and deserializes to
                // null, so nothing is loaded.
                if (oldFormat != null) {
                    loadDoorsFromOldFormat(oldFormat);
                }
            }
            
        } catch (IOException | JsonParseException e) {
            // Only the message is logged; any doors already added before the failure stay in
            // DoorAnimator.
            Smoothdoors.LOGGER.error("Error loading door data: " + e.getMessage());
        }
    }

    /**
     * Rebuilds each door under its map key, installs the receivers, queues doors saved
     * mid-transition for correction, and finally calls DoorScheduler.startScheduler, which only
     * logs.
     */
    private static void loadDoorsFromNewFormat(PersistentRedstoneData data) {
        // Türen laden (TRANSITIONING wird korrigiert)
        List<String> doorsToCorrect = new ArrayList<>();
        
        for (Map.Entry<String, PersistentDoorData> entry : data.doors.entrySet()) {
            PersistentDoorData persistentData = entry.getValue();
            
            // The constructor gets only the door's shape; blocks, schedule and state are applied
            // afterwards.
            DoorAnimator.DoorData doorData = new DoorAnimator.DoorData(persistentData.name, persistentData.duration,
                                                persistentData.direction, persistentData.length);
            
            // blockTags must have at least as many entries as blockPositions, otherwise get(i)
            // throws IndexOutOfBoundsException, which the load's catch does not handle.
            for (int i = 0; i < persistentData.blockPositions.size(); i++) {
                doorData.addBlock(persistentData.blockPositions.get(i), persistentData.blockTags.get(i));
            }
            
            // Scheduling-Daten transferieren
            doorData.openTime = persistentData.openTime;
            doorData.closeTime = persistentData.closeTime;
            doorData.scheduleEnabled = persistentData.scheduleEnabled;
            
            // TRANSITIONING-Status verhindern
            switch (persistentData.state) {
                // Unknown state strings fall to the default branch and become CLOSED; a null state
                // throws, because a switch on a String dereferences it.
                case "OPENED":
                    doorData.state = DoorAnimator.DoorState.OPENED;
                    break;
                case "TRANSITIONING":
                    // TRANSITIONING wird zu CLOSED
                    doorData.state = DoorAnimator.DoorState.CLOSED;
                    Smoothdoors.LOGGER.info("Door '" + persistentData.name + "' was in TRANSITIONING status and was set to CLOSED.");
                    // The name is collected, not the map key, and is corrected only after the loop
                    // so that every door is already in DoorAnimator's map.
                    doorsToCorrect.add(persistentData.name);
                    break;
                default:
                    doorData.state = DoorAnimator.DoorState.CLOSED;
                    break;
            }

            DoorAnimator.addDoorToMap(entry.getKey(), doorData);
        }
        
        // Redstone-Receivers laden
        Map<BlockPos, Set<String>> receivers = new HashMap<>();
        for (Map.Entry<String, Set<String>> entry : data.redstoneReceivers.entrySet()) {
            try {
                // A key that fails to parse is logged and dropped while the remaining receivers
                // still load.
                BlockPos pos = parseBlockPosFromString(entry.getKey());
                // Copied into a new HashSet so DoorAnimator's map shares no sets with the
                // deserialized data.
                receivers.put(pos, new HashSet<>(entry.getValue()));
            } catch (Exception e) {
                Smoothdoors.LOGGER.warn("Could not parse BlockPos: " + entry.getKey());
            }
        }
        DoorAnimator.setRedstoneReceivers(receivers);
        
        // Beschädigte Türen korrigieren
        if (!doorsToCorrect.isEmpty()) {
            DoorAnimator.correctTransitioningDoors(doorsToCorrect);
        }
        
        // The scheduler runs from tick events whether or not this is called; only the new-format
        // path calls it.
        DoorScheduler.startScheduler();
    }

    /**
     * Same rebuild as the new-format path, without receivers or the scheduler call, and with
     * stored times of 0 skipped.
     */
    private static void loadDoorsFromOldFormat(Map<String, PersistentDoorData> oldFormat) {
        List<String> doorsToCorrect = new ArrayList<>();
        
        for (Map.Entry<String, PersistentDoorData> entry : oldFormat.entrySet()) {
            PersistentDoorData persistentData = entry.getValue();
            
            DoorAnimator.DoorData doorData = new DoorAnimator.DoorData(persistentData.name, persistentData.duration,
                                                persistentData.direction, persistentData.length);
            
            for (int i = 0; i < persistentData.blockPositions.size(); i++) {
                doorData.addBlock(persistentData.blockPositions.get(i), persistentData.blockTags.get(i));
            }
            
            // Scheduling-Daten transferieren
            if (persistentData.openTime != 0) doorData.openTime = persistentData.openTime;
            // A stored 0 leaves the DoorData value as constructed: an old file with closeTime 0
            // keeps DoorData's own closeTime, whereas the new-format path copies 0 through.
            if (persistentData.closeTime != 0) doorData.closeTime = persistentData.closeTime;
            doorData.scheduleEnabled = persistentData.scheduleEnabled;
            
            // TRANSITIONING-Status verhindern
            switch (persistentData.state) {
                case "OPENED":
                    doorData.state = DoorAnimator.DoorState.OPENED;
                    break;
                case "TRANSITIONING":
                    doorData.state = DoorAnimator.DoorState.CLOSED;
                    Smoothdoors.LOGGER.info("Door '" + persistentData.name + "' was in TRANSITIONING status and was set to CLOSED.");
                    doorsToCorrect.add(persistentData.name);
                    break;
                default:
                    doorData.state = DoorAnimator.DoorState.CLOSED;
                    break;
            }

            DoorAnimator.addDoorToMap(entry.getKey(), doorData);
        }
        
        // Beschädigte Türen korrigieren
        if (!doorsToCorrect.isEmpty()) {
            DoorAnimator.correctTransitioningDoors(doorsToCorrect);
        }
    }

    /**
     * Builds a fresh PersistentRedstoneData from DoorAnimator's live maps and overwrites the whole
     * file; nothing from the existing file is merged. Only IOException is caught, so a missing
     * server throws out of this method.
     */
    public static void saveDoorsFromAnimator() {
        try {
            File dataFile = getCurrentDataFile();
            
            // Erstelle Verzeichnis falls es nicht existiert
            dataFile.getParentFile().mkdirs();
            
            PersistentRedstoneData data = new PersistentRedstoneData();
            
            // Türen sammeln
            Map<String, DoorAnimator.DoorData> doors = DoorAnimator.getAllDoors();
            for (Map.Entry<String, DoorAnimator.DoorData> entry : doors.entrySet()) {
                DoorAnimator.DoorData doorData = entry.getValue();
                
                // Debug: Zeige Scheduling-Daten vor dem Speichern
                Smoothdoors.LOGGER.info("DEBUG: Saving door '" + entry.getKey() + "': " +
                        "openTime=" + doorData.openTime + ", closeTime=" + doorData.closeTime + 
                        ", enabled=" + doorData.scheduleEnabled);
                
                // Every door is written with the dimension key "minecraft:overworld", whatever
                // world it is in.
                PersistentDoorData persistentData = new PersistentDoorData(
                    doorData.name, doorData.duration, doorData.direction, doorData.length,
                    doorData.blockPositions, doorData.blockTags, "minecraft:overworld"
                );
                
                // Scheduling-Daten explizit setzen
                persistentData.openTime = doorData.openTime;
                persistentData.closeTime = doorData.closeTime;
                persistentData.scheduleEnabled = doorData.scheduleEnabled;
                
                Smoothdoors.LOGGER.info("DEBUG: PersistentData for '" + entry.getKey() + "': " +
                        "openTime=" + persistentData.openTime + ", closeTime=" + persistentData.closeTime + 
                        ", enabled=" + persistentData.scheduleEnabled);
                
                // State korrekt setzen
                switch (doorData.state) {
                    // Saved as is; both loaders turn TRANSITIONING back into CLOSED and queue a
                    // correction.
                    case OPENED: persistentData.state = "OPENED"; break;
                    case TRANSITIONING: persistentData.state = "TRANSITIONING"; break;
                    default: persistentData.state = "CLOSED"; break;
                }
                
                // Set to the moment of saving, so each save refreshes it for every door; neither
                // loader reads it back.
                persistentData.lastUsed = System.currentTimeMillis();
                
                data.doors.put(entry.getKey(), persistentData);
            }

            // Redstone-Receivers sammeln
            Map<BlockPos, Set<String>> receivers = DoorAnimator.getRedstoneReceivers();
            for (Map.Entry<BlockPos, Set<String>> entry : receivers.entrySet()) {
                // The key is the three coordinate getters joined with commas, the form
                // parseBlockPosFromString splits back into three ints.
                String posString = blockPosToString(entry.getKey());
                data.redstoneReceivers.put(posString, new HashSet<>(entry.getValue()));
            }

            // Datei schreiben
            try (FileWriter writer = new FileWriter(dataFile)) {
                // FileWriter truncates the file when it opens, so a failure after that point
                // leaves the file empty or partial.
                String jsonOutput = GSON.toJson(data);
                Smoothdoors.LOGGER.info("DEBUG: JSON Output (first 500 characters): " + 
                        jsonOutput.substring(0, Math.min(500, jsonOutput.length())));
                writer.write(jsonOutput);
                writer.flush();
            }
            
            Smoothdoors.LOGGER.info("Doors successfully saved to: " + dataFile.getAbsolutePath());
            
        } catch (IOException e) {
            Smoothdoors.LOGGER.error("Error saving door data: " + e.getMessage());
            e.printStackTrace(); // Vollständige Stacktrace für Debugging
        }
    }

    /**
     * Behaves exactly like saveDoorsFromAnimator, including throwing when no server is set.
     */
    public static void saveDoors() {
        saveDoorsFromAnimator();
    }

    // Methoden für Scheduling-System
    public static void setDoorSchedule(String doorName, int openTime, int closeTime) {
        // Changes the live DoorData, which DoorScheduler reads at its next check. A schedule is
        // enabled only when both times are set: setDoorSchedule("Gate", 1000, -1) stores both
        // values but disables it, so the scheduler skips that door.
        DoorAnimator.DoorData doorData = DoorAnimator.getAllDoors().get(doorName);
        if (doorData != null) {
            doorData.openTime = openTime;
            doorData.closeTime = closeTime;
            doorData.scheduleEnabled = (openTime != -1 && closeTime != -1);

            Smoothdoors.LOGGER.info("DEBUG: Setting schedule for '" + doorName + "': " +
                    "openTime=" + doorData.openTime + ", closeTime=" + doorData.closeTime + 
                    ", enabled=" + doorData.scheduleEnabled);

            // Speichere die Daten verzögert in einem eigenen Thread
            new Thread(() -> {
                try {
                    // The file is written 100 ms later, off the calling thread.
                    Thread.sleep(100);
                    saveDoorsFromAnimator();
                    Smoothdoors.LOGGER.info("Schedule for door '" + doorName + "' saved: Open=" + openTime + ", Close=" + closeTime);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and saves at once instead of skipping the write.
                    Thread.currentThread().interrupt();
                    saveDoorsFromAnimator(); // Fallback
                }
            }).start();
        } else {
            Smoothdoors.LOGGER.warn("Door '" + doorName + "' not found when setting schedule!");
        }
    }

    /**
     * Returns a new array each call; an unknown door reports {-1, -1}, the unset marker.
     */
    public static int[] getDoorSchedule(String doorName) {
        DoorAnimator.DoorData doorData = DoorAnimator.getAllDoors().get(doorName);
        if (doorData != null) {
            return new int[]{doorData.openTime, doorData.closeTime};
        }
        return new int[]{-1, -1};
    }

    /**
     * A door with times stored but the flag off reports false.
     */
    public static boolean hasDoorSchedule(String doorName) {
        DoorAnimator.DoorData doorData = DoorAnimator.getAllDoors().get(doorName);
        return doorData != null && doorData.scheduleEnabled;
    }

    private static String blockPosToString(BlockPos pos) {
        return pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }

    /**
     * Trims each part, so " 1, 2 ,3" gives (1, 2, 3), and "1,2,3," is also accepted because split
     * drops trailing empty strings. "3,64" throws IllegalArgumentException and "a,b,c" throws
     * NumberFormatException; the receiver loader catches both.
     */
    private static BlockPos parseBlockPosFromString(String posString) {
        String[] parts = posString.split(",");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Invalid BlockPos string: " + posString);
        }
        int x = Integer.parseInt(parts[0].trim());
        int y = Integer.parseInt(parts[1].trim());
        int z = Integer.parseInt(parts[2].trim());
        return new BlockPos(x, y, z);
    }
}
