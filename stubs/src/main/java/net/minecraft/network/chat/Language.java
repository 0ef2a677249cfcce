// Stand-in for Minecraft's language table: every assets/<namespace>/lang/en_us.json on the classpath, read once.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

final class Language {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    // The game's own English names of the vanilla entries the stand-in has (its assets are not on the classpath).
    private static final Map<String, String> VANILLA = Map.of("block.minecraft.air", "Air", "item.minecraft.air", "Air",
            "item.minecraft.coal", "Coal", "item.minecraft.iron_ingot", "Iron Ingot", "item.minecraft.copper_ingot", "Copper Ingot",
            "item.minecraft.gold_ingot", "Gold Ingot", "item.minecraft.redstone", "Redstone Dust",
            "item.minecraft.lapis_lazuli", "Lapis Lazuli", "item.minecraft.diamond", "Diamond", "item.minecraft.emerald", "Emerald");
    private static Map<String, String> table;

    private Language() {
    }

    // "%s" takes the next argument, "%2$s" the second, "%%" is a percent sign; an unknown key gives the key.
    static String translate(String key, Object[] args) {
        // Besides the lang files found on the classpath, only the ten vanilla names listed above
        // are known, so any other vanilla key returns the key itself, unlike the game, which knows
        // every vanilla name.
        String pattern = table().get(key);
        if (pattern == null) return key;
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String text = "%";
            if (!matcher.group(2).equals("%")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                Object arg = index < args.length ? args[index] : "";
                text = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static synchronized Map<String, String> table() {
        if (table != null) return table;
        table = new HashMap<>(VANILLA);
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
                        for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) {
                            try (InputStream in = Files.newInputStream(file)) {
                                read(in);
                            }
                        }
                    }
                } else if (root.openConnection() instanceof JarURLConnection connection) {
                    JarFile jar = connection.getJarFile();
                    for (var entry : jar.stream().filter(e -> e.getName().matches("assets/[^/]+/lang/en_us\\.json")).toList()) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            read(in);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return table;
    }

    private static void read(InputStream in) {
        JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                .entrySet().forEach(entry -> table.put(entry.getKey(), entry.getValue().getAsString()));
    }
}
