/*
 * Mod entry point: the constructor hooks common setup onto the mod event bus, registers this
 * instance and the door classes on the Forge game bus, and lets BlockEntitys register its entries
 * on the mod bus.
 */
package de.belrozo.smoothdoors;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod("smoothdoors")
public class Smoothdoors {
    public static final String MODID = "smoothdoors";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Smoothdoors() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Event-Listener registrieren
        modEventBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(this);
        // Passing a Class registers its static @SubscribeEvent methods, which is how
        // DoorDataManager's server start and stop handlers and DoorScheduler's tick handler get
        // called.
        MinecraftForge.EVENT_BUS.register(DoorAnimator.class);
        MinecraftForge.EVENT_BUS.register(DoorDataManager.class);
        MinecraftForge.EVENT_BUS.register(DoorControllerGUI.class);
        MinecraftForge.EVENT_BUS.register(BlockEntitys.class);
        MinecraftForge.EVENT_BUS.register(DoorScheduler.class);

        // Registriere Block Entities über die ausgelagerte Klasse
        BlockEntitys.register(modEventBus);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("SmoothDoors Mod initialized!");
    }
}
