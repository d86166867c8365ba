// Host stand-in: the start example. It plays the host's part and calls the mod only where the game would.
package host;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Boots the mod on a client with its integrated server, then drives a farm tractor and plows. */
public final class Example {
    private Example() {
    }

    public static void main(String[] arguments) {
        Session game = new Session();
        Loader.Loaded mod = game.loaded;
        System.out.println("Loaded " + mod.modId() + " on " + mod.dist() + " (" + mod.subscribers().size() + " event subscribers)");
        System.out.println("  entity types:       " + count(BuiltInRegistries.ENTITY_TYPE, mod.modId()));
        System.out.println("  items:              " + count(BuiltInRegistries.ITEM, mod.modId()));
        System.out.println("  menus:              " + count(BuiltInRegistries.registry(Registries.MENU), mod.modId()));
        System.out.println("  block entity types: " + count(BuiltInRegistries.registry(Registries.BLOCK_ENTITY_TYPE), mod.modId()));
        System.out.println("  payloads:           " + mod.payloads().getServerbound().keySet());
        System.out.println("  key mappings:       " + mod.keyMappings().getMappings().size());
        System.out.println("Mixins: all " + MixinAgent.loadAllTargets() + " targets mixed, no errors");

        game.ground(Blocks.GRASS_BLOCK, SIZE);
        game.give("cvp_integration:farm_tractor", 1);
        game.useItemOn(new BlockPos(0, -1, 0), Direction.UP);
        Entity tractor = game.level.getAllEntities().stream().filter(e -> e != game.player).findFirst().orElseThrow();
        System.out.println("Placed " + BuiltInRegistries.ENTITY_TYPE.getKey(tractor.getType()) + " at " + tractor.position());
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.interact(tractor);
        game.tick(1);
        System.out.println("Riding: " + (game.player.getVehicle() == tractor) + " (client: "
                + (game.client.player.getVehicle() == game.onClient(tractor)) + ")");
        drive(game, 40);
        System.out.printf("After 40 ticks of forward: at %s, speed %.3f blocks/tick%n", tractor.position(),
                tractor.getDeltaMovement().horizontalDistance());
        game.hold(game.client.options.keyUp, false);
        game.tick(40);

        game.player.stopRiding();
        game.give("cvp_integration:plow", 1);
        System.out.println("Fit plow: " + game.interact(tractor));
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.interact(tractor);
        game.ground(Blocks.DIRT, SIZE);
        game.tick(1);
        // A tractor starts with work on; the work key (J) would switch it off.
        drive(game, 40);
        System.out.println("Farmland made: " + countBlocks(game, Blocks.FARMLAND));
    }

    private static void drive(Session game, int ticks) {
        game.hold(game.client.options.keyUp, true);
        game.tick(ticks);
    }

    private static final int SIZE = 64;

    private static long countBlocks(Session game, Block block) {
        long found = 0;
        for (int x = -SIZE; x <= SIZE; x++)
            for (int z = -SIZE; z <= SIZE; z++)
                if (game.level.getBlockState(new BlockPos(x, -1, z)).is(block)) found++;
        return found;
    }

    private static long count(Registry<?> registry, String namespace) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(namespace)).count();
    }
}
