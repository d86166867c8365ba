/*
 * Removes malformed entries from animation JSON by following key paths listed per model in a
 * bundled resource. Each path leads through nested objects to one key. The value there is dropped
 * when it, or anything nested under it, holds a string containing NaN or an easing name such as
 * easeInQuad outside an easing key.
 */
package cvp.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

public final class AnimationRepair {
    private static final JsonObject REPAIRS;

    static {
        // A missing resource fails requireNonNull and a read error is rethrown, so the class
        // cannot load without its repair list.
        try (InputStream raw = Objects.requireNonNull(AnimationRepair.class.getResourceAsStream("/cvp/animation-repairs.json"));
             InputStreamReader reader = new InputStreamReader(raw, StandardCharsets.UTF_8)) {
            REPAIRS = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException error) {
            throw new ExceptionInInitializerError(error);
        }
    }

    /**
     * Returns how many entries were removed; a model with no list gives 0. Example path
     * ["animations","fire","bones"]: it walks root.animations.fire, then checks and removes its
     * bones value. A step that is absent or not an object skips the path. A path needs at least
     * one key, since its last key is read at index size - 1.
     */
    public static int repair(String model, JsonObject root) {
        JsonArray paths = REPAIRS.getAsJsonArray(model);
        if (paths == null) {
            return 0;
        }

        int repaired = 0;
        for (JsonElement element : paths) {
            JsonArray path = element.getAsJsonArray();
            JsonObject parent = root;
            JsonElement candidate;
            for (int i = 0; parent != null && i < path.size() - 1; i++) {
                candidate = parent.get(path.get(i).getAsString());
                parent = candidate != null && candidate.isJsonObject() ? candidate.getAsJsonObject() : null;
            }
            if (parent == null) {
                continue;
            }

            String last = path.get(path.size() - 1).getAsString();
            JsonElement invalid = parent.get(last);
            if (invalid != null && invalid(invalid)) {
                parent.remove(last);
                repaired++;
            }
        }

        if (repaired > 0) {
            System.getLogger("CVP Animation Repair").log(
                    System.Logger.Level.INFO,
                    "Omitted " + repaired + " malformed animation tracks/keyframes from " + model);
        }
        return repaired;
    }

    /**
     * Numbers, booleans and nulls are never invalid; the value under an easing key is not
     * inspected at all.
     */
    private static boolean invalid(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString();
            return value.contains("NaN") || value.matches("ease(In|Out|InOut)[A-Za-z]+");
        }
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                if (invalid(child)) {
                    return true;
                }
            }
        }
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (!entry.getKey().equals("easing") && invalid(entry.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }
}
