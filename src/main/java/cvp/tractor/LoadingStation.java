/*
 * Declares and registers the loading station's block, block entity type, item and menu, and
 * exposes its buffer as an item-handler capability. Only the block and block-entity registers
 * belong to this class and are attached in register. The item and menu go into TractorRegistry's
 * registers. The menu factory reads a block position from the opening packet, and StationBlock
 * writes that position.
 */
package cvp.tractor;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LoadingStation {
	public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "cvp_integration");
	public static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "cvp_integration");
	public static final DeferredHolder<Block, StationBlock> BLOCK = BLOCKS.register("loading_station", () -> new StationBlock(BlockBehaviour.Properties.of().strength(3.5f).requiresCorrectToolForDrops()));
	/**
	 * BLOCK.get() runs inside the supplier, so the block is resolved lazily when the item registry
	 * is filled, not when the class loads.
	 */
	public static final DeferredHolder<Item, BlockItem> ITEM = TractorRegistry.ITEMS.register("loading_station", () -> new BlockItem(BLOCK.get(), new Item.Properties()));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StationEntity>> TYPE = TYPES.register("loading_station", () -> BlockEntityType.Builder.of(StationEntity::new, BLOCK.get()).build(null));
	/**
	 * The client rebuilds the menu from the block position that StationBlock.useWithoutItem writes
	 * into the buffer.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<StationMenu>> MENU = TractorRegistry.MENUS.register("loading_station", () -> IMenuTypeExtension.create((id, inv, buf) -> new StationMenu(id, inv, buf.readBlockPos())));

	/**
	 * Must be called with the mod event bus. Without it, the block, type and capability would not
	 * exist.
	 */
	public static void register(IEventBus bus) {
		BLOCKS.register(bus);
		TYPES.register(bus);
		bus.addListener(LoadingStation::capabilities);
	}

	private static void capabilities(RegisterCapabilitiesEvent e) {
		// Every side, including null, gets the same 9-slot buffer, so pipes and hoppers see one
		// shared inventory.
		e.registerBlockEntity(Capabilities.ItemHandler.BLOCK, TYPE.get(), (station, side) -> station.items);
	}

	private LoadingStation() {
	}
}
