/*
 * Client-side screens that list known doors, control one door and edit its open and close ticks,
 * plus a static per-player map of schedule drafts. openMainGUI queues MainDoorScreen on the client
 * thread; choosing a door opens DoorControlScreen, which can open ScheduleScreen, and each has a
 * way back. Doors and their states come from DoorAnimator.getAllDoors() and schedules from
 * DoorDataManager. In the branch marked singleplayer, actions call DoorAnimator and
 * DoorDataManager directly on a server level; otherwise they send "door ..." commands through the
 * player's connection. The draft map outlives the screens until clearScheduleData or
 * clearAllGUIData removes entries.
 */
package de.belrozo.smoothdoors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

public class DoorControllerGUI {

    /**
     * Holds at most one draft per player UUID; ScheduleScreen's constructor adds entries, while a
     * singleplayer save and clearAllGUIData remove them.
     */
    private static final Map<UUID, DoorScheduleData> scheduledDoors = new HashMap<>();

    @OnlyIn(Dist.CLIENT)
    public static class MainDoorScreen extends Screen {
        /**
         * Refilled from the key set of DoorAnimator's map on every init, so the order follows that
         * map's iteration order.
         */
        private final List<String> doorNames = new ArrayList<>();
        /**
         * Survives the Up and Down rebuilds because those re-run init on this same instance
         * instead of making a new screen.
         */
        private int scrollOffset = 0;
        private static final int DOORS_PER_PAGE = 8;

        public MainDoorScreen() {
            super(Component.m_237113_("Door Controller"));
            System.out.println("[DEBUG] MainDoorScreen constructor called");
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();
            System.out.println("[DEBUG] MainDoorScreen init() called");

            // Get all available doors
            doorNames.clear();
            Map<String, DoorAnimator.DoorData> doors = DoorAnimator.getAllDoors();
            System.out.println("[DEBUG] Found " + doors.size() + " doors");

            // Add known doors
            doorNames.addAll(doors.keySet());
            System.out.println("[DEBUG] Door names: " + doorNames);

            int centerX = this.f_96543_ / 2;
            int startY = 60;

            // Create buttons for visible doors
            for (int i = 0; i < Math.min(DOORS_PER_PAGE, doorNames.size() - scrollOffset); i++) {
                int index = i + scrollOffset;
                if (index >= doorNames.size()) {
                    break;
                }

                String doorName = doorNames.get(index);
                DoorAnimator.DoorData doorData = DoorAnimator.getAllDoors().get(doorName);
                String statusText = getStatusText(doorData.state);
                String statusColor = getStatusColorForButton(doorData.state);
                // The colour code tints only the status, and §r resets it, e.g. "Gate (§aOpen§r)".
                String buttonText = doorName + " (" + statusColor + statusText + "§r)";

                // Buttons stack 25 pixels apart from y 60, so row i = 3 sits at y 135, each 200
                // wide and centred.
                this.m_142416_(Button.m_253074_(
                                Component.m_237113_(buttonText),
                                button -> openDoorControlScreen(doorName))
                        .m_252987_(centerX - 100, startY + i * 25, 200, 20)
                        .m_253136_());
            }

            // Navigation buttons
            if (scrollOffset > 0) {
                this.m_142416_(Button.m_253074_(
                                Component.m_237113_("▲ Up"),
                                button -> {
                                    // Clamped at 0, so from offset 3 one step up lands on 0 rather
                                    // than -5.
                                    scrollOffset = Math.max(0, scrollOffset - DOORS_PER_PAGE);
                                    this.m_169413_(); // Clear and rebuild
                                    // init only adds widgets, so the clear above must come first
                                    // or every button would be added twice.
                                    this.m_7856_();
                                })
                        .m_252987_(centerX - 150, startY, 40, 20)
                        .m_253136_());
            }

            // Down appears only when another page follows: with 11 doors, offset 0 shows it (8 <
            // 11) and offset 3 hides it (11 is not < 11).
            if (scrollOffset + DOORS_PER_PAGE < doorNames.size()) {
                this.m_142416_(Button.m_253074_(
                                Component.m_237113_("▼ Down"),
                                button -> {
                                    // Capped at size - 8 so the last page stays full: with 11
                                    // doors, 0 goes to min(3, 8) = 3, showing doors 3 to 10
                                    // instead of only 8 to 10.
                                    scrollOffset = Math.min(doorNames.size() - DOORS_PER_PAGE, scrollOffset + DOORS_PER_PAGE);
                                    this.m_169413_(); // Clear and rebuild
                                    this.m_7856_();
                                })
                        .m_252987_(centerX + 110, startY, 40, 20)
                        .m_253136_());
            }
        }

