/*
 * Turns chosen world blocks into block display entities that form named sliding doors, and
 * animates them by running "data merge entity" commands that interpolate each display's
 * translation along one axis. Creating a door takes two steps: the createdoor command stores a
 * pending creation for the player, then right-clicks collect positions until the count is reached,
 * and createDoor summons the displays, places barrier blocks and registers the door. Static maps
 * hold doors by name, display info by position, pending creations by player, and a
 * neighbour-position index for redstone; the index is rebuilt from the door map when a door is
 * added or deleted. Opening and closing move a door from CLOSED or OPENED through TRANSITIONING,
 * with the final state applied by a delayed task after the animation duration, and each change is
 * saved through DoorDataManager.
 */
package de.belrozo.smoothdoors;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class DoorAnimator {
    /**
     * Keyed by the position a display entity replaced. It is filled by a task queued after the
     * summon and emptied by convertEntityToBlock, so a position with no entry is not restored when
     * its door is deleted.
     */
    private static final Map<BlockPos, AnimatedBlockData> animatedBlocks = new HashMap<>();
    /**
     * Registry of finished doors by name; suggestions, commands and the redstone index all read
     * from it.
     */
    private static final Map<String, DoorData> doors = new HashMap<>();
    /**
     * Holds one pending creation per player UUID; running createdoor again replaces the earlier
     * entry.
     */
    private static final Map<UUID, DoorCreation> pendingDoors = new HashMap<>();
    /**
     * Derived index from a position next to a door to the names of the doors it triggers; rebuilt
     * in full by updateRedstoneReceivers rather than edited entry by entry.
     */
    private static final Map<BlockPos, Set<String>> redstoneReceivers = new HashMap<>();

    /**
     * These are suggestions only, so the create command still checks the direction with
     * isValidDirection.
     */
    private static final SuggestionProvider<CommandSourceStack> DIRECTION_SUGGESTIONS =
            (context, builder) -> builder.suggest("xpos").suggest("xneg").suggest("ypos")
                    .suggest("yneg").suggest("zpos").suggest("zneg").buildFuture();

    /**
     * Reads the live key set each time suggestions are requested, so created and deleted doors
     * show up at once.
     */
    private static final SuggestionProvider<CommandSourceStack> DOOR_NAME_SUGGESTIONS =
            (context, builder) -> {
                for (String doorName : doors.keySet()) {
                    builder.suggest(doorName);
                }
                return builder.buildFuture();
            };

    /**
     * Kept for callers that have no command or event context; correctTransitioningDoors does
     * nothing while this is null.
     */
    private static ServerLevel currentServerLevel = null;

    public static void setCurrentServerLevel(ServerLevel level) {
        currentServerLevel = level;
    }

    public static ServerLevel getCurrentServerLevel() {
        return currentServerLevel;
    }

    /**
     * TRANSITIONING is set before the animation commands run and blocks redstone toggles until the
     * delayed state change arrives.
     */
    public enum DoorState {CLOSED, TRANSITIONING, OPENED}

    /**
     * Ties a replaced position to the display's UUID and the block state it replaced, so deletion
     * can put the block back and discard the entity.
     */
    public record AnimatedBlockData(UUID entityUUID, BlockState originalBlockState, BlockPos originalPos, String tag)
            implements INBTSerializable<CompoundTag> {

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("EntityUUID", entityUUID);
            tag.m_128365_("BlockState", NbtUtils.m_129202_(originalBlockState));
            tag.m_128356_("OriginalPos", originalPos.m_121878_());
            tag.m_128359_("Tag", this.tag);
            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag tag) {
        }
    }

    /**
     * blockPositions and blockTags are parallel lists: index i of each describes the same block,
     * which is why addBlock appends to both together.
     */
    public static class DoorData {
        public final String name;
        public final int duration;
        public final String direction;
        public final double length;
        public final List<BlockPos> blockPositions;
        public final List<String> blockTags;
        public DoorState state;

        public int openTime = -1;
        public int closeTime = -1;
        public boolean scheduleEnabled = false;

        public DoorData(String name, int duration, String direction, double length) {
            this.name = name;
            this.duration = duration;
            this.direction = direction;
            this.length = length;
            this.blockPositions = new ArrayList<>();
            this.blockTags = new ArrayList<>();
            this.state = DoorState.CLOSED;
        }

        public void addBlock(BlockPos pos, String tag) {
            blockPositions.add(pos);
            blockTags.add(tag);
        }
    }

    /**
     * A door with an existing name is replaced. The receiver index is rebuilt after each insert so
     * a loaded door reacts to its neighbours straight away.
     */
    public static void addDoorToMap(String name, DoorData doorData) {
        doors.put(name, doorData);
        updateRedstoneReceivers();
    }

    public static Map<String, DoorData> getAllDoors() {
        return doors;
    }

    /**
     * The outer map is copied, but the inner sets are the live ones, so changing a returned set
     * changes the index.
     */
    public static Map<BlockPos, Set<String>> getRedstoneReceivers() {
        return new HashMap<>(redstoneReceivers);
    }

    /**
     * Replaces the index as given, without checking it against the doors; the next add or delete
     * rebuilds it from the door map.
     */
    public static void setRedstoneReceivers(Map<BlockPos, Set<String>> receivers) {
        redstoneReceivers.clear();
        redstoneReceivers.putAll(receivers);
    }

    // Every block touching a door (but not part of it) acts as a redstone input for that door
    private static void updateRedstoneReceivers() {
        // Clearing first drops the neighbours of deleted doors. Example: a one-block door at
        // (0,64,0) yields six receivers; two stacked blocks at y 64 and 65 yield ten, because each
        // block's neighbour inside the door is skipped.
        redstoneReceivers.clear();

        for (Map.Entry<String, DoorData> entry : doors.entrySet()) {
            String doorName = entry.getKey();
            DoorData doorData = entry.getValue();

            // The copy as a set gives quick membership checks for the inner test.
            Set<BlockPos> doorPositions = new HashSet<>(doorData.blockPositions);

            for (BlockPos doorPos : doorData.blockPositions) {
                for (Direction direction : Direction.values()) {
                    BlockPos adjacentPos = doorPos.m_121945_(direction);

                    // Only blocks of the same door are excluded, so a block of another door can
                    // still be a receiver.
                    if (!doorPositions.contains(adjacentPos)) {
                        redstoneReceivers.computeIfAbsent(adjacentPos, k -> new HashSet<>()).add(doorName);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        // Only server levels are handled, so client-side updates never toggle doors.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            BlockPos notifyPos = event.getPos();

            // The map lookup comes first so that updates at positions unrelated to any door return
            // here cheaply.
            Set<String> affectedDoors = redstoneReceivers.get(notifyPos);
            if (affectedDoors == null || affectedDoors.isEmpty()) {
                return;
            }

            // Power is tested at the notifying position itself, not at the door blocks.
            boolean isPowered = serverLevel.m_276867_(notifyPos) ||
                    serverLevel.m_277173_(notifyPos) > 0;

            // Acts only while powered, and toggles rather than following the signal: each powered
            // update at a receiver flips a settled door, so losing power does not close a door.
            if (isPowered) {
                for (String doorName : affectedDoors) {
                    DoorData doorData = doors.get(doorName);
                    // A door in motion is skipped, so repeated updates during an animation have no
                    // effect.
                    if (doorData != null && doorData.state != DoorState.TRANSITIONING) {
                        if (doorData.state == DoorState.CLOSED) {
                            openDoorByRedstone(serverLevel, doorData);
                        } else if (doorData.state == DoorState.OPENED) {
                            closeDoorByRedstone(serverLevel, doorData);
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same steps as openDoor without the name lookup and the CLOSED check, because
     * onNeighborNotify has already checked the state.
     */
    private static void openDoorByRedstone(ServerLevel level, DoorData doorData) {
        doorData.state = DoorState.TRANSITIONING;

        // One command runs per display tag. If one fails, the state goes back to CLOSED and the
        // loop stops, but commands that already ran are not undone.
        for (int i = 0; i < doorData.blockTags.size(); i++) {
            String tag = doorData.blockTags.get(i);
            // The value depends only on door fields, so every block gets the same offset and the
            // door slides as one piece.
            String translation = getTranslationString(doorData.direction, doorData.length);

            // Both rotations are reset to the identity quaternion [0,0,0,1] and the scale to 1, so
            // only the translation changes; the interpolation runs over the door's duration in
            // ticks.
            String command = String.format(Locale.US,
                    "data merge entity @e[tag=%s,limit=1,sort=nearest] {start_interpolation:-1,interpolation_duration:%d,transformation:{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],translation:[%s],scale:[1f,1f,1f]}}",
                    tag, doorData.duration, translation);

            // The source sits at the door's first block, so sort=nearest with limit=1 picks the
            // tagged display closest to the door. A door with no blocks never enters the loop, so
            // this get(0) is not reached.
            CommandSourceStack source = createCommandSource(level, doorData.blockPositions.get(0));
            try {
                level.m_7654_().m_129892_().m_230957_(source, command);
            } catch (Exception e) {
                doorData.state = DoorState.CLOSED;
                return;
            }
        }

        // The state change is deferred: it is queued on the server thread, then
        // scheduleDoorStateChange adds the duration as a delay.
        level.m_7654_().execute(() ->
                scheduleDoorStateChange(level, doorData, DoorState.OPENED, doorData.duration));
        // Saves the TRANSITIONING state now; the delayed task saves again when it finishes.
        DoorDataManager.saveDoors();
    }

    /**
     * Barriers are placed before the slide starts, so the doorway is solid at once while the
     * displays move back.
     */
    private static void closeDoorByRedstone(ServerLevel level, DoorData doorData) {
        doorData.state = DoorState.TRANSITIONING;
        placeDoorBarriers(level, doorData);

        for (int i = 0; i < doorData.blockTags.size(); i++) {
            String tag = doorData.blockTags.get(i);

            // A zero translation returns each display to the spot where it was summoned.
            String command = String.format(Locale.US,
                    "data merge entity @e[tag=%s,limit=1,sort=nearest] {start_interpolation:-1,interpolation_duration:%d,transformation:{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],translation:[0f,0f,0f],scale:[1f,1f,1f]}}",
                    tag, doorData.duration);

            CommandSourceStack source = createCommandSource(level, doorData.blockPositions.get(0));
            try {
                level.m_7654_().m_129892_().m_230957_(source, command);
            } catch (Exception e) {
                doorData.state = DoorState.OPENED;
                return;
            }
        }

        // The final CLOSED update only sets the state and saves, because the barriers were placed
        // at the start.
        level.m_7654_().execute(() ->
                scheduleDoorStateChange(level, doorData, DoorState.CLOSED, doorData.duration));
        DoorDataManager.saveDoors();
    }

    /**
     * Unknown names, and any door not CLOSED, return without acting, so calling again during an
     * opening does nothing.
     */
    public static void openDoor(ServerLevel level, String doorName) {
        DoorData doorData = doors.get(doorName);
        if (doorData == null || doorData.state != DoorState.CLOSED) return;

        // Set before any command runs so that other triggers see the door as busy.
        doorData.state = DoorState.TRANSITIONING;

        for (int i = 0; i < doorData.blockTags.size(); i++) {
            String tag = doorData.blockTags.get(i);
            String translation = getTranslationString(doorData.direction, doorData.length);

            String command = String.format(Locale.US,
                    "data merge entity @e[tag=%s,limit=1,sort=nearest] {start_interpolation:-1,interpolation_duration:%d,transformation:{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],translation:[%s],scale:[1f,1f,1f]}}",
                    tag, doorData.duration, translation);

            CommandSourceStack source = createCommandSource(level, doorData.blockPositions.get(0));
            try {
                level.m_7654_().m_129892_().m_230957_(source, command);
            } catch (Exception e) {
                doorData.state = DoorState.CLOSED;
                return;
            }
        }

        level.m_7654_().execute(() ->
                scheduleDoorStateChange(level, doorData, DoorState.OPENED, doorData.duration));
        DoorDataManager.saveDoors();
    }

    /**
     * Mirrors openDoor: it requires OPENED, places the barriers first, and rolls back to OPENED if
     * a command fails.
     */
    public static void closeDoor(ServerLevel level, String doorName) {
        DoorData doorData = doors.get(doorName);
        if (doorData == null || doorData.state != DoorState.OPENED) return;

        doorData.state = DoorState.TRANSITIONING;
        placeDoorBarriers(level, doorData);

        for (int i = 0; i < doorData.blockTags.size(); i++) {
            String tag = doorData.blockTags.get(i);

            String command = String.format(Locale.US,
                    "data merge entity @e[tag=%s,limit=1,sort=nearest] {start_interpolation:-1,interpolation_duration:%d,transformation:{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],translation:[0f,0f,0f],scale:[1f,1f,1f]}}",
                    tag, doorData.duration);

            CommandSourceStack source = createCommandSource(level, doorData.blockPositions.get(0));
            try {
                level.m_7654_().m_129892_().m_230957_(source, command);
            } catch (Exception e) {
                doorData.state = DoorState.OPENED;
                return;
            }
        }

        level.m_7654_().execute(() ->
                scheduleDoorStateChange(level, doorData, DoorState.CLOSED, doorData.duration));
        DoorDataManager.saveDoors();
    }

    private static CommandSourceStack createCommandSource(ServerLevel level, BlockPos pos) {
        return new CommandSourceStack(
                CommandSource.f_80164_,
                Vec3.m_82512_(pos),
                Vec2.f_82462_,
                level,
                4,
                "DoorAnimator",
                Component.m_237113_("DoorAnimator"),
                level.m_7654_(),
                null
        );
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The arguments come in the order name, blockcount (1–200), duration (1–1000 ticks),
        // direction word, length (0.1–50). The whole command is gated by a level-2 check on the
        // source.
        dispatcher.register(Commands.m_82127_("createdoor")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("name", StringArgumentType.string())
                        .then(Commands.m_82129_("blockcount", IntegerArgumentType.integer(1, 200))
                                .then(Commands.m_82129_("duration", IntegerArgumentType.integer(1, 1000))
                                        .then(Commands.m_82129_("direction", StringArgumentType.word())
                                                .suggests(DIRECTION_SUGGESTIONS)
                                                .then(Commands.m_82129_("length", DoubleArgumentType.doubleArg(0.1, 50.0))
                                                        .executes(DoorAnimator::executeCreateDoorCommand)))))));

        // Uses the same level-2 gate as createdoor, and suggests existing door names.
        dispatcher.register(Commands.m_82127_("deletedoor")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("name", StringArgumentType.string())
                        .suggests(DOOR_NAME_SUGGESTIONS)
                        .executes(DoorAnimator::executeDeleteDoorCommand)));

        // Unlike createdoor and deletedoor, this command has no requires gate. Schedule times take
        // values from 0 to 24000.
        dispatcher.register(Commands.m_82127_("door")
                .then(Commands.m_82127_("open")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests(DOOR_NAME_SUGGESTIONS)
                                .executes(context -> executeDoorCommand(context, "OPEN"))))
                .then(Commands.m_82127_("close")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests(DOOR_NAME_SUGGESTIONS)
                                .executes(context -> executeDoorCommand(context, "CLOSE"))))
                .then(Commands.m_82127_("schedule")
                        .then(Commands.m_82129_("name", StringArgumentType.string())
                                .suggests(DOOR_NAME_SUGGESTIONS)
                                .then(Commands.m_82129_("open", IntegerArgumentType.integer(0, 24000))
                                        .then(Commands.m_82129_("close", IntegerArgumentType.integer(0, 24000))
                                                .executes(context -> executeDoorCommand(context, "SCHEDULE")))))));
    }

    // The server side of the door controller GUI: "door open|close <name>" and "door schedule <name> <open> <close>"
    private static int executeDoorCommand(CommandContext<CommandSourceStack> context, String action) {
        CommandSourceStack source = context.getSource();
        String doorName = StringArgumentType.getString(context, "name");

        // Past this check the command reports success even when openDoor or closeDoor returns
        // without acting because the door is not in the needed state.
        if (!doors.containsKey(doorName)) {
            source.m_81352_(Component.m_237113_("Door '" + doorName + "' does not exist!"));
            return 0;
        }

        if ("OPEN".equals(action)) {
            openDoor(source.m_81372_(), doorName);
            // The section-sign prefix sets the chat colour of the message.
            source.m_288197_(() -> Component.m_237113_("\u00a7aDoor " + doorName + " is opening"), false);
        } else if ("CLOSE".equals(action)) {
            closeDoor(source.m_81372_(), doorName);
            source.m_288197_(() -> Component.m_237113_("\u00a7cDoor " + doorName + " is closing"), false);
        } else {
            DoorDataManager.setDoorSchedule(doorName, IntegerArgumentType.getInteger(context, "open"),
                    IntegerArgumentType.getInteger(context, "close"));
            source.m_288197_(() -> Component.m_237113_("\u00a7aSchedule saved!"), false);
        }
        return 1;
    }

    /**
     * Only records a pending creation; the blocks are picked later by right-clicks in
     * onPlayerInteract.
     */
    private static int executeCreateDoorCommand(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // Restricted to players because pending creations are keyed by player UUID and completed
        // through click events.
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Only players can create doors!"));
            return 0;
        }

        String doorName = StringArgumentType.getString(context, "name");
        int blockCount = IntegerArgumentType.getInteger(context, "blockcount");
        int duration = IntegerArgumentType.getInteger(context, "duration");
        String direction = StringArgumentType.getString(context, "direction");
        double length = DoubleArgumentType.getDouble(context, "length");

        // The direction arrives as any word, since suggestions do not restrict input.
        if (!isValidDirection(direction)) {
            source.m_81352_(Component.m_237113_("Invalid direction! Use: xpos, xneg, ypos, yneg, zpos, zneg"));
            return 0;
        }

        // The name ends up inside generated commands as an entity tag, so only plain tag characters are allowed
        if (!doorName.chars().allMatch(c -> StringReader.isAllowedInUnquotedString((char) c))) {
            source.m_81352_(Component.m_237113_("Invalid door name! Use only letters, digits and _ - . +"));
            return 0;
        }

        // Checks only finished doors; a name still pending in another player's creation is not
        // detected.
        if (doors.containsKey(doorName)) {
            source.m_81352_(Component.m_237113_("Door with name '" + doorName + "' already exists!"));
            return 0;
        }

        // Note the constructor order: the player UUID is the third argument, before duration.
        DoorCreation creation = new DoorCreation(doorName, blockCount, player.m_20148_(), duration, direction, length);
        // Overwrites any creation this player still had pending.
        pendingDoors.put(player.m_20148_(), creation);

        source.m_288197_(() -> Component.m_237113_("Creating door '" + doorName + "' with " + blockCount +
                " blocks. Duration: " + duration + ", Direction: " + direction +
                ", Length: " + length + ". Click on pos1!"), true);
        return 1;
    }

    /**
     * Exact, case-sensitive match against the six words also offered by DIRECTION_SUGGESTIONS.
     */
    private static boolean isValidDirection(String direction) {
        return direction.equals("xpos") || direction.equals("xneg") ||
                direction.equals("ypos") || direction.equals("yneg") ||
                direction.equals("zpos") || direction.equals("zneg");
    }

    private static int executeDeleteDoorCommand(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        String doorName = StringArgumentType.getString(context, "name");

        if (!doors.containsKey(doorName)) {
            source.m_81352_(Component.m_237113_("Door '" + doorName + "' does not exist!"));
            return 0;
        }

        DoorData doorData = doors.get(doorName);
        ServerLevel level = source.m_81372_();

        // Barriers are cleared first, then each position with stored display data gets its
        // original block back; positions without data are left as air.
        removeDoorBarriers(level, doorData);

        for (BlockPos pos : doorData.blockPositions) {
            convertEntityToBlock(level, pos);
        }

        // The door is removed before the rebuild so its receivers drop out of the index.
        doors.remove(doorName);
        updateRedstoneReceivers();
        DoorDataManager.saveDoors();

        // Sources that are not players, such as the console, are reported as "Server".
        String requestedBy = (source.m_81373_() instanceof ServerPlayer serverPlayer) ?
                serverPlayer.m_7755_().getString() : "Server";

        // Broadcast to all players, not only the requester.
        source.m_81377_().m_6846_().m_240416_(
                Component.m_237113_("\u00a7cDoor '" + doorName + "' was deleted by " + requestedBy + "!"), false);

        return 1;
    }

    /**
     * Example: "xneg" with length 2.5 gives "-2.5f,0f,0f". The float conversion keeps values in
     * the 0.1–50 range in plain decimal. An unknown direction gives a zero offset, so the door
     * would not move.
     */
    private static String getTranslationString(String direction, double length) {
        float lengthF = (float) length;

        return switch (direction) {
            case "xpos" -> lengthF + "f,0f,0f";
            case "xneg" -> "-" + lengthF + "f,0f,0f";
            case "ypos" -> "0f," + lengthF + "f,0f";
            case "yneg" -> "0f,-" + lengthF + "f,0f";
            case "zpos" -> "0f,0f," + lengthF + "f";
            case "zneg" -> "0f,0f,-" + lengthF + "f";
            default -> "0f,0f,0f";
        };
    }

    @SubscribeEvent
    public static void onPlayerInteract(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        UUID playerUUID = player.m_20148_();

        // Players with no pending creation interact with blocks normally.
        if (!pendingDoors.containsKey(playerUUID)) {
            return;
        }

        DoorCreation creation = pendingDoors.get(playerUUID);
        BlockPos clickedPos = event.getPos();
        ServerLevel level = player.m_284548_();

        BlockState blockState = level.m_8055_(clickedPos);

        // Clicking a block a second time is rejected and not counted.
        if (!creation.positions.contains(clickedPos)) {
            // The state read at click time is what the display will show later. Air is accepted
            // here but skipped in createDoor.
            creation.addPosition(clickedPos, blockState);

            // Example with blockcount 3: the first two clicks reply "Position 1 set! Click on
            // pos2!" and then "Position 2 set! Click on pos3!"; the third click builds the door
            // and ends the pending creation.
            if (creation.isComplete()) {
                createDoor(creation, player);
                pendingDoors.remove(playerUUID);
            } else {
                player.m_213846_(Component.m_237113_("Position " + creation.getCurrentPosNumber() +
                        " set! Click on pos" + (creation.getCurrentPosNumber() + 1) + "!"));
            }
        } else {
            player.m_213846_(Component.m_237113_("Position already selected! Click on a different block."));
        }

        // Every click by a pending player is cancelled, duplicates included, so the block's normal
        // right-click action does not happen.
        event.setCanceled(true);
    }

    /**
     * Collects clicked positions and their block states in parallel lists until requiredBlocks is
     * reached.
     */
    public static class DoorCreation {
        public final String doorName;
        public final int requiredBlocks;
        public final int duration;
        public final String direction;
        public final double length;
        public final UUID playerUUID;
        public final List<BlockPos> positions;
        public final List<BlockState> blockStates;

        public DoorCreation(String doorName, int requiredBlocks, UUID playerUUID, int duration, String direction, double length) {
            this.doorName = doorName;
            this.requiredBlocks = requiredBlocks;
            this.duration = duration;
            this.direction = direction;
            this.length = length;
            this.playerUUID = playerUUID;
            this.positions = new ArrayList<>();
            this.blockStates = new ArrayList<>();
        }

        public void addPosition(BlockPos pos, BlockState blockState) {
            positions.add(pos);
            blockStates.add(blockState);
        }

        /**
         * Positions grow by one per click, so this becomes true exactly on the click that reaches
         * requiredBlocks.
         */
        public boolean isComplete() {
            return positions.size() >= requiredBlocks;
        }

        public int getCurrentPosNumber() {
            return positions.size();
        }
    }

    private static void createDoor(DoorCreation creation, ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        DoorData doorData = new DoorData(creation.doorName, creation.duration, creation.direction, creation.length);

        for (int i = 0; i < creation.positions.size(); i++) {
            BlockPos pos = creation.positions.get(i);
            BlockState originalBlockState = creation.blockStates.get(i);
            // Tags are numbered by click order, for example "gate_pos1", so a skipped click leaves
            // a gap in the numbering.
            String tag = creation.doorName + "_pos" + (i + 1);

            // States that pass this check get no display, tag or barrier, so the door can hold
            // fewer blocks than were clicked; the broadcast count shows only converted blocks.
            if (!originalBlockState.m_60795_()) {
                boolean success = convertBlockToEntityWithTag(level, pos, tag, originalBlockState);
                if (success) {
                    doorData.addBlock(pos, tag);
                }
            }
        }

        // Barriers go in after the conversion so the positions just emptied stay solid while the
        // door is CLOSED.
        placeDoorBarriers(level, doorData);
        // Inserted directly rather than through addDoorToMap, so the rebuild of the receiver index
        // is done explicitly on the next line.
        doors.put(creation.doorName, doorData);
        updateRedstoneReceivers();
        DoorDataManager.saveDoors();

        // requireNonNull throws if the player has no server attached, after the door has already
        // been saved.
        Objects.requireNonNull(player.m_20194_()).m_6846_().m_240416_(
                Component.m_237113_("\u00a7aDoor '" + creation.doorName + "' was created by " +
                        player.m_7755_().getString() + "! (" + doorData.blockPositions.size() + " blocks)"), false);
    }

    /**
     * Overwrites whatever block is at each door position with the barrier's default state.
     */
    private static void placeDoorBarriers(ServerLevel level, DoorData doorData) {
        Block barrierBlock = BlockEntitys.DOORBARRIER.get();

        for (BlockPos pos : doorData.blockPositions) {
            level.m_7731_(pos, barrierBlock.m_49966_(), 3);
        }
    }

    /**
     * Only positions that still hold the barrier are cleared, so any other block now standing
     * there is left as it is.
     */
    private static void removeDoorBarriers(ServerLevel level, DoorData doorData) {
        for (BlockPos pos : doorData.blockPositions) {
            if (level.m_8055_(pos).m_60734_() == BlockEntitys.DOORBARRIER.get()) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    /**
     * Three hops: the work is queued on the server thread, a sleeper thread waits delayTicks × 50
     * ms, and the state change is queued back on the server thread. The delay is wall-clock time,
     * so a duration of 40 means 2000 ms regardless of server lag.
     */
    private static void scheduleDoorStateChange(ServerLevel level, DoorData doorData,
                                                DoorState newState, int delayTicks) {
        level.m_7654_().execute(() -> {
            scheduleTask(() -> level.m_7654_().execute(() -> {
                doorData.state = newState;

                // Barriers come off only once the opening has finished; closing already placed
                // them at its start, so CLOSED needs no block change.
                if (newState == DoorState.OPENED) {
                    removeDoorBarriers(level, doorData);
                }

                DoorDataManager.saveDoors();
            }), delayTicks);
        });
    }

    // Runs the task on a separate thread after the given number of ticks (50 ms each)
    private static void scheduleTask(Runnable task, int delayTicks) {
        // Each call starts its own thread.
        new Thread(() -> {
            try {
                // The 50L makes the product a long; the largest duration of 1000 ticks gives 50000
                // ms.
                Thread.sleep(delayTicks * 50L);
                task.run();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    /**
     * Example: a state with facing=north and half=lower gives
     * `,Properties:{facing:"north",half:"lower"}`, which is appended after Name in the summon NBT.
     * A state with no properties gives "", so the NBT has only Name.
     */
    private static String getBlockProperties(BlockState blockState) {
        StringBuilder properties = new StringBuilder();

        if (blockState.m_61147_().isEmpty()) {
            return "";
        }

        properties.append(",Properties:{");
        boolean first = true;

        for (Property<?> property : blockState.m_61147_()) {
            if (!first) properties.append(",");
            first = false;

            String propertyName = property.m_61708_();
            String propertyValue = blockState.m_61143_(property).toString();

            properties.append(propertyName).append(":\"").append(propertyValue).append("\"");
        }

        properties.append("}");
        return properties.toString();
    }

    /**
     * Returns target unchanged unless both states have the property; otherwise it returns target
     * with the value taken from source.
     */
    private static <T extends Comparable<T>> BlockState copyProperty(BlockState target, BlockState source,
                                                                     Property<T> property) {
        if (target.m_61138_(property) && source.m_61138_(property)) {
            return target.m_61124_(property, source.m_61143_(property));
        }
        return target;
    }

    private static boolean convertBlockToEntityWithTag(Level level, BlockPos pos, String tag, BlockState originalBlockState) {
        if (level instanceof ServerLevel serverLevel) {
            // The block is cleared before the summon; if the summon then fails, the position stays
            // empty and false is returned.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);

            double x = pos.m_123341_();
            double y = pos.m_123342_();
            double z = pos.m_123343_();

            String blockName = Objects.requireNonNull(ForgeRegistries.BLOCKS.getKey(originalBlockState.m_60734_())).toString();
            String properties = getBlockProperties(originalBlockState);

            // Locale.US keeps '.' as the decimal mark in %.1f. The coordinates are the block's
            // integer corner, for example 10 64 -3 becomes "10.0 64.0 -3.0".
            String command = String.format(Locale.US,
                    "summon block_display %.1f %.1f %.1f {Tags:[\"%s\"],transformation:{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],translation:[0f,0f,0f],scale:[1f,1f,1f]},block_state:{Name:\"%s\"%s}}",
                    x, y, z, tag, blockName, properties);

            CommandSourceStack source = createCommandSource(serverLevel, pos);
            try {
                serverLevel.m_7654_().m_129892_().m_230957_(source, command);
            } catch (Exception e) {
                Smoothdoors.LOGGER.error("Failed to execute command: " + command, e);
                return false;
            }

            // Remember the summoned display entity so it can be turned back into a block later
            serverLevel.m_7654_().execute(() -> {
                // The search box is the block's own box grown by 1.0 on each side, and it runs in
                // a later task after the summon command has executed.
                List<Display.BlockDisplay> entities = serverLevel.m_45976_(
                        Display.BlockDisplay.class,
                        new AABB(pos).m_82400_(1.0)
                );

                for (Display.BlockDisplay entity : entities) {
                    // The first display in the list whose distance value from the summon point is
                    // under 1.0 is recorded, even if it is not the one just summoned.
                    if (entity.m_20182_().m_82557_(new Vec3(x, y, z)) < 1.0) {
                        animatedBlocks.put(pos, new AnimatedBlockData(entity.m_20148_(), originalBlockState, pos, tag));
                        return;
                    }
                }
            });

            return true;
        }
        return false;
    }

    /**
     * The data is removed first, so a second call for the same position does nothing. The entity
     * is discarded in a queued task after the block is restored.
     */
    private static void convertEntityToBlock(ServerLevel level, BlockPos pos) {
        AnimatedBlockData data = animatedBlocks.remove(pos);
        if (data != null) {
            level.m_7731_(pos, data.originalBlockState(), 3);

            level.m_7654_().execute(() -> {
                Entity entity = level.m_8791_(data.entityUUID());
                if (entity != null) {
                    entity.m_142687_(Entity.RemovalReason.DISCARDED);
                }
            });
        }
    }

    /**
     * Snaps each tagged display back to zero offset with a 1-tick interpolation. A failure is
     * logged and the loop moves on to the next tag; the state and the barriers are not touched.
     */
    public static void correctDoorDisplayPositions(String doorName, ServerLevel level) {
        DoorData doorData = doors.get(doorName);
        if (doorData == null) return;

        for (String tag : doorData.blockTags) {
            String command = String.format(Locale.US,
                    "data merge entity @e[tag=%s,limit=1,sort=nearest] {start_interpolation:-1,interpolation_duration:1,transformation:{left_rotation:[0f,0f,0f,1f],right_rotation:[0f,0f,0f,1f],translation:[0f,0f,0f],scale:[1f,1f,1f]}}",
                    tag);

            CommandSourceStack source = createCommandSource(level, doorData.blockPositions.get(0));
            try {
                level.m_7654_().m_129892_().m_230957_(source, command);
            } catch (Exception e) {
                Smoothdoors.LOGGER.warn("Error correcting block display position for tag: {}", tag);
            }
        }
    }

    /**
     * Uses the level captured at call time and runs about 20 ticks (1000 ms) later through the
     * same thread-and-queue path as scheduleDoorStateChange.
     */
    public static void correctTransitioningDoors(List<String> doorNames) {
        if (currentServerLevel == null) return;

        ServerLevel level = currentServerLevel;
        level.m_7654_().execute(() -> {
            scheduleTask(() -> level.m_7654_().execute(() -> {
                for (String doorName : doorNames) {
                    correctDoorDisplayPositions(doorName, level);
                    Smoothdoors.LOGGER.info("Block displays for door '{}' were corrected to the closed position.", doorName);
                }
            }), 20);
        });
    }

    /**
     * Empties every map and the GUI data. Nulling currentServerLevel makes
     * correctTransitioningDoors return early until a level is set again.
     */
    public static void clearAllData() {
        animatedBlocks.clear();
        doors.clear();
        pendingDoors.clear();
        redstoneReceivers.clear();

        DoorControllerGUI.clearAllGUIData();

        currentServerLevel = null;

        Smoothdoors.LOGGER.info("DoorAnimator: All data cleared for world change");
    }
}
