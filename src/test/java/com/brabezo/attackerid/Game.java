package com.brabezo.attackerid;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One run of the README's start: the launcher in a new JVM and a new game folder, with the given
 * config file (or none) and the typed commands on its input.
 */
public final class Game {
    public final Path dir;
    public final String output;

    private Game(Path dir, String output) {
        this.dir = dir;
        this.output = output;
    }

    public static Game run(String configJson, String... commands) throws IOException, InterruptedException {
        Path dir = Files.createTempDirectory("attackerid-game");
        if (configJson != null) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/attackerid.json"), configJson);
        }
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.launch.Launcher")
                .directory(dir.toFile()).redirectErrorStream(true).start();
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
            in.write(String.join("\n", commands) + "\n");
        }
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new AssertionError("the run failed:\n" + output);
        }
        return new Game(dir, output);
    }

    public String configFile() throws IOException {
        return Files.readString(dir.resolve("config/attackerid.json"));
    }

    /** The texts drawn in each frame that a show command printed, in order. */
    public List<List<String>> frames() {
        List<List<String>> frames = new ArrayList<>();
        String[] chunks = output.split("-- frame --\n", -1);
        for (int i = 1; i < chunks.length; i++) {
            frames.add(Arrays.stream(chunks[i].split("\n")).filter(line -> line.startsWith("text ")).toList());
        }
        return frames;
    }
}
