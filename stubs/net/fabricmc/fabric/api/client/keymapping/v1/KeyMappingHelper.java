// Stand-in for Fabric API's key mapping registration (not shipped): registered mappings by name.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    public static final Map<String, KeyMapping> REGISTERED = new LinkedHashMap<>();

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        REGISTERED.put(mapping.getName(), mapping);
        return mapping;
    }
}
