// The stand-in game: does Forge's and Minecraft's part for smoothdoors and no more. It builds the mod as Forge
// does, starts a server on a world folder, puts one player in it and reads the player's actions, one a line,
// from standard input. Options: --world DIR (default run/world), --multiplayer (the client has no
// singleplayer server, so the GUI sends commands), --permission N (the player's permission level, default 4,
// an operator; 0 is a plain player).
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public class StandInGame {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final Minecraft client;

    public static void main(String[] args) throws Exception {
        // The log prints with the rest; under exec:java, mvn -q would otherwise set it to errors only.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        List<String> options = List.of(args);
        int world = options.indexOf("--world");
        int permission = options.indexOf("--permission");
        loadMod();
        StandInGame game = new StandInGame(Path.of(world < 0 ? "run/world" : options.get(world + 1)), options.contains("--multiplayer"));
        if (permission >= 0) {
            game.player.permission = Integer.parseInt(options.get(permission + 1));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
            if (!line.isBlank()) {
                System.out.println("> " + line.strip());
                try {
                    game.act(line.stripLeading());
                } catch (RuntimeException e) {
                    System.out.println("Error: " + e);
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(game.server));
    }

    /** Builds the mod as Forge does: the @Mod class with the mod bus, the subscribers, registries, setup, tab. */
    private static void loadMod() throws Exception {
        IEventBus modBus = new EventBus();
        new FMLJavaModLoadingContext(modBus);
        // Every class file under the folder holding META-INF is loaded, and the @Mod value is not
        // matched against mods.toml; Forge loads a mod's classes by the mod id that file declares.
        Path root = Path.of(StandInGame.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(f -> f.toString().endsWith(".class")).map(f -> root.relativize(f).toString())
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).map(StandInGame::load).toList();
        }
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                type.getDeclaredConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        ForgeRegistries.BLOCKS.register(new ResourceLocation("air"), Blocks.f_50016_);
        // Only the block and item registries get a RegisterEvent here, blocks first; Forge posts
        // one for every registry.
        modBus.post(new RegisterEvent(ForgeRegistries.BLOCKS));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new FMLCommonSetupEvent());
        // Only one creative tab is built; Forge posts this event once for each tab.
        BuildCreativeModeTabContentsEvent tab = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_257028_);
        modBus.post(tab);
        System.out.println("Mod blocks: " + modKeys(ForgeRegistries.BLOCKS) + "; mod items: " + modKeys(ForgeRegistries.ITEMS));
        System.out.println("Creative tab " + tab.getTabKey().m_135782_() + ": "
                + tab.getEntries().stream().map(item -> String.valueOf(ForgeRegistries.ITEMS.getKey(item))).collect(Collectors.joining(", ")));
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, StandInGame.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String modKeys(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(key -> !key.m_135827_().equals("minecraft")).map(String::valueOf)
                .collect(Collectors.joining(", "));
    }

    private StandInGame(Path worldDir, boolean multiplayer) throws Exception {
        Files.createDirectories(worldDir);
        server = multiplayer ? new MinecraftServer(worldDir) : new IntegratedServer(worldDir);
        level = server.m_129783_();
        startServer();
        UUID id = UUID.nameUUIDFromBytes("Player".getBytes());
        Vec3 at = new Vec3(0.5, 64, 0.5);
        player = new ServerPlayer(level, at, id, "Player");
        server.m_6846_().m_11314_().add(player);
        client = new Minecraft(multiplayer ? null : (IntegratedServer) server);
        client.f_91074_ = new LocalPlayer(new Level(true, Level.f_46428_), at, id, "Player", new ClientPacketListener(player));
    }

    private void startServer() {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    private void act(String line) throws InterruptedException {
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(player.m_20203_(), line);
            return;
        }
        String[] words = line.strip().split(" ");
        String rest = line.substring(words[0].length()).stripLeading();
        switch (words[0]) {
            case "place" -> level.m_7731_(pos(words), parseBlock(words[4]), 3);
            case "use" -> {
                BlockPos pos = pos(words);
                // The event is posted once, and only if it is not canceled does the block's use
                // run on the client player and then on the server player; in Minecraft each side
                // posts its own event, and the server also checks the player's reach.
                if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, pos))) {
                    BlockState state = level.m_8055_(pos);
                    state.m_60734_().m_6227_(state, client.f_91074_.m_9236_(), pos, client.f_91074_, InteractionHand.MAIN_HAND, new BlockHitResult());
                    state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, new BlockHitResult());
                }
            }
            case "power" -> {
                BlockPos pos = pos(words);
                level.setRedstonePower(pos, Integer.parseInt(words[4]));
                MinecraftForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(level, pos));
            }
            case "time" -> level.m_8615_(Long.parseLong(words[1]));
            case "wait" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    server.tick();
                    Thread.sleep(50);
                }
            }
            case "look" -> look(pos(words));
            case "screen" -> drawScreen();
            case "press" -> {
                widgets(Button.class, rest.strip()).findFirst().orElseThrow(() -> new IllegalArgumentException("No button " + rest)).m_5691_();
                drawScreen();
            }
            case "type" -> {
                String text = rest.strip().substring(words[1].length()).strip();
                widgets(EditBox.class, words[1]).findFirst().orElseThrow(() -> new IllegalArgumentException("No field " + words[1])).m_94144_(text);
                drawScreen();
            }
            case "tab" -> System.out.println("Completions: "
                    + String.join(", ", server.m_129892_().m_82094_().getCompletionSuggestions(rest.replaceFirst("^/", ""), player.m_20203_())));
            // Restart keeps the same server, level and player and only posts the stop and start
            // events again; Minecraft builds a new server.
            case "restart" -> {
                MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
                startServer();
            }
            default -> System.out.println("Unknown action: " + words[0]);
        }
    }

    private static BlockPos pos(String[] words) {
        return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /** A block such as minecraft:oak_door[half=lower,facing=north]; the game's own blocks are made when first named. */
    private static BlockState parseBlock(String text) {
        String[] parts = text.split("[\\[\\]]");
        ResourceLocation name = new ResourceLocation(parts[0]);
        // Minecraft blocks are created when first named, each a plain Block with default
        // properties; Minecraft registers all its blocks at startup, each with its own behaviour.
        if (ForgeRegistries.BLOCKS.getValue(name) == null && name.m_135827_().equals("minecraft")) {
            ForgeRegistries.BLOCKS.register(name, new Block(BlockBehaviour.Properties.m_284310_()));
        }
        Block block = ForgeRegistries.BLOCKS.getValue(name);
        if (block == null) {
            throw new IllegalArgumentException("Unknown block " + name);
        }
        BlockState state = block.m_49966_();
        for (String property : parts.length > 1 ? parts[1].split(",") : new String[0]) {
            String[] pair = property.split("=");
            // Any property name and value is accepted as a string; Minecraft's block parser
            // rejects a property the block does not define.
            state = state.m_61124_(new Property<String>(pair[0]), pair[1]);
        }
        return state;
    }

    private void look(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        String properties = state.m_61147_().stream().map(p -> p.m_61708_() + "=" + state.m_61143_(p)).collect(Collectors.joining(","));
        System.out.println("Block at " + pos + ": " + ForgeRegistries.BLOCKS.getKey(state.m_60734_())
                + (properties.isEmpty() ? "" : "[" + properties + "]"));
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof Display.BlockDisplay display && entity.m_20182_().m_82557_(new Vec3(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())) == 0) {
                System.out.printf("Display at %s: tag %s, block %s, translation [%s, %s, %s]%n", pos, display.tag, display.block,
                        display.translation[0], display.translation[1], display.translation[2]);
            }
        }
    }

    private <T extends AbstractWidget> Stream<T> widgets(Class<T> type, String label) {
        return client.f_91080_ == null ? Stream.empty() : client.f_91080_.m_6702_().stream().filter(type::isInstance).map(type::cast)
                .filter(widget -> widget.m_6035_().getString().replaceAll("§.", "").startsWith(label));
    }

    private void drawScreen() {
        if (client.f_91080_ == null) {
            System.out.println("No screen is open");
            return;
        }
        System.out.println("Screen: " + client.f_91080_.m_96636_().getString());
        client.f_91080_.m_88315_(new GuiGraphics(), 0, 0, 0);
    }
}
