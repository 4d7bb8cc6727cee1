// Stand-in for the game's text component (not shipped): a literal, or a key resolved from the
// mods' assets/<mod id>/lang/en_us.json on the class path with its %s arguments, then the parts
// appended to it.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Unlike the game's text, where a sibling or argument without a colour takes its parent's, each
 * part here is drawn with its own style only; and only plain %s is read here, while the game also
 * reads positional %1$s and %% for a percent sign.
 */
public class Component {
    private static Map<String, String> language;

    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) { return new Component(text, null); }

    public static Component translatable(String key, Object... args) { return new Component(key, args); }

    public Component append(String text) { return append(literal(text)); }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public Component setStyle(Style style) {
        this.style = style;
        return this;
    }

    public String getString() {
        StringBuilder sb = new StringBuilder();
        visit((part, partStyle) -> sb.append(part));
        return sb.toString();
    }

    /** Hands each piece of text to the visitor with its style, in reading order. */
    public void visit(BiConsumer<String, Style> visitor) {
        String rest = args == null ? text : language().getOrDefault(text, text);
        int argIndex = 0, i;
        while (args != null && (i = rest.indexOf("%s")) >= 0) {
            visitor.accept(rest.substring(0, i), style);
            Object arg = argIndex < args.length ? args[argIndex++] : "";
            if (arg instanceof Component component) component.visit(visitor);
            else visitor.accept(String.valueOf(arg), style);
            rest = rest.substring(i + 2);
        }
        visitor.accept(rest, style);
        for (Component sibling : siblings) sibling.visit(visitor);
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            ClassLoader loader = Component.class.getClassLoader();
            try {
                for (URL mod : Collections.list(loader.getResources("fabric.mod.json"))) {
                    String id = read(mod.openStream()).get("id").getAsString();
                    InputStream lang = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json");
                    if (lang != null) read(lang).entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return language;
    }

    private static JsonObject read(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
