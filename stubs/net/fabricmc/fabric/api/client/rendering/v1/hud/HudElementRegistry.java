// Stand-in for Fabric API's HUD registry (not shipped): no vanilla layers are drawn, so the
// attached elements are drawn in the order they were attached.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    public static final List<HudElement> ELEMENTS = new ArrayList<>();

    public static void attachElementBefore(Identifier beforeId, Identifier id, HudElement element) {
        ELEMENTS.add(element);
    }
}
