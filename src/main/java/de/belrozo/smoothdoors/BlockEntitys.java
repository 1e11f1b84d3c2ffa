/*
 * Registers two blocks and a block item for each with Forge deferred registers, then lists both
 * items in one creative tab. The four registry objects exist only after register has been called
 * with the mod event bus. The item suppliers call the block objects' get(), which only works
 * because Forge registers blocks before items. Using the controller block opens the door screens
 * in DoorControllerGUI on the side where level.f_46443_ is true. The barrier block is never drawn.
 */
package de.belrozo.smoothdoors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.NotNull;

@Mod.EventBusSubscriber(modid = BlockEntitys.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class BlockEntitys {
    public static final String MODID="smoothdoors";
    /**
     * Both registers only hold suppliers until register(bus) runs; nothing below is created when
     * the class loads.
     */
    public static final DeferredRegister<Block> BLOCKS=DeferredRegister.create(ForgeRegistries.BLOCKS,MODID);
    public static final DeferredRegister<Item> ITEMS=DeferredRegister.create(ForgeRegistries.ITEMS,MODID);

    /**
     * Each constructor reference is a supplier, so a block instance is built only when the
     * register fires.
     */
    public static final RegistryObject<Block> DOORBARRIER=BLOCKS.register("doorbarrier",DoorBarrier::new);
    public static final RegistryObject<Block> DOORCONTROLLER=BLOCKS.register("doorcontroller", DoorController::new);

    /**
     * The item reuses the block's name, and its lambda reads DOORCONTROLLER.get() lazily, so it
     * must not run before the block entry is filled.
     */
    public static final RegistryObject<Item> DOORCONTROLLER_ITEM=ITEMS.register("doorcontroller", ()-> new BlockItem(DOORCONTROLLER.get(),new Item.Properties()));
    public static final RegistryObject<Item> DOORBARRIER_ITEM=ITEMS.register("doorbarrier", ()-> new BlockItem(DOORBARRIER.get(),new Item.Properties()));


    /**
     * Without this call none of the four entries is registered, and any get() on them fails
     * instead of returning a value.
     */
    public static void register(IEventBus bus){
        BLOCKS.register(bus);
        ITEMS.register(bus);
    }

    @SubscribeEvent
    public static void buildTab(BuildCreativeModeTabContentsEvent event){
        // The key is compared by reference; events for every other tab fall through and add
        // nothing.
        if(event.getTabKey()== CreativeModeTabs.f_257028_){
            event.accept(DOORCONTROLLER_ITEM);
            event.accept(DOORBARRIER_ITEM);
        }
    }



    /**
     * Each override returns a constant and ignores its state, level and position, so every placed
     * barrier behaves the same.
     */
    public static class DoorBarrier extends Block{

        public DoorBarrier() {
            super(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60913_(1.5f,100f)
                    .m_60918_(SoundType.f_56742_)
                    .m_60999_()
                    .m_60955_());
        }

        @Override
        @NotNull
        public RenderShape m_7514_(@NotNull BlockState state){
            // INVISIBLE means no model is drawn even though the block is still in the world.
            return RenderShape.INVISIBLE;
        }

        @Override
        @NotNull
        public VoxelShape m_5909_(@NotNull BlockState state,
                                  @NotNull BlockGetter level,
                                  @NotNull BlockPos pos,
                                  @NotNull CollisionContext context){
            return Shapes.m_83040_();
        }

        @Override
        public float m_7749_(@NotNull BlockState state,
                             @NotNull BlockGetter level,
                             @NotNull BlockPos pos){
            return 1.0F;
        }

        @Override
        public boolean m_7420_(@NotNull BlockState state,
                               @NotNull BlockGetter level,
                               @NotNull BlockPos pos){
           return true;
        }
    }


/**
 * Unlike the barrier, this block reacts to use and renders its model.
 */
public static class DoorController extends Block{

        public DoorController() {
            super(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(2.0f,6.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60910_());
        }

        @Override
        @NotNull
        public InteractionResult m_6227_(@NotNull BlockState state,
                                         Level level,
                                         @NotNull BlockPos pos,
                                         @NotNull Player player,
                                         @NotNull InteractionHand hand,
                                         @NotNull BlockHitResult hit){


        // The door screens are client-only, so the GUI is opened only where this flag is true.
        if(level.f_46443_){

            DoorControllerGUI.openMainGUI();
        }

        // The result comes from the same flag, so the two sides can return different results for
        // one click.
        return InteractionResult.m_19078_(level.f_46443_);
        }

        @Override
        @NotNull
        public RenderShape m_7514_(@NotNull BlockState state){
            return RenderShape.MODEL;
        }
    }}
