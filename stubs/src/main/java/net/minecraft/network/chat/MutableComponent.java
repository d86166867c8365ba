// Stand-in for Minecraft's MutableComponent: only what cvp_integration calls, written from its calls.
package net.minecraft.network.chat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

/** A literal or translatable text with appended siblings and the formats applied to it. */
public class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([%s])");

    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> formats = new LinkedHashSet<>();

    MutableComponent(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public MutableComponent append(String text) {
        return append(Component.literal(text));
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... applied) {
        // Formats only pile up in this set; in Minecraft, a second colour replaces the first and
        // RESET clears the style.
        formats.addAll(Arrays.asList(applied));
        return this;
    }

    /** Stand-in: the formats applied to this component, in order. */
    public Set<ChatFormatting> getFormats() {
        return formats;
    }

    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(literal != null ? literal : translate());
        for (Component sibling : siblings) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    private String translate() {
        String pattern = Language.TABLE.get(key);
        if (pattern == null) {
            pattern = fallback != null ? fallback : key;
        }
        StringBuilder out = new StringBuilder();
        Matcher matcher = ARGUMENT.matcher(pattern);
        int next = 0;
        while (matcher.find()) {
            String value;
            if (matcher.group(2).equals("%")) {
                value = "%";
            } else {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // An index outside args gives an empty string here; Minecraft treats it as a
                // format error and shows the raw pattern instead.
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                value = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(literal, key, fallback, args);
        copy.siblings.addAll(siblings);
        copy.formats.addAll(formats);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent component && Objects.equals(literal, component.literal)
                && Objects.equals(key, component.key) && Objects.equals(fallback, component.fallback)
                && Arrays.equals(args, component.args) && siblings.equals(component.siblings)
                && formats.equals(component.formats);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, siblings);
    }

    @Override
    public String toString() {
        // Gives the shown text; Minecraft's toString prints a debug form of contents, siblings and
        // style.
        return getString();
    }

    /** The en_us table: every assets/<namespace>/lang/en_us.json on the class path, read once. */
    private static final class Language {
        /**
         * One table from every en_us.json on the class path, where a later file's key overrides an
         * earlier one, read once and never reloaded; it never follows a chosen language as
         * Minecraft's client does.
         */
        static final Map<String, String> TABLE = load();

        private static Map<String, String> load() {
            Map<String, String> table = new HashMap<>();
            try {
                ClassLoader loader = MutableComponent.class.getClassLoader();
                Set<String> files = new LinkedHashSet<>();
                Enumeration<URL> roots = loader.getResources("assets");
                while (roots.hasMoreElements()) {
                    files.addAll(namespaces(roots.nextElement()));
                }
                for (String namespace : files) {
                    Enumeration<URL> langs = loader.getResources("assets/" + namespace + "/lang/en_us.json");
                    while (langs.hasMoreElements()) {
                        read(langs.nextElement(), table);
                    }
                }
            } catch (IOException | URISyntaxException error) {
                throw new IllegalStateException("Cannot read the language files", error);
            }
            return table;
        }

        /** The namespace folders under one "assets" folder of a directory or jar. */
        private static Set<String> namespaces(URL assets) throws IOException, URISyntaxException {
            Set<String> names = new LinkedHashSet<>();
            if (assets.getProtocol().equals("file")) {
                try (DirectoryStream<Path> children = Files.newDirectoryStream(Path.of(assets.toURI()))) {
                    for (Path child : children) {
                        if (Files.isDirectory(child)) {
                            names.add(child.getFileName().toString());
                        }
                    }
                }
            } else if (assets.openConnection() instanceof JarURLConnection connection) {
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    jar.stream().map(entry -> entry.getName().split("/"))
                            .filter(parts -> parts.length >= 2 && parts[0].equals("assets"))
                            .forEach(parts -> names.add(parts[1]));
                }
            }
            return names;
        }

        private static void read(URL file, Map<String, String> table) {
            try (InputStream in = file.openStream()) {
                JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                    table.put(entry.getKey(), entry.getValue().getAsString());
                }
            } catch (IOException error) {
                throw new UncheckedIOException(error);
            }
        }
    }
}
