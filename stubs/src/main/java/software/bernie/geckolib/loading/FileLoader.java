// Stand-in for GeckoLib's FileLoader: the method cvp's AnimationFileMixin targets, written from it.
package software.bernie.geckolib.loading;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** Loads GeckoLib's JSON files. The stand-in reads assets/namespace/path from the class path. */
public final class FileLoader {
    /** Parses the file at the location; a missing file fails. */
    public static JsonObject loadFile(ResourceLocation location, ResourceManager manager) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        try (InputStream raw = FileLoader.class.getClassLoader().getResourceAsStream(path)) {
            if (raw == null) {
                throw new IllegalStateException("Missing GeckoLib file " + location);
            }
            return JsonParser.parseReader(new InputStreamReader(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    private FileLoader() {
    }
}