        @Override
        public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Background first, then the titles, then super draws the buttons on top.
            this.m_280273_(graphics);

            // Title
            graphics.m_280137_(this.f_96547_, "§6§lDoor Controller", this.f_96543_ / 2, 20, 0xFFFFFF);
            graphics.m_280137_(this.f_96547_, "§7Select a door to control", this.f_96543_ / 2, 35, 0xAAAAAA);

            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public boolean m_7043_() {
            return false; // Don't pause the game
        }

        private void openDoorControlScreen(String doorName) {
            System.out.println("[DEBUG] Opening door control screen for: " + doorName);
            // The switch is queued through execute and runs on the client thread after the current
            // click handler returns.
            f_96541_.execute(() -> {
                f_96541_.m_91152_(new DoorControlScreen(doorName));
            });
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class DoorControlScreen extends Screen {
        private final String doorName;
        /**
         * Stays null when the name is missing from the map; render checks for that before reading
         * it.
         */
        private DoorAnimator.DoorData doorData;

        public DoorControlScreen(String doorName) {
            super(Component.m_237113_("Control: " + doorName));
            this.doorName = doorName;
            this.doorData = DoorAnimator.getAllDoors().get(doorName);
        }

        @Override
        protected void m_7856_() {
            super.m_7856_();
            System.out.println("[DEBUG] DoorControlScreen init() for door: " + doorName);

            int centerX = this.f_96543_ / 2;
            int centerY = this.f_96544_ / 2;

            // Refresh door data
            doorData = DoorAnimator.getAllDoors().get(doorName);

            // Open/Close buttons
            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("§a§lOPEN"),
                            button -> {
                                // The command is sent before the screen closes, so the
                                // confirmation message goes out while this screen is still open.
                                sendDoorCommand("OPEN");
                                this.m_7379_(); // Close GUI
                            })
                    .m_252987_(centerX - 80, centerY - 40, 70, 30)
                    .m_253136_());

            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("§c§lCLOSE"),
                            button -> {
                                sendDoorCommand("CLOSE");
                                this.m_7379_(); // Close GUI
                            })
                    .m_252987_(centerX + 10, centerY - 40, 70, 30)
                    .m_253136_());

