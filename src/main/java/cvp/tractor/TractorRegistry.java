/*
 * Declares the tractor and trailer entity types, their items, the engine sound and the vehicle
 * menu under the cvp_integration namespace, then wires them to the mod event bus together with the
 * network payloads and the creative-tab entries. Static fields initialise in declaration order, so
 * each register call needs its DeferredRegister declared above it. Items reach their entity types
 * through holders or lazy suppliers. The two server-bound payloads are routed to the TractorEntity
 * the sending player rides.
 */
package cvp.tractor;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TractorRegistry {
    private TractorRegistry() {
    }

    /**
     * Holds the three tractor types and the trailer types, so it must stay declared above every
     * field that registers into it, including those created through trailer.
     */
    public static final DeferredRegister<EntityType<?>>
            ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "cvp_integration");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "cvp_integration");
    public static final DeferredRegister<SoundEvent>
            SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, "cvp_integration");

    /**
     * Variable-range event: how far it can be heard depends on the volume it is played at, not on
     * a fixed range.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> ENGINE = SOUNDS.register(
            "tractor_engine",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.parse("cvp_integration:tractor_engine")));

    /**
     * Every tractor and trailer type here uses the MISC category, an 8-chunk client tracking range
     * and position updates every 2 ticks; only the box size differs, and this one comes from
     * TractorDimensions.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TractorEntity>> TRACTOR = ENTITIES.register(
            "tractor",
            () -> EntityType.Builder.of(TractorEntity::new, MobCategory.MISC)
                    .sized(TractorDimensions.WIDTH, TractorDimensions.HEIGHT).clientTrackingRange(8).updateInterval(2)
                    .build("cvp_integration:tractor")
    );
    public static final DeferredHolder<EntityType<?>, EntityType<TractorEntity>> FARM = ENTITIES.register(
            "farm_tractor",
            () -> EntityType.Builder.of(TractorEntity::new, MobCategory.MISC)
                    .sized(1.7F, 1.7F).clientTrackingRange(8).updateInterval(2)
                    .build("cvp_integration:farm_tractor")
    );
    public static final DeferredHolder<EntityType<?>, EntityType<TractorEntity>> HAUL = ENTITIES.register(
            "haul_tractor",
            () -> EntityType.Builder.of(TractorEntity::new, MobCategory.MISC)
                    .sized(3.05F, 3.45F).clientTrackingRange(8).updateInterval(2)
                    .build("cvp_integration:haul_tractor")
    );
    /**
     * Hitbox sizes are width then height; for example, the animal trailer is 2.5 wide and 2.25
     * tall, which matches the 2.25 height of TrailerDimensions.ANIMAL.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<TrailerEntity>> SMALL_TRAILER
            = trailer("small_trailer", 2.1F, 1.4F);
    public static final DeferredHolder<EntityType<?>, EntityType<TrailerEntity>> LARGE_TRAILER
            = trailer("large_trailer", 2.6F, 1.7F);
    public static final DeferredHolder<EntityType<?>, EntityType<TrailerEntity>> ANIMAL_TRAILER
            = trailer("animal_trailer", 2.5F, 2.25F);
    /**
     * The lambda delays FARM.get() until the item asks for its entity type, instead of resolving
     * the holder while the item is being constructed.
     */
    public static final DeferredHolder<Item, TractorItem> FARM_ITEM = ITEMS.register(
            "farm_tractor",
            () -> new TractorItem(new Item.Properties().stacksTo(1), () -> FARM.get())
    );
    public static final DeferredHolder<Item, TractorItem> HAUL_ITEM = ITEMS.register(
            "haul_tractor",
            () -> new TractorItem(new Item.Properties().stacksTo(1), () -> HAUL.get())
    );
    /**
     * Plain items with no behaviour defined here; like every item in this class, they stack to 1.
     */
    public static final DeferredHolder<Item, Item> PLOW_ITEM = ITEMS.register(
            "plow",
            () -> new Item(new Item.Properties().stacksTo(1))
    );
    public static final DeferredHolder<Item, Item> SEEDER_ITEM = ITEMS.register(
            "seeder",
            () -> new Item(new Item.Properties().stacksTo(1))
    );
    public static final DeferredHolder<Item, Item> SMALL_TRAILER_ITEM = ITEMS.register(
            "small_trailer",
            () -> new TrailerItem(new Item.Properties().stacksTo(1), SMALL_TRAILER)
    );
    public static final DeferredHolder<Item, Item> LARGE_TRAILER_ITEM = ITEMS.register(
            "large_trailer",
            () -> new TrailerItem(new Item.Properties().stacksTo(1), LARGE_TRAILER)
    );
    public static final DeferredHolder<Item, Item> ANIMAL_TRAILER_ITEM = ITEMS.register(
            "animal_trailer",
            () -> new TrailerItem(new Item.Properties().stacksTo(1), ANIMAL_TRAILER)
    );
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "cvp_integration");
    /**
     * The client-side factory reads one VarInt from the extra data buffer and hands it to
     * VehicleMenu, so code that opens this menu must write that int first.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<VehicleMenu>> VEHICLE_MENU = MENUS.register(
            "vehicle", () -> IMenuTypeExtension.create((i, inventory, buf) -> new VehicleMenu(i, inventory, buf.readVarInt()))
    );
    public static final DeferredHolder<Item, TractorItem> TRACTOR_ITEM = ITEMS.register(
            "tractor", () -> new TractorItem(new Item.Properties().stacksTo(1))
    );
    public static final DeferredHolder<Item, Item> HARVESTER_ITEM = ITEMS.register(
            "crop_harvester", () -> new Item(new Item.Properties().stacksTo(1))
    );
    public static final DeferredHolder<Item, Item> COMPOSTER_ITEM = ITEMS.register(
            "composter_attachment", () -> new Item(new Item.Properties().stacksTo(1))
    );

    /**
     * FARM and HAUL get their own items; any other value, null included, falls back to the plain
     * tractor item.
     */
    public static Item item(VehicleSpec spec) {
        return spec == VehicleSpec.FARM ? FARM_ITEM.get() : spec == VehicleSpec.HAUL ? HAUL_ITEM.get() : TRACTOR_ITEM.get();
    }

    /**
     * Needs the mod event bus so that the deferred registers fire; LoadingStation is given the
     * same bus for its own content.
     */
    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
        ITEMS.register(bus);
        MENUS.register(bus);
        SOUNDS.register(bus);
        LoadingStation.register(bus);
        bus.addListener(TractorRegistry::payloads);
        bus.addListener(TractorRegistry::creative);
    }

    /**
     * Called for each creative tab being built; only the vanilla tools and utilities tab receives
     * these entries, in this order.
     */
    private static void creative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey().location().equals(ResourceLocation.parse("minecraft:tools_and_utilities"))) {
            event.accept(TRACTOR_ITEM.get());
            event.accept(HARVESTER_ITEM.get());
            event.accept(COMPOSTER_ITEM.get());
            event.accept(FARM_ITEM.get());
            event.accept(HAUL_ITEM.get());
            event.accept(PLOW_ITEM.get());
            event.accept(SEEDER_ITEM.get());
            event.accept(SMALL_TRAILER_ITEM.get());
            event.accept(LARGE_TRAILER_ITEM.get());
            event.accept(ANIMAL_TRAILER_ITEM.get());
            event.accept(LoadingStation.ITEM.get());
        }
    }

    /**
     * Uses the same tracking settings as the tractors and builds the id from the name, so
     * "small_trailer" becomes cvp_integration:small_trailer.
     */
    private static DeferredHolder<EntityType<?>, EntityType<TrailerEntity>> trailer(String name,
                                                                                    float width, float height) {
        return ENTITIES.register(
                name,
                () -> EntityType.Builder.of(TrailerEntity::new, MobCategory.MISC)
                        .sized(width, height).clientTrackingRange(8).updateInterval(2)
                        .build("cvp_integration:" + name)
        );
    }

    /**
     * Version "2" must match between client and server. Each handler acts only when the sender is
     * a server player riding a TractorEntity; any other packet is dropped without a reply.
     */
    private static void payloads(RegisterPayloadHandlersEvent event) {
        event.registrar("2")
                .playToServer(
                        TractorAction.TYPE, TractorAction.CODEC,
                        (action, context) -> {
                            if (context.player() instanceof ServerPlayer serverPlayer
                                    && serverPlayer.getVehicle() instanceof TractorEntity entity) {
                                entity.action(serverPlayer, action.action());
                            }
                        }
                )
                .playToServer(
                        TractorInput.TYPE, TractorInput.CODEC,
                        (input, context) -> {
                            if (context.player() instanceof ServerPlayer serverPlayer
                                    && serverPlayer.getVehicle() instanceof TractorEntity entity) {
                                entity.acceptInput(serverPlayer, input.flags());
                            }
                        }
                );
    }
}
