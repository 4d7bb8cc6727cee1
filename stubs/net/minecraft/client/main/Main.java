// Stand-in for the game's main class and for a server (not shipped): starts the client with a
// local player in a level, then reads one command a line from standard input and turns it into the
// packets a server sends, which arrive on a network thread, or into the player's input, until the
// input ends.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundDamageEventPacket;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's main class, which starts the full client, this one plays the server itself:
 * each command is turned into packets built here, so a hit's arithmetic is done locally, taking
 * absorption first and health after (a hit of 6 with 4 absorption and 20 health sends absorption
 * 0, then health 18), and every set-health packet carries food fixed at 20 and saturation at 5.
 */
public class Main {
    private static final String USAGE =
            "commands: hit NAME DISTANCE AMOUNT | absorb AMOUNT | health VALUE | wait MS | show | key NAME | click X Y | esc";
    private static final String LOCAL_NAME = "Player";

    public static void main(String[] args) throws Exception {
        Minecraft client = new Minecraft();
        client.level = new Level();
        Player me = new Player(client.level, 0, uuid(LOCAL_NAME), LOCAL_NAME);
        client.level.addEntity(me);
        client.player = me;
        ClientPacketListener connection = new ClientPacketListener(client);
        Map<String, Player> players = new HashMap<>(Map.of(LOCAL_NAME, me));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            Screen screen = client.gui.getScreen();
            try {
                switch (words[0]) {
                    case "" -> { }
                    case "hit" -> {
                        double distance = Double.parseDouble(words[2]);
                        float amount = Float.parseFloat(words[3]);
                        Player attacker = players.computeIfAbsent(words[1], name -> {
                            Player player = new Player(client.level, players.size(), uuid(name), name);
                            client.level.addEntity(player);
                            return player;
                        });
                        if (attacker != me) attacker.setPos(distance, 0, 0);
                        fromNetwork(client, () -> {
                            connection.handleDamageEvent(new ClientboundDamageEventPacket(me.getId(), attacker.getId(), attacker.getId()));
                            connection.handleEntityEvent(new ClientboundEntityEventPacket(me.getId(), (byte) 2));
                            // Absorption is spent first, the rest comes off health.
                            float fromAbsorption = Math.min(amount, me.getAbsorptionAmount());
                            if (fromAbsorption > 0) sendAbsorption(connection, me, me.getAbsorptionAmount() - fromAbsorption);
                            if (amount > fromAbsorption) sendHealth(connection, me.getHealth() - (amount - fromAbsorption));
                        });
                    }
                    case "absorb" -> {
                        float absorption = Float.parseFloat(words[1]);
                        fromNetwork(client, () -> sendAbsorption(connection, me, absorption));
                    }
                    case "health" -> {
                        float health = Float.parseFloat(words[1]);
                        fromNetwork(client, () -> sendHealth(connection, health));
                    }
                    case "wait" -> passTime(client, Long.parseLong(words[1]));
                    case "show" -> {
                        System.out.println("-- frame --");
                        client.render(new GuiGraphicsExtractor(System.out));
                    }
                    case "key" -> {
                        KeyMapping key = KeyMappingHelper.REGISTERED.get(words[1]);
                        if (key == null) System.out.println("no key mapping " + words[1]);
                        else key.click();
                    }
                    case "click" -> {
                        if (screen != null) screen.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                    }
                    case "esc" -> {
                        if (screen != null) screen.onClose();
                    }
                    default -> System.out.println(USAGE);
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                System.out.println(USAGE);
            }
        }
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends the packets on a network thread, as the connection does, then lets the client thread
     * run what the handlers handed to it.
     */
    private static void fromNetwork(Minecraft client, Runnable packets) throws InterruptedException {
        Thread network = new Thread(packets, "Netty Client IO");
        network.start();
        network.join();
        client.runAllTasks();
    }

    private static void sendAbsorption(ClientPacketListener connection, Player me, float absorption) {
        connection.handleSetEntityData(new ClientboundSetEntityDataPacket(me.getId(),
                List.of(new SynchedEntityData.DataValue<>(ClientPacketListener.ABSORPTION_INDEX, EntityDataSerializers.FLOAT, absorption))));
    }

    private static void sendHealth(ClientPacketListener connection, float health) {
        connection.handleSetHealth(new ClientboundSetHealthPacket(health, 20, 5.0f));
    }

    /** Ticks and draws a silent frame every 50 ms of real time, as the mod reads the wall clock. */
    private static void passTime(Minecraft client, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            Thread.sleep(Math.min(50, left));
            client.tick();
            client.render(new GuiGraphicsExtractor(null));
        }
    }
}
