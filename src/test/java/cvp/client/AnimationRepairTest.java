/*
 * Checks AnimationRepair in two ways: through GeckoLib's FileLoader, where the listed file is
 * repaired as it loads and an unlisted one is not, and by calling repair directly on parsed JSON.
 * The direct calls use the listed location, so the paths named for that file apply, and they
 * compare the count repair returns.
 */
package cvp.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.loading.FileLoader;

/**
 * Job 15. The test resource cvp/animation-repairs.json shadows the shipped (empty) list: it names
 * only the test file cvp_test:animations/repair.animation.json, so every other file stays untouched.
 */
class AnimationRepairTest {
    /**
     * The one location the test repair list names; only files at a listed location have tracks
     * removed.
     */
    private static final String LISTED = "cvp_test:animations/repair.animation.json";

    private static JsonObject load(String location) {
        return FileLoader.loadFile(ResourceLocation.parse(location), null);
    }

    /**
     * Parses the text and returns repair's count for it under the listed location.
     */
    private static int repair(String json) {
        return AnimationRepair.repair(LISTED, JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    void listedFileLosesItsInvalidTracksAtLoadAndOthersAreUntouched() {
        // Loading through FileLoader applies the repair, since this location is listed.
        JsonObject root = load(LISTED);
        // a path through a missing key or an array is skipped, not an error
        assertEquals(Set.of("animations", "b"), root.keySet());
        // Under leg only position remains.
        assertEquals(Set.of("position"), root.getAsJsonObject("animations").getAsJsonObject("walk")
                .getAsJsonObject("bones").getAsJsonObject("leg").keySet());
        // An unlisted file keeps its NaN value.
        assertEquals("NaN", load("cvp_test:animations/plain.animation.json").get("a").getAsString());
    }

    @Test
    void invalidIsNaNOrAnEasingNameOutsideAnEasingKey() {
        // NaN text and easing names count as invalid unless the name sits under an easing key;
        // plain numbers and linear count zero.
        assertEquals(1, repair("{\"a\": \"1.5NaN\", \"b\": \"easeIn\"}"));
        assertEquals(2, repair("{\"a\": \"easeInOutQuad\", \"b\": [0, [\"easeOutBack\"]]}"));
        assertEquals(1, repair("{\"a\": {\"easing\": \"easeInSine\"}, \"b\": {\"easing\": \"linear\", \"post\": {\"v\": \"NaN\"}}}"));
        assertEquals(0, repair("{\"a\": \"linear\", \"b\": 1.5}"));
    }

    @Test
    void pathsWalkNestedObjectsAndRemoveOnlyTheLastKey() {
        JsonObject root = JsonParser.parseString("{\"animations\": {\"walk\": {\"bones\": {\"leg\": "
                + "{\"rotation\": [\"NaN\"], \"position\": \"NaN\"}}}}, \"c\": \"NaN\"}").getAsJsonObject();
        // Both tracks under leg are removed.
        assertEquals(2, AnimationRepair.repair(LISTED, root));
        // The emptied leg object stays, and c, which lies off the walked path, keeps its NaN.
        assertEquals("{\"animations\":{\"walk\":{\"bones\":{\"leg\":{}}}},\"c\":\"NaN\"}", root.toString());
        // When animations is a string, the path can't be walked, so nothing is removed.
        assertEquals(0, repair("{\"animations\": \"NaN\"}"));
    }
}
