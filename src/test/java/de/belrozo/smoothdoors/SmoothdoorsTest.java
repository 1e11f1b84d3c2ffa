/*
 * Runs the game end to end: run points System.in at a test's actions, one per line, and System.out
 * at a buffer, calls StandInGame.main, and returns what was printed. Most tests prefix GATE
 * through gateAnd, which builds the two-block door gate and a controller at 2 64 0. They then
 * check the output with assertInOrder, which wants the given fragments in sequence, not merely
 * present. Every run uses the test's own temporary world folder, so a data file written before a
 * run, or saved by the game, lasts for later runs in that same test.
 */
package de.belrozo.smoothdoors;

import com.mojang.brigadier.CommandDispatcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInGame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each test types actions into the stand-in game, started as the README's start does, and reads what it prints.
 */
class SmoothdoorsTest {
    /** A door of two blocks (duration 10 ticks, 1.5 along +x) and a door controller beside it. */
    private static final String[] GATE = {"place 0 64 0 minecraft:oak_planks",
            "place 0 65 0 minecraft:oak_door[half=lower,facing=north]", "place 2 64 0 smoothdoors:doorcontroller",
            "/createdoor gate 2 10 xpos 1.5", "use 0 64 0", "use 0 65 0"};

    /**
     * JUnit gives each test a new empty directory, so no test sees another test's doors.
     */
    @TempDir
    Path world;

    private String play(String... actions) throws Exception {
        return run(new String[]{"--world", world.toString()}, actions);
    }

    private String playMultiplayer(String... actions) throws Exception {
        return run(new String[]{"--world", world.toString(), "--multiplayer"}, actions);
    }

