// Stand-in for the config API's ConfigTracker: what cvp's ConfigTrackerMixin targets, written from it.
package com.craftjakob.configapi.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.Map;

/**
 * Watches each tracked config's file on its own thread and reloads the config when it changes.
 * Stopping only tells the watcher to stop: a thread blocked waiting for a change stays blocked.
 */
public class ConfigTracker {
    private final Map<Config, Thread> configThreads = new HashMap<>();
    private final Map<Config, ConfigWatcher> watchers = new HashMap<>();

    public synchronized void trackConfig(Config config) {
        ConfigWatcher watcher = new ConfigWatcher(config);
        Thread thread = new Thread(watcher, "Config watcher " + config.getFile().getFileName());
        thread.setDaemon(true);
        watchers.put(config, watcher);
        configThreads.put(config, thread);
        thread.start();
    }

    public synchronized void stopTrackingConfig(Config config) {
        ConfigWatcher watcher = watchers.remove(config);
        if (watcher != null) {
            watcher.stop();
        }
        configThreads.remove(config);
    }

    public static class ConfigWatcher implements Runnable {
        private final Config config;
        private final WatchService service;
        private volatile boolean running = true;

        public ConfigWatcher(Config config) {
            this.config = config;
            try {
                this.service = FileSystems.getDefault().newWatchService();
                config.getFile().toAbsolutePath().getParent().register(service,
                        StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_CREATE);
            } catch (IOException error) {
                throw new UncheckedIOException(error);
            }
        }

        /** Waits for changes until stopped; an interrupt ends the wait with a RuntimeException. */
        @Override
        public void run() {
            try (WatchService watching = service) {
                while (running) {
                    WatchKey key = watching.take();
                    for (WatchEvent<?> event : key.pollEvents()) {
                        if (running && config.getFile().getFileName().equals(event.context())) {
                            config.reload();
                        }
                    }
                    key.reset();
                }
            } catch (InterruptedException error) {
                throw new RuntimeException(error);
            } catch (IOException error) {
                throw new UncheckedIOException(error);
            }
        }

        public void stop() {
            running = false;
        }
    }
}
