/*
 * A Jade plugin. On the server, providers copy vehicle and station state into `CVP*` keys of the
 * tooltip data tag. On the client, the same providers turn that tag into tooltip lines. Some lines
 * also read the client-side entity directly.
 */
package cvp.tractor;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

@WailaPlugin
public final class VehicleJade implements IWailaPlugin {
        /**
         * Server data is registered for both vehicle entity types and for the station block
         * entity.
         */
        @Override
        public void register(IWailaCommonRegistration registration) {
                registration.registerEntityDataProvider(EntityInfo.INSTANCE, TractorEntity.class);
                registration.registerEntityDataProvider(EntityInfo.INSTANCE, TrailerEntity.class);
                registration.registerBlockDataProvider(StationInfo.INSTANCE, StationEntity.class);
        }

        /**
         * The station's tooltip component is attached to the block class, and its data comes from
         * the block entity registered above.
         */
        @Override
        public void registerClient(IWailaClientRegistration registration) {
                registration.registerEntityComponent(EntityInfo.INSTANCE, TractorEntity.class);
                registration.registerEntityComponent(EntityInfo.INSTANCE, TrailerEntity.class);
                registration.registerBlockComponent(StationInfo.INSTANCE, StationBlock.class);
        }

        public enum EntityInfo implements IEntityComponentProvider, IServerDataProvider<EntityAccessor> {
                INSTANCE;

                @Override
                public ResourceLocation getUid() {
                        return ResourceLocation.parse("cvp_integration:vehicle_info");
                }

                @Override
                public void appendServerData(CompoundTag data, EntityAccessor accessor) {
                        Entity entity = accessor.getEntity();
                        if (entity instanceof Container inventory) {
                                data.putInt("CVPSlots", inventory.getContainerSize());
                                // Fill is sent as a whole percentage, truncated, so 0.17 becomes
                                // 17.
                                data.putInt("CVPFill", (int) (VehicleInventory.fill(inventory) * 100.0));
                        }
                        if (entity instanceof TractorEntity tractor) {
                                data.putBoolean("CVPWork", tractor.working());
                                data.putBoolean("CVPBrake", tractor.handbrake());
                                data.putInt("CVPCompost", tractor.composter().progress());
                                // The count in the composter's slot 8 is what the client shows as
                                // the bone meal line.
                                data.putInt("CVPBone", tractor.composter().getItem(8).getCount());
                                data.putBoolean("CVPBlocked", tractor.inventoryBlocked);
                                data.putBoolean("CVPHasComposter", tractor.hasComposter());
                        }
                        if (entity instanceof TrailerEntity trailer) {
                                data.putInt("CVPAnimals", trailer.mobPassengers());
                                data.putBoolean("CVPRamp", trailer.ramp());
                        }
                }

                @Override
                public void appendTooltip(ITooltip tooltip, EntityAccessor accessor, IPluginConfig config) {
                        CompoundTag data = accessor.getServerData();
                        // `CVPSlots` is written only for containers, and a missing key reads as 0,
                        // so vehicles without cargo get no cargo line.
                        if (data.getInt("CVPSlots") > 0) tooltip.add(VehicleStatus.cargo(data.getInt("CVPFill")));
                        if (accessor.getEntity() instanceof TractorEntity tractor) {
                                // The work line appears only once server data has arrived and the
                                // tractor has a harvester or a non-zero rear tool. The tool state
                                // comes from the client entity and the work flag from the server.
                                if (data.contains("CVPWork") && (tractor.hasHarvester() || tractor.rearTool() != 0))
                                        tooltip.add(VehicleStatus.work(tractor.hasHarvester(), tractor.rearTool(),
                                                data.getBoolean("CVPWork")));
                                if (data.contains("CVPBrake"))
                                        tooltip.add(VehicleStatus.brake(data.getBoolean("CVPBrake")));
                                if (data.getBoolean("CVPHasComposter") && data.getInt("CVPBone") > 0)
                                        tooltip.add(Component.translatable("gui.cvp.bone_meal", data.getInt("CVPBone")));
                                if (data.getBoolean("CVPBlocked"))
                                        tooltip.add(Component.translatable("jade.cvp.full"));
                        } else if (accessor.getEntity() instanceof TrailerEntity trailer) {
                                // Trailers of kind 2 show the animal count together with the ramp
                                // state. Other kinds show only the ramp state.
                                if (trailer.kind() == 2)
                                        tooltip.add(Component.translatable("jade.cvp.animals", data.getInt("CVPAnimals"),
                                                Component.translatable(data.getBoolean("CVPRamp") ? "gui.cvp.open" : "gui.cvp.closed")));
                                else tooltip.add(Component.translatable("jade.cvp.ramp",
                                        Component.translatable(data.getBoolean("CVPRamp") ? "gui.cvp.open" : "gui.cvp.closed")));
                        }
                }
        }

        public enum StationInfo implements IComponentProvider<BlockAccessor>, IServerDataProvider<BlockAccessor> {
                INSTANCE;

                @Override
                public ResourceLocation getUid() {
                        return ResourceLocation.parse("cvp_integration:station_info");
                }

                @Override
                public void appendServerData(CompoundTag data, BlockAccessor accessor) {
                        if (accessor.getBlockEntity() instanceof StationEntity station) {
                                data.putInt("CVPMode", station.mode);
                                data.putBoolean("CVPActive", station.active);
                                data.putBoolean("CVPDock", station.docked() != null);
                        }
                }

                @Override
                public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
                        CompoundTag data = accessor.getServerData();
                        // A missing `CVPMode` key reads as 0, so the mode line is always added.
                        tooltip.add(Component.translatable("gui.cvp.mode." + data.getInt("CVPMode")));
                        if (data.contains("CVPActive"))
                                tooltip.add(VehicleStatus.station(data.getBoolean("CVPActive"), data.getBoolean("CVPDock")));
                }
        }
}
