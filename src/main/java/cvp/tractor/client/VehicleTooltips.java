/*
 * Adds gray info lines to the tooltips of this mod's items, mapping each item path to a
 * translation key under info.cvp. The three tractor items also get a collision line, and items
 * from other namespaces are left untouched.
 */
package cvp.tractor.client;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(modid = "cvp_integration", value = Dist.CLIENT)
public final class VehicleTooltips {
    @SubscribeEvent
    public static void tooltip(ItemTooltipEvent event) {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(event.getItemStack().getItem());
        if (!id.getNamespace().equals("cvp_integration")) return;
        // Several paths share one key; plow, seeder and loading_station use their own path, and
        // unlisted paths get no info line.
        String key = switch (id.getPath()) {
            case "tractor", "farm_tractor" -> "tractor";
            case "haul_tractor" -> "heavy_tractor";
            case "small_trailer", "large_trailer" -> "trailer";
            case "animal_trailer" -> "animal_trailer";
            case "crop_harvester" -> "harvester";
            case "composter_attachment" -> "composter";
            case "plow", "seeder", "loading_station" -> id.getPath();
            default -> null;
        };
        if (key != null) event.getToolTip().add(Component.translatable("info.cvp." + key)
                .withStyle(ChatFormatting.GRAY));
        // Added separately from the switch, so tractors show the collision line after their info
        // line.
        if (id.getPath().equals("tractor") || id.getPath().equals("farm_tractor") || id.getPath().equals("haul_tractor"))
            event.getToolTip().add(Component.translatable("info.cvp.tractor_collision").withStyle(ChatFormatting.GRAY));
    }

    private VehicleTooltips() {}
}