    /**
     * System.in and System.out are process-wide, so the finally block restores them even when main
     * throws; otherwise later tests and JUnit itself would use the replaced streams.
     */
    private static String run(String[] args, String[] actions) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(String.join("\n", actions).getBytes(StandardCharsets.UTF_8)));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            StandInGame.main(args);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // Decoded as UTF-8 like the PrintStream above, since the § codes and the ▼ ▲ labels the
        // tests match are not ASCII.
        return printed.toString(StandardCharsets.UTF_8);
    }

    /**
     * GATE goes first, so the door and its controller exist before the test's own actions run.
     */
    private static String[] gateAnd(String... actions) {
        return Stream.concat(Stream.of(GATE), Stream.of(actions)).toArray(String[]::new);
    }

    /** Each part is printed, in this order. */
    private static void assertInOrder(String printed, String... parts) {
        // Each search starts just past the previous match: with printed "a b a", the parts a, a
        // pass (found at 0, then at 4), but b, a, b fail, as no b follows the a at 4.
        int from = 0;
        for (String part : parts) {
            int at = printed.indexOf(part, from);
            assertTrue(at >= 0, "missing after position " + from + ": " + part + "\n" + printed);
            from = at + part.length();
        }
    }

    @Test
    void loadRegistersTheBlocksAndItemsInTheRedstoneTab() throws Exception {
        String printed = play("place 1 64 1 smoothdoors:doorbarrier", "look 1 64 1");
        // The creative tab is expected to list the controller before the barrier, the reverse of
        // the order in the block list.
        assertInOrder(printed, "SmoothDoors Mod initialized!",
                "Mod blocks: smoothdoors:doorbarrier, smoothdoors:doorcontroller; mod items: smoothdoors:doorcontroller, smoothdoors:doorbarrier",
                "Creative tab minecraft:redstone_blocks: smoothdoors:doorcontroller, smoothdoors:doorbarrier",
                "Block at 1 64 1: smoothdoors:doorbarrier");
    }

    @Test
    void createDoorTurnsThePickedBlocksIntoDisplaysBehindBarriers() throws Exception {
        // GATE's second use picks 0 65 0, hence the tag gate_pos2; the trailing space in the tab
        // action asks for the word after the duration, the direction, so all six are expected.
        String printed = play(gateAnd("look 0 65 0", "tab /createdoor other 1 10 "));
        assertInOrder(printed, "[chat] Creating door 'gate' with 2 blocks. Duration: 10, Direction: xpos, Length: 1.5. Click on pos1!",
                "[chat] Position 1 set! Click on pos2!",
                "[command] summon block_display 0.0 65.0 0.0 {Tags:[\"gate_pos2\"]",
                "[chat] §aDoor 'gate' was created by Player! (2 blocks)",
                "Block at 0 65 0: smoothdoors:doorbarrier",
                "Display at 0 65 0: tag gate_pos2, block minecraft:oak_door[half=lower,facing=north], translation [0.0, 0.0, 0.0]",
                "Completions: xpos, xneg, ypos, yneg, zpos, zneg");
    }

    @Test
    void createDoorRefusesBadInputAndAPositionPickedTwice() throws Exception {
        // up is no direction, "my door" holds a space, gate exists already, and the two-block door
        // other may not take the same stone twice.
        String printed = play(gateAnd("/createdoor other 1 10 up 1", "/createdoor \"my door\" 1 10 xpos 1",
                "/createdoor gate 1 10 xpos 1", "place 5 64 5 minecraft:stone", "/createdoor other 2 10 xpos 1",
                "use 5 64 5", "use 5 64 5"));
        assertInOrder(printed, "[chat] Invalid direction! Use: xpos, xneg, ypos, yneg, zpos, zneg",
                "[chat] Invalid door name! Use only letters, digits and _ - . +",
                "[chat] Door with name 'gate' already exists!",
                "[chat] Position 1 set! Click on pos2!", "[chat] Position already selected! Click on a different block.");

        // A player who is no operator can neither create nor delete a door.
        String plain = run(new String[]{"--world", world.toString(), "--permission", "0"},
                new String[]{"place 6 64 6 minecraft:stone", "/createdoor plain 1 10 xpos 1", "use 6 64 6", "/deletedoor gate", "look 6 64 6"});
        // At permission 0 both commands count as unknown, so the use after them leaves the stone a
        // plain block.
        assertInOrder(plain, "[chat] Unknown command: createdoor", "[chat] Unknown command: deletedoor", "Block at 6 64 6: minecraft:stone");

        // The server console, not a player: the command the mod registered on the game's bus refuses it.
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Posting RegisterCommandsEvent on the Forge bus has the mod add its commands to this
        // fresh dispatcher, outside any game run.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        List<String> messages = new ArrayList<>();
        // Level 4 gets past the operator check, so the refusal comes from the command itself;
        // every message it sends back lands in messages.
        CommandSourceStack console = new CommandSourceStack(message -> messages.add(message.getString()), null, null,
                null, 4, "Server", null, null, null);
        dispatcher.execute("createdoor other 1 10 xpos 1", console);
        assertEquals(List.of("Only players can create doors!"), messages);
    }

    @Test
    void controlScreenOpensAndClosesTheDoorOverItsDuration() throws Exception {
        // Duration 10 means each wait 20 outlasts a move: right after OPEN the block is still a
        // barrier and the status Transitioning, and after the wait it is air and Open.
        String printed = play(gateAnd("use 2 64 0", "press gate", "press OPEN", "use 2 64 0", "press gate",
                "look 0 64 0", "wait 20", "look 0 64 0", "screen", "press CLOSE", "look 0 64 0", "wait 20",
                "look 0 64 0", "use 2 64 0", "press gate", "press Back"));
        // xpos with length 1.5 gives a translation of 1.5 on x, and both displays, pos1 and pos2,
        // get a data merge.
        assertInOrder(printed, "§9Status: Closed",
                "[command] data merge entity @e[tag=gate_pos1,limit=1,sort=nearest] {start_interpolation:-1,interpolation_duration:10,",
                "translation:[1.5f,0f,0f]", "[command] data merge entity @e[tag=gate_pos2", "[chat] §aDoor gate is opening",
                "§eStatus: Transitioning", "Block at 0 64 0: smoothdoors:doorbarrier",
                "Block at 0 64 0: minecraft:air", "translation [1.5, 0.0, 0.0]", "§2Status: Open",
                "translation:[0f,0f,0f]", "[chat] §cDoor gate is closing", "Block at 0 64 0: smoothdoors:doorbarrier",
                "translation [0.0, 0.0, 0.0]", "§9Status: Closed", "Screen: Door Controller", "[gate (§cClosed§r)]");
    }

    @Test
    void redstoneNextToTheDoorTogglesIt() throws Exception {
        // 5 64 5 touches no door block and must do nothing; 1 64 0 is beside 0 64 0, so powering
        // it opens the gate, and switching it off and on again must close it.
        String printed = play(gateAnd("power 5 64 5 15", "power 1 64 0 15", "wait 20", "look 0 64 0",
                "power 1 64 0 0", "power 1 64 0 15", "look 0 64 0", "wait 20", "look 0 64 0"));
        // Only output before the first echo of powering 1 64 0 is checked for a data merge.
        assertFalse(printed.substring(0, printed.indexOf("> power 1 64 0 15")).contains("data merge"), printed);
        assertInOrder(printed, "translation:[1.5f,0f,0f]", "Block at 0 64 0: minecraft:air", "> power 1 64 0 0",
                "translation:[0f,0f,0f]", "Block at 0 64 0: smoothdoors:doorbarrier", "translation [0.0, 0.0, 0.0]");
    }

    @Test
    void scheduleScreenChecksItsTicksAndTheScheduleOpensAndClosesTheDoor() throws Exception {
        // abc fails as no number and 25000 as above 24000, then 1000 and 2000 save; time 990 plus
        // 60 ticks passes 1000 and opens the door, and 1990 plus 30 passes 2000 and closes it.
        String printed = play(gateAnd("use 2 64 0", "press gate", "press Schedule", "type Open abc", "press Save",
                "type Open 25000", "type Close 2000", "press Save", "type Open 1000", "press Save", "wait 4",
                "time 990", "wait 60", "look 0 64 0", "time 1990", "wait 30", "look 0 64 0"));
        assertInOrder(printed, "Screen: Schedule: gate", "Open Time: [abc]", "[chat] §cPlease enter valid numbers!",
                "[chat] §cTicks must be between 0 and 24000!", "[chat] §aSchedule saved!", "Screen: Control: gate",
                "§9Open: 1000 ticks, Close: 2000 ticks", "translation:[1.5f,0f,0f]", "Block at 0 64 0: minecraft:air",
                "translation:[0f,0f,0f]", "Block at 0 64 0: smoothdoors:doorbarrier");
    }

    @Test
    void doorsAreSavedWithTheWorldAndATransitioningDoorLoadsClosed() throws Exception {
        // gate is opened and waits out its move; slow takes 200 ticks and is still moving at
        // restart, so it must load Closed.
        String printed = play(gateAnd("power 1 64 0 15", "wait 20", "place 5 64 5 minecraft:stone",
                "/createdoor slow 1 200 ypos 1", "use 5 64 5", "power 4 64 5 15", "restart", "use 2 64 0", "screen",
                "wait 30", "look 5 64 5"));
        assertTrue(Files.readString(world.resolve("smoothdoors_data.json")).contains("\"f_123286_\": 64"));
        assertInOrder(printed, "> restart", "Door 'slow' was in TRANSITIONING status and was set to CLOSED.",
                "Screen: Door Controller", "(§aOpen§r)", "> wait 30",
                "[command] data merge entity @e[tag=slow_pos1,limit=1,sort=nearest] {start_interpolation:-1,interpolation_duration:1,",
                "Display at 5 64 5: tag slow_pos1, block minecraft:stone, translation [0.0, 0.0, 0.0]");
        // The screen may list slow before or after gate, so this entry is checked outside the
        // ordered list.
        assertTrue(printed.contains("[slow (§cClosed§r)]"), printed);
    }

    @Test
    void aBadReceiverKeyIsSkippedAndTheOthersLoad() throws Exception {
        // Receiver keys are x,y,z positions; nowhere cannot be read and is skipped with a message,
        // while 7,64,7 still links the gate, so power there moves its display.
        Files.writeString(world.resolve("smoothdoors_data.json"), "{\"doors\": {\"gate\": {\"name\": \"gate\", \"duration\": 10,"
                + " \"direction\": \"xpos\", \"length\": 1.0, \"blockPositions\": [{\"f_123285_\": 0, \"f_123286_\": 64,"
                + " \"f_123289_\": 0}], \"blockTags\": [\"gate_pos1\"], \"state\": \"CLOSED\"}},"
                + " \"redstoneReceivers\": {\"nowhere\": [\"gate\"], \"7,64,7\": [\"gate\"]}}");
        String printed = play("power 7 64 7 15");
        assertInOrder(printed, "Could not parse BlockPos: nowhere", "[command] data merge entity @e[tag=gate_pos1");

        // A truncated file loads no doors, and the server still starts.
        Files.writeString(world.resolve("smoothdoors_data.json"), "{\"doors\": {\"gate\": {\"name\": \"gate\",");
        assertInOrder(play("/door open gate"), "Error loading door data:", "[chat] Door 'gate' does not exist!");
    }

    @Test
    void deleteDoorPutsTheBlocksBackAndTellsEveryone() throws Exception {
        // The other door's blocks are picked top first: each keeps its own display, not its neighbour's.
        String printed = play(gateAnd("tab /deletedoor ", "/deletedoor nope", "/deletedoor gate", "look 0 65 0",
                "place 5 64 5 minecraft:stone", "place 5 65 5 minecraft:stone", "/createdoor other 2 10 xpos 1",
                "use 5 65 5", "use 5 64 5", "/deletedoor other", "look 5 64 5"));
        // Only gate is offered for completion, and deleting it puts the oak door back at 0 65 0.
        assertInOrder(printed, "Completions: gate", "[chat] Door 'nope' does not exist!",
                "[chat] §cDoor 'gate' was deleted by Player!",
                "Block at 0 65 0: minecraft:oak_door[half=lower,facing=north]", "Block at 5 64 5: minecraft:stone");
        // No look after the first delete may report a display, so both deletes must remove their
        // displays.
        assertFalse(printed.substring(printed.indexOf("> look 0 65 0")).contains("Display at"), printed);
    }

    @Test
    void controllerListsTheDoorsEightAPage() throws Exception {
        List<String> actions = new ArrayList<>(List.of("place 20 64 0 smoothdoors:doorcontroller"));
        // Nine one-block doors, door0 to door8, along x 0 to 8 at z 5.
        for (int i = 0; i < 9; i++) {
            actions.addAll(List.of("place " + i + " 64 5 minecraft:stone", "/createdoor door" + i + " 1 10 xpos 1", "use " + i + " 64 5"));
        }
        actions.addAll(List.of("use 20 64 0", "screen", "press ▼", "press ▲"));
        // Splitting on "Screen: " gives the text before the first screen, then one piece for each
        // screen printed: three screens here.
        String[] screens = play(actions.toArray(String[]::new)).split("Screen: ");
        assertEquals(4, screens.length);
        for (int i = 1; i < 4; i++) {
            // Every view shows eight entries, so with nine doors ▼ shows a later set of eight
            // rather than a page of one; split drops trailing empty strings, so pieces minus one
            // counts the entries unless a piece ends with one.
            assertEquals(8, screens[i].split("\\(§cClosed§r\\)]").length - 1, screens[i]);
            assertEquals(i != 2, screens[i].contains("[▼ Down]"), screens[i]);
            assertEquals(i == 2, screens[i].contains("[▲ Up]"), screens[i]);
        }
    }

    @Test
    void onAServerTheScreensSendDoorCommands() throws Exception {
        // Here each button press is expected to show as a door command, followed by the same chat
        // and block changes as in single player; the schedule goes as one command holding both
        // tick values.
        String printed = playMultiplayer(gateAnd("place 5 64 5 minecraft:stone", "/createdoor other 1 10 xpos 1",
                "use 5 64 5", "use 2 64 0", "press gate", "press OPEN", "wait 20", "look 0 64 0",
                "use 2 64 0", "press gate", "press CLOSE", "look 0 64 0", "use 2 64 0", "press gate",
                "press Schedule", "type Open 1000", "type Close 2000", "press Save", "wait 4", "/door open nope",
                "press Back", "press other", "press Schedule"));
        assertInOrder(printed, "[command] door open gate", "[chat] §aDoor gate is opening", "Block at 0 64 0: minecraft:air",
                "[command] door close gate", "[chat] §cDoor gate is closing", "Block at 0 64 0: smoothdoors:doorbarrier",
                "[command] door schedule gate 1000 2000", "[chat] §aSchedule saved!", "§9Open: 1000 ticks, Close: 2000 ticks",
                "[chat] Door 'nope' does not exist!",
                // The other door's schedule screen does not open with the first door's draft.
                "Screen: Schedule: other", "Open Time: []", "Close Time: []");
    }

    @Test
    void aDataFileInTheOlderPlainFormatLoadsItsDoors() throws Exception {
        // Unlike the data file in aBadReceiverKeyIsSkippedAndTheOthersLoad, the doors map is the
        // whole file, with no doors or redstoneReceivers key; its OPENED state and its schedule
        // must still show.
        Files.writeString(world.resolve("smoothdoors_data.json"), "{\"gate\": {\"name\": \"gate\", \"duration\": 10,"
                + " \"direction\": \"xpos\", \"length\": 1.0, \"blockPositions\": [{\"f_123285_\": 0, \"f_123286_\": 64,"
                + " \"f_123289_\": 0}], \"blockTags\": [\"gate_pos1\"], \"state\": \"OPENED\", \"openTime\": 1000,"
                + " \"closeTime\": 2000, \"scheduleEnabled\": true}}");
        String printed = play("place 2 64 0 smoothdoors:doorcontroller", "use 2 64 0", "press gate", "press CLOSE",
                "look 0 64 0");
        assertInOrder(printed, "§2Status: Open", "§9Open: 1000 ticks, Close: 2000 ticks",
                "[command] data merge entity @e[tag=gate_pos1", "Block at 0 64 0: smoothdoors:doorbarrier");
    }
}
