/*
 * Registers the client-side pieces of the tractor mod on the mod event bus, only in the client
 * distribution. Each handler answers one registration event: entity renderers, menu screens, key
 * mappings and a HUD layer. The three vehicle entity types share one renderer class and the three
 * trailer types share another.
 */
package cvp.tractor.client;

import cvp.tractor.LoadingStation;
import cvp.tractor.TractorRegistry;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "cvp_integration", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TractorRenderRegistration {
    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers renderers) {
        // Each entity type gets a renderer factory; TRACTOR, FARM and HAUL all build a
        // TractorRenderer, while the trailer types below build a TrailerRenderer.
        renderers.registerEntityRenderer(TractorRegistry.TRACTOR.get(), TractorRenderer::new);
        renderers.registerEntityRenderer(TractorRegistry.FARM.get(), TractorRenderer::new);
        renderers.registerEntityRenderer(TractorRegistry.HAUL.get(), TractorRenderer::new);
        renderers.registerEntityRenderer(TractorRegistry.SMALL_TRAILER.get(), TrailerRenderer::new);
        renderers.registerEntityRenderer(TractorRegistry.LARGE_TRAILER.get(), TrailerRenderer::new);
        renderers.registerEntityRenderer(TractorRegistry.ANIMAL_TRAILER.get(), TrailerRenderer::new);
    }

    @SubscribeEvent
    public static void menus(RegisterMenuScreensEvent event) {
        // Each menu type is bound to a factory that builds its screen from the menu, player
        // inventory and title whenever that menu opens.
        event.register(TractorRegistry.VEHICLE_MENU.get(), (menu, inventory, title) -> new VehicleScreen(menu, inventory, title));
        event.register(LoadingStation.MENU.get(), (menu, inventory, title) -> new StationScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        // Every mapping in TractorClient.KEYS is registered here, so a key added anywhere else
        // never reaches the controls list.
        for (KeyMapping mapping : TractorClient.KEYS) event.register(mapping);
    }

    @SubscribeEvent
    public static void hud(RegisterGuiLayersEvent event) {
        // Registered above all other layers, so the controls overlay draws on top of the rest of
        // the HUD.
        event.registerAboveAll(ResourceLocation.parse("cvp_integration:tractor_controls"), TractorHud::render);
    }
}