            // Schedule button
            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("§e§lSchedule"),
                            button -> {
                                assert this.f_96541_ != null;
                                this.f_96541_.m_91152_(new ScheduleScreen(doorName));
                            })
                    .m_252987_(centerX - 35, centerY + 10, 70, 20)
                    .m_253136_());

            // Back button
            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("§7Back"),
                            button -> {
                                System.out.println("[DEBUG] Back button clicked, opening MainDoorScreen");
                                // Builds a fresh MainDoorScreen, so its scroll position starts
                                // again at 0.
                                f_96541_.execute(() -> f_96541_.m_91152_(new MainDoorScreen()));
                            })
                    .m_252987_(centerX - 35, centerY + 50, 70, 20)
                    .m_253136_());
        }

        @Override
        public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(graphics);

            // Title
            graphics.m_280137_(this.f_96547_, "§6§l" + doorName, this.f_96543_ / 2, 30, 0xFFFFFF);

            // Door Status
            if (doorData != null) {
                String statusColor = getStatusColor(doorData.state);
                String statusText = getStatusText(doorData.state);
                graphics.m_280137_(this.f_96547_, statusColor + "Status: " + statusText,
                        this.f_96543_ / 2, 60, 0xFFFFFF);

                // Schedule Info
                int[] schedule = DoorDataManager.getDoorSchedule(doorName);
                if (schedule[0] != -1 && schedule[1] != -1) {
                    String scheduleText = "§9Open: " + schedule[0] + " ticks, Close: " + schedule[1] + " ticks";
                    graphics.m_280137_(this.f_96547_, scheduleText, this.f_96543_ / 2, 75, 0xFFFFFF);
                }
            }

            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public boolean m_7043_() {
            return false; // Don't pause the game
        }

        private void sendDoorCommand(String action) {
            // Any action other than "OPEN" or "CLOSE" matches no branch and does nothing on either
            // side.
            if (f_96541_.m_91091_()) {
                // Singleplayer
                if (f_96541_.m_91092_() != null && f_96541_.f_91074_ != null) {
                    // Finds a ServerLevel on the object from m_91092_() using the player's current
                    // level, then skips everything if that lookup gives null.
                    ServerLevel serverLevel = f_96541_.m_91092_().m_129880_(f_96541_.f_91074_.m_9236_().m_46472_());
                    if (serverLevel != null) {
                        if ("OPEN".equals(action)) {
                            DoorAnimator.openDoor(serverLevel, doorName);
                            f_96541_.f_91074_.m_213846_(Component.m_237113_("§aDoor " + doorName + " is opening"));
                        } else if ("CLOSE".equals(action)) {
                            DoorAnimator.closeDoor(serverLevel, doorName);
                            f_96541_.f_91074_.m_213846_(Component.m_237113_("§cDoor " + doorName + " is closing"));
                        }
                    }
                }
            } else {
                // Multiplayer - send command to server
                if (f_96541_.f_91074_ != null) {
                    if ("OPEN".equals(action)) {
                        // The door name is appended as it stands, so the command reads e.g. "door
                        // open Gate".
                        f_96541_.f_91074_.f_108617_.m_246623_("door open " + doorName);
                    } else if ("CLOSE".equals(action)) {
                        f_96541_.f_91074_.f_108617_.m_246623_("door close " + doorName);
                    }
                }
            }
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class ScheduleScreen extends Screen {
        private final String doorName;
        private DoorScheduleData scheduleData;
        private EditBox openTimeField;
        private EditBox closeTimeField;

        public ScheduleScreen(String doorName) {
            super(Component.m_237113_("Schedule: " + doorName));
            this.doorName = doorName;
            // An existing draft for this player is reused only when it was made for this door; else a
            // new draft for this door takes its place. Without a player the draft stays local to this
            // screen and is never stored.
            if (Minecraft.m_91087_().f_91074_ != null) {
                UUID playerId = Minecraft.m_91087_().f_91074_.m_20148_(); // The current player's UUID
                scheduleData = DoorControllerGUI.getScheduleData(playerId);

                if (scheduleData == null || !doorName.equals(scheduleData.doorName)) {
                    scheduleData = new DoorScheduleData(doorName);
                    scheduledDoors.put(playerId, scheduleData);
                }
            } else {
                // fallback
                scheduleData = new DoorScheduleData(doorName);
            }
        }

        /**
         * Runs again on each rebuild; both fields are refilled from the draft, not from what was
         * typed before.
         */
        @Override
        protected void m_7856_() {
            super.m_7856_();

            int centerX = this.f_96543_ / 2;
            int centerY = this.f_96544_ / 2;

            // Open Time Field
            this.openTimeField = new EditBox(
                    this.f_96547_, centerX - 50, centerY - 40, 100, 20,
                    Component.m_237113_("Open Time")
            );
            // An unset tick (-1) shows as an empty field rather than "-1".
            this.openTimeField.m_94144_(scheduleData.openTime != -1 ? String.valueOf(scheduleData.openTime) : "");
            this.openTimeField.m_94199_(5);
            this.m_142416_(this.openTimeField);

            // Close Time Field
            this.closeTimeField = new EditBox(
                    this.f_96547_, centerX - 50, centerY - 10, 100, 20,
                    Component.m_237113_("Close Time")
            );
            this.closeTimeField.m_94144_(scheduleData.closeTime != -1 ? String.valueOf(scheduleData.closeTime) : "");
            this.closeTimeField.m_94199_(5);
            this.m_142416_(this.closeTimeField);

            // Save Button
            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("§2§lSave Schedule"),
                            button -> {
                                try {
                                    // An empty or non-numeric field, including one left blank from
                                    // an unset draft, throws NumberFormatException and only sends
                                    // the error message below, leaving the screen open.
                                    int openTime = Integer.parseInt(openTimeField.m_94155_());
                                    int closeTime = Integer.parseInt(closeTimeField.m_94155_());

                                    // Both ends are inclusive: 0 and 24000 pass, while -5 or 24001
                                    // fail and leave the draft untouched.
                                    if (openTime >= 0 && openTime <= 24000 && closeTime >= 0 && closeTime <= 24000) {
                                        // The draft is changed before the save branch, so it holds
                                        // these values even when no player is present.
                                        scheduleData.openTime = openTime;
                                        scheduleData.closeTime = closeTime;

                                        // Save schedule
                                        if (f_96541_.f_91074_ != null) {
                                            UUID playerId = f_96541_.f_91074_.m_20148_();

                                            // Only singleplayer writes DoorDataManager and drops
                                            // the draft. In multiplayer the draft stays, so this
                                            // door's fields keep these values next time.
                                            if (f_96541_.m_91091_()) {
                                                DoorDataManager.setDoorSchedule(doorName, openTime, closeTime);
                                                f_96541_.f_91074_.m_213846_(Component.m_237113_("§aSchedule saved!"));
                                                clearScheduleData(playerId);
                                            } else {
                                                // Sends e.g. "door schedule Gate 1000 13000";
                                                // whether it is applied depends on the server's
                                                // handling of that command.
                                                f_96541_.f_91074_.f_108617_.m_246623_("door schedule " + doorName + " " + openTime + " " + closeTime);
                                            }
                                        }
                                        // Reached after any valid input, even without a player,
                                        // and the new screen reads the schedule fresh from
                                        // DoorDataManager.
                                        f_96541_.m_91152_(new DoorControlScreen(doorName));
                                    } else {
                                        if (f_96541_.f_91074_ != null) {
                                            f_96541_.f_91074_.m_213846_(Component.m_237113_("§cTicks must be between 0 and 24000!"));
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    if (f_96541_.f_91074_ != null) {
                                        f_96541_.f_91074_.m_213846_(Component.m_237113_("§cPlease enter valid numbers!"));
                                    }
                                }
                            })
                    .m_252987_(centerX - 50, centerY + 20, 100, 20)
                    .m_253136_());

            // Back Button
            this.m_142416_(Button.m_253074_(
                            Component.m_237113_("§7Back to Door Control"),
                            button -> {
                                // Going back writes nothing, so typed values that were never saved
                                // are lost; the draft keeps its last saved values.
                                f_96541_.execute(() -> f_96541_.m_91152_(new DoorControlScreen(doorName)));
                            })
                    .m_252987_(centerX - 75, centerY + 50, 150, 20)
                    .m_253136_());
        }

        @Override
        public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            this.m_280273_(graphics);

            // Title
            graphics.m_280137_(this.f_96547_, "§6§lSchedule for: " + doorName, this.f_96543_ / 2, 30, 0xFFFFFF);

            // Labels
            graphics.m_280488_(this.f_96547_, "§aOpen Time (Ticks 0-24000):",
                    this.f_96543_ / 2 - 100, this.f_96544_ / 2 - 55, 0xFFFFFF);
            graphics.m_280488_(this.f_96547_, "§cClose Time (Ticks 0-24000):",
                    this.f_96543_ / 2 - 100, this.f_96544_ / 2 - 25, 0xFFFFFF);

            super.m_88315_(graphics, mouseX, mouseY, partialTick);
        }

        @Override
        public boolean m_7043_() {
            return false; // Don't pause the game
        }
    }

    // Helper class for schedule data
    public static class DoorScheduleData {
        /**
         * -1 stands for unset in both fields, the same value the control screen checks for in
         * DoorDataManager's schedule.
         */
        public int openTime = -1;
        public int closeTime = -1;
        public String doorName;

        public DoorScheduleData(String doorName) {
            this.doorName = doorName;
        }
    }

    // Static methods
    public static void openMainGUI() {
        System.out.println("[DEBUG] openMainGUI() called");
        try {
            Minecraft minecraft = Minecraft.m_91087_();

            // Schedule the screen change on the client thread
            minecraft.execute(() -> {
                System.out.println("[DEBUG] Executing screen change on client thread");
                MainDoorScreen screen = new MainDoorScreen();
                minecraft.m_91152_(screen);
                System.out.println("[DEBUG] Screen set to: " + screen.getClass().getSimpleName());
            });

            System.out.println("[DEBUG] Screen change scheduled");
        } catch (Exception e) {
            System.out.println("[DEBUG] Error setting screen: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Differs from getStatusColorForButton only in the fallback colour; every state other than
     * OPENED and TRANSITIONING, closed included, gets it.
     */
    private static String getStatusColor(DoorAnimator.DoorState state) {
        return switch (state) {
            case OPENED -> "§2"; // Dark Green
            case TRANSITIONING -> "§e"; // Yellow
            default -> "§9"; // Blue
        };
    }

    private static String getStatusColorForButton(DoorAnimator.DoorState state) {
        return switch (state) {
            case OPENED -> "§a"; // Green
            case TRANSITIONING -> "§e"; // Yellow
            default -> "§c"; // Red
        };
    }

    /**
     * Any state other than OPENED and TRANSITIONING is reported as "Closed".
     */
    private static String getStatusText(DoorAnimator.DoorState state) {
        return switch (state) {
            case OPENED -> "Open";
            case TRANSITIONING -> "Transitioning";
            default -> "Closed";
        };
    }

    /**
     * Returns null when this player has no draft; ScheduleScreen then creates one.
     */
    public static DoorScheduleData getScheduleData(UUID playerId) {
        return scheduledDoors.get(playerId);
    }

    public static void clearScheduleData(UUID playerId) {
        scheduledDoors.remove(playerId);
    }

    /**
     * Drops every player's draft at once instead of one UUID at a time.
     */
    public static void clearAllGUIData() {
        scheduledDoors.clear();
        Smoothdoors.LOGGER.info("DoorControllerGUI: All GUI data cleared for world change");
    }
}
