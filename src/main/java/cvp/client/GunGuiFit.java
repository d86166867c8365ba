/*
 * Adjusts the pose used to draw jeg guns, using per-gun offsets and scales loaded once from a
 * bundled JSON map of ids to three numbers.
 */
package cvp.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import ttv.migami.jeg.init.ModItems;
import ttv.migami.jeg.item.AnimatedGunItem;
import ttv.migami.jeg.item.GunItem;
import ttv.migami.jeg.util.ItemStackHelper;

public final class GunGuiFit {
    /**
     * Maps an item id or GunId to [x offset, y offset, uniform scale].
     */
    private static final Map<String, float[]> FITS = new HashMap<>();

    static {
        // A missing resource fails requireNonNull; arrays shorter than three throw, and any extra
        // numbers are ignored.
        try (InputStream raw = GunGuiFit.class.getResourceAsStream("/cvp/gun-gui-fit.json")) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(
                    Objects.requireNonNull(raw), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                JsonArray fit = entry.getValue().getAsJsonArray();
                FITS.put(entry.getKey(), new float[]{
                        fit.get(0).getAsFloat(),
                        fit.get(1).getAsFloat(),
                        fit.get(2).getAsFloat()
                });
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    /**
     * A GunId in the tag replaces the registry id and also makes the stack count as not animated.
     * Animated guns get only the scale; other guns are first moved by x and y, then scaled.
     * Example: the fit [0.1, -0.2, 0.8] on a plain gun moves the pose by 0.1 and -0.2, then scales
     * it by 0.8. A gun with no entry is left untouched.
     */
    public static void apply(ItemStack stack, PoseStack pose) {
        if (!(stack.getItem() instanceof GunItem)) {
            return;
        }

        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        CompoundTag tag = ItemStackHelper.getTag(stack);
        var animated = stack.getItem() instanceof AnimatedGunItem
                && ItemStackHelper.hasTag(stack) && tag != null
                && !tag.contains("GunId") && !stack.is(ModItems.FINGER_GUN.get());
        if (tag != null && tag.contains("GunId")) {
            id = tag.getString("GunId");
        }

        float[] fit = FITS.get(id);
        if (fit == null) {
            return;
        }
        if (!animated) {
            pose.translate(fit[0], fit[1], 0.0f);
        }
        pose.scale(fit[2], fit[2], fit[2]);
    }

    private GunGuiFit() {
    }
}
