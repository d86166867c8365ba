// Stand-in for the config API's Config: only what cvp_integration uses, written from its uses.
package com.craftjakob.configapi.config;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

/** A config file; reload() is called when the file changes. */
public class Config {
    private final Path file;
    private final AtomicInteger reloads = new AtomicInteger();

    public Config(Path file) {
        this.file = file;
    }

    public Path getFile() {
        return file;
    }

    public void reload() {
        reloads.incrementAndGet();
    }

    /** How many times the file has been reloaded. */
    public int getReloads() {
        return reloads.get();
    }
}
