// Stand-in for the Fabric loader's API (not shipped): the game folder is the working folder, or
// the folder named by the system property gameDir.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() {
        return Path.of(System.getProperty("gameDir", "")).resolve("config");
    }
}
