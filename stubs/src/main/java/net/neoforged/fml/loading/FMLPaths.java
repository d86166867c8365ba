// Stand-in for FML's FMLPaths: the game folders, written from cvp's calls.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The folder under host.Loader.gameDir, created when missing. */
    public Path get() {
        Path path = host.Loader.gameDir.resolve(relative);
        try {
            return Files.createDirectories(path);
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }
}
